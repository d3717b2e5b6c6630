/*
 * Screen that inflates its layout and puts a new JointImageFragemnt into its content container;
 * file-selection results reaching it are accepted and ignored.
 */
package com.vellatec.videowatermark.jointimage;

import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseActivity;

/**
 * 多图拼接页面，内容由 JointImageFragemnt 提供（含标题栏）
 */
public class JointImageActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_joint_image);
        // replace leaves only the new fragment in the container, even if one is already there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flJointImageContent, new JointImageFragemnt())
                .commit();
    }

    /**
     * 本页不打开文件选择
     */
    @Override
    public void onFileSelected(int requestCode, String path) {

    }
}
