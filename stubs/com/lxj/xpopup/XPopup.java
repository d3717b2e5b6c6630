package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Replacement of the XPopup library (not served here): a small working replacement whose confirm
 * popup is a plain AlertDialog with a title, a message, 取消 and 确定 (确定 calls the listener).
 */
public class XPopup {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * This stub returns an AlertDialog that the caller must show; XPopup's asConfirm returns a
         * ConfirmPopupView instead.
         */
        public AlertDialog asConfirm(String title, String content, final OnConfirmListener listener) {
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onConfirm();
                        }
                    })
                    .create();
        }
    }
}
