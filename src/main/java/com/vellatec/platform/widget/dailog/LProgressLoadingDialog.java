/*
 * Keeps one loading dialog in static fields. The first initProgressLoadingDialog builds and shows
 * a non-cancelable ProgressDialog with a CubeGrid spinner and text, and later calls only update
 * the text. closeDialog dismisses it and clears all three fields, so the next init builds a new
 * one.
 */
package com.vellatec.platform.widget.dailog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellatec.platform.R;
import com.vellatec.platform.spinkit.style.CubeGrid;

/**
 * 加载数据时显示的Dialog
 *
 */
public class LProgressLoadingDialog {
	
	public static ProgressDialog progressDialog;
	private static ProgressBar progress;
	private static TextView message;

	/**
	 * 初始化Dialog
	 */
	public static void initProgressLoadingDialog(Activity context,String text) {
		if(progressDialog == null){
			progressDialog = new ProgressDialog(context,R.style.common_dialog);
			// It is shown before setContentView because showing builds the ProgressDialog's own
			// layout, which would replace content set earlier.
			progressDialog.show();
			progressDialog.setContentView(R.layout.progress_loading_view);
			progress = (ProgressBar)progressDialog.findViewById(R.id.progress);
			message = (TextView) progressDialog.findViewById(R.id.message);
			progressDialog.setCancelable(false);
			CubeGrid indeterminateDrawable = new CubeGrid();
			progress.setIndeterminateDrawable(indeterminateDrawable);
			message.setText(text);
		}else{
			LProgressLoadingDialog.setText(text);
		}
	}
	
	/**
	 * 设置提示文本
	 */
	public static void setText(String text){
		// Null or empty text keeps the current message.
		if (message != null && !TextUtils.isEmpty(text)) {
			message.setText(text);
		}
	}

	public static void closeDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			progress = null;
			message = null;
		}
	}
}
