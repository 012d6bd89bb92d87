/*
 * Part of the stand-in for the app's own traffic backend (see BackendServer): the paths for
 * bus lines, stations, arrivals, transfer plans and subway, answered from bus.json and from what was sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BusArea implements Area {
	private final JSONObject data;

	public BusArea() throws IOException, JSONException {
		data = BackendServer.data("bus.json");
	}

	public boolean handle(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException {
		return false;
	}
}
