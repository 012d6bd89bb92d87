/*
 * Part of the stand-in for the app's own traffic backend (see BackendServer): the paths for
 * bus lines, stations, arrivals, transfer plans and subway, answered from bus.json and from what was sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusArea implements Area {
	private final JSONObject data;

	public BusArea() throws IOException, JSONException {
		data = BackendServer.data("bus.json");
	}

	public boolean handle(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException {
		if (!method.equals("GET")) {
			return false;
		}
		String[] parts = path.substring(1).split("/");
		JSONObject answer;
		if (path.equals("/bus/line/")) {
			answer = linesByName(BackendServer.query(exchange, "name"));
		} else if (path.matches("/bus/line/\\d+/[12]/")) {
			answer = line(Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
		} else if (path.matches("/bus/arrive/\\d+/[12]/\\d+/")) {
			answer = arrivals(Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
		} else if (path.equals("/bus/station/")) {
			answer = stationsByName(BackendServer.query(exchange, "name"));
		} else if (path.equals("/bus/station/nearby/")) {
			answer = nearbyStations(number(exchange, "longitude"), number(exchange, "latitude"), number(exchange, "distance"));
		} else if (path.matches("/bus/station/\\d+/")) {
			answer = station(Integer.parseInt(parts[2]), "true".equals(BackendServer.query(exchange, "station")),
					!"false".equals(BackendServer.query(exchange, "busarrive")));
		} else if (path.equals("/traffictransfer/assembled/new/")) {
			answer = new BusPlanner(this, data).plans(number(exchange, "startlongitude"), number(exchange, "startlatitude"),
					number(exchange, "endlongitude"), number(exchange, "endlatitude"), (int) number(exchange, "order"),
					(int) number(exchange, "count"));
		} else if (path.matches("/Subway/Station/Exit/\\d+/")) {
			JSONObject station = subwayStation(Integer.parseInt(parts[3]));
			answer = station == null ? null : new JSONObject().put("List", station.getJSONArray("Exits"));
		} else if (path.matches("/Subway/Station/\\d+/")) {
			answer = subwayTrains(subwayStation(Integer.parseInt(parts[2])));
		} else {
			return false;
		}
		if (answer == null) {
			BackendServer.reply(exchange, 404, "{\"Message\":\"没有找到\"}");
		} else {
			BackendServer.reply(exchange, 200, answer.toString());
		}
		return true;
	}

	private static double number(HttpExchange exchange, String name) {
		String value = BackendServer.query(exchange, name);
		return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
	}

	/** Metres between two points. */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double distance(JSONObject a, JSONObject b) throws JSONException {
		return distance(a.getDouble("Longitude"), a.getDouble("Latitude"), b.getDouble("Longitude"), b.getDouble("Latitude"));
	}

	static int indexOf(JSONArray ids, int id) throws JSONException {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getInt(i) == id) {
				return i;
			}
		}
		return -1;
	}

	JSONObject busStation(int id) throws JSONException {
		JSONArray stations = data.getJSONArray("stations");
		for (int i = 0; i < stations.length(); i++) {
			if (stations.getJSONObject(i).getInt("Id") == id) {
				return stations.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject busLine(int id) throws JSONException {
		JSONArray lines = data.getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			if (lines.getJSONObject(i).getInt("Id") == id) {
				return lines.getJSONObject(i);
			}
		}
		return null;
	}

	/** The station ids of a line in one direction; a ring line has only its up direction. */
	private static JSONArray ids(JSONObject line, int dir) throws JSONException {
		return line.getJSONArray(dir == 2 && !line.getBoolean("IsRing") ? "Down" : "Up");
	}

	private JSONObject linesByName(String name) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray lines = data.getJSONArray("lines");
		for (int i = 0; name != null && !name.isEmpty() && i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (!line.getString("Name").contains(name.replace("路", ""))) {
				continue;
			}
			JSONObject row = new JSONObject().put("Id", line.getInt("Id")).put("Name", line.getString("Name"))
					.put("IsRing", line.getBoolean("IsRing")).put("LineType", line.getString("LineType"));
			String[] sides = { "Up", "Down" };
			for (int d = 0; d < 2; d++) {
				JSONArray ids = ids(line, d + 1);
				JSONObject first = busStation(ids.getInt(0)), last = busStation(ids.getInt(ids.length() - 1));
				row.put(sides[d] + "StartStationId", first.getInt("Id")).put(sides[d] + "StartStationName", first.getString("Name"))
						.put(sides[d] + "EndStationId", last.getInt("Id")).put(sides[d] + "EndStationName", last.getString("Name"));
			}
			found.put(row);
		}
		return new JSONObject().put("LineList", found);
	}

	private JSONObject line(int id, int dir) throws JSONException {
		JSONObject line = busLine(id);
		if (line == null || (dir == 2 && line.getBoolean("IsRing"))) {
			return null;
		}
		JSONArray ids = ids(line, dir);
		JSONArray stations = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject station = busStation(ids.getInt(i));
			stations.put(new JSONObject().put("StationId", station.getInt("Id")).put("StationName", station.getString("Name"))
					.put("StationIndex", i + 1).put("Longitude", station.getDouble("Longitude"))
					.put("Latitude", station.getDouble("Latitude")));
		}
		JSONObject about = linesByName(line.getString("Name")).getJSONArray("LineList").getJSONObject(0);
		JSONArray up = line.getJSONArray("UpTimes");
		JSONArray down = line.optJSONArray("DownTimes") == null ? up : line.getJSONArray("DownTimes");
		about.put("LineUpStartTime", up.getString(0)).put("LineUpEndTime", up.getString(1))
				.put("LineDownStartTime", down.getString(0)).put("LineDownEndTime", down.getString(1))
				.put("Price", line.getDouble("Price")).put("SeasonPrice", line.getDouble("SeasonPrice"))
				.put("IcCard", line.getString("IcCard"));
		return new JSONObject().put("UpList", dir == 1 ? stations : JSONObject.NULL)
				.put("DownList", dir == 2 ? stations : JSONObject.NULL).put("Line", about);
	}

	private JSONObject arrivals(int id, int dir) throws JSONException {
		JSONObject line = busLine(id);
		if (line == null) {
			return null;
		}
		JSONArray buses = line.optJSONArray(dir == 2 ? "DownBuses" : "UpBuses");
		JSONArray list = new JSONArray();
		for (int i = 0; buses != null && i < buses.length(); i++) {
			JSONObject station = busStation(buses.getInt(i));
			list.put(new JSONObject().put("StationId", station.getInt("Id")).put("StationName", station.getString("Name")));
		}
		return new JSONObject().put("BusLocationList", list);
	}

	/** The names of the lines through a station, as [{"Name":…}]. */
	private JSONArray lineNames(int stationId) throws JSONException {
		JSONArray names = new JSONArray();
		JSONArray lines = data.getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (indexOf(line.getJSONArray("Up"), stationId) >= 0) {
				names.put(new JSONObject().put("Name", line.getString("Name")));
			}
		}
		return names;
	}

	private JSONObject stationRow(JSONObject station) throws JSONException {
		return new JSONObject().put("Id", station.getInt("Id")).put("Name", station.getString("Name"))
				.put("Rename", station.getString("Rename")).put("Longitude", station.getDouble("Longitude"))
				.put("Latitude", station.getDouble("Latitude")).put("List", lineNames(station.getInt("Id")));
	}

	private JSONObject stationsByName(String name) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray stations = data.getJSONArray("stations");
		for (int i = 0; name != null && !name.isEmpty() && i < stations.length(); i++) {
			JSONObject station = stations.getJSONObject(i);
			if (station.getString("Name").contains(name) || station.getString("Rename").contains(name)) {
				found.put(stationRow(station));
			}
		}
		return new JSONObject().put("StationList", found);
	}

	private JSONObject nearbyStations(double lon, double lat, double radius) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray stations = data.getJSONArray("stations");
		for (int i = 0; i < stations.length(); i++) {
			JSONObject station = stations.getJSONObject(i);
			int metres = (int) distance(lon, lat, station.getDouble("Longitude"), station.getDouble("Latitude"));
			if (metres <= radius) {
				JSONObject row = stationRow(station).put("Distance", metres);
				int at = 0;
				while (at < found.size() && found.get(at).getInt("Distance") <= metres) {
					at++;
				}
				found.add(at, row);
			}
		}
		return new JSONObject().put("StationList", new JSONArray(found));
	}

	/** The lines through a station, each direction apart, with the buses coming toward it, nearest first. */
	private JSONObject station(int id, boolean withStation, boolean withBuses) throws JSONException {
		JSONObject station = busStation(id);
		if (station == null) {
			return null;
		}
		JSONArray rows = new JSONArray();
		JSONArray lines = data.getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			for (int dir = 1; dir <= (line.getBoolean("IsRing") ? 1 : 2); dir++) {
				JSONArray ids = ids(line, dir);
				int at = indexOf(ids, id);
				if (at < 0) {
					continue;
				}
				JSONObject row = new JSONObject().put("Id", line.getInt("Id")).put("Name", line.getString("Name"))
						.put("Direct", dir).put("StartStationName", busStation(ids.getInt(0)).getString("Name"))
						.put("EndStationName", busStation(ids.getInt(ids.length() - 1)).getString("Name"))
						.put("IsRing", line.getBoolean("IsRing")).put("LineType", line.getString("LineType"));
				row.put("BusLocationList", withBuses ? coming(line, ids, at, dir) : JSONObject.NULL);
				rows.put(row);
			}
		}
		JSONObject answer = new JSONObject().put("LineList", rows);
		if (withStation) {
			answer.put("Station", stationRow(station));
		}
		return answer;
	}

	/** The buses before station index at (around the ring for a ring line), with their distance along the line. */
	private JSONArray coming(JSONObject line, JSONArray ids, int at, int dir) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray buses = line.optJSONArray(dir == 2 ? "DownBuses" : "UpBuses");
		for (int b = 0; buses != null && b < buses.length(); b++) {
			int from = indexOf(ids, buses.getInt(b));
			if (from > at && !line.getBoolean("IsRing")) {
				continue;
			}
			double metres = 0;
			for (int k = from; k != at; k = (k + 1) % ids.length()) {
				metres += distance(busStation(ids.getInt(k)), busStation(ids.getInt((k + 1) % ids.length())));
			}
			JSONObject bus = new JSONObject().put("StationId", ids.getInt(from))
					.put("StationName", busStation(ids.getInt(from)).getString("Name")).put("Distance", (int) metres);
			int place = 0;
			while (place < found.size() && found.get(place).getInt("Distance") <= metres) {
				place++;
			}
			found.add(place, bus);
		}
		return new JSONArray(found);
	}

	private JSONObject subwayStation(int id) throws JSONException {
		JSONArray stations = data.getJSONObject("subway").getJSONArray("stations");
		for (int i = 0; i < stations.length(); i++) {
			if (stations.getJSONObject(i).getInt("Id") == id) {
				return stations.getJSONObject(i);
			}
		}
		return null;
	}

	/** A subway station's first and last trains toward each terminal. */
	private JSONObject subwayTrains(JSONObject station) throws JSONException {
		if (station == null) {
			return null;
		}
		JSONArray rows = new JSONArray();
		JSONObject trains = station.getJSONObject("Trains");
		for (java.util.Iterator<String> names = trains.keys(); names.hasNext();) {
			String terminal = names.next();
			rows.put(new JSONObject().put("StartStationName", station.getString("Name") + "站").put("EndStationName", terminal)
					.put("StartTime", trains.getJSONArray(terminal).getString(0))
					.put("EndTime", trains.getJSONArray(terminal).getString(1)));
		}
		return new JSONObject().put("Station", new JSONObject().put("Id", station.getInt("Id"))
				.put("Name", station.getString("Name"))).put("LineList", rows);
	}
}
