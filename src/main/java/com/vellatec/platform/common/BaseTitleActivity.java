/*
 * Activity base with a title bar. Subclasses call initHeaderView after addView, as
 * PicturesActivity and WebActivity do. Until then every header field is null, and enableBack,
 * setTitle, setRightTitle and setTitleBg do nothing.
 */
package com.vellatec.platform.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatec.platform.R;

/**
 * 含抬头的Activity基类
 */
public abstract class BaseTitleActivity extends BaseInjectActivity {

	protected ImageView ivLeft, ivRight;
	protected TextView tvTitle, tvRight;
	protected RelativeLayout rlHeadLayout;

	/**
	 * 初始化标题栏
	 */
	public void initHeaderView() {
		rlHeadLayout = (RelativeLayout) findViewById(R.id.rl_head_layout);
		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		ivRight = (ImageView) findViewById(R.id.ivRight);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);
	}

	/**
	 * 启用返回按钮
	 */
	public void enableBack(){
		if (ivLeft != null) {
			ivLeft.setVisibility(View.VISIBLE);
			ivLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
		}
	}

	/**
	 * Overrides Activity.setTitle without calling super, so only the header text changes, not the
	 * window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * 设置右侧标题
	 */
	public void setRightTitle(CharSequence title) {
		if (tvRight != null) {
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText(title);
		}
	}

	public void setTitleBg(int color) {
		if (rlHeadLayout != null) {
			rlHeadLayout.setBackgroundColor(color);
		}
	}

	/**
	 * Empty default, so subclasses only have to implement addViewIntoContent.
	 */
	@Override
	public void initApplicationData() {

	}
}
