/*
 * Part of the stand-in for the app's own traffic backend (see BackendServer): the paths for
 * accounts, reminders, scores and the auction, answered from personal.json and from what was sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalArea implements Area {
	private final JSONObject data;

	public PersonalArea() throws IOException, JSONException {
		data = BackendServer.data("personal.json");
	}

	public boolean handle(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException {
		return false;
	}
}
