/*
 * Stand-in for the promo server (it can't be had here): a local HTTP server for
 * GET /index.php?packagename=…&lang=… that answers 200 when it holds a banner for that package and
 * the query has both parameters, and 404 otherwise. Tests reach it as http://promo.example/
 * through the hosts file src/test/hosts.
 */
package stubs.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PromoServer implements AutoCloseable {
	private final HttpServer server;

	/** Starts on port 80 of this machine, holding banners for the given packages. */
	public PromoServer(String... packages) throws IOException {
		Set<String> held = new HashSet<String>(Arrays.asList(packages));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/index.php", exchange -> {
			Map<String, String> query = new HashMap<String, String>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			boolean found = held.contains(query.get("packagename")) && !query.getOrDefault("lang", "").isEmpty();
			byte[] body = (found ? "<html><body>banner</body></html>" : "no banner").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
