/*
 * Subclasses share one static Dialog. init inflates a layout into a new untitled,
 * full-screen-flagged, transparent, full-width, centered dialog, dismissing any earlier one first.
 * showDialog() then shows it, and does nothing while the field is null, so init must come first.
 */
package com.vellatec.platform.widget.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vellatec.platform.R;

public abstract class BaseDialog {
	protected  static Dialog alertDialog;

	protected void init(Context context, int layoutId) {
		View view = View.inflate(context, layoutId, null);
		// The old dialog is dismissed before the field is overwritten, so it does not stay on
		// screen with no reference left.
		if (alertDialog != null) {
			closeLDialog();
			alertDialog = null;
		}
		alertDialog = new Dialog(context, R.style.common_dialog);
		alertDialog.setCancelable(true);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = alertDialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(view);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		window.setGravity(Gravity.CENTER);
	}

	protected void showDialog() {
		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	protected void closeLDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
	
	public abstract void showDialog(Context context);
}
