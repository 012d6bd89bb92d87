/*
 * Part of the stand-in for the app's own traffic backend (see BackendServer): the paths for
 * roads, trains, ticket outlets, coaches and designated drivers, answered from road.json and from what was sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadArea implements Area {
	private final JSONObject data;

	public RoadArea() throws IOException, JSONException {
		data = BackendServer.data("road.json");
	}

	public boolean handle(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException {
		return false;
	}
}
