/*
 * Part of the stand-in for the app's own traffic backend (see BackendServer): the paths for
 * suggestions, error reports and the road-video phone check, answered from more.json and from what was sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreArea implements Area {
	private final JSONObject data;

	public MoreArea() throws IOException, JSONException {
		data = BackendServer.data("more.json");
	}

	public boolean handle(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException {
		return false;
	}
}
