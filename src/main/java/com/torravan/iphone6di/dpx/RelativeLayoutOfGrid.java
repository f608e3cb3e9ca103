package com.torravan.iphone6di.dpx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutOfGrid extends RelativeLayout {

	LayoutInflater mInflater;
	boolean enable = true;
	
	public RelativeLayoutOfGrid(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		enable = true;
	}

	public RelativeLayoutOfGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
	}

	public RelativeLayoutOfGrid(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
	}
	
	//"intercept" all touches and forward them to the related ScreenFragment.onTouch implementation
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean res = false;
		//get pager
		MyViewPager pager = (MyViewPager) this.getRootView().findViewById(R.id.pager);
		//get current page/screen
		int page = pager.getCurrentItem();
		// Whether enabled or not, super.dispatchTouchEvent is never called, so child views get no
		// touches. When enabled, the event goes to the current page's fragment and is reported as
		// consumed.
		if(enable) {
			//get fragment of the screen and forward touch events
			((MyPagerAdapter)pager.getAdapter()).fragments.get(page).onTouch(this, event);
			res = true;
		}
		return res;
	}

	//disable or enable all touches
	public void disableTouches(boolean disable) {
		enable = !disable;
	}
	
	
	
}
