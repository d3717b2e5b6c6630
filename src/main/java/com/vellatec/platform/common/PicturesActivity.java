/*
 * Full-screen image viewer opened with a list of URLs under PICTURES and a start index under
 * POSITION. It builds one PictureFragment per URL in a ViewPager and opens on that index.
 */
package com.vellatec.platform.common;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.vellatec.platform.R;

import java.util.ArrayList;
import java.util.List;

public class PicturesActivity extends BaseTitleActivity {

	public final static String PICTURES = "pictures";
	public final static String POSITION = "position";
	private List<String> pictureList;
	private ViewPager pagerPicture;
	private int position;
	private ViewPagerAdapter mAdapter;

	@Override
	public void addViewIntoContent() {
		// A missing POSITION defaults to 0, the first picture.
		position = getIntent().getIntExtra(POSITION, 0);
		pictureList = (List<String>) getIntent().getSerializableExtra(
				PICTURES);
		addView(R.layout.activity_pictures);
		initHeaderView();
		enableBack();
		initView();
	}

	public void initView() {
		pagerPicture = (ViewPager) findViewById(R.id.pictures_pager_pictures);
		showPicture();
	}

	private void showPicture() {
		// A missing or empty list closes the screen at once, since there is nothing to page
		// through.
		if (pictureList == null || pictureList.isEmpty()) {
			finish();
			return;
		}
		List<Fragment> list = new ArrayList<>();
		for (int i = 0; i < pictureList.size(); i++) {
			list.add(PictureFragment.newInstance(pictureList.get(i)));
		}
		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list);
		pagerPicture.setAdapter(mAdapter);
		// ViewPager clamps an out-of-range position to the first or last page.
		pagerPicture.setCurrentItem(position);
	}

}
