/*
 * Static help screen: it inflates the tutorial layout, themes the header, enables back and sets
 * the watermark-removal teaching title.
 */
package com.vellatec.videowatermark;

import android.widget.ImageView;
import android.widget.TextView;

import com.vellatec.platform.view.ViewInject;
import com.vellatec.videowatermark.base.ABaseActivity;

public class TeachUsActivity extends ABaseActivity {
    @ViewInject(R.id.ivExpImage)
    private ImageView ivExpImage;
    @ViewInject(R.id.tvExpContent)
    private TextView tvExpContent;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_teach_us);
        initHeaderView();
        setTitleBg(resources.getColor(R.color.theme_color));
        enableBack();
        setTitle(resources.getString(R.string.algorithm_remove_water_teach));
    }

    /**
     * File picks are ignored here, since this screen opens no picker.
     */
    @Override
    public void onFileSelected(int request, String filePath) {

    }
}
