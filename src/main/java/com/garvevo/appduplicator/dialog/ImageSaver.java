/*
 * Turns the drawable into a bitmap, then writes it as a PNG file. When the drawable is a
 * BitmapDrawable with a bitmap, that bitmap is used directly. Otherwise the drawable is drawn onto
 * a new ARGB_8888 bitmap of its own size. The parent folder is created first if needed, and an
 * IOException is thrown when it cannot be made.
 */
package com.garvevo.appduplicator.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes an app icon as a PNG file, creating its folder.
 */
public class ImageSaver {

    public static void saveImage(Drawable drawable, String path) throws IOException {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Math.max keeps the bitmap at least 1x1, since drawables with no intrinsic size, such
            // as colour fills, report -1, and createBitmap rejects sizes below 1.
            bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                    Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        File file = new File(path);
        File folder = file.getParentFile();
        // An existing folder skips mkdirs. A false result from mkdirs with the folder still
        // missing is treated as failure.
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // try-with-resources closes the stream even when compress throws. The quality value 100
        // has no effect on PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
