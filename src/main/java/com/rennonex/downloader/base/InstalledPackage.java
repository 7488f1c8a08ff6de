package com.rennonex.downloader.base;

/**
 * Pairs a package name with its size.
 */
public class InstalledPackage {
    public String name;
    public int size;
}
