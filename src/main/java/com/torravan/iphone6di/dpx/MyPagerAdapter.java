/*
 * Supplies ScreenFragment pages to a pager and switches edit mode on all of them. getItem builds
 * the fragments on demand into fragments, which RelativeLayoutOfGrid reads to send touches to the
 * current page. The page count is kept apart from that list. toggleWobble sets
 * MainActivity.editState and walks both to show each cell's uninstall X and to start or stop its
 * shake.
 */
package com.torravan.iphone6di.dpx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {

	int pages;
	Animation shake;
	ArrayList<ScreenFragment> fragments;

	public MyPagerAdapter(Context ctx, FragmentManager fm, int pages) {
		super(fm);
		this.pages=pages;
		shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
		fragments = new ArrayList<ScreenFragment>();
	}

	@Override
	public Fragment getItem(int i) {
		//create new screen fragment for new pages
		while(i>=fragments.size()) {
			ScreenFragment fragment = new ScreenFragment();
			Bundle args = new Bundle();
			args.putInt("I", fragments.size());
			fragment.setArguments(args);
			fragments.add(fragment);
		}
		
		return fragments.get(i);
	}

	public void setNumberOfPages(int pages) {
		int old=this.pages;
		this.pages=pages;
		if(old!=pages) notifyDataSetChanged();
	}

	public int getCount() {
		return pages;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as moved, so the notifyDataSetChanged in setNumberOfPages makes the
		// pager re-add all pages.
		return POSITION_NONE;
	}

	public void toggleWobble(Boolean enable) {
		try {
			MainActivity.editState = enable;
			for(int i=0; i<this.getCount(); i++) {
				GridView grid = fragments.get(i).grid;
				int vs = View.INVISIBLE;
				if(enable) vs = View.VISIBLE;
				
				for(int j=0; j<grid.getCount(); j++) {
					final RelativeLayout cell = (RelativeLayout) grid.getChildAt(j);
					final ImageView x = (ImageView) cell.findViewById(R.id.icon_x);
					//no `X` on the first screen
					if(i != 0){
						x.setVisibility(vs);
						x.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openUninstallDialog(cell);
							}
						});
						x.bringToFront();
					}
					//start anim to cell whether it have x or not
					if(enable) {
						cell.startAnimation(shake);
					}else{
						cell.clearAnimation();
					}
				}
			}
		}catch(Exception e) {
			// An exception, such as a page whose fragment or grid is not built yet, ends the whole
			// walk and is only printed.
			e.printStackTrace();
		}
	}

	protected void openUninstallDialog(View cell) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        // Only the cell's first package is passed to the system uninstall screen.
        String pn = ((Cell)cell.getTag()).packageNames.get(0);
        intent.setData(Uri.parse("package:"+pn));
        MainActivity.ctx.startActivity(intent);
	}

}
