/*
 * Handles taps and long presses on launcher grids. Outside edit mode a tap is turned into a launch
 * intent, which is then started. The page given at construction picks how the intent is found: 100
 * for an app inside a folder cell, 0 or 1000 for named built-in entries looked up by their view
 * tag, and any other page for a Cell's first package. Any exception along the way ends in an
 * interstitial ad. In edit mode a tap opens the item menu instead, and a long press turns edit
 * mode on and makes the grid's children shake.
 */
package com.torravan.iphone6di.dpx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.ironsource.mobilcore.MobileCore;

public class DrawerClickListener implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Both values are read once, when the listener is built, so MainActivity.ctx and pm must be
	 * set before any listener is constructed.
	 */
	Context mContext = MainActivity.ctx;
	PackageManager pmForListener = MainActivity.pm;
	int page, position;
	Cell[] pacsForAdapter;
	public DrawerClickListener(int p) {
		page = p;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Turns the grid-local position into an overall index. For example, with 20 apps per
		// screen, item 3 on page 2 gives 2*20+3 = 43.
		this.position = MainActivity.appsPerScreen * page + position;
		if (!MainActivity.editState) {
			Intent it = new Intent();
			try {
				// Page 100 means the tapped grid sits inside a folder cell, whose Cell is the tag
				// of the grid's parent view. The local position then picks the app within that
				// folder.
				if (page == 100)
					it = pmForListener.getLaunchIntentForPackage(((Cell) ((View) parent.getParent()).getTag())
							.packageNames.get(position));
				else if (page == 0 || page == 1000) {
					// Built-in entries carry their display name as the view tag. A name with no
					// matching case keeps the empty Intent made above.
					String st = (String) view.getTag();
					switch (st) {
					case "Messages":
						final String SMS_MIME_TYPE = "vnd.android-dir/mms-sms";

						 it = new Intent(Intent.ACTION_MAIN);
						 it.setType(SMS_MIME_TYPE);
						
						break;
					case "Reminders":
						it = pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[1]);
						break;
					case "Calendar":
						it = pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[1]);
						if (it == null)
							it = pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[7]);
						break;
					case "Photos":
						it = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/images/media"));
						break;
					case "Videos":
						it = pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[0]);
						if (it == null)
							 MobileCore.showInterstitial((Activity) MainActivity.ctx, null);
						break;
					case "Maps":
						it = pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[4]);
						if (it == null)
							it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/maps"));
						break;
					case "Weather":
						int count = 0;
						// Tries each candidate package in order and stops at the first one that
						// yields a launch intent, so if only the second is installed the loop runs
						// twice. The do-while reads the first entry before any check, so an empty
						// list throws, and the catch below handles that.
						do {
							it = pmForListener.getLaunchIntentForPackage(Utils.weatherPcks[count]);
							Log.i("LOG", Integer.toString(count));
							count++;
							
						} while (count < Utils.weatherPcks.length && it == null);
						if (it == null) {
							it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.weather.com/"));
							Log.i("LOG", "null");
						}
						break;
					case "Stocks":

						 MobileCore.showInterstitial((Activity) MainActivity.ctx, null);
						break;
					case "Clock":
						// count is the variable declared in the Weather case, since all switch
						// cases share one scope. It is reset here before reuse.
						count = 0;
						do {
							it = pmForListener.getLaunchIntentForPackage(Utils.clocksPcks[count]);
							Log.i("LOG", Integer.toString(count));
							count++;

						} while (count < Utils.clocksPcks.length && it == null);
						if (it == null)
						 MobileCore.showInterstitial((Activity) MainActivity.ctx, null);
						break;
					case "Music":
						it = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
						break;
					case "Notes":
						count = 0;
						do {
							it = pmForListener.getLaunchIntentForPackage(Utils.notesPcks[count]);
							count++;

						} while (count < Utils.notesPcks.length && it == null);
						if (it == null)
						 MobileCore.showInterstitial((Activity) MainActivity.ctx, null); 
						break;
					case "Newsstand":
						 MobileCore.showInterstitial((Activity) MainActivity.ctx, null);
						break;
					case "iTunes":
						it = pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[6]);
						if (it == null) {
							it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store"));
						}
						break;
					case "Store":
						it = pmForListener.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[6]);
						if (it == null)
							it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store"));
						break;
					case "Game Center":
						 
						 MobileCore.showInterstitial((Activity) MainActivity.ctx, null);
						break;
					case "FaceTime":
						 MobileCore.showInterstitial((Activity) MainActivity.ctx, null);
						break;
					case "Passbook":
						 MobileCore.showInterstitial((Activity) MainActivity.ctx, null);
						break;
					case "Settings":
						it = new Intent(Settings.ACTION_SETTINGS);
						break;

					}

				} else
					it = pmForListener.getLaunchIntentForPackage((((Cell) view.getTag()).packageNames.get(0)));
				// Every path meets here, so the catch below covers lookup errors, such as a
				// missing tag or index, as well as a failed start.
				mContext.startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
				 MobileCore.showInterstitial((Activity) MainActivity.ctx, null);

			}
		} else {
 // In edit state a tap opens the item menu instead. Folder taps pass the folder view with page
 // 1000, which marks a folder's app for the menu, and page 0 items get no menu.
 if (page == 100) 
				MainActivity.showItemClickList((View) parent.getParent(), 1000,
						position);
			else if (page != 0)
				MainActivity.showItemClickList(view, page, position);
		}

	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the first long press switches edit mode on. Later ones still return true, which
		// consumes the press so no item click follows it.
		if (!MainActivity.editState) {
			MainActivity.editState = true;
			// Only the children the grid currently has attached are shaken. Each one's delete
			// badge is shown and raised above the icon.
			for (int i = 0; i < parent.getChildCount(); i++) {
				parent.getChildAt(i).startAnimation(AnimationUtils.loadAnimation(MainActivity.ctx, R.anim.shake));
				parent.getChildAt(i).findViewById(R.id.icon_x).setVisibility(View.VISIBLE);
				parent.getChildAt(i).findViewById(R.id.icon_x).bringToFront();
			}
		}

		return true;
	}
}
