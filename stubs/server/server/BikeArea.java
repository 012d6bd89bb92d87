/*
 * Part of the stand-in for the app's own traffic backend (see BackendServer): the paths for
 * public bikes, parks and nearby services, answered from bike.json and from what was sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BikeArea implements Area {
	private final JSONObject data;

	public BikeArea() throws IOException, JSONException {
		data = BackendServer.data("bike.json");
	}

	public boolean handle(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException {
		return false;
	}
}
