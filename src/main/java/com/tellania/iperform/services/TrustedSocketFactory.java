/*
 * Adapts the Apache HttpClient SSLSocketFactory so that its sockets come from a TLS context built
 * on the platform's default trust managers. The trust store passed to the superclass constructor
 * is not the one these sockets use. Both socket-creation overrides draw on that same context: one
 * makes a fresh socket and the other layers TLS over an existing one.
 */
package com.tellania.iperform.services;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustedSocketFactory extends SSLSocketFactory {
	final SyncService syncService;
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustedSocketFactory(SyncService syncService, KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		
		this.syncService = syncService;

		// Validate server certificates against the platform's trusted CAs
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);

		// Passing no key managers means the client presents no certificate of its own, and null
		// leaves the random source to the default.
		sslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
