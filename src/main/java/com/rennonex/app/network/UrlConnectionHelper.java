/*
 * Fetches URL content through one lazily built OkHttp client and writes it to a file, a string or
 * a caller's stream. getResponse builds each request and, when resuming, adds a byte range guarded
 * by a stored Last-Modified value. The private download loop then copies the body in chunks and
 * reports to an optional progress updater, which can cancel or pause the transfer. The file
 * variant appends to a partly downloaded file when the server answers with a partial response, and
 * otherwise replaces the file.
 */
package com.rennonex.app.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.rennonex.app.core.TLSSocketFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Helper class to connect to a given URL and retrieve content from it.
 */
public class UrlConnectionHelper
{
	private static final String LOG_TAG = "UrlConnectionHelper";

	/**
	 * Created on the first call to getHttpClientInstance and reused by every request made through
	 * this class.
	 */
	private static OkHttpClient sClient;

	static OkHttpClient getHttpClientInstance()
	{
		if (sClient == null)
		{
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			// The builder passes through TLSSocketFactory before it is built, so every request
			// uses the client that call configures.
			sClient = TLSSocketFactory.setCustomTLSSocketFactory(builder).build();
		}
		return sClient;
	}

	public static InputStream openInputStream(URL url) throws IOException
	{
		// With no header helper and an offset of 0, the request is a plain full download with no
		// Range header.
		return openInputStream(url, null, 0);
	}

	private static InputStream openInputStream(URL url, IRequestHeaderHelper requestHeaderHelper, int numberOfBytes) throws IOException
	{
		Response connection = getResponse(url, requestHeaderHelper, numberOfBytes);

		// Returns null when the response or its body is null; callers wrap the result in a
		// BufferedInputStream.
		return openInputStream(connection);
	}

	private static InputStream openInputStream(Response response)
	{
		if (response != null)
		{
			ResponseBody responseBody = response.body();
			if (responseBody != null)
			{
				return responseBody.byteStream();
			}
		}
		return null;
	}

	private static Response getResponse(URL url, IRequestHeaderHelper requestHeaderHelper, int numberOfBytes) throws IOException
	{
		Response response = null;
		if (url != null)
		{
			// An offset of 0 means a fresh download; any other value is the number of bytes
			// already stored, e.g. 5000 gives "Range: bytes=5000-", asking for byte 5000 onward.
			boolean initialDownload = numberOfBytes == 0;
			// An identity encoding keeps the body uncompressed, so bytes received match the byte
			// offsets used in the Range header.
			Request.Builder request_builder = new Request.Builder()
				.url(url)
				.addHeader("Accept-Encoding", "identity");
			if (!initialDownload)
			{
				request_builder.addHeader("Range", "bytes=" + numberOfBytes + "-");
			}
			// If-Range tells the server to send the whole resource with 200 instead of a 206
			// partial body when the stored Last-Modified no longer matches.
			if (requestHeaderHelper != null && !initialDownload)
			{
				String header = requestHeaderHelper.getLastModified();
				if (header != null)
				{
					request_builder.addHeader("If-Range", header);
				}
			}

			Call call = getHttpClientInstance().newCall(request_builder.build());
			response = FirebasePerfOkHttpClient.execute(call);

			// The stored value is refreshed on a fresh download or whenever a full 200 body
			// arrives, but kept on a 206, so later resumes still compare against the version whose
			// start is on disk.
			if (requestHeaderHelper != null && (initialDownload || response.code() == HttpURLConnection.HTTP_OK))
			{
				requestHeaderHelper.setLastModified(response.header("Last-Modified"));
			}
		}
		return response;
	}

	public static void downloadToFile(URL url, java.io.FileOutputStream outputStream) throws IOException
	{
		InputStream inputStream = openInputStream(url);
		try
		{
			InputStream bufferedInputStream = new BufferedInputStream(inputStream);

			// Without an updater no progress is reported and the loop runs to end of stream; the
			// caller keeps ownership of outputStream and must close it.
			download(bufferedInputStream, outputStream, null, 0);
		}
		finally
		{
			if (inputStream != null)
			{
				inputStream.close();
			}
		}
	}

	public static void downloadToFile(URL url, java.io.File destDirectory, String shortFilename, IDownloadProgressUpdater downloadProgressUpdater, IRequestHeaderHelper requestHeaderHelper)
		throws IOException
	{
		// Open the stream to the network asset.
		destDirectory.mkdirs();
		// The existing file length becomes the resume offset; a missing file has length 0, so the
		// request is then a fresh download.
		File downloadFile = new File(destDirectory, shortFilename);
		boolean fileExists = downloadFile.exists();
		Response response = getResponse(url, requestHeaderHelper, (int) downloadFile.length());
		// Any non-2xx code closes the response and throws before the local file is touched.
		if (!response.isSuccessful())
		{
			response.close();
			throw new IOException("Unexpected response code " + response.code());
		}
		InputStream inputStream = openInputStream(response);
		// Appending is chosen only when the server honored the range with 206; a 200 carries the
		// full content, so the old file is deleted and written again from the start.
		boolean resumeDownload = fileExists && (response.code() == HttpURLConnection.HTTP_PARTIAL);
		if (fileExists && !resumeDownload)
		{
			downloadFile.delete();
		}
		FileOutputStream outputStream = null;
		try
		{
			// Open the stream to the local file.
			outputStream = new FileOutputStream(downloadFile, resumeDownload);

			inputStream = new BufferedInputStream(inputStream);
			// The offset is the file length after any delete, so progress counts total file bytes:
			// 5000 existing plus a 1024-byte chunk reports 6024.
			download(inputStream, outputStream, downloadProgressUpdater, (int) downloadFile.length());
		}
		finally
		{
			if (inputStream != null)
			{
				inputStream.close();
			}
			if (outputStream != null)
			{
				outputStream.close();
			}
		}
	}

	public static String download(URL url) throws IOException
	{
		InputStream inputStream = openInputStream(url);
		try
		{
			InputStream bufferedInputStream = new BufferedInputStream(inputStream);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			download(bufferedInputStream, outputStream, null, 0);

			byte[] data = outputStream.toByteArray();

			// The bytes are decoded as UTF-8 whatever charset the response declares.
			return new String(data, "UTF-8");
		}
		finally
		{
			// Close the streams.
			if (inputStream != null)
			{
				inputStream.close();
			}
		}
	}

	private static void download(InputStream inputStream, OutputStream outputStream, IDownloadProgressUpdater downloadProgressUpdater, int totalRead) throws IOException
	{
		// Transfer bytes from in to out
		byte[] buffer = new byte[1024];
		int len;
		// A read may return fewer than 1024 bytes, so only len bytes are written each pass.
		while ((len = inputStream.read(buffer)) != -1)
		{
			outputStream.write(buffer, 0, len);
			if (downloadProgressUpdater != null)
			{
				totalRead += len;
				downloadProgressUpdater.update(totalRead);
				// Cancel is checked before pause; both return without calling finish and keep what
				// was written, so the file can later be resumed from its length.
				if (downloadProgressUpdater.isCancelRequested())
				{
					downloadProgressUpdater.cancel();
					Log.v(LOG_TAG, "download(): cancel requested: read " + totalRead + " bytes");
					return;
				}
				if (downloadProgressUpdater.isPauseRequested())
				{
					downloadProgressUpdater.pause();
					Log.v(LOG_TAG, "download(): pause requested: read " + totalRead + " bytes");
					return;
				}
			}
		}
		if (downloadProgressUpdater != null)
		{
			downloadProgressUpdater.finish();
		}
		Log.v(LOG_TAG, "download(): finished: read " + totalRead + " bytes");
	}

	/**
	 * Convenience function to download a resource from a supplied URL.
	 *
	 * Same as download(new URL(urlString)) but will handle any exceptions that throw.
	 *
	 * @param urlString The location as String of the resource you wish to download.
	 * @return The data represented in the resource, or null if an error occurred.
	 */
	public static String load(String urlString)
	{
		try
		{
			URL url = new URL(urlString);
			// MalformedURLException is an IOException, so an invalid URL string also yields null.
			return UrlConnectionHelper.download(url);
		}
		catch (IOException e)
		{
			Log.v(LOG_TAG, "load() " + e.toString());
			return null;
		}
	}

	/**
	 * Opens the system default web browser and displays the supplied URL.
	 *
	 * @param context The Android application context.
	 * @param url The URL to load in the device's web browser.
	 * @param closeContext If true and the context is an Activity, the Activity is finished after launching.
	 */
	public static void openUrl(Context context, String url, boolean closeContext)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try
		{
			context.startActivity(intent);
			// The Activity is finished only after startActivity succeeds; if no activity handles
			// the intent, the exception is logged and the context stays open.
			if (closeContext && context instanceof Activity)
			{
				((Activity) context).finish();
			}
		}
		catch (ActivityNotFoundException e)
		{
			Log.v(LOG_TAG, "openUrl() " + e.toString());
		}
	}

	/**
	 * Driven by the download loop: update receives the cumulative byte count after each chunk,
	 * then cancel and pause requests are polled, and one of finish, cancel or pause ends each
	 * transfer unless an IOException does first.
	 */
	public interface IDownloadProgressUpdater
	{
		void update(int bytes);

		void finish();

		boolean isCancelRequested();

		void cancel();

		boolean isPauseRequested();

		void pause();
	}

	/**
	 * Keeps the Last-Modified value between calls; getResponse reads it to send If-Range and
	 * writes back the header from full responses.
	 */
	public interface IRequestHeaderHelper
	{
		public String getLastModified();

		public void setLastModified(String lastModified);
	}
}
