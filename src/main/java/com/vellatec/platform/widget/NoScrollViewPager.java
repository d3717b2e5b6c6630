/*
 * A ViewPager whose swiping is controlled by a flag that starts false. While the flag is false,
 * both touch hooks return false, so the pager neither takes over drags nor handles them, and its
 * children still receive touches. When the flag is true, both hooks defer to ViewPager.
 */
package com.vellatec.platform.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 增加 isScrollable 这个属性, 能够设置是否启用滑动
 */
@SuppressLint("ClickableViewAccessibility")
public class NoScrollViewPager extends ViewPager {

	// 初始化属性,是否启用滑动
	private boolean isScrollable = false;
	
	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isScrollable){
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isScrollable){
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	public boolean isScrollable() {
		return isScrollable;
	}

	/**
	 * The flag is read again on every touch event, so the change applies from the next event.
	 */
	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}
	
}
