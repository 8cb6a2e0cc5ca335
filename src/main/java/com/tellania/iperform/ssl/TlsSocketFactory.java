package com.tellania.iperform.ssl;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The Factory class for the SSL web service request.
 */
public class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * Field initializers run after super() and before the constructor body, so the context exists
	 * when init is called.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	/**
	 * Constructor.
	 * @param truststore the truststore handed to the base factory; the sockets created here
	 * use the platform's default trust managers
	 * @throws NoSuchAlgorithmException 
	 * @throws UnrecoverableKeyException 
	 * @throws KeyStoreException 
	 * @throws KeyManagementException 
	 */
	public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);

		// Null trust managers make the context use the platform's default certificate validation
		sslContext.init(null, null, null);
	}

	/**
	 * Creates an unconnected socket
	 * 
	 */
	public Socket createSocket() throws IOException {
		// Both createSocket methods go through sslContext instead of the base factory's own
		// context.
		return sslContext.getSocketFactory().createSocket();
	}

	/**
	 * Creates an SSL socket layered over the given socket for the given host name on the specified 
	 * port.
	 * @param socket the socket to use as the base socket
	 * @param host the host to establish the socket for
	 * @param port the port to communicate on
	 * @param autoClose whether closing the SSL socket closes the base socket
	 * @throws IOException 
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket. The host name is passed so the session is
		// bound to the target host, not to the socket's address.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
