/*
 * Fragment that shows one image. newInstance stores the URL in the arguments bundle, and
 * onCreateView builds a plain ImageView and has Glide load that URL into it.
 */
package com.vellatec.platform.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 说明：显示一张图片的fragment
 */
public class PictureFragment extends BaseFragment {

	public static PictureFragment newInstance(String url) {
		PictureFragment pictureFragment = new PictureFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		pictureFragment.setArguments(bundle);
		return pictureFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView photoView = new ImageView(mActivity);
		// Reading the URL from the arguments rather than a field lets it survive the fragment
		// being recreated.
		Glide.with(this).load(getArguments().getString("url")).into(photoView);
		return photoView;
	}

}
