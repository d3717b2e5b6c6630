/*
 * Shows message dialogs through one static Dialog. Every overload and the input and image variants
 * forward to the ten-argument openMessageDialog, which dismisses the current dialog, builds a new
 * one from dialog_layout and shows it. Passing a click listener replaces the built-in button
 * handling, so the buttons no longer close the dialog themselves. The input listener's setDissmiss
 * runs on every dismissal.
 */
package com.vellatec.platform.widget.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatec.platform.R;

/**
 * 
 * 统一调用Dialog
 * 
 * 
 */

public class LDialog {

	/**
	 * Holds only the newest dialog; each open dismisses the previous one and then replaces this
	 * reference.
	 */
	public static Dialog alertDialog;

	/**
	 * 构建Dialog
	 * 
	 * @param isCanCL
	 *            ：点击对话框以外的区域是否可以关闭对话框
	 * @param btnOk
	 *            ：按钮1的文本内容
	 * @param btnCancel
	 *            ：按钮2的文本内容
	 * @param title
	 *            ：标题文本
	 * @param content
	 *            ：对话框内容文本
	 * @param ONC
	 *            ：按钮事件监听
	 * @param isShowCancel
	 *            ：是否显示按钮2
	 */
	public static void openMessageDialog(boolean isCanCL, String btnOk,
			String btnCancel, String title, String content,
			View.OnClickListener ONC, boolean isShowCancel,final OnInputListener inputListener,int imageResID, Activity context) {
		
		// Closes any dialog still on screen first; that dialog's own dismiss listener still fires
		// for it.
		closeLDialog();
		
		View view = View.inflate(context, R.layout.dialog_layout, null);
		alertDialog = new Dialog(context, R.style.common_dialog);
		alertDialog.setCancelable(isCanCL);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.getWindow().setContentView(view);
		alertDialog.getWindow().setLayout(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		// Runs for any dismissal: OK, cancel, a back press when cancelable, closeLDialog, or a
		// later open replacing this dialog.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(inputListener != null){
					inputListener.setDissmiss();
				}
			}
		});

		final TextView okView = (TextView) alertDialog.findViewById(R.id.okView);
		final TextView cancleView = (TextView) alertDialog
				.findViewById(R.id.cancleView);
		TextView titleView = (TextView) alertDialog
				.findViewById(R.id.dailog_title);
		TextView contentView = (TextView) alertDialog
				.findViewById(R.id.dailog_content);
		final EditText dailog_input_content = (EditText) alertDialog
				.findViewById(R.id.dailog_input_content);
		LinearLayout dialogLayout = (LinearLayout) alertDialog
				.findViewById(R.id.dialogLayout);
		ImageView imageView = (ImageView) alertDialog
				.findViewById(R.id.dailog_image_view);

		// Used when ONC is null. OK passes the edit box's current text to the input listener and
		// cancel passes null, and both then dismiss. Without an input listener, either button only
		// dismisses.
		View.OnClickListener defaultClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (v == okView) {
					String inputText = dailog_input_content.getText()
							.toString();
					if(inputListener != null){
						inputListener.setDialogContent(inputText);
					}
					closeLDialog();
				} else if (v == cancleView) {
					if(inputListener != null){
						inputListener.setDialogContent(null);
					}
					closeLDialog();
				}
			}
		};

		// A caller's ONC receives clicks from both buttons, must tell them apart and must close
		// the dialog itself, for example with closeLDialog.
		if (ONC != null) {
			okView.setOnClickListener(ONC);
		} else {
			okView.setOnClickListener(defaultClickListener);
		}
		
		// Input mode swaps the text view for the edit box, but the content check below shows the
		// text view again when content is non-empty.
		if(inputListener != null){
			contentView.setVisibility(View.GONE);
			dailog_input_content.setVisibility(View.VISIBLE);
		}else{
			contentView.setVisibility(View.VISIBLE);
			dailog_input_content.setVisibility(View.GONE);
		}
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Null or empty texts keep whatever the layout defines, and the same holds for the cancel
		// text and the title.
		if (btnOk != null && !btnOk.equals("")) {
			okView.setText("" + btnOk);
		}
		if (btnCancel != null && !btnCancel.equals("")) {
			cancleView.setText("" + btnCancel);
		}
		if (title != null && !title.equals("")) {
			titleView.setText("" + title);
		}
		if (content != null && !content.equals("")) {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText("" + content);
		} else {
			contentView.setVisibility(View.GONE);
		}
		
		// Every overload except the image ones passes 0, which hides the image view.
		if(imageResID >0){
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(imageResID);
		}else{
			imageView.setVisibility(View.GONE);
		}

		// The second button only appears and gets a listener when isShowCancel is true.
		if (isShowCancel) {
			cancleView.setVisibility(View.VISIBLE);
			if (ONC != null) {
				cancleView.setOnClickListener(ONC);
			} else {
				cancleView.setOnClickListener(defaultClickListener);
			}
		} else {
			// With cancel hidden it gets no listener, so only OK, closeLDialog, a back press when
			// cancelable or a new open can end the dialog.
			cancleView.setVisibility(View.GONE);
		}
		alertDialog.show();
	}

	/**
	 * Dismisses without clearing the field; the reference stays until the next open replaces it.
	 */
	public static void closeLDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	/**
	 * 弹出一个带确定按钮、可选取消按钮的dialog
	 * 
	 * @param content
	 *            ：对话框内容文本
	 * @param isShowCancel
	 *            ：是否显示按钮2
	 * @param context
	 */
	public static void openMessageDialog(String content, boolean isShowCancel,Activity context) {
		// Default texts and no title; OK and any shown cancel just dismiss.
		openMessageDialog(true, null, null, null, content, null, isShowCancel,null,0,context);
	}

	/**
	 * 打开Dialog 使用默认按钮文本
	 * 
	 * @param content
	 *            ：对话框内容文本
	 * @param ONC
	 *            ：按钮事件监听
	 * @param context
	 *            ：上下文对象
	 */
	public static void openMessageDialog(String content, View.OnClickListener ONC,Activity context) {
		// Both buttons are shown, and both are routed to ONC.
		openMessageDialog(true, null, null, null, content,ONC, true,null,0,context);
	}

	/**
	 * 打开Dialog 使用默认按钮文本和监听
	 * 
	 * @param content
	 *            ：对话框内容文本
	 * 
	 * @param context
	 *            ：上下文对象
	 */
	public static void openMessageDialog(String content, Activity context) {

		// Only OK is shown, and it just dismisses, since no input listener is set.
		openMessageDialog(true, null, null, null, content, null, false,null,0,context);
	}

	/**
	 * 打开Dialog，自定义点击事件
	 * 
	 * @param title
	 *            ：标题文本
	 * @param content
	 *            ：对话框内容文本
	 * @param ONC
	 *            ：按钮事件监听
	 * @param context
	 *            ：上下文对象
	 */
	public static void openMessageDialog(String title, String content,
			View.OnClickListener ONC,Activity context) {
		// With a title, both buttons are shown and routed to ONC.
		openMessageDialog(true, null, null, title, content, ONC, true,null,0,context);
	}

	/**
	 * 打开Dialog ，自定义按钮显示内容和点击事件
	 * 
	 * @param isCanCL
	 *            ：点击对话框以外的区域是否可以关闭对话框
	 * @param btnOk
	 *            ：按钮1的文本内容
	 * @param title
	 *            ：标题文本
	 * @param content
	 *            ：对话框内容文本
	 * @param ONC
	 *            ：按钮事件监听
	 * @param context
	 *            ：上下文对象
	 */
	public static void openMessageDialog(boolean isCanCL, String btnOk,
			String title, String content, View.OnClickListener ONC,Activity context) {

		// Only OK is shown and routed to ONC, and the caller decides whether the dialog is
		// cancelable.
		openMessageDialog(isCanCL, btnOk, null, title, content, ONC, false,null,0,context);
	}

	/**
	 * 打开Dialog，自定义按钮显示内容和点击事件
	 * 
	 * @param btnOK
	 *            ：按钮1的文本内容
	 * @param btnCancel
	 *            ：按钮2的文本内容
	 * @param title
	 *            ：标题文本
	 * @param content
	 *            ：对话框内容文本
	 * @param ONC
	 *            ：按钮事件监听
	 * @param context
	 *            ：上下文对象
	 */
	public static void openMessageDialog(String btnOK, String btnCancel,
			String title, String content, View.OnClickListener ONC,Activity context) {
		// Both buttons use the caller's texts and are routed to ONC.
		openMessageDialog(true,btnOK, btnCancel, title, content, ONC, true,null,0,context);
	}

	/**
	 * 打开带EditText的弹出框
	 * 
	 * @param title
	 *            ：标题文本
	 * @param inputListener
	 *            ：输入框监听
	 * @param context
	 *            ：上下文对象
	 */
	public static void openInPutMessageDialog(String title,
			OnInputListener inputListener, Activity context) {
		// No ONC, so OK hands the typed text to inputListener and closes. Cancel is hidden, so a
		// back-press dismissal reaches the listener only through setDissmiss.
		openMessageDialog(true, null, null, title, null, null, false, inputListener,0,context);
	}
	
	/**
	 * With the built-in handler, setDialogContent gets the typed text on OK or null on cancel.
	 * setDissmiss follows once the dialog has been dismissed.
	 */
	public interface OnInputListener {
		public void setDialogContent(String content);
		public void setDissmiss();
	}
	
	/**
	 * 打开带图片的弹出框
	 */
	public static void openImageDialog(String title,int ImageResId,Activity context) {

		// Title and image only, with a single OK that closes the dialog.
		openMessageDialog(true, null, null, title, null, null, false,null,ImageResId,context);
	}
	
	/**
	 * 打开带图片的弹出框
	 */
	public static void openImageDialog(boolean isCanCL,String title,int ImageResId,Activity context) {

		openMessageDialog(isCanCL, null, null, title, null, null, false,null,ImageResId,context);
	}
}
