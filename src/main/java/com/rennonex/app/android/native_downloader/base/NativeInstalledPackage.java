package com.rennonex.app.android.native_downloader.base;

/**
 * Helper class to store the name and size of an installed package.
 * 
 */
public class NativeInstalledPackage {
	/** Package size. */
	public int size;
	/** Package name. */
	public String name;
}
