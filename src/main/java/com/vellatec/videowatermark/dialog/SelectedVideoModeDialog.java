/*
 * Dialog for choosing one of three output qualities: it appends a recommended mark to the default
 * choice, and a tap closes the dialog and reports that level, numbered from 1, to the
 * OnSelectedMode listener. The cancel row only closes it, and message and defaultMode must be set
 * through the three-argument showDialog before the views are built.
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
 * 选择视频处理的画质：1 标准，2 高清，3 超清
 */
public class SelectedVideoModeDialog extends BaseDialog {
    private OnSelectedMode onSelectedMode;
    private String message;
    /**
     * Defaults to 1; a value outside 1 to 3 marks no option at all.
     */
    private int defaultMode = 1;

    public void setOnSelectedMode(OnSelectedMode onSelectedMode) {
        this.onSelectedMode = onSelectedMode;
    }

    /**
     * @param message     提示内容
     * @param defaultMode 标为推荐的画质
     */
    public void showDialog(Activity activity, String message, int defaultMode) {
        this.message = message;
        this.defaultMode = defaultMode;
        showDialog(activity);
    }

    @Override
    public void showDialog(Context context) {
        init(context, R.layout.dialog_selected_video_mode);
        TextView tvMessage = (TextView) alertDialog.findViewById(R.id.tvVideoModeMessage);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        int[] modeIds = {R.id.tvVideoMode1, R.id.tvVideoMode2, R.id.tvVideoMode3};
        for (int i = 0; i < modeIds.length; i++) {
            // Modes are one-based, unlike the array index: the first row reports 1 and the third
            // reports 3.
            final int mode = i + 1;
            TextView tvMode = (TextView) alertDialog.findViewById(modeIds[i]);
            if (mode == defaultMode) {
                // The mark is appended to the label text already set in the layout, so only the
                // chosen default row changes.
                tvMode.setText(tvMode.getText() + "（推荐）");
            }
            tvMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeLDialog();
                    // A null listener makes the option rows only close the dialog.
                    if (onSelectedMode != null) {
                        onSelectedMode.setMode(mode);
                    }
                }
            });
        }
        // Cancel sends nothing to the listener.
        alertDialog.findViewById(R.id.tvVideoModeCancel).setOnClickListener(new View.OnClickListener() {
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
