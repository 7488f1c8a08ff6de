package com.rennonex.downloader.base;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class provides unzipping functionalities.
 */
public class UnZipper {

	private static String LOG_TAG = "UNZIPPER";

	/**
	 * Unzipps a file specified by its path to the given targetFolderName. To be
	 * unzipped files and folders will be stored to a hierarchy within the
	 * targetFolderName passed, e.g.
	 * "zipped_folder/folder_in_zipped_folder/thisfile.png".
	 * 
	 * @return true if everything went fine
	 * @throws IllegalArgumentException
	 *             in case the whole zip cannot be extracted at the target folder
	 *             due to file/folder name conflicts
	 * @throws RuntimeException
	 *             if an error for which no recovery is possible occurs at
	 *             runtime
	 * @throws SecurityException
	 *             if an error in the security context occurs, such as trying to
	 *             read data outside of the targetFolder path
	 */
	public static boolean unzip(String fullFilePath, String targetFolderName) throws IOException, IllegalArgumentException, RuntimeException,
			SecurityException {
		// The FileInputStream opened here is closed through zin.close(), also when unzipping
		// fails.
		return unzip(new FileInputStream(fullFilePath), targetFolderName);
	}

	/**
	 * Entries are processed in archive order. The method returns true whenever it returns at all;
	 * errors surface as exceptions.
	 */
	public static boolean unzip(InputStream is, String targetFolderName) throws IOException, IllegalArgumentException, RuntimeException,
			SecurityException {

		ZipInputStream zin = new ZipInputStream(is);
		try {
		ZipEntry ze = null;
		byte[] b = new byte[1024];
		while ((ze = zin.getNextEntry()) != null) {
			if (ze.isDirectory()) {
				ensureDirectoryExists(targetFolderName, ze.getName());
			} else {
				// A file entry may appear without an earlier directory entry, so its parent
				// folders are created here.
				ensureParentDirectoriesExist(targetFolderName, ze.getName());
				// Entry names such as "../x" that resolve outside the target folder raise
				// SecurityException before any file is written.
				File thisFile = createFileSecure(targetFolderName, ze.getName());
				FileOutputStream out = new FileOutputStream(thisFile);
				try {
				int nb = 0;
				while ((nb = zin.read(b, 0, 1024)) != -1) {
					out.write(b, 0, nb);
				}
				// Closes the current entry so that getNextEntry() starts at the following one.
				zin.closeEntry();
				} finally {
					out.close();
				}
			}
		}
		} finally {
			zin.close();
		}
		return true;
	}

	/**
	 * Considering the base path of the containing folder, checks if the folder
	 * in the zip file exists and creates it if not. If no folder with the given
	 * folderPathInZipFile exists, one is create for it.
	 * 
	 * @throws IllegalArgumentException
	 *             if the folderPathInZipFile is an existing file, it cannot be
	 *             created as a folder at the same time
	 * @throws SecurityException
	 *             if the folderPathInZipFile path does not result in a valid path to be created
	 */
	private static void ensureDirectoryExists(String containingFolder, String folderPathInZipFile) {
		// check if folder exists, create it if not
		File thisFolder = createFileSecure(containingFolder, folderPathInZipFile);
		// An existing file at the folder's path cannot also become a folder, so extraction stops
		// with IllegalArgumentException.
		if (thisFolder.isFile()) {
			// folder already exists as file
			Log.e(LOG_TAG, "ERROR> trying to create a folder with the same path as an existing file");
			throw new IllegalArgumentException("trying to create a folder with the same path as an existing file");
		}
		if (!thisFolder.isDirectory()) {
			// folder does not exist, create it
			thisFolder.mkdirs();
		}
	}

	private static void ensureParentDirectoriesExist(String containingFolder, String folderPathInZipFile) {
		// check if folder exists, create it if not
		File thisFolder = createFileSecure(containingFolder, folderPathInZipFile);
		if (!thisFolder.getParentFile().isDirectory()) {
			// folder does not exist, create it
			thisFolder.getParentFile().mkdirs();
		}
	}

	/**
	 * Returns a new file object, which holds the given fileName, and checks its
	 * path to not access data outside of a valid path.
	 * 
	 * @param rootPath
	 *            the folder path, that the data in the result should be
	 *            contained within
	 * @param fileName
	 *            the name of the file, possibly including a path in the name
	 * @return the new file
	 * @throws SecurityException
	 *             if data outside of the rootPath path would be accessed
	 * @throws RuntimeException
	 *             if the canonical path cannot be constructed
	 */
	private static File createFileSecure(String rootPath, String fileName) throws SecurityException, RuntimeException {
		File result = new File(rootPath, fileName);
		try {
			// The canonical path has "." and ".." resolved, and it must equal rootPath exactly
			// as passed in or begin with it followed by a separator.
			String canonical = result.getCanonicalPath();
			String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
			if (canonical.equals(rootPath) || canonical.startsWith(prefix))
				return result;
			else
				throw new SecurityException();
		} catch (IOException e) {
			// A failure to build the canonical path is rethrown unchecked, so callers see a
			// RuntimeException rather than an IOException.
			throw new RuntimeException(e);
		}
	}
}
