package com.torravan.iphone6di.dpx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The item menu's rows. Each row carries the app's package name as its tag, which the uninstall
 * row reads.
 */
public class MyArrayAdapter extends ArrayAdapter<String> {

	String packageName;

	public MyArrayAdapter(Context context, int resource, List<String> words, String packageName) {
		super(context, resource, words);
		this.packageName = packageName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.setTag(packageName);
		return row;
	}
}
