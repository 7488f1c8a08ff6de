package com.rennonex.app.core.android.shared;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * Files under the app's external storage root, where downloaded games, packages and icons go.
 * Paths are relative to the root; an absolute path under the root (as searchPathRecursively
 * returns) is taken as it is.
 */
public class Storage {

    /**
     * The app's folder on external storage, or its internal files folder while no external
     * storage is mounted.
     */
    public static File getExternalStorageRoot() {
        Context context = FileFactory.getContext();
        if (context == null) {
            return Environment.getExternalStorageDirectory();
        }
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    public static File getFile(String path) {
        File root = getExternalStorageRoot();
        if (path.startsWith(root.getAbsolutePath())) {
            return new File(path);
        }
        return new File(root, path);
    }

    public static boolean pathExists(String path) {
        return getFile(path).exists();
    }

    public static InputStream openStream(String path) throws IOException {
        return new FileInputStream(getFile(path));
    }

    public static FileDescriptor getFileDescriptor(String path) throws IOException {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = getFile(path);
        }
        // The stream stays open as long as its descriptor is in use.
        return new FileInputStream(file).getFD();
    }

    public static boolean deleteFile(String path) {
        return getFile(path).delete();
    }

    public static boolean deleteFolderRecursively(String path) {
        return delete(getFile(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * The absolute path of the file or folder with this name nearest to the root, or null.
     */
    public static String searchPathRecursively(String name) {
        File root = getExternalStorageRoot();
        File direct = new File(root, name);
        if (direct.exists()) {
            return direct.getAbsolutePath();
        }
        ArrayDeque<File> folders = new ArrayDeque<File>();
        folders.add(root);
        while (!folders.isEmpty()) {
            File[] children = folders.poll().listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.getName().equals(name)) {
                    return child.getAbsolutePath();
                }
                if (child.isDirectory()) {
                    folders.add(child);
                }
            }
        }
        return null;
    }

    /**
     * The files (not folders) under the path; a plain file counts as one.
     */
    public static int getNumFilesRecursively(String path) {
        return countFiles(getFile(path));
    }

    private static int countFiles(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? 1 : 0;
        }
        int count = 0;
        for (File child : children) {
            count += countFiles(child);
        }
        return count;
    }

    /**
     * The bytes of the files under the path; a plain file counts its own.
     */
    public static int getSizeOfFilesRecursively(String path) {
        return (int) Math.min(size(getFile(path)), Integer.MAX_VALUE);
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }

    /**
     * Bytes free for this app under the root.
     */
    public static long getAvailableStorageSpace() {
        return getExternalStorageRoot().getUsableSpace();
    }
}
