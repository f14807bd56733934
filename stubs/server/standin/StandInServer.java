/*
 * Stand-in for the app's two outside servers, which can't be had here: the voice server
 * (voice-app.example) and the shop server (shop.example). A plain HTTP server answers /app_dt.php
 * for both names, and an HTTPS server, with the key from javax.net.ssl.keyStore, answers the voice
 * server's /app_xml.php; stubs/hosts points the names at this machine.
 *
 *   /app_dt.php   keeps each posted period (Email, start, end, stat) by email and answers with
 *                 what it recorded. It takes and confirms no payment.
 *   /app_xml.php  stands in for the server that places a phone call playing a voice file: it
 *                 records each call request (dn, mn, path, email) and answers "success" where dn
 *                 and path are given, else "error". No call is placed.
 *
 * Start: java -Djavax.net.ssl.keyStore=KEYSTORE -Djavax.net.ssl.keyStorePassword=PASSWORD
 *        stubs/server/standin/StandInServer.java [port tlsPort]   (ports 80 and 443 unless given)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.LinkedHashMap;

import javax.net.ssl.SSLContext;

public class StandInServer {
	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final Map<String, Map<String, String>> periods = new ConcurrentHashMap<>();
	private final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();

	public StandInServer(int port, int tlsPort) throws IOException, GeneralSecurityException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/app_dt.php", exchange -> {
			Map<String, String> form = form(exchange);
			Map<String, String> period = new LinkedHashMap<>();
			for (String key : new String[] { "start", "end", "stat" })
				period.put(key, form.getOrDefault(key, ""));
			periods.put(form.getOrDefault("Email", ""), period);
			answer(exchange, encode(period));
		});
		tlsServer.createContext("/app_xml.php", exchange -> {
			Map<String, String> form = form(exchange);
			calls.add(form);
			boolean placed = !form.getOrDefault("dn", "").isEmpty() && !form.getOrDefault("path", "").isEmpty();
			answer(exchange, placed ? "success" : "error");
		});
	}

	public void start() {
		server.start();
		tlsServer.start();
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
	}

	/** The period last posted for this email, or null. */
	public Map<String, String> period(String email) {
		return periods.get(email);
	}

	/** Every call request, oldest first. */
	public List<Map<String, String>> calls() {
		return calls;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static String encode(Map<String, String> values) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet())
			text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
		return text.toString();
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		int tlsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
		new StandInServer(port, tlsPort).start();
		System.out.println("Stand-in for voice-app.example and shop.example on 127.0.0.1:" + port + " and " + tlsPort);
	}
}
