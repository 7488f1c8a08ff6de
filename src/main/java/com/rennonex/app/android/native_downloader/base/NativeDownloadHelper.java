package com.rennonex.app.android.native_downloader.base;

import android.content.Context;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.rennonex.app.android.formatter.NumberFormatter;
import com.rennonex.app.core.android.shared.Storage;
import com.rennonex.app.network.UrlConnectionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;

public class NativeDownloadHelper {

	private static String 	LOG_TAG = "DOWNLOADER";

	/**
	 * Returns "host/address" text and never throws for these two cases. On failure it returns a
	 * fixed description instead.
	 */
	public static String getIpFromName(String sourceUrl) {
		InetAddress address;
		try {
			address = InetAddress.getByName(new URL(sourceUrl).getHost());
			return address.getCanonicalHostName() + "/" + address.getHostAddress();
		} catch (UnknownHostException noHost) {
			return "cannot resolve internet address";
		} catch (MalformedURLException noUrl) {
			return "malformed url";
		}
	}

	/** Returns a string hash value for a file's contents using the MD5 hashing algorithm */
	public static String md5(File file) {
		MessageDigest md;

		try {
			md = MessageDigest.getInstance("MD5");

			// Read the file in chunks, write them into the digest
			FileInputStream fis = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while((n = fis.read(buffer)) != -1) {
					md.update(buffer, 0, n);
				}
			} finally {
				fis.close();
			}

			// Create a hash out of the byte array
			byte[] messageDigest = md.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// Each byte is padded to two hex digits, so 0x0a becomes "0a" rather than "a". This
			// gives a 32-character string.
			for(int i = 0; i < messageDigest.length; i++) {
				String hexAddition = Integer.toHexString(0xFF & messageDigest[i]);
				if(hexAddition.length() == 1) {
					hexString.append('0');
				}
				hexString.append(hexAddition);
			}
			return hexString.toString();
		} catch(NoSuchAlgorithmException fnfE) {
			fnfE.printStackTrace();
		} catch(FileNotFoundException fnfE) {
			fnfE.printStackTrace();
		} catch(IOException ioE) {
			ioE.printStackTrace();
		}
		// Any failure returns an empty string rather than null.
		return "";

	}

	/** Checks whether an input stream can be opened for the given URL */
	public static boolean tryUrl(String tryUrl) {
		try {
			URL url = new URL(tryUrl);
			URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConnection.getInputStream().close();
			return true;
		} catch(IOException e) {
			return false;
		}
	}

	public static String getPrintableSize(Context context, long sizeInBytes) {
		String size;

		NumberFormat format = NumberFormatter.getFormat();
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);

		// The thresholds are strict, so exactly 1024 bytes stays in B and exactly 1048576 shows in
		// KB. For example, 1572864 bytes prints as 1.50 MB using the format's decimal separator,
		// and a no-break space comes before the unit.
		if(sizeInBytes > (1024 * 1024)) {
			size = format.format((double) sizeInBytes / (1024 * 1024)) + "\u00a0MB";
		} else if(sizeInBytes > 1024) {
			size = format.format((double) sizeInBytes / 1024) + "\u00a0KB";
		} else {
			size = String.valueOf(sizeInBytes) + "\u00a0B";
		}
		return size;
	}

	public static String getDownloadMessage(Context context, int sizeInBytes, int resourceId) {
		String fileSize = NativeDownloadHelper.getPrintableSize(context, sizeInBytes);
		// The resource text must contain the literal "[bytes]", which is replaced by the formatted
		// size.
		return (context.getResources().getString(resourceId)).replace("[bytes]", fileSize);
	}

	public static boolean downloadFile(String tryUrl, File fileToDownload, int numberOfFiles, boolean unzip) {
		try {
			URL u = new URL(tryUrl);
			// The file is saved under the URL's last path segment in fileToDownload's parent
			// folder, not under fileToDownload's own name. A null target saves to the external
			// storage root.
			File tmp = new File(u.getFile());
			String fileName = tmp.getName();
			File targetedFolder;

			if(fileToDownload != null) {
				targetedFolder = fileToDownload.getParentFile();
			} else {
				targetedFolder = Storage.getExternalStorageRoot();
			}

			targetedFolder.mkdirs();

			File targetFile = new File(targetedFolder, fileName);
			FileOutputStream output = new FileOutputStream(targetFile);

			try {
				UrlConnectionHelper.downloadToFile(u, output);
			} finally {
				output.close();
			}

			// Only .zip names are unpacked, beside the archive, and the archive is deleted when
			// unpacking succeeds.
			if(unzip && targetFile.getName().endsWith(".zip")) {
				return unzipFile(targetFile, true, null);
			}
			return true;

		} catch(MalformedURLException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} catch(IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean downloadPackage(URL url, File fileToDownload,
	        String md5Hash,
	        UrlConnectionHelper.IDownloadProgressUpdater progressUpdater,
	        UrlConnectionHelper.IRequestHeaderHelper requestHeaderHelper) {
		try {
			UrlConnectionHelper.downloadToFile(url, fileToDownload, md5Hash, progressUpdater,
			        requestHeaderHelper);
			return true;
		} catch(IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** Unzips a file into the specified location and creates a suitable directory. */
	public static boolean unzipFile(File zipFile, boolean deleteAfterUnzip,
	        String directory) {
		String dirPath;
		boolean success = false;

		// File Exists?
		if(zipFile != null && zipFile.exists()) {
			try {
				Log.v(LOG_TAG, "Start unzipping of " + zipFile.getName());

				if(directory != null) {
					// A given directory is appended with "/" under the zip's parent folder. Null
					// extracts beside the archive.
					dirPath = zipFile.getParent() + "/" + directory;
				} else {
					dirPath = zipFile.getParent();
				}

				success = NativeUnZipper.unzip(zipFile.getAbsolutePath(), dirPath);

				// delete after unzip?
				if(success && deleteAfterUnzip) {
					zipFile.delete();
				}

				Log.v(LOG_TAG, zipFile.getName() + " successfully unpacked!");
			} catch(IOException e) {
				Log.e(LOG_TAG, "ERROR unpacking: " + e.toString());
			}
		}
		return success;
	}

	/** Return the extended name of a file after a download */
	public static String getDownloadName(String target) {
		// The input-file might be a program extra: We could have several
		// extensions for every file so we try which file it will be. We also
		// have to turn '.' in the program name into '_' in the file name
		int pos = target.lastIndexOf('/');
		// With no slash the whole target is the file part and the prefix is empty. For example,
		// "games/a.b" splits into "games" and "/a_b", so the probes are "games/a_b.zip" and then
		// "games/a_b.bin".
		if(pos == -1)
			pos = 0;
		String prefix = target.substring(0, pos);
		String file = target.substring(pos).replace(".", "_");
		String tryUrl;

		// Check to see if the file version is available as ZIP on the server
		tryUrl = prefix + file + ".zip";
		// Each probe opens a network stream, so there are at most two requests. If neither
		// answers, the unchanged target is returned.
		if(NativeDownloadHelper.tryUrl(tryUrl))
			return tryUrl;

		// Check to see if the file version is available as BIN on the server
		tryUrl = prefix + file + ".bin";
		if(NativeDownloadHelper.tryUrl(tryUrl))
			return tryUrl;

		return target;

	}
}
