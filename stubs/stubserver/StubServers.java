/*
 * Stand-in servers for the hosts the app reaches (www.blogservice.example, www.talkup-service.example,
 * www.sync.example), which can't be had: one HTTPS server on 127.0.0.1:443. /etc/hosts maps the three
 * names here; the key store that the build makes (javax.net.ssl.trustStore) holds its certificate.
 */
package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
	private static HttpsServer server;

	public static synchronized void start() throws Exception {
		if (server != null) return;
		String store = System.getProperty("javax.net.ssl.trustStore");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		try {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		} catch (BindException alreadyServed) {
			return; // another class loader of this run serves it already
		}
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/online/iperform/ol.php", new SyncServer());
		server.createContext("/", new BlogServer());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}
}
