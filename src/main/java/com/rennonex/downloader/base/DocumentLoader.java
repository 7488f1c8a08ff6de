/*
 * Turns XML from a URL, a local file or an open stream into a DOM Document. download and open only
 * obtain a stream and hand it to openStream, which parses it, closes the stream and maps each
 * failure to a null return plus an empty message on the optional Handler, using the what codes
 * declared below.
 */
package com.rennonex.downloader.base;

import android.os.Handler;
import android.util.Log;

import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.network.UrlConnectionHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DocumentLoader {
	
	private static String LOG_TAG = "DOCUMENTLOADER";
	
	/**
	 * Values sent as Message.what on failure; the handler receives only the code, not the
	 * exception itself.
	 */
	public static final int MSG_SAX_EXCEPTION = 3000;
	public static final int MSG_IO_EXCEPTION = 3001;
	public static final int MSG_PARSER_EXCEPTION = 3002;
	public static final int MSG_MALFORMED_URL = 3003;

	public static Document openStream(InputStream stream, Handler messageHandler) {
		Document doc;
		if (stream != null) {
			try {
				DocumentBuilderFactory db = DocumentBuilderFactory.newInstance();
				// refuse external entities where the parser supports it
				try {
					db.setFeature("http://xml.org/sax/features/external-general-entities", false);
					db.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch (ParserConfigurationException e) {
					// feature not supported by this parser
				}
				DocumentBuilder dbb = db.newDocumentBuilder();
				// parse blocks until the whole stream has been read, which for download includes
				// the network transfer.
				doc = dbb.parse(stream);
				stream.close();
				return doc;
			}
			catch (SAXException e) {
				e.printStackTrace();
				if (messageHandler != null)
					messageHandler.sendEmptyMessage(MSG_SAX_EXCEPTION);
				return null;
			}
			catch (IOException e) {
				e.printStackTrace();
				if (messageHandler != null)
					messageHandler.sendEmptyMessage(MSG_IO_EXCEPTION);
				return null;
			}
			catch (ParserConfigurationException e) {
				e.printStackTrace();
				if (messageHandler != null)
					messageHandler.sendEmptyMessage(MSG_PARSER_EXCEPTION);
				return null;
			}
			finally {
				// Runs on every path, including success and the catch blocks that return null, so
				// the stream is closed whatever happens.
				try {
					stream.close();
				}
				catch (IOException e) {
					// already closed or cannot be closed
				}
			}
		}
		else
			return null;
	}
	
	public static Document download(String url, Handler messageHandler) {
		try {
			Log.v(LOG_TAG, "Downloading xml from: "+url);
			URL downloadUrl = new URL(url);
			// A failure to open the connection surfaces as IOException and is reported as
			// MSG_IO_EXCEPTION, the same code openStream uses for read errors, so a handler cannot
			// tell the two apart.
			InputStream urlStream = new BufferedInputStream(UrlConnectionHelper.openInputStream(downloadUrl));
			return openStream(urlStream, messageHandler);
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
			if (messageHandler != null)
				messageHandler.sendEmptyMessage(MSG_MALFORMED_URL);
		}
		catch (IOException e) {
			e.printStackTrace();
			if (messageHandler != null)
				messageHandler.sendEmptyMessage(MSG_IO_EXCEPTION);
		}
		return null;
	}
	
	public static Document open(File localFileLocation, Handler messageHandler) {
		
		try {
			// Unlike download, an IOException here returns null without sending any message to the
			// handler.
			InputStream urlStream = FileFactory.openStream(localFileLocation.toString(), false);
			
			return openStream(urlStream, messageHandler);
		}
		catch (IOException e) {
			return null;
		}
	}
}
