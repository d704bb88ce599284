/*
 * Builds a dialog from a custom layout that shows a title, an app name and an app icon. The user
 * cannot close it, so only dismiss() does. The setters change the inflated views directly and can
 * be called before or after show().
 */
package com.garvevo.appduplicator.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.appduplicator.R;
import com.squareup.picasso.Picasso;

import java.io.File;

//Custom progress dialog showing a title, an app title and an app icon
public class ProgressDialog {
	//Members
	private Context context;
	private AlertDialog dialog;
	private AlertDialog.Builder builder;
	private View dialogView;

	//UI refs
	private ImageView iconView;
	private TextView titleView;
	private TextView appTitleView;


	public ProgressDialog(Context context) {
		super();
		this.context = context;

		builder = new AlertDialog.Builder(context);

		// Inflated without a parent; the builder then attaches the view to the dialog.
		dialogView = View.inflate(context, R.layout.item_custom_progress_dialog, null);

		titleView = dialogView.findViewById(R.id.TV_DialogTitle);
		appTitleView = dialogView.findViewById(R.id.TV_AppTitle);
		iconView = dialogView.findViewById(R.id.IV_AppIcon);

		builder.setView(dialogView);
		// The back key and outside touches do not close the dialog, so the caller must call
		// dismiss().
		builder.setCancelable(false);

		dialog = builder.create();
	}

	public void show() {
		dialog.show();
	}

	public void setIconResource(int resourceId) {
		iconView.setImageResource(resourceId);
	}

	public void setIconDrawable(Drawable drawable) {
		iconView.setImageDrawable(drawable);
	}

	public void setTitle(String dialogTitle) {
		titleView.setText(dialogTitle);
	}

	public void dismiss() {
		// Cancelling also closes the dialog.
		dialog.cancel();
	}

	public void setAppTitle(String appTitle)
	{
		appTitleView.setText(appTitle);
	}

	public void setIconFromPath(String path)
	{
		// Picasso loads the file in the background and sets the icon when it is ready, so the icon
		// can appear after show().
		Picasso.get().load(new File(path)).into(iconView);
	}
}
