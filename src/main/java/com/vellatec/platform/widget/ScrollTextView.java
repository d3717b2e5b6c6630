/*
 * A TextView that always reports itself as focused, so text behaviour that the framework gates on
 * focus, such as marquee scrolling, runs without real focus.
 */
package com.vellatec.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终视为已获得焦点的TextView
 */
public class ScrollTextView extends TextView {

	public ScrollTextView(Context context) {
		super(context);
		
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	@Override  
    public boolean isFocused() {  
        return true;  
    }
}
