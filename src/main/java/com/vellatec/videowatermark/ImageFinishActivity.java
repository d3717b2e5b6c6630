/*
 * Displays a finished image from the image_path extra, lets the user share it or open its folder,
 * and shows an ad. initWidget registers the file with the media scanner, shows its path, loads it
 * with Glide and then decides on the ad; the only_look extra turns the ad into a random chance
 * instead of always showing it.
 */
package com.vellatec.videowatermark;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatec.platform.utils.AppUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.zoomimageview.PinchImageView;
import com.vellatec.videowatermark.base.ABaseActivity;
import com.vellatec.videowatermark.common.PageJumpUtils;

import java.io.File;

public class ImageFinishActivity extends ABaseActivity {
    @ViewInject(R.id.ivImage)
    private PinchImageView ivImage;

    @ViewInject(R.id.tvImagePath)
    private TextView tvImagePath;

    @ViewInject(R.id.tvImagePathOpen)
    private TextView tvImagePathOpen;

    private String path;
    private boolean isLook;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_image_finish);

        Intent intent = getIntent();
        path = intent.getStringExtra("image_path");
        isLook = intent.getBooleanExtra("only_look", false);

        initHeaderView();
        setTitleBg(resources.getColor(R.color.theme_color));
        enableBack();
        setTitle(resources.getString(R.string.image_look));
        setRightTitle(resources.getString(R.string.send));
        tvRight.setOnClickListener((view) -> {
            try {
                AppUtils.shareBySystem(mActivity, path, "image/*");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        initWidget(path);
    }

    @Override
    public void onFileSelected(int selectedTag, String result) {

    }

    @OnClick({R.id.tvImagePathOpen})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvImagePathOpen: {
                PageJumpUtils.openFolder(mActivity, path);
            }
        }
    }

    protected void initWidget(String imagePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // A null path makes the File constructor throw here, and the catch below skips the
            // rest, so nothing is shown.
            Uri uri = Uri.fromFile(new File(imagePath));
            intent.setData(uri);
            // The broadcast asks the media scanner to index the file so it appears in the gallery.
            mActivity.sendBroadcast(intent);

            tvImagePath.setText(resources.getString(R.string.image_path) + imagePath);

            Glide.with(mActivity).load(new File(imagePath)).into(ivImage);

            // 仅查看时约三分之一概率展示广告
            if (isLook) {
                // mRandom is 0 to 99, and 34 of those values are multiples of 3, so the ad shows
                // 34% of the time.
                int mRandom = (int) (Math.random() * 100);
                if (mRandom % 3 == 0) {
                    commonBusiness.showTxAd();
                }
            } else {
                commonBusiness.showTxAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
