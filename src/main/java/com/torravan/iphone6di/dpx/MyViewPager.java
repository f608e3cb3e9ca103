package com.torravan.iphone6di.dpx;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home pager. Swiping can be switched off while a cell is dragged or a menu is shown, and
 * flipEnabled holds whether a drag at the screen's edge may flip one more page.
 */
public class MyViewPager extends ViewPager {

	boolean pagingEnabled = true;
	boolean flipEnabled = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	public void setFlipEnabled(boolean enabled) {
		flipEnabled = enabled;
	}

	public boolean getFlipEnabled() {
		return flipEnabled;
	}
}
