/*
 * Starts the app from the splash screen as a launcher would and walks every screen it opens in
 * turn until one starts nothing explicit. Each screen is given time to load, its name is printed,
 * and it is rendered into a PNG. The NATIVE graphics mode and the fixed w360dp-h640dp-xhdpi device
 * make the saved screenshots real renders at a known size.
 */
package com.garvevo.appduplicator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garvevo.appduplicator.SplashScreen.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does and follows it to the home screen, printing each screen it
 * opens and saving its screenshot under target/screens/. Run with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Harness.reset();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        show(activity);
        // Two seconds of looper time are enough for the splash screen's delayed start of the next
        // screen to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Stops at a screen that starts nothing or starts an intent with no component, since
        // Harness.open can only build an explicitly named class.
        while (next != null && next.getComponent() != null) {
            activity = Harness.open(next);
            show(activity);
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void show(Activity activity) throws Exception {
        // lets the database and the image loader (which batches by the clock) deliver
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen: " + name);
        View root = activity.getWindow().getDecorView();
        // At xhdpi, density 2, a 360x640 dp window gives a 720x1280 px bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; a screen that appears twice overwrites
        // its own PNG, since the file is named after the class.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
