/*
 * Holds one home-screen slot: its page and position, plus parallel lists of icons, package names,
 * labels and system flags with one entry per app. Several entries make the slot a folder named by
 * folderName.
 */
package com.torravan.iphone6di.dpx;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;

public class Cell implements Serializable {

	private static final long serialVersionUID = 1L;
	int position, page, iconWidth, iconHeight;
	/**
	 * Transient, so it is not serialized. After deserialization this field is null, because field
	 * initializers do not run then.
	 */
	transient  ArrayList<Bitmap> icons = new ArrayList<>();
	ArrayList<String> packageNames = new ArrayList<>(), labels = new ArrayList<>();
	String folderName;
	ArrayList<Boolean> isSystem = new ArrayList<>();

	public Cell() {
		super();        
	}

	public Cell(int page, int pos, Bitmap icon, String packageName, String label,boolean system) {
		this.page = page;
		this.position = pos;
		icons.add(icon);
		packageNames.add(packageName);
		labels.add(label);
		isSystem.add(system);
	}
	/**
	 * Takes the app at the index out of all four lists, which keeps them parallel.
	 */
	void remove(int index) {
		icons.remove(index);
		packageNames.remove(index);
		labels.remove(index);
		isSystem.remove(index);
	}

	public Cell(int page, int pos, Drawable icon, String packageName, String label,boolean system) {
		this.page = page;
		this.position = pos;
		icons.add(Utils.drawableToBitmap(icon));
		packageNames.add(packageName);
		labels.add(label);
		isSystem.add(system);
	}
}
