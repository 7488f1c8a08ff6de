/*
 * Builds a table from package name to Package by fetching, for each entry's URL, the
 * cdn.properties file in the same directory and reading its identifier, size and checksum lines.
 * All network work happens synchronously in the constructor. A package whose properties fail to
 * parse is still stored, with default fields, and the handler is sent MSG_PROPERTIES_PARSE_ERROR.
 * Lookups lowercase the requested name.
 */
package com.rennonex.app.android.native_downloader.base;

import android.os.Handler;

import com.rennonex.app.network.NetworkHelper;

import java.util.Hashtable;
import java.util.Set;

/**
 * This class provides access to package contents of games packages on CDN server, like packages name size and hash.
 * 		to get the url to a files use the getBaseUrl method. 
 * 		
 */
 public class NativePackageList {

	 private static final String CDN_PROPERTY_GAMESHORTNAME = "env.gameClientIdentifier=";
	 private static final String CDN_PROPERTY_FILENAME = "cdn.properties";
	 private static final String CDN_PROPERTY_HASH = "env.checksum=";
	 private static final String CDN_PROPERTY_ZIPPEDFILESIZE = "env.size=";
	 /**
	  * This key is placeholder text, so fullsize is set only if a line begins with exactly this
	  * text.
	  */
	 private static final String CDN_PROPERTY_FULLFILESIZE = "[Not added by java team yet]";

	public static final int MSG_EMPTY_FILE = 2004;
	public static final int MSG_PROPERTIES_PARSE_ERROR = 2005;
	  

    private Hashtable<String, Package> _packages;


	public NativePackageList(Hashtable<String, String> packages_, Handler handler_) {
		_packages = download(packages_, handler_);
	}
	
	private Hashtable<String, Package> download(Hashtable<String, String> packages_, Handler handler_) {
		Hashtable<String, Package> packages = new Hashtable<String, Package>(packages_.size());
		for(String packageName : packages_.keySet()) {
			String url 	= packages_.get(packageName);			
			Package thisPackage = new Package(url);
			String cdnPropertiesUrl = thisPackage.getBaseUrl() + "/" + CDN_PROPERTY_FILENAME;
			String[] cdnProperties = NativeTextFileLoader.download(cdnPropertiesUrl, handler_);
			boolean parsePropertiesSucceeded = this.parseCdnProperties(cdnProperties, thisPackage, packageName);
			// The package is stored even after a failed parse, keeping size 0 and a null hash
			// unless the fields were assigned before a number failed to parse.
			if (!parsePropertiesSucceeded && handler_ != null) {
				handler_.sendEmptyMessage(MSG_PROPERTIES_PARSE_ERROR);
			}

			packages.put(packageName, thisPackage);
		}
		return packages;
	}

	private boolean parseCdnProperties(String[] lines_, Package package_, String packageName) {
		if (lines_ == null || lines_.length == 0) {
			return false;
		}

		String shortname = null;
		String zippedfilesize = null;
		String hash = null;
		String fullfilesize = null;
		
    	for(String line : lines_) {
    		if (line.startsWith(CDN_PROPERTY_GAMESHORTNAME)) {
    			// replace removes every occurrence of the prefix in the line, not only the leading
    			// one.
    			shortname = line.replace(CDN_PROPERTY_GAMESHORTNAME, "");
    		} 
    		if (line.startsWith(CDN_PROPERTY_ZIPPEDFILESIZE)) {
    			zippedfilesize = line.replace(CDN_PROPERTY_ZIPPEDFILESIZE, "");
    		} 
    		if (line.startsWith(CDN_PROPERTY_HASH)) {
    			hash = line.replace(CDN_PROPERTY_HASH, "");
    		}
    		if (line.startsWith(CDN_PROPERTY_FULLFILESIZE)) {
    			fullfilesize = line.replace(CDN_PROPERTY_FULLFILESIZE, "");
    		}
    	}
    	
    	// The identifier must exactly equal the table key, and both size and checksum lines are
    	// required.
    	if (!packageName.equals(shortname) || 
    			zippedfilesize == null ||
    			hash == null) { //TODO check: full file size parsing only possible after cdn added this feature
    		return false;
    	}

    	// we are almost through without an exception so far, so we now really try to parse the properties into objects.
		try {
			package_.name = shortname;
        	// name is assigned before parsing, so it stays set even if parsing throws; for
        	// example, "env.size=1048576" gives size 1048576.
        	package_.size = Integer.parseInt(zippedfilesize);
        	package_.hash = hash;
        	if (fullfilesize != null) {
        		package_.fullsize = Integer.parseInt(fullfilesize); //TODO check: full file size parsing only possible after cdn added this feature
        	}
		} catch (NumberFormatException e) {
			return false;
		}
    	
    	return true;
	}

	public Package getPackageInfo(String packageName) {
		// The name is lowercased, so only keys stored in lowercase can be found.
		packageName = packageName.toLowerCase();
		if(!_packages.containsKey(packageName)) {
			return null;
		} else {
			return _packages.get(packageName);
		}
	}
	
	/**
	 * Valid as soon as there is one entry, even if none of the entries parsed.
	 */
	public boolean isValid() {
		return _packages != null && _packages.size() > 0;
	}

	public Set<String> getPackages() {
		return _packages.keySet();
	}

	public class Package { 

		public String name;
		public int size;
		public int fullsize;
		public String hash;
		private String _zipFilename;
		private String _baseUrl;

		/**
		 * For example, "cdn/games/pkg.zip" gives the zip filename "pkg.zip", and the base URL
		 * comes from NetworkHelper.getParentUrl.
		 */
		public Package(String url_) {
			String[] substrings = url_.split("/");
			_zipFilename = substrings[substrings.length-1];
			_baseUrl = NetworkHelper.getParentUrl(url_);
		}

		public String getZipFilename() {
			return _zipFilename;
		}

		public String getBaseUrl() {
			return _baseUrl;
		}
		
		@Override public boolean equals(Object object) {
			if (!(object instanceof Package)) return false;
			Package other = (Package) object;
			// Two packages are equal when hash (both null counts as equal) and size match; name
			// and URLs are ignored.
			return (other.hash == null ? this.hash == null : other.hash.equals(this.hash)) && other.size == this.size;
		}
	}
}
