package com.rennonex.app.android.native_downloader.base;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * If the ZipEntry is a directory, create it if it doesn't exist, and if the ZipEntry is a file,
 * unzip it to the destination directory.
 */
public class NativeUnZipper {

    private static String LOG_TAG = "UNZIPPER";

	/**
	 * The stream opened here is closed by the other overload, after every entry has been read.
	 */
	public static boolean unzip(String zipSource, String destDirectory) throws IOException {
		return unzip(new FileInputStream(zipSource), destDirectory);
	}

	/**
	 * Always returns true, and any failure surfaces as an exception instead. Entries are written
	 * in archive order, and existing files are overwritten.
	 */
	public static boolean unzip(InputStream stream, String destDirectory) throws IOException {

		ZipInputStream zipIn = new ZipInputStream(stream);
		try {
		ZipEntry entry = null;
		while ((entry = zipIn.getNextEntry()) != null) {
			// reject entries that would end up outside the destination directory
			File entryFile = new File(destDirectory, entry.getName());
			// Canonical paths resolve "../" segments, so an entry like "../x.txt" is rejected. The
			// appended separator stops a sibling such as "dest2" from matching the prefix "dest".
			if (!entryFile.getCanonicalPath().startsWith(new File(destDirectory).getCanonicalPath() + File.separator)) {
				throw new IOException("Zip entry outside of target directory: " + entry.getName());
			}

			if (entry.isDirectory()) {
				// create the directory structure if needed
                ensureDirectoryExists(destDirectory, entry.getName());
			} else {
				// create the parent directory structure if needed
				ensureParentDirectoriesExist(destDirectory, entry.getName());

				// extract file if not a directory
				FileOutputStream out = new FileOutputStream(new File(destDirectory, entry.getName()));
				try {

				// Copies in 1 KB chunks. read returns -1 at the end of the current entry, not at
				// the end of the whole archive.
				byte[] bytesIn = new byte[1024];
				int read = 0;
				while ((read = zipIn.read(bytesIn, 0, bytesIn.length)) != -1) {
					out.write(bytesIn, 0, read);
				}

				zipIn.closeEntry();
				} finally {
					out.close();
				}
			}
		}

		} finally {
			zipIn.close();
		}

		return true;
	}

    /**
     * Throws IllegalArgumentException when a regular file already sits at the directory's path.
     */
    private static void ensureDirectoryExists(String destDirectory, String entryName) {
        File file = new File(destDirectory, entryName);
        if (file.isFile()) {
            Log.e(LOG_TAG, "ERROR> trying to create a folder with the same path as an existing file");
            throw new IllegalArgumentException("trying to create a folder with the same path as an existing file");
        }
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

	/**
	 * An archive need not list its directories before the files inside them, so the parent folders
	 * are created before each file.
	 */
	private static void ensureParentDirectoriesExist(String destDirectory, String entryName) {
		File parentFile = new File(destDirectory, entryName);
		if (!parentFile.getParentFile().isDirectory()) {
			parentFile.getParentFile().mkdirs();
		}
	}
}
