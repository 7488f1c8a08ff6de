package com.rennonex.app.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Opens TLS sockets with TLS 1.2 and newer switched on (older devices leave them off by default)
 * and every older protocol switched off.
 */
public class TLSSocketFactory extends SSLSocketFactory {

	private final SSLSocketFactory _delegate;

	public TLSSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
		this(null);
	}

	private TLSSocketFactory(TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustManager == null ? null : new TrustManager[] { trustManager }, null);
		_delegate = context.getSocketFactory();
	}

	/**
	 * Puts this factory, with the platform's trust manager, on the builder; the builder stays as
	 * it was when either can't be made.
	 */
	public static OkHttpClient.Builder setCustomTLSSocketFactory(OkHttpClient.Builder builder) {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager trustManager : factory.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					return builder.sslSocketFactory(new TLSSocketFactory(trustManager), (X509TrustManager) trustManager);
				}
			}
		} catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
			e.printStackTrace();
		}
		return builder;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return _delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return _delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException {
		return enableTLS(_delegate.createSocket());
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return enableTLS(_delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enableTLS(_delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTLS(_delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTLS(_delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enableTLS(_delegate.createSocket(address, port, localAddress, localPort));
	}

	private static Socket enableTLS(Socket socket) {
		if (socket instanceof SSLSocket) {
			SSLSocket sslSocket = (SSLSocket) socket;
			List<String> protocols = new ArrayList<>();
			for (String protocol : sslSocket.getSupportedProtocols()) {
				if (protocol.equals("TLSv1.2") || protocol.equals("TLSv1.3")) {
					protocols.add(protocol);
				}
			}
			if (!protocols.isEmpty()) {
				sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
			}
		}
		return socket;
	}
}
