/*
 * Dialog offering ways to earn another use: tapping an option row closes the dialog and then
 * reports that row's index to the OnSelectedMode listener, while the cancel row only closes it.
 * Message and showType have to be set, through the three-argument showDialog, before the
 * overridden showDialog builds the views, because it reads them only at that moment.
 */
package com.vellatec.videowatermark.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vellatec.platform.widget.dailog.BaseDialog;
import com.vellatec.videowatermark.R;

/**
 * 获取使用机会：0 开通会员，1 观看激励视频，2 评价应用（仅 showType 为 0 时提供）
 */
public class SelectedGetChanceDialog extends BaseDialog {
    private OnSelectedMode onSelectedMode;
    private String message;
    /**
     * Defaults to 0, so the review option shows when showDialog(Context) is called directly.
     */
    private int showType = 0;

    public void setOnSelectedMode(OnSelectedMode onSelectedMode) {
        this.onSelectedMode = onSelectedMode;
    }

    /**
     * @param message  提示内容
     * @param showType 0 显示评价选项，其它值不显示
     */
    public void showDialog(Activity activity, String message, int showType) {
        this.message = message;
        this.showType = showType;
        showDialog(activity);
    }

    @Override
    public void showDialog(Context context) {
        init(context, R.layout.dialog_selected_get_chance);
        TextView tvMessage = (TextView) alertDialog.findViewById(R.id.tvGetChanceMessage);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        int[] modeIds = {R.id.tvGetChanceVip, R.id.tvGetChanceVideo, R.id.tvGetChancePingjia};
        for (int i = 0; i < modeIds.length; i++) {
            // Copied into a final local for the anonymous listener to capture; the order of
            // modeIds fixes the codes as VIP 0, video 1, review 2.
            final int mode = i;
            View modeView = alertDialog.findViewById(modeIds[i]);
            modeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the listener runs, so it is already gone
                    // whatever the listener opens next.
                    closeLDialog();
                    if (onSelectedMode != null) {
                        onSelectedMode.setMode(mode);
                    }
                }
            });
        }
        // GONE rather than INVISIBLE, so the hidden review row takes no space; its click listener
        // is still set, but a gone view cannot be tapped.
        alertDialog.findViewById(R.id.tvGetChancePingjia).setVisibility(showType == 0 ? View.VISIBLE : View.GONE);
        alertDialog.findViewById(R.id.tvGetChanceCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLDialog();
            }
        });
        showDialog();
    }

    public interface OnSelectedMode {
        void setMode(int modeType);
    }
}
