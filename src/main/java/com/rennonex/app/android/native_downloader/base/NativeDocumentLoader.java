/*
 * Parses XML into a DOM Document from a URL, a file or an already open stream, with download and
 * open both handing their stream to openStream and closing it afterwards. Checked failures are not
 * thrown: each method returns null and, when a Handler is given, posts an empty message carrying
 * one of the MSG_ codes so the caller can tell which kind of failure happened. open stays silent
 * when the file itself cannot be opened, though parse failures on an opened file are still posted.
 */
package com.rennonex.app.android.native_downloader.base;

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

public class NativeDocumentLoader {
	private static String LOG_TAG = "DOCUMENTLOADER";

	/** Handler message codes sent when loading an XML document fails */
	public static final int MSG_SAX_EXCEPTION = 3000;
	public static final int MSG_IO_EXCEPTION = 3001;
	public static final int MSG_PARSER_EXCEPTION = 3002;
	public static final int MSG_MALFORMED_URL = 3003;

	/**
	 * A null stream returns null without posting any message.
	 */
	public static Document openStream(InputStream stream, Handler handler) {
		Document document = null;
		if(stream != null) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					// Turns off external general and parameter entities so the parser does not
					// pull in content referenced from outside the document; a parser that rejects
					// either feature falls through to its defaults and parsing goes on.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch(ParserConfigurationException e) {
					// parser does not support these features
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				document = builder.parse(stream);
			} catch(SAXException e) {
				e.printStackTrace();
				if(handler != null) {
					handler.sendEmptyMessage(MSG_SAX_EXCEPTION);
				}
			} catch(IOException e) {
				e.printStackTrace();
				if(handler != null) {
					handler.sendEmptyMessage(MSG_IO_EXCEPTION);
				}
			} catch(ParserConfigurationException e) {
				e.printStackTrace();
				if(handler != null) {
					handler.sendEmptyMessage(MSG_PARSER_EXCEPTION);
				}
			}
		}
		return document;
	}


	/**
	 * Failures reading the URL string post MSG_MALFORMED_URL and failures opening the connection
	 * post MSG_IO_EXCEPTION; parse failures are posted inside openStream, so the Handler gets one
	 * message for each failure.
	 */
	public static Document download(String xmlLocation, Handler handler) {
		try {
			Document document = null;
			Log.v(LOG_TAG, "Downloading xml from: " + xmlLocation);

			URL url = new URL(xmlLocation);
			InputStream in = new BufferedInputStream(UrlConnectionHelper.openInputStream(url));

			try {
				document = openStream(in, handler);
			} finally {
				try {
					// Closing in finally releases the connection stream even when parsing failed;
					// a close error is ignored because the document, or null, is already decided.
					in.close();
				} catch(IOException e) { // ignore
				}
			}
			return document;
		} catch(MalformedURLException e) {
			e.printStackTrace();
			if(handler != null) {
				handler.sendEmptyMessage(MSG_MALFORMED_URL);
			}
		} catch(IOException e) {
			e.printStackTrace();
			if(handler != null) {
				handler.sendEmptyMessage(MSG_IO_EXCEPTION);
			}
		}
		return null;
	}

	/**
	 * The file's path string is what FileFactory.openStream receives; an IOException there is
	 * swallowed and null is returned with no Handler message.
	 */
	public static Document open(File file, Handler handler) {
		try {
			InputStream stream = FileFactory.openStream(file.toString(), false);
			try {
				return openStream(
						stream,
						handler);
			} finally {
				// FileFactory.openStream may hand back null, which openStream also accepts by
				// returning null.
				if(stream != null) {
					try {
						stream.close();
					} catch(IOException e) { // ignore
					}
				}
			}
		} catch(IOException e) { // ignore
		}
		return null;
	}
}
