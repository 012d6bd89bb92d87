/*
 * Stand-in for the app's own traffic data backend, which can't be had here: a small working
 * replacement on the JDK's HTTP server, answering the paths the app calls from backend.json and
 * from what it was sent. It ignores the application and code parameters.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer implements HttpHandler {
	/** backend.json: the settings (latestinfo, which a test may change) and the files under download/ */
	public final JSONObject data;
	/** the areas' own paths, each with its own data file */
	public final Area[] areas;
	/** clicks per menu id */
	public final Map<String, Integer> clicks = new HashMap<String, Integer>();
	/** subscribed push sequences with their subscription */
	public final Map<String, JSONObject> subscriptions = new HashMap<String, JSONObject>();
	private HttpServer server;

	public BackendServer() throws IOException, JSONException {
		data = data("backend.json");
		areas = new Area[] { new BusArea(), new BikeArea(), new PersonalArea(), new RoadArea(), new MoreArea() };
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		try {
			String body = read(exchange.getRequestBody());
			if (method.equals("GET") && path.startsWith("/latestinfo/")) {
				reply(exchange, 200, data.getJSONObject("latestinfo").toString());
			} else if (method.equals("GET") && path.startsWith("/download/")
					&& data.getJSONObject("download").has(path.substring("/download/".length()))) {
				reply(exchange, 200, data.getJSONObject("download").getString(path.substring("/download/".length())));
			} else if (method.equals("PUT") && path.startsWith("/manager/user/application/click/")) {
				String id = path.substring("/manager/user/application/click/".length()).replace("/", "");
				Integer count = clicks.get(id);
				clicks.put(id, count == null ? 1 : count + 1);
				reply(exchange, 200, new JSONObject().put("Id", id).put("Count", clicks.get(id)).toString());
			} else if (method.equals("POST") && path.equals("/manager/user/subscribe/")) {
				JSONObject subscription = new JSONObject(body);
				subscriptions.put(subscription.optString("Sequence"), subscription);
				reply(exchange, 201, subscription.toString());
			} else if (method.equals("DELETE") && path.equals("/manager/user/subscribe/")) {
				boolean removed = subscriptions.remove(query(exchange, "Sequence")) != null;
				reply(exchange, removed ? 200 : 404, "{}");
			} else if (!handledByArea(exchange, method, path, body)) {
				reply(exchange, 404, "{\"Message\":\"没有找到\"}");
			}
		} catch (JSONException e) {
			reply(exchange, 400, "{\"Message\":\"请求格式错误\"}");
		}
	}

	private boolean handledByArea(HttpExchange exchange, String method, String path, String body)
			throws IOException, JSONException {
		for (Area area : areas) {
			if (area.handle(exchange, method, path, body)) {
				return true;
			}
		}
		return false;
	}

	/** The value of a query parameter, decoded, or null. */
	static String query(HttpExchange exchange, String name) {
		if (exchange.getRequestURI().getRawQuery() == null) {
			return null;
		}
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** An area's data file, {} when it has none. */
	static JSONObject data(String name) throws IOException, JSONException {
		InputStream in = BackendServer.class.getResourceAsStream("/" + name);
		return new JSONObject(in == null ? "{}" : read(in));
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
