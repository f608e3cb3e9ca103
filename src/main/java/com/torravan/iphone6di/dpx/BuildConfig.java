package com.torravan.iphone6di.dpx;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
