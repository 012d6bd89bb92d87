/*
 * Part of the stand-in for the app's own traffic backend (see BackendServer): the paths of one area.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONException;

/** One area's paths: answers a request that it knows and returns true, else returns false. */
public interface Area {
	boolean handle(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException;
}
