// Stand-in for the content servers content.example and lessons.example: a static file server.
// A request for http://HOST/PATH gets the file stubs/data/HOST/PATH with its Content-Length, or 404.
// The app's HTTP reaches it as its proxy: http.proxyHost=localhost, http.proxyPort=PORT.
// Start it alone with: java -Dhttp.proxyPort=18080 stubs/server/contentserver/ContentServer.java
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {
	private static HttpServer server;

	// starts the server once, on the port of http.proxyPort, serving content.server.data
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		final File data = new File(System.getProperty("content.server.data", "stubs/data")).getCanonicalFile();
		int port = Integer.getInteger("http.proxyPort", 18080);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> serve(data, exchange));
		server.start();
	}

	// stops the server, as a server that is down; start serves again
	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	private static void serve(File data, HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = exchange.getRequestURI().getHost();
		}
		host = host.replaceFirst(":\\d+$", "");
		File file = new File(new File(data, host), exchange.getRequestURI().getPath()).getCanonicalFile();
		if (!file.getPath().startsWith(data.getPath() + File.separator) || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream out = exchange.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("content server on port " + server.getAddress().getPort());
	}
}
