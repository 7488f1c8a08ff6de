/*
 * Holds a manifest of asset files keyed by path, parsed from an XML document whose files element
 * contains file elements with path, hash and size attributes. Comparing this list with another
 * returns the entries that must be fetched. parseContentXmlFile or open must succeed before the
 * other methods are used, since until then the table is null.
 */
package com.rennonex.downloader.base;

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

public abstract class FileList {
    
    private static String LOG_TAG = "DOWNLOADER";
    

	public static class AssetFile {
		public String path;
		public String hash;
		public int size;
		public boolean present;

		public AssetFile()
		{
			
		}
		
		public AssetFile(String path, String hash, int size) {
			this.path = path;
			this.hash = hash;
			this.size = size;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof AssetFile)) {
				return false;
			}
			AssetFile f = (AssetFile) o;
			if (!f.hash.equals(this.hash)) {
				return false;
			}
			return f.size == this.size;
		}
	}

	
	public static final int MSG_SAX_EXCEPTION = 1000;
	public static final int MSG_IO_EXCEPTION = 1001;
	public static final int MSG_PARSER_EXCEPTION = 1002;
	public static final int MSG_MALFORMED_URL = 1003;

	protected Hashtable<String, AssetFile> mFiles;

	public FileList() {

	}

	public Collection<AssetFile> getFiles() {
		return mFiles.values();
	}
    public Set<String> getKeys() {
        return mFiles.keySet();
    }

    /**
     * Entries are matched by path, and a path not in this list is ignored.
     */
    public void setPresent(AssetFile f, boolean isPresent)
    {
        if(mFiles.containsKey(f.path))
        {
            mFiles.get(f.path).present = isPresent;
        }
    }
    
	/**
	 * This list is the local one and the argument is the remote one. A remote entry is returned
	 * when its path is missing locally, when its hash or size differs, or when the local copy is
	 * marked not present. Paths that exist only locally are never returned.
	 */
	public Collection<AssetFile> getFilesToUpdate(FileList list) {
		ArrayList<AssetFile> files = new ArrayList<FileList.AssetFile>();
		for (AssetFile f : list.mFiles.values()) {
			if (!mFiles.containsKey(f.path)) {
			    Log.v(LOG_TAG, f.path + "needs to be updated");
				files.add(f);
				continue;
			}
			AssetFile mf = mFiles.get(f.path);
			Log.v(LOG_TAG, "Hash for "+f.path+": remote=" + f.hash + ", local=" + mf.hash);
			if (!mf.equals(f) || !mf.present) {
			    Log.v(LOG_TAG, f.path + "needs to be updated");
				files.add(f);
			}
		}
		return files;
	}

	public boolean isValid()
	{
		return mFiles != null && mFiles.size() > 0;
	}
	
	public boolean allFilesPresent()
	{
	    if(mFiles == null)
	    {
	        return false;
	    }
		for (AssetFile f : mFiles.values()) {
			if (!f.present) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The table is replaced before the files check, so a document without that element leaves an
	 * empty table and returns false. Each entry starts with present true. A missing or unparsable
	 * size gives 0, and a repeated path keeps the last entry.
	 */
	public boolean parseContentXmlFile(Document doc) {
		if (doc == null) {
			return false;
		}
		
		mFiles = new Hashtable<String, AssetFile>();
		NodeList filesNode = doc.getElementsByTagName("files");
		if (filesNode.getLength() == 0) {
			return false;
		}
		Element rootElement = (Element) filesNode.item(0);  
		
		NodeList files = rootElement.getElementsByTagName("file");
		final int l = files.getLength();
		for (int i = 0; i < l; ++i) {
			Element fileElement = (Element) files.item(i);
			AssetFile f = new AssetFile();
			f.path = fileElement.getAttribute("path");
			f.hash =  fileElement.getAttribute("hash");
			
			f.present = true;
			String size = fileElement.getAttribute("size");
			if(size.length() > 0) {
    			try
    			{
    			    f.size = Integer.parseInt(size);
    			}
    			catch(NumberFormatException e)
    			{
    			    f.size = 0;
    			}			    
			}
            mFiles.put(f.path,  f);
		}
		return true;
	}
	
	public boolean open(File file, Handler messageHandler) {
	    Document doc = DocumentLoader.open(file, messageHandler);
	    // A null document from the loader makes this return false.
	    return parseContentXmlFile(doc);
	}
	
}
