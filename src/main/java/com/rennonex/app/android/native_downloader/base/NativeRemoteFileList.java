/*
 * Downloads an XML content list and fills the inherited mFiles table, keyed by path, with each
 * listed file's path, hash, presence flag and size. The constructor fetches and parses
 * immediately, and the base URL is the parent of the list URL.
 */
package com.rennonex.app.android.native_downloader.base;

import android.os.Handler;

import com.rennonex.app.network.NetworkHelper;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NativeRemoteFileList extends NativeFileList {
	
	private String _baseUrl;

	public NativeRemoteFileList(String url_, Handler handler_) {
		this._baseUrl = NetworkHelper.getParentUrl(url_);
		download(url_, handler_);
	}
	
	public String getBaseUrl() {
		return this._baseUrl;
	}
		
	public boolean download(String url_, Handler handler_) {
		Document document = NativeDocumentLoader.download(url_, handler_);
		return parseContentXmlFile(document, handler_);
	}

	public static final int MSG_EMPTY_FILE = 4000;
	
	/**
	 * Parse the contentFile.xml to get list of required remainingFiles and their appendix or size
	 * 
	 * @param doc_ the xml document, expected from CDN server
	 */
	public boolean parseContentXmlFile(Document doc_, Handler handler_) {
		// A null document or one with no files element sends MSG_EMPTY_FILE and returns false.
		if (doc_ == null) {
			if (handler_ != null) handler_.sendEmptyMessage(MSG_EMPTY_FILE);
			return false;
		}

		// The table is replaced before the files check, so a document without a files element
		// leaves it empty.
		mFiles = new Hashtable<String, NativeFileList.AssetFile> ();
		
		NodeList filesToDownload = doc_.getElementsByTagName("files");
		int assetCount = filesToDownload.getLength();
		if (assetCount == 0) {
			if (handler_ != null) handler_.sendEmptyMessage(MSG_EMPTY_FILE);
			return false;
		}

		// Only the first files element is read.
		Element assets = ((Element)filesToDownload.item(0));
		NodeList assetList = assets.getElementsByTagName("file");
		int len = assetList.getLength();
		
		for(int assetIndex = 0; assetIndex < len; assetIndex++) {
			Element elem = (Element) assetList.item(assetIndex);
			NativeFileList.AssetFile file = new NativeFileList.AssetFile();
			file.path = elem.getAttribute("path");
			file.hash = elem.getAttribute("hash");
			file.present = "true".equals(elem.getAttribute("present"));

			String sizeAttribute = elem.getAttribute("size");
			// A missing size attribute comes back as an empty string and leaves size at its
			// default; a non-numeric value gives 0.
			if (sizeAttribute.length() > 0) {
				try {
					file.size = Integer.parseInt(sizeAttribute);
				} catch (NumberFormatException e) {
					file.size = 0;
				}
			}

			// A repeated path overwrites the earlier entry.
			mFiles.put(file.path, file);
		}

		return true;
	}
}
