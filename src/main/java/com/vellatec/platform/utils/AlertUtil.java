/*
 * Shows feedback to the user: long or short Toasts built from the given context, or a message
 * dialog with only an OK button through LDialog.openMessageDialog.
 */
package com.vellatec.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.vellatec.platform.widget.dailog.LDialog;

/**
 * 提示：Toast和消息对话框
 */
public class AlertUtil {

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 只有确定按钮的消息对话框
     */
    public static void showDialogAlert(Activity activity, String msg) {
        LDialog.openMessageDialog(msg, activity);
    }
}
