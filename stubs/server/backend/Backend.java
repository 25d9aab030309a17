// Stand-in back end for the tests and the start: serves the app's hosts on 127.0.0.1:80 and :443 (TLS) from memory.
package backend;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class Backend {
	private static final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();

	// Once per JVM: the property also holds across Robolectric's class loaders.
	public static synchronized void start() {
		if (System.getProperty("backend.started") != null) {
			return;
		}
		// One line per area, e.g. NewsApi.register();
		ReaderApi.register();
		MsgApi.register();
		NewsApi.register();
		SearchApi.register();
		DocsApi.register();
		ServiceApi.register();
		UserApi.register();
		try {
			String address = System.getProperty("backend.address", "127.0.0.1");
			HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 0);
			// The same routes over TLS, with the self-signed certificate in stubs/tls/ (it names every host in stubs/hosts).
			HttpsServer tls = HttpsServer.create(new InetSocketAddress(address, 443), 0);
			KeyStore keys = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream("stubs/tls/backend.p12");
			keys.load(in, "standin".toCharArray());
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "standin".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
			for (HttpServer s : new HttpServer[] { server, tls }) {
				s.createContext("/", new HttpHandler() {
					public void handle(HttpExchange ex) throws IOException {
						dispatch(ex);
					}
				});
				s.setExecutor(Executors.newCachedThreadPool());
				s.start();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("backend.started", "true");
	}

	// Returns the handler that stood there; a null h removes the route.
	public static Handler route(String host, String path, Handler h) {
		String key = host.toLowerCase() + path.toLowerCase();
		return h == null ? routes.remove(key) : routes.put(key, h);
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req req = new Req(ex);
			Handler h = routes.get(req.host + req.path);
			if (h == null) {
				h = routes.get("*" + req.path);
			}
			reply = h == null ? Reply.status(404) : h.handle(req);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500);
		}
		reply.send(ex);
	}
}
