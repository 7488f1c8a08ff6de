package com.torvanor.iagent.webservice.http;

import com.torvanor.iagent.util.Logger;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Turns off certificate and host name checks for every HttpsURLConnection opened afterwards. Only
 * used when the ignoreSSL resource is set, e.g. for a server with a self-signed certificate.
 */
public final class SSLUtilities {

	private SSLUtilities() {
	}

	public static void trustAllHostnames() {
		HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
	}

	public static void trustAllHttpsCertificates() {
		TrustManager[] trustAll = new TrustManager[]{new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		}};
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trustAll, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (GeneralSecurityException e) {
			Logger.error("Cannot install trust-all SSL context");
		}
	}
}
