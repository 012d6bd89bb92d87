/*
 * Part of the stand-in for the app's own traffic backend (see BackendServer): the paths for
 * roads, trains, ticket outlets, coaches and designated drivers, answered from road.json and from what was sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadArea implements Area {
	/** service types this area answers: 15 train ticket outlets, 16 designated drivers */
	private static final String OWN_TYPES = ",15,16,";
	private static final String[] SEATS = { "YiDengZuo", "ErDengZuo", "ShangWuZuo", "TeDengZuo", "GaoJiRuanWoShang",
			"GaoJiRuanWoXia", "RuanWoShang", "RuanWoXia", "YingWoShang", "YingWoZhong", "YingWoXia", "RuanZuo", "YingZuo" };
	private final JSONObject data;

	public RoadArea() throws IOException, JSONException {
		data = BackendServer.data("road.json");
	}

	public boolean handle(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException {
		if (!method.equals("GET")) {
			return false;
		}
		String[] parts = path.substring(1).split("/");
		if (path.equals("/road/busy/")) {
			reply(exchange, new JSONObject().put("List", busyRoads()));
		} else if (path.startsWith("/road/accident/") && parts.length == 3) {
			JSONArray accidents = data.getJSONObject("accidents").optJSONArray(parts[2]);
			reply(exchange, new JSONObject().put("List", accidents == null ? new JSONArray() : accidents));
		} else if (path.equals("/road/nearby/")) {
			reply(exchange, new JSONObject().put("List", nearbyRoads(exchange)));
		} else if (path.equals("/road/")) {
			reply(exchange, new JSONObject().put("List", roadsByName(BackendServer.query(exchange, "name"))));
		} else if (path.startsWith("/train/number/") && parts.length == 3) {
			reply(exchange, trainByNumber(parts[2]));
		} else if (path.startsWith("/train/place/") && parts.length == 4) {
			reply(exchange, new JSONObject().put("TrainList", trainsBetween(exchange, parts[2], parts[3])));
		} else if ((path.equals("/service/nearby/") || path.equals("/service/")) && ownTypes(BackendServer.query(exchange, "typelist"))) {
			reply(exchange, new JSONObject().put("ServiceList", services(exchange, path.equals("/service/nearby/"))));
		} else if (path.equals("/passengertransport/")) {
			reply(exchange, new JSONObject().put("List", coaches(exchange)));
		} else if (path.startsWith("/passengertransport/") && parts.length == 3) {
			reply(exchange, lineSchedules(exchange, parts[1], parts[2]));
		} else {
			return false;
		}
		return true;
	}

	private static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
		BackendServer.reply(exchange, 200, answer.toString());
	}

	/** Segments passable but slower than 20 km/h. */
	private JSONArray busyRoads() throws JSONException {
		JSONArray roads = data.getJSONArray("roads");
		JSONArray list = new JSONArray();
		for (int i = 0; i < roads.length(); i++) {
			JSONObject road = roads.getJSONObject(i);
			if (road.getBoolean("Enable") && road.getDouble("Speed") < 20) {
				list.put(segment(road));
			}
		}
		return list;
	}

	/** Segments whose road name holds the given name, with speeds and enable flags as text. */
	private JSONArray roadsByName(String name) throws JSONException {
		JSONArray roads = data.getJSONArray("roads");
		JSONArray list = new JSONArray();
		for (int i = 0; name != null && !name.equals("") && i < roads.length(); i++) {
			JSONObject road = roads.getJSONObject(i);
			if (road.getString("Name").contains(name)) {
				list.put(segment(road).put("Enable", String.valueOf(road.getBoolean("Enable"))));
			}
		}
		return list;
	}

	private static JSONObject segment(JSONObject road) throws JSONException {
		return new JSONObject().put("Name", road.getString("Name")).put("DirectName", road.opt("DirectName"))
				.put("StartName", road.getString("StartName")).put("EndName", road.getString("EndName"))
				.put("Speed", text(road.getDouble("Speed"))).put("Length", text(road.getDouble("Length")));
	}

	/** Segments within the given distance (metres) of the point, nearest first. */
	private JSONArray nearbyRoads(HttpExchange exchange) throws JSONException {
		double lon = number(BackendServer.query(exchange, "longitude"));
		double lat = number(BackendServer.query(exchange, "latitude"));
		double radius = number(BackendServer.query(exchange, "distance"));
		JSONArray roads = data.getJSONArray("roads");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < roads.length(); i++) {
			JSONObject road = roads.getJSONObject(i);
			double distance = distance(lat, lon, road.getDouble("Latitude"), road.getDouble("Longitude"));
			if (distance <= radius) {
				double speed = road.getDouble("Speed");
				boolean enable = road.getBoolean("Enable");
				found.add(new JSONObject().put("Id", road.getInt("Id")).put("Name", road.getString("Name"))
						.put("StartName", road.getString("StartName")).put("EndName", road.getString("EndName"))
						.put("Speed", speed).put("Length", road.getDouble("Length")).put("Enable", enable)
						.put("Rank", !enable || speed < 12 ? "拥堵" : speed < 30 ? "缓慢" : "畅通")
						.put("UpdateTime", road.getString("UpdateTime")).put("Distance", (double) Math.round(distance)));
			}
		}
		return sortedBy(found, "Distance");
	}

	/** A train's times and full-route prices (0.00 for seats it lacks) and its stops. */
	private JSONObject trainByNumber(String number) throws JSONException {
		JSONObject train = train(number);
		if (train == null) {
			return new JSONObject().put("TrainInfo", JSONObject.NULL).put("StationList", new JSONArray());
		}
		JSONArray stops = train.getJSONArray("stops");
		int last = stops.length() - 1;
		JSONObject info = leg(train, 0, last, "0.00");
		info.put("ShiFaShi", info.remove("FaShi")).put("ZhongDaoShi", info.remove("DaoShi"))
				.put("ZongLiShi", info.remove("LiShi"));
		JSONArray stations = new JSONArray();
		for (int i = 0; i <= last; i++) {
			JSONArray stop = stops.getJSONArray(i);
			stations.put(new JSONObject().put("ZhanXu", String.valueOf(i + 1)).put("CheZhanMingCheng", stop.getString(0))
					.put("DaoShi", stop.getString(1)).put("FaShi", stop.getString(2))
					.put("LiCheng", String.valueOf(stop.getInt(3))));
		}
		return new JSONObject().put("TrainInfo", info).put("StationList", stations);
	}

	private JSONObject train(String number) throws JSONException {
		JSONArray trains = data.getJSONArray("trains");
		for (int i = 0; i < trains.length(); i++) {
			if (trains.getJSONObject(i).getString("CheCiMingCheng").equalsIgnoreCase(number)) {
				return trains.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Trains stopping at a station named like start and later at one named like end, kept when
	 * they leave within one of the "time" hour ranges ("6-9,12-15") and their number starts with
	 * one of the "train" letters ("G,D"); no parameter, no filter. Seats a train lacks are "--".
	 */
	private JSONArray trainsBetween(HttpExchange exchange, String start, String end) throws JSONException {
		String times = BackendServer.query(exchange, "time");
		String types = BackendServer.query(exchange, "train");
		JSONArray trains = data.getJSONArray("trains");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int t = 0; t < trains.length(); t++) {
			JSONObject train = trains.getJSONObject(t);
			JSONArray stops = train.getJSONArray("stops");
			int from = -1;
			int to = -1;
			for (int i = 0; i < stops.length(); i++) {
				String name = stops.getJSONArray(i).getString(0);
				if (from < 0 && name.contains(start)) {
					from = i;
				} else if (from >= 0 && to < 0 && name.contains(end)) {
					to = i;
				}
			}
			if (to < 0 || !typeWanted(types, train.getString("CheCiMingCheng"))
					|| !timeWanted(times, stops.getJSONArray(from).getString(2))) {
				continue;
			}
			JSONObject leg = leg(train, from, to, "--");
			leg.put("CheCiMingCheng", train.getString("CheCiMingCheng")).put("CheXingMingCheng", train.getString("CheXingMingCheng"))
					.put("ChuFaZhan", stops.getJSONArray(from).getString(0));
			found.add(leg);
		}
		return sortedBy(found, "FaShi");
	}

	/** Times, mileage and prices (in proportion to the distance) of a train from stop a to stop b. */
	private static JSONObject leg(JSONObject train, int a, int b, String noSeat) throws JSONException {
		JSONArray stops = train.getJSONArray("stops");
		JSONArray from = stops.getJSONArray(a);
		JSONArray to = stops.getJSONArray(b);
		int km = to.getInt(3) - from.getInt(3);
		int minutes = (minutes(to.getString(1)) - minutes(from.getString(2)) + 24 * 60) % (24 * 60);
		JSONObject leg = new JSONObject().put("ShiFaZhan", stops.getJSONArray(0).getString(0))
				.put("ZhongDianZhan", stops.getJSONArray(stops.length() - 1).getString(0))
				.put("FaShi", from.getString(2)).put("DaoShi", to.getString(1))
				.put("LiShi", String.format("%02d:%02d", minutes / 60, minutes % 60)).put("LiCheng", String.valueOf(km));
		JSONObject prices = train.getJSONObject("prices");
		double share = (double) km / stops.getJSONArray(stops.length() - 1).getInt(3);
		for (String seat : SEATS) {
			leg.put(seat, prices.has(seat) ? String.format("%.2f", prices.getDouble(seat) * share) : noSeat);
		}
		return leg;
	}

	private static boolean typeWanted(String types, String number) {
		if (types == null || types.equals("")) {
			return true;
		}
		for (String type : types.split(",")) {
			if (!type.equals("") && number.startsWith(type)) {
				return true;
			}
		}
		return false;
	}

	private static boolean timeWanted(String ranges, String time) {
		if (ranges == null || ranges.equals("")) {
			return true;
		}
		int hour = minutes(time) / 60;
		for (String range : ranges.split(",")) {
			String[] bounds = range.split("-");
			if (bounds.length == 2 && hour >= Integer.parseInt(bounds[0]) && hour < Integer.parseInt(bounds[1])) {
				return true;
			}
		}
		return false;
	}

	private static int minutes(String time) {
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
	}

	private static boolean ownTypes(String typeList) {
		if (typeList == null || typeList.equals("")) {
			return false;
		}
		for (String type : typeList.split(",")) {
			if (!OWN_TYPES.contains("," + type + ",")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Services of the asked types: near the point within "distance" metres (nearest first, with
	 * their distance), or by "name".
	 */
	private JSONArray services(HttpExchange exchange, boolean nearby) throws JSONException {
		String types = "," + BackendServer.query(exchange, "typelist") + ",";
		String name = BackendServer.query(exchange, "name");
		double lon = nearby ? number(BackendServer.query(exchange, "longitude")) : 0;
		double lat = nearby ? number(BackendServer.query(exchange, "latitude")) : 0;
		double radius = nearby ? number(BackendServer.query(exchange, "distance")) : 0;
		JSONArray services = data.getJSONArray("services");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < services.length(); i++) {
			JSONObject service = new JSONObject(services.getJSONObject(i).toString());
			if (!types.contains("," + service.getInt("ServiceType") + ",")) {
				continue;
			}
			if (nearby) {
				double distance = distance(lat, lon, service.getDouble("Latitude"), service.getDouble("Longitude"));
				if (distance > radius) {
					continue;
				}
				service.put("Distance", String.valueOf(Math.round(distance)));
			} else if (name != null && !service.getString("Name").contains(name)) {
				continue;
			}
			found.add(service);
		}
		return nearby ? sortedBy(found, "Distance") : new JSONArray(found);
	}

	/** Departures of the lines from one city to another on the date, from "leavetime" o'clock on. */
	private JSONArray coaches(HttpExchange exchange) throws JSONException {
		String from = BackendServer.query(exchange, "from");
		String to = BackendServer.query(exchange, "to");
		String date = BackendServer.query(exchange, "leavedate");
		String leaveTime = BackendServer.query(exchange, "leavetime");
		int fromHour = leaveTime == null || !leaveTime.matches("\\d+") ? 0 : Integer.parseInt(leaveTime);
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray lines = data.getJSONArray("coachLines");
		for (int i = 0; validDate(date) && from != null && to != null && i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (!(line.getString("FromCity") + line.getString("FromStation")).contains(from)
					|| !(line.getString("ToCity") + line.getString("ToStation")).contains(to)) {
				continue;
			}
			JSONArray times = line.getJSONArray("Times");
			for (int t = 0; t < times.length(); t++) {
				if (minutes(times.getString(t)) / 60 >= fromHour) {
					found.add(new JSONObject().put("LineName", line.getString("LineName")).put("Date", date)
							.put("From", line.getString("From")).put("To", line.getString("To"))
							.put("Time", times.getString(t)).put("Price", line.getString("Price"))
							.put("Vehicle", line.getString("Vehicle")).put("PlanTime", date + " " + times.getString(t)));
				}
			}
		}
		JSONArray list = sortedBy(found, "Time");
		for (int i = 0; i < list.length(); i++) {
			list.getJSONObject(i).put("Number", i + 1);
		}
		return list;
	}

	/** The schedules of the line from station fromId to station toId on the date, one page. */
	private JSONObject lineSchedules(HttpExchange exchange, String fromId, String toId) throws JSONException {
		String date = BackendServer.query(exchange, "leavedate");
		int index = (int) number(BackendServer.query(exchange, "index"));
		int size = (int) number(BackendServer.query(exchange, "size"));
		JSONArray lines = data.getJSONArray("coachLines");
		for (int i = 0; validDate(date) && i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.getString("From").equals(fromId) && line.getString("To").equals(toId)) {
				JSONArray times = line.getJSONArray("Times");
				JSONArray details = new JSONArray();
				for (int t = Math.max(index - 1, 0) * size; t < times.length() && details.length() < size; t++) {
					details.put(new JSONObject().put("LineName", line.getString("LineName")).put("Price", line.getString("Price"))
							.put("Time", times.getString(t)).put("Vehicle", line.getString("Vehicle"))
							.put("Number", String.valueOf(t + 1)));
				}
				return new JSONObject().put("Description", line.getString("FromStation") + "－" + line.getString("ToStation"))
						.put("DetailList", details);
			}
		}
		return new JSONObject().put("Description", "").put("DetailList", new JSONArray());
	}

	/** A date written yyyy-MM-dd. */
	private static boolean validDate(String date) {
		try {
			LocalDate.parse(date);
			return true;
		} catch (DateTimeParseException e) {
			return false;
		} catch (NullPointerException e) {
			return false;
		}
	}

	private static JSONArray sortedBy(List<JSONObject> items, final String key) {
		Collections.sort(items, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				String x = a.optString(key);
				String y = b.optString(key);
				return a.opt(key) instanceof String && x.matches("\\d+") && y.matches("\\d+")
						? Long.compare(Long.parseLong(x), Long.parseLong(y))
						: a.opt(key) instanceof Number ? Double.compare(a.optDouble(key), b.optDouble(key)) : x.compareTo(y);
			}
		});
		return new JSONArray(items);
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 8.5 as "8.5", 12.0 as "12". */
	private static String text(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	/** Metres between two points. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
