/*
 * Answers the app's Graph calls over HTTPS from a properties table, looking up the user by the
 * access token in the query or body.
 */
package graphstub;

import com.facebook.Settings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph server: an HTTPS server on 127.0.0.1 answering the Graph calls
 * the app makes, for the user whose access token comes with the request, from
 * stubs/graph-users.properties. Its key (the JVM's key and trust store, target/graph.p12) and the
 * mapping of graph.facebook.test to 127.0.0.1 are made by the build.
 */
public class GraphServer implements HttpHandler {
	private static final Pattern TOKEN = Pattern.compile("access_token\"?(?:=|\\s+)([^&\\s]+)");
	private static final Pattern FIELDS = Pattern.compile("fields=([^&]*)");

	private final Properties users = new Properties();
	private final HttpsServer server;

	/** Starts the server and points the Facebook SDK at it. */
	public GraphServer() throws Exception {
		try (InputStream in = new FileInputStream("stubs/graph-users.properties")) {
			users.load(in);
		}
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", this);
		server.start();
		Settings.setFacebookDomain("facebook.test:" + server.getAddress().getPort());
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (body.length > 0 && "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
		}
		String request = exchange.getRequestURI().getRawQuery() + "&" + new String(body, StandardCharsets.UTF_8);
		String answer;
		int status = HttpURLConnection.HTTP_OK;
		try {
			answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), request);
		} catch (JSONException | IllegalArgumentException e) {
			status = HttpURLConnection.HTTP_BAD_REQUEST;
			// Every failure here, including an unknown path, answers 400 with OAuthException code
			// 190, which the real Graph API uses only for access token errors.
			answer = "{\"error\":{\"message\":\"" + e.getMessage() + "\",\"type\":\"OAuthException\",\"code\":190}}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private String answer(String method, String path, String request) throws JSONException {
		Matcher token = TOKEN.matcher(request);
		String user = token.find() ? users.getProperty("token." + token.group(1)) : null;
		if (user == null) {
			throw new IllegalArgumentException("Invalid OAuth access token.");
		}
		JSONObject answer = new JSONObject();
		if (path.endsWith("/me/permissions") && method.equals("DELETE")) {
			users.remove("token." + token.group(1));
			answer.put("success", true);
		} else if (path.endsWith("/me/friends")) {
			JSONArray friends = new JSONArray();
			for (String id : list(user + ".friends")) {
				JSONObject friend = new JSONObject().put("id", id).put("name", users.getProperty(id + ".name"));
				if (Boolean.parseBoolean(users.getProperty(id + ".installed"))) {
					friend.put("installed", true);
				}
				friends.put(friend);
			}
			answer.put("data", friends);
		} else if (path.endsWith("/me")) {
			answer.put("id", user);
			Matcher fields = FIELDS.matcher(request);
			if (fields.find() && URLDecoder.decode(fields.group(1), StandardCharsets.UTF_8).contains("likes")) {
				JSONArray likes = new JSONArray();
				for (String page : list(user + ".likes")) {
					likes.put(new JSONObject().put("id", page));
				}
				answer.put("likes", new JSONObject().put("data", likes));
			} else {
				answer.put("name", users.getProperty(user + ".name"));
			}
		} else {
			throw new IllegalArgumentException("Unknown path " + path);
		}
		return answer.toString();
	}

	private String[] list(String key) {
		String value = users.getProperty(key, "");
		return value.isEmpty() ? new String[0] : value.split(",");
	}
}
