/*
 * Stand-in for the permits portal that the app calls, which cannot be had here. It serves the
 * mobile_app calls (save_user2, verify_token, resend_token, validate_user), the checkpoint XML
 * (checkpoint.xml beside this file) and the report PDFs (reports/) on 127.0.0.1, HTTP on port 80
 * and HTTPS on port 443 with the self-signed certificate in portal.p12. The app's host names reach
 * it through the hosts file beside this file (-Djdk.net.hosts.file). Tokens are not e-mailed: each
 * one is appended to the outbox file (-Dportal.outbox, target/outbox.txt by default) as
 * "email idfv token". JDK only; run alone with: java stubs/PortalStub.java
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalStub {
	static final Path DIR = Path.of("stubs");
	static final char[] PASSWORD = "changeit".toCharArray();

	/** A registered device: its e-mail, its current token, the tokens it replaced, and whether it is confirmed. */
	static class Device {
		String email;
		String token;
		Set<String> expired = new HashSet<>();
		boolean validated;
	}

	private final Map<String, Device> devices = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final Path outbox = Path.of(System.getProperty("portal.outbox", "target/outbox.txt"));

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("portal stand-in listening on 127.0.0.1:80 and :443");
	}

	public static void start() throws Exception {
		PortalStub portal = new PortalStub();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(DIR.resolve("portal.p12").toFile())) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", portal::handle);
			server.start();
		}
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/mobile_app/")) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String msg = exchange.getRequestMethod().equals("POST")
						? answer(path.substring("/mobile_app/".length()), form(body)) : "";
				if (msg == null) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				send(exchange, "application/json", ("{\"msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/checkpoint/server_09-09-2016.php")) {
				send(exchange, "text/xml", Files.readAllBytes(DIR.resolve("checkpoint.xml")));
			} else if (path.matches("/reports/[\\w-]+\\.pdf") && Files.exists(DIR.resolve(path.substring(1)))) {
				send(exchange, "application/pdf", Files.readAllBytes(DIR.resolve(path.substring(1))));
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} finally {
			exchange.close();
		}
	}

	/** The "msg" answer of one mobile_app call, or null for a call the portal does not know. */
	synchronized String answer(String call, Map<String, String> form) throws IOException {
		String idfv = form.getOrDefault("idfv", "");
		Device device = devices.get(idfv);
		switch (call) {
		case "save_user2":
			String msg = device == null ? "true" : "12";
			if (device == null) {
				device = new Device();
				devices.put(idfv, device);
			}
			device.email = form.getOrDefault("email", "");
			device.validated = false;
			sendToken(idfv, device);
			return msg;
		case "resend_token":
			if (device == null) {
				return "false";
			}
			sendToken(idfv, device);
			return "true";
		case "verify_token":
			String token = form.getOrDefault("token", "");
			if (device != null && token.equals(device.token)) {
				device.validated = true;
				return "true";
			}
			return device != null && device.expired.contains(token) ? "13" : "false";
		case "validate_user":
			return String.valueOf(device != null && device.validated
					&& device.email.equals(form.getOrDefault("email", "")));
		default:
			return null;
		}
	}

	/** Gives the device a new token, expiring the one before, and "e-mails" it to the outbox. */
	private void sendToken(String idfv, Device device) throws IOException {
		if (device.token != null) {
			device.expired.add(device.token);
		}
		device.token = String.format("%06d", random.nextInt(1000000));
		Files.createDirectories(outbox.toAbsolutePath().getParent());
		Files.writeString(outbox, device.email + " " + idfv + " " + device.token + "\n",
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return fields;
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
