/*
 * Wraps a modal AlertDialog with a title, a message and OK and Cancel buttons. The back key and
 * outside touches cannot close it. OK calls the registered listener, and Cancel only closes the
 * dialog.
 */
package com.garvevo.appduplicator.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog {
	private Context context;
	private  AlertDialog dialog;
	private  AlertDialog.Builder builder;
	private OnConfirmListener listener;


	public ConfirmDialog(Context context, String title, String msg) {
		super();
		this.context = context;
		builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(msg);
		// With this off, only the buttons or dismiss() can close the dialog.
		builder.setCancelable(false);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener is called without a check, so setListener must be called before the
				// dialog is shown.
				listener.ExecuteOk();
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (ConfirmDialog.this.dialog != null)
					ConfirmDialog.this.dialog.cancel();
			}
		});

		// Built once in the constructor, so show() and dismiss() reuse the same dialog.
		dialog = builder.create();
	}

	public void show() {
		if (dialog != null)
			dialog.show();
	}

	public void setListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss()
	{
		if(dialog != null)
			dialog.cancel();
	}

	public interface OnConfirmListener {
		void ExecuteOk();
	}
}
