/*
 * Part of the stand-in for the app's own traffic backend (see BackendServer): the paths for
 * public bikes, parks and nearby services, answered from bike.json and from what was sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BikeArea implements Area {
	/** the nearby services of these types are answered here; the road area answers the others */
	private static final List<String> SERVICE_TYPES = Arrays.asList("12", "14");
	private final JSONObject data;

	public BikeArea() throws IOException, JSONException {
		data = BackendServer.data("bike.json");
	}

	public boolean handle(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException {
		if (!method.equals("GET")) {
			return false;
		}
		if (path.equals("/bike/station/nearby/")) {
			JSONArray stations = nearby(exchange, data.getJSONArray("Stations"));
			for (int i = 0; i < stations.length(); i++) {
				stations.getJSONObject(i).remove("Free");
			}
			BackendServer.reply(exchange, 200, new JSONObject().put("StationList", stations).toString());
		} else if (path.equals("/Bike/ParkingPlaceCount/")) {
			BackendServer.reply(exchange, 200, new JSONObject().put("List", freeCounts(BackendServer.query(exchange, "idlist"))).toString());
		} else if (path.matches("/bike/station/\\d+/")) {
			JSONObject station = byId(data.getJSONArray("Stations"), path.split("/")[3]);
			if (station == null) {
				BackendServer.reply(exchange, 404, "{\"Message\":\"没有该站点\"}");
			} else {
				station.remove("Free");
				BackendServer.reply(exchange, 200, station.toString());
			}
		} else if (path.equals("/parking/nearby/")) {
			BackendServer.reply(exchange, 200, new JSONObject().put("List", nearby(exchange, data.getJSONArray("Parks"))).toString());
		} else if (path.equals("/service/nearby/") && owned(BackendServer.query(exchange, "typelist"))) {
			List<String> types = Arrays.asList(BackendServer.query(exchange, "typelist").split(","));
			JSONArray services = new JSONArray();
			JSONArray all = data.getJSONArray("Services");
			for (int i = 0; i < all.length(); i++) {
				if (types.contains(all.getJSONObject(i).getString("Type"))) {
					services.put(all.getJSONObject(i));
				}
			}
			BackendServer.reply(exchange, 200, new JSONObject().put("ServiceList", nearby(exchange, services)).toString());
		} else {
			return false;
		}
		return true;
	}

	private static boolean owned(String typelist) {
		if (typelist == null || typelist.length() == 0) {
			return false;
		}
		for (String type : typelist.split(",")) {
			if (!SERVICE_TYPES.contains(type)) {
				return false;
			}
		}
		return true;
	}

	/** Copies of the entries within "distance" metres of the point sent, nearest first, at most "count", with their Distance. */
	private static JSONArray nearby(HttpExchange exchange, JSONArray entries) throws JSONException {
		double longitude = Double.parseDouble(BackendServer.query(exchange, "longitude"));
		double latitude = Double.parseDouble(BackendServer.query(exchange, "latitude"));
		int radius = Integer.parseInt(BackendServer.query(exchange, "distance"));
		String count = BackendServer.query(exchange, "count");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
			int distance = distance(latitude, longitude, entry.getDouble("Latitude"), entry.getDouble("Longitude"));
			if (distance <= radius) {
				found.add(entry.put("Distance", distance));
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("Distance") - b.optInt("Distance");
			}
		});
		if (count != null && found.size() > Integer.parseInt(count)) {
			found = found.subList(0, Integer.parseInt(count));
		}
		return new JSONArray(found);
	}

	/** The bikes free at each station of the list; stations without a count (or unknown ids) are left out. */
	private JSONArray freeCounts(String idlist) throws JSONException {
		JSONArray counts = new JSONArray();
		for (String id : (idlist == null ? "" : idlist).split(",")) {
			JSONObject station = byId(data.getJSONArray("Stations"), id);
			if (station != null && station.has("Free")) {
				counts.put(new JSONObject().put("Stationid", station.getInt("Id")).put("Count", station.getInt("Free")));
			}
		}
		return counts;
	}

	private static JSONObject byId(JSONArray entries, String id) throws JSONException {
		for (int i = 0; i < entries.length(); i++) {
			if (String.valueOf(entries.getJSONObject(i).getInt("Id")).equals(id)) {
				return new JSONObject(entries.getJSONObject(i).toString());
			}
		}
		return null;
	}

	/** Metres between two points, on a sphere. */
	static int distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}
}
