/*
 * Feeds a ViewPager from a list of Fragments, taking the page count and each page straight from
 * that list. appendFragment adds a page to the end and tells the pager to refresh.
 */
package com.vellatec.platform.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment的ViewPager适配器
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm) {
        this(fm, new ArrayList<Fragment>());
    }

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The given list is kept by reference, so later changes made through it by the caller also
        // change the pages.
        this.fragments = fragments;
    }

    /**
     * 追加一页
     */
    public void appendFragment(Fragment fragment) {
        fragments.add(fragment);
        // Without this call the pager keeps the old count and never shows the new page.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
