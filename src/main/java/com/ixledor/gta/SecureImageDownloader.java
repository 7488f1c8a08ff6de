/*
 * Image downloader that puts a TLSSocketFactory on the HTTPS connections created by the base
 * downloader. If that factory cannot be built, the error is logged and connections keep their
 * default socket factory.
 */
package com.ixledor.gta;

import android.content.Context;

import com.rennonex.app.core.TLSSocketFactory;
import com.rennonex.app.core.debug.logger.Logger;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class SecureImageDownloader extends BaseImageDownloader {

	// Members	 ---------------------------------------------------------------------------------------------------------

	private final SSLSocketFactory _sslSocketFactory;

	// Constructors	 ---------------------------------------------------------------------------------------------------------

	public SecureImageDownloader(Context context) {
		super(context);
		_sslSocketFactory = initSSLSocketFactory();
	}

	// Methods	 -------------------------------------------------------------------------------------------------------------	

	private SSLSocketFactory initSSLSocketFactory() {
		// Returns null on failure, and createConnection then leaves the connection unchanged.
		try {
			return new TLSSocketFactory();
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			Logger.err("Error while initializing SSLSocketFactory for SecureImageDownloader (" + e.getMessage() + ")");
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection conn = super.createConnection(url, extra);
		// Plain HTTP connections are returned exactly as the base downloader created them.
		if(conn instanceof  HttpsURLConnection) {
			// for https connections we need to use our secure ssf
			if(_sslSocketFactory != null)
				((HttpsURLConnection) conn).setSSLSocketFactory(_sslSocketFactory);
		}
		return conn;
	}
}
