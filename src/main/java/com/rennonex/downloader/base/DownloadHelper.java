/*
 * Static helpers used around package downloads: resolving a host for display, hashing a file with
 * MD5, probing a URL, formatting byte counts, downloading to a file and unpacking an archive. Most
 * methods catch their own exceptions and return a fallback (a message string, an empty string,
 * false or an UnzipResult) instead of throwing.
 */
package com.rennonex.downloader.base;

import android.content.Context;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.rennonex.app.android.formatter.NumberFormatter;
import com.rennonex.app.network.UrlConnectionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;

public class DownloadHelper {
	private static String LOG_TAG = "DOWNLOADER";
	
	public static enum UnzipResult {
		DONE,
		FAILED,
		INSUFFICIENT_STORAGE
	}
	
	/**
	 * Returns the canonical host name and the address joined by a slash; an unresolvable host
	 * keeps the default text and an unparsable URL gives "malformed url".
	 */
	public static String getIpFromName(String urlToPing) {
		String name = "cannot resolve internet address";
		try {
			InetAddress inetAddress = InetAddress.getByName(new URL(urlToPing).getHost());
			name = inetAddress.getCanonicalHostName()+"/"+inetAddress.getHostAddress();
		}
		catch (UnknownHostException e) {}
		catch (MalformedURLException e) {
			name = "malformed url";
		}
		return name;
	}

	/**
	 * Reads the file in 8 KB chunks so memory stays bounded for large files, then returns the
	 * 32-character lowercase hex digest; any failure returns an empty string.
	 */
	public static String md5(File file) {
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");

			FileInputStream fis = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = fis.read(buffer)) != -1)
					digest.update(buffer, 0, n);
			}
			finally {
				fis.close();
			}

			byte[] messageDigest = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i=0;i<messageDigest.length;i++) {
				String s = Integer.toHexString(0xFF & messageDigest[i]);
				// toHexString drops leading zeros, so a byte such as 0x0a gives "a" and needs the
				// "0" prefix to stay two digits.
				if (s.length()==1)
					hexString.append("0");
				hexString.append(s);
			}

			return hexString.toString();
		}
		catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		}
		catch (FileNotFoundException fe) {
			fe.printStackTrace();
		}
		catch (IOException ie) {
			ie.printStackTrace();
		}
		return "";
	}

	public static boolean tryUrl(String url) {
		try {
			URL myurl = new URL(url);
			URLConnection urlConn = (URLConnection) FirebasePerfUrlConnection.instrument(myurl.openConnection());
			// Opening and closing the input stream is enough to make the request; any IOException,
			// including the one getInputStream throws for an HTTP error status, counts as
			// unreachable.
			urlConn.getInputStream().close();
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}
	
	public static String getPrintableSize(Context ctx, long bytes) {
		NumberFormat format = NumberFormatter.getFormat();
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);

		String message = "";
		// Thresholds are strict, so exactly 1024 bytes prints as "1024 B" while 1536 bytes gives
		// 1.50 KB; the non-breaking space keeps number and unit on one line.
		if (bytes > 1024*1024)
			message = (format.format(bytes/(1024.0*1024.0)))+"\u00A0MB";
		else if (bytes > 1024)
			message = (format.format(bytes/(1024.0)))+"\u00A0KB";
		else
			message = String.valueOf(bytes)+"\u00A0B";
		
		return message;
	}
	
	public static String getDownloadMessage(Context ctx, int bytes, int stringId) {
		String message = getPrintableSize(ctx, bytes);
		// The resource string must contain the literal placeholder [bytes], which is replaced by
		// the formatted size.
		message = ctx.getResources().getString(stringId).replace("[bytes]", message);
		return message;
	}

	public static boolean downloadPackage(URL url, File target, String hash, UrlConnectionHelper.IDownloadProgressUpdater progressUpdater, UrlConnectionHelper.IRequestHeaderHelper requestHeaderHelper) {
		try {
			UrlConnectionHelper.downloadToFile(url, target, hash, progressUpdater, requestHeaderHelper);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static UnzipResult unzipGame(File downloadedFile, boolean deleteIntermediateFile, String tempFolder) {
		UnzipResult result = UnzipResult.FAILED;
		if (downloadedFile!=null && downloadedFile.exists()) {
			try {
				Log.v(LOG_TAG, "Start unzipping of "+downloadedFile.getName());
				// Files go into tempFolder beside the downloaded archive, and the archive is
				// deleted only after a successful unzip when asked.
				String dest = downloadedFile.getParent()+"/"+tempFolder;
				result = UnZipper.unzip(downloadedFile.getAbsolutePath(), dest) ? UnzipResult.DONE : UnzipResult.FAILED;
				if (result.equals(UnzipResult.DONE) && deleteIntermediateFile) {
					downloadedFile.delete();
				}
				Log.v(LOG_TAG, downloadedFile.getName()+" successfully unpacked!");
			}
			catch (Exception e) {
				// Out-of-space is recognised only when the exception wraps an ErrnoException with
				// ENOSPC; every other failure stays FAILED.
				if (e.getCause() instanceof ErrnoException && ((ErrnoException) e.getCause()).errno == OsConstants.ENOSPC) {
					result = UnzipResult.INSUFFICIENT_STORAGE;
				}
				
				Log.e(LOG_TAG, "ERROR unpacking: "+e);
			}
		}
		return result;
	}
}
