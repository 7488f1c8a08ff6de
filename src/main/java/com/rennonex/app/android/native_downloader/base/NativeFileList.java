package com.rennonex.app.android.native_downloader.base;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class provides a generic file list functionality used to compare
 * installed versions against currently deployed.
 * The class parses a content XML document into a table of files.
 * The table contains relative file names, the hashes and file sizes.
 *  
 */
public abstract class NativeFileList {

	/** Log tag. */
	private static String LOG_TAG = "DOWNLOADER";
	
	/** Message id for SAX exception. */
	public static final int MSG_SAX_EXCEPTION = 1000;
	/** Message id for IO Exception. */
	public static final int MSG_IO_EXCEPTION = 1001;
	/** Message id for parser exceptions. */
	public static final int MSG_PARSER_EXCEPTION = 1002;
	/** Message id for malformed URL exceptions. */
	public static final int MSG_MALFORMED_URL = 1003;

	/**
	 * File item for the app files list. Holds all required file info to detect
	 * if files need to be updated.
	 * 
	 */
	public static class AssetFile
	{
		/** Relative path and file name in the package. */
		public String path;
		/** File size. */
		public int size;
		/** Hash of the file. */
		public String hash;
		/** Present flag. This flag is true if the file is installed, false if not. */
		public boolean present;

		public AssetFile()
		{
		};
		
		/**
		 * present stays false, so getFilesToUpdate and allFilesPresent treat such a file as not
		 * installed until setPresent marks it.
		 */
		public AssetFile(String thePath, String theHash, int theSize)
		{
			path = thePath;
			hash = theHash;
			size = theSize;
		};

		/**
		 * Compare two files.
		 * 
		 * @param theOther The other file object to be compared to.
		 * @return Returns true if both objects have the same hash and size.
		 */
		@Override
		public boolean equals(Object theOther)
		{
			// Field check.
			if (!(theOther instanceof AssetFile))
			{
				return (false);
			}

			// Compare hashes.
			AssetFile anAssetFile = (AssetFile)theOther;
			// Path and presence are ignored, so entries with equal hash and size are equal even
			// under different paths.
			if (!((AssetFile)theOther).hash.equals(hash))
			{
				return (false);
			}
			
			// Compare size.
			if (anAssetFile.size != size)
			{
				return (false);
			}

			return (true);
		}

	}

	/** Hash table of files. Key to the hash table is the path and file name. */
	protected Hashtable<String, AssetFile> mFiles;

	/**
	 * Get list of files.
	 * 
	 * @return Returns values in the file list.
	 */
	public Collection<AssetFile> getFiles()
	{
		// The returned views are backed by the current table, so removals through them change the
		// list. A later parse replaces the table without updating them.
		return mFiles.values();
	}

	/**
	 * Get keys of the file list.
	 * 
	 * @return Returns keys in the file list.
	 */
	public Set<String> getKeys()
	{
		return mFiles.keySet();
	}

	/**
	 * Set the presence flag of a file in the dictionary.
	 * 
	 * @param theFile File info object from the dictionary.
	 * @param theState State to set the file presence flag to.
	 */
	public void setPresent(AssetFile theFile, boolean theState)
	{
		// File present in dictionary?
		if (mFiles.containsKey(theFile.path))
		{
			// Mark flag.
			mFiles.get(theFile.path).present = theState;
		}
	}

	/**
	 * Get list of files that need update, compared the given other list of
	 * files.
	 */
	public Collection<AssetFile> getFilesToUpdate(NativeFileList theOther)
	{
		// This list is the installed side and theOther the remote side, and the returned entries
		// come from theOther. Files known only locally are never returned. Example: local {a: h1,
		// b: h2 not present}, remote {a: h1, b: h2, c: h3} gives b and c.
		Collection<AssetFile> aFileList = new ArrayList<AssetFile>();

		// Loop through all of the files in the other list.
		for (AssetFile aFile : theOther.mFiles.values())
		{
			// Check if the file is present in the installed file list. If not,
			// add it to the list of files to update.
			if (!mFiles.containsKey(aFile.path))
			{
				Log.v(LOG_TAG, aFile.path + "needs to be updated");
				aFileList.add(aFile);
			}
			else
			{
				// Check if file is in the installed file list but differs from
				// the version which needs to be deployed or is not present. If so,
				// add it to the list of files to update.
				AssetFile aDirectoryListFile = mFiles.get(aFile.path);
				Log.v(LOG_TAG,
					"Hash for " + aFile.path + ": remote=" + aFile.hash + ", local=" + aDirectoryListFile.hash);
				if (!aDirectoryListFile.equals(aFile) || !aDirectoryListFile.present)
				{
					Log.v(LOG_TAG, aFile.path + "needs to be updated");
					aFileList.add(aFile);
				}
			}
		}
		return (aFileList);
	}

	/**
	 * Returns true if the file list contains information.
	 */
	public boolean isValid()
	{
		// A document with an empty files element parses successfully but is not valid here.
		return (mFiles != null && mFiles.size() > 0 ? true : false);
	}

	/**
	 * Check all items whether they are installed and return false if not.
	 */
	public boolean allFilesPresent()
	{
		// Any files available?
		if (mFiles == null)
		{
			// An empty table counts as all present, unlike in isValid.
			return false;
		}

		// Loop through items and check state.
		boolean aPresent = true;
		for (AssetFile aFile : mFiles.values())
		{
			aPresent = aPresent & aFile.present;
		}
		return (aPresent);
	}

	/**
	 * Parse an XML file list description.
	 * 
	 * @param theDocument
	 *            The XML document contained the parsed file list.
	 * @return Returns true if the files list was successfully parsed,
	 *         false if not.
	 */
	public boolean parseContentXmlFile(Document theDocument)
	{
		// Guard for null.
		if (theDocument == null)
		{
			return (false);
		}

		// Create file table.
		mFiles = new Hashtable<String, AssetFile>();

		// Parse files list.
		NodeList aFilesList = theDocument.getElementsByTagName("files");
		// The table has already been replaced, so a failed parse leaves an empty list, not the
		// previous one.
		if (aFilesList.getLength() == 0)
		{
			return (false);
		}
		// Only the first files element is used, and getElementsByTagName also finds file elements
		// nested deeper inside it.
		NodeList aFileItemsList = ((Element)aFilesList.item(0)).getElementsByTagName("file");
		int aLength = aFileItemsList.getLength();
		for (int i = 0; i < aLength; ++i)
		{
			Element aFileItem = ((Element)aFileItemsList.item(i));
			// Read file item information. Save as data object.
			AssetFile anAssetFile = new AssetFile();
			// getAttribute returns an empty string for a missing attribute, so path and hash are
			// never null here. A repeated path overwrites the earlier entry.
			anAssetFile.path = aFileItem.getAttribute("path");
			anAssetFile.hash = aFileItem.getAttribute("hash");
			// Attribute present does not exist in xml the file. Assume the
			// file is present.
			anAssetFile.present = true;
			String aString = aFileItem.getAttribute("size");
			if (aString.length() > 0)
			{
				// Size is an optional field. Do not stop the parsing if size is
				// not in a correct format.
				try
				{
					// A missing size keeps 0, and an unparsable one such as "12a" also becomes 0.
					anAssetFile.size = Integer.parseInt(aString);
				}
				catch (NumberFormatException anException)
				{
					anAssetFile.size = 0;
				}
			}
			// Add to table.
			mFiles.put(anAssetFile.path, anAssetFile);
		}

		return (true);
	}

	/**
	 * Read file list from file.
	 * 
	 * @param theFile
	 *            XML file with the file list.
	 * @param theHandler
	 *            Message handler to send error messages.
	 * @return Returns true if successfully loaded, false if not.
	 */
	public boolean open(File theFile, Handler theHandler)
	{
		Document aDocument = NativeDocumentLoader.open(theFile, theHandler);
		return (parseContentXmlFile(aDocument));
	}
}
