/*
 * Reads a text source line by line into a String array, from either a URL or a local file.
 * download and open both hand their stream to openStream, which does the reading. On failure the
 * loaders return null and, if a Handler is given, send it one of the message codes below.
 */
package com.rennonex.app.android.native_downloader.base;

import android.os.Handler;
import android.util.Log;

import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.network.UrlConnectionHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class NativeTextFileLoader {

	private static String LOG_TAG = "TEXT_FILE_LOADER";

	/**
	 * Sent as empty messages with this what value; MSG_MALFORMED_URL comes only from download.
	 */
	public final static int MSG_IO_EXCEPTION = 3001;
	public final static int MSG_MALFORMED_URL = 3003;

	/**
	 * A null stream returns null without notifying the handler; the reader uses the platform
	 * default charset, and the stream is closed on both success and failure.
	 */
	public static String[] openStream(InputStream loadUrlAsStream, Handler handler, String whatIsLoaded) {

		if (loadUrlAsStream != null) {

			try {
				Log.v(LOG_TAG, "Parsing: " + whatIsLoaded);

				BufferedReader textReader = new BufferedReader(new InputStreamReader(loadUrlAsStream));
				String line;
				ArrayList<String> array = new ArrayList<String>();
				while ((line = textReader.readLine()) != null) {
					// readLine strips line terminators, so each element holds one line without its
					// newline.
					array.add(line);
				}
				loadUrlAsStream.close();
				
				return array.toArray(new String[0]);
			} catch (IOException exception) {
				exception.printStackTrace();
				try {
					loadUrlAsStream.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
				if (handler != null) {
					handler.sendEmptyMessage(MSG_IO_EXCEPTION);
				}

			}
		}
		return null;
	}
	
	public static String[] download(String urlSource, Handler handler) {
		InputStream loadUrlAsStream;
		try {
			Log.v(LOG_TAG, "Downloading data from: " + urlSource);
			URL loadUrl;
			loadUrl = new URL(urlSource);

			loadUrlAsStream = new BufferedInputStream(UrlConnectionHelper.openInputStream(loadUrl));

			return openStream(loadUrlAsStream, handler, urlSource);

		} catch (MalformedURLException exception) {
			exception.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(MSG_MALFORMED_URL);
			}
		} catch (IOException exception) {
			exception.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(MSG_IO_EXCEPTION);
			}

		}
		// Reached only after an exception; a null result from openStream returns directly without
		// this log.
		Log.v(LOG_TAG, "Error when trying to load data: " + urlSource);
		return null;
	}

	public static String[] open(File file, Handler handler) {
		try {
			// A failure while opening the file is reported as MSG_IO_EXCEPTION, the same code used
			// for read errors.
			return openStream(FileFactory.openStream(file.toString(), false), handler, file.getAbsolutePath());
		} catch (IOException exception) {
			exception.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(MSG_IO_EXCEPTION);
			}
		}

		return null;
	}

}
