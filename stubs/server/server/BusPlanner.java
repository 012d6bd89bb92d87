/*
 * Part of the stand-in for the app's own traffic backend (see BusArea): transfer plans between two
 * points over the bus lines and the subway line of bus.json, with no ride, one ride or one change.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BusPlanner {
	/** walk at most this far to the first or from the last station, and this far to change */
	static final double REACH = 800, CHANGE = 300, WALK_ONLY = 1000;

	/** One direction of a line: its stations in order. */
	static class Route {
		JSONObject line;
		int direct, type;
		List<JSONObject> stations = new ArrayList<JSONObject>();
	}

	/** A ride on a route from station index from to index to. */
	static class Ride {
		Route route;
		int from, to;
		double metres;
	}

	static class Plan {
		List<Ride> rides = new ArrayList<Ride>();
		double walk, ride, minutes, price;
	}

	private final List<Route> routes = new ArrayList<Route>();

	BusPlanner(BusArea area, JSONObject data) throws JSONException {
		JSONArray lines = data.getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			addRoute(line, 1, 1, line.getJSONArray("Up"), area, null);
			if (!line.getBoolean("IsRing")) {
				addRoute(line, 2, 1, line.getJSONArray("Down"), area, null);
			}
		}
		JSONObject subway = data.getJSONObject("subway");
		addRoute(subway, 1, 3, subway.getJSONArray("Line"), area, subway.getJSONArray("stations"));
		JSONArray back = new JSONArray();
		for (int i = subway.getJSONArray("Line").length() - 1; i >= 0; i--) {
			back.put(subway.getJSONArray("Line").get(i));
		}
		addRoute(subway, 2, 3, back, area, subway.getJSONArray("stations"));
	}

	private void addRoute(JSONObject line, int direct, int type, JSONArray ids, BusArea area, JSONArray subwayStations)
			throws JSONException {
		Route route = new Route();
		route.line = line;
		route.direct = direct;
		route.type = type;
		for (int i = 0; i < ids.length(); i++) {
			if (subwayStations == null) {
				route.stations.add(area.busStation(ids.getInt(i)));
			} else {
				for (int k = 0; k < subwayStations.length(); k++) {
					if (subwayStations.getJSONObject(k).getInt("Id") == ids.getInt(i)) {
						route.stations.add(subwayStations.getJSONObject(k));
					}
				}
			}
		}
		routes.add(route);
	}

	private static JSONObject point(double lon, double lat) throws JSONException {
		return new JSONObject().put("Longitude", lon).put("Latitude", lat);
	}

	private static Ride ride(Route route, int from, int to) throws JSONException {
		Ride ride = new Ride();
		ride.route = route;
		ride.from = from;
		ride.to = to;
		for (int k = from; k < to; k++) {
			ride.metres += BusArea.distance(route.stations.get(k), route.stations.get(k + 1));
		}
		return ride;
	}

	private static Plan plan(JSONObject start, JSONObject end, Ride... rides) throws JSONException {
		Plan plan = new Plan();
		JSONObject at = start;
		for (Ride ride : rides) {
			plan.rides.add(ride);
			plan.walk += BusArea.distance(at, ride.route.stations.get(ride.from));
			plan.ride += ride.metres;
			plan.minutes += 5 + ride.metres / (ride.route.type == 3 ? 550 : 250);
			plan.price += ride.route.line.getDouble("Price");
			at = ride.route.stations.get(ride.to);
		}
		plan.walk += BusArea.distance(at, end);
		plan.minutes += plan.walk / 80;
		return plan;
	}

	/** Up to count plans from start to end; order 2 the quickest first, 3 the fewest rides, 1 the least walking. */
	JSONObject plans(double startLon, double startLat, double endLon, double endLat, int order, int count)
			throws JSONException {
		JSONObject start = point(startLon, startLat), end = point(endLon, endLat);
		List<Plan> plans = new ArrayList<Plan>();
		if (BusArea.distance(start, end) <= WALK_ONLY) {
			plans.add(plan(start, end));
		}
		for (Route a : routes) {
			Plan best = null;
			for (int i = 0; i < a.stations.size(); i++) {
				for (int j = i + 1; j < a.stations.size(); j++) {
					if (BusArea.distance(start, a.stations.get(i)) <= REACH && BusArea.distance(a.stations.get(j), end) <= REACH) {
						Plan plan = plan(start, end, ride(a, i, j));
						best = best == null || plan.minutes < best.minutes ? plan : best;
					}
				}
			}
			if (best != null) {
				plans.add(best);
			}
		}
		for (Route a : routes) {
			for (Route b : routes) {
				if (a.line == b.line) {
					continue;
				}
				Plan best = null;
				for (int i = 0; i < a.stations.size(); i++) {
					if (BusArea.distance(start, a.stations.get(i)) > REACH) {
						continue;
					}
					for (int k = i + 1; k < a.stations.size(); k++) {
						for (int m = 0; m < b.stations.size(); m++) {
							if (BusArea.distance(a.stations.get(k), b.stations.get(m)) > CHANGE) {
								continue;
							}
							for (int j = m + 1; j < b.stations.size(); j++) {
								if (BusArea.distance(b.stations.get(j), end) <= REACH) {
									Plan plan = plan(start, end, ride(a, i, k), ride(b, m, j));
									best = best == null || plan.minutes < best.minutes ? plan : best;
								}
							}
						}
					}
				}
				if (best != null) {
					plans.add(best);
				}
			}
		}
		List<Plan> sorted = new ArrayList<Plan>();
		for (Plan plan : plans) {
			int at = 0;
			while (at < sorted.size() && !before(plan, sorted.get(at), order)) {
				at++;
			}
			sorted.add(at, plan);
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < sorted.size() && i < count; i++) {
			list.put(json(sorted.get(i), start, end));
		}
		return new JSONObject().put("List", list);
	}

	private static boolean before(Plan p, Plan q, int order) {
		if (order == 3 && p.rides.size() != q.rides.size()) {
			return p.rides.size() < q.rides.size();
		}
		if (order == 1 && (int) p.walk != (int) q.walk) {
			return p.walk < q.walk;
		}
		return p.minutes < q.minutes;
	}

	private static String direction(JSONObject from, JSONObject to) throws JSONException {
		double dx = (to.getDouble("Longitude") - from.getDouble("Longitude")) * Math.cos(Math.toRadians(from.getDouble("Latitude")));
		double dy = to.getDouble("Latitude") - from.getDouble("Latitude");
		String[] names = { "向东", "向东北", "向北", "向西北", "向西", "向西南", "向南", "向东南" };
		return names[(int) Math.round((Math.toDegrees(Math.atan2(dy, dx)) + 360) / 45) % 8];
	}

	private static JSONObject walk(JSONObject from, JSONObject to) throws JSONException {
		return point(to.getDouble("Longitude"), to.getDouble("Latitude")).put("Type", 0).put("Direction", direction(from, to))
				.put("Distance", (int) BusArea.distance(from, to)).put("LineDetails", JSONObject.NULL);
	}

	private static JSONObject stop(JSONObject point, Route route, JSONObject station) throws JSONException {
		return point.put("StationId", station.getInt("Id")).put("StationName", station.getString("Name"))
				.put("StationType", route.type);
	}

	private static JSONObject json(Plan plan, JSONObject start, JSONObject end) throws JSONException {
		JSONArray points = new JSONArray();
		JSONArray names = new JSONArray();
		JSONObject at = start;
		for (Ride ride : plan.rides) {
			JSONObject board = ride.route.stations.get(ride.from), alight = ride.route.stations.get(ride.to);
			if (at != board) {
				points.put(stop(walk(at, board), ride.route, board));
			}
			JSONObject line = ride.route.line;
			JSONArray times = line.has("Times") ? line.getJSONArray("Times") : line.getJSONArray(ride.route.direct == 2 ? "DownTimes" : "UpTimes");
			JSONObject details = new JSONObject().put("Direct", ride.route.direct).put("Distance", (int) ride.metres)
					.put("StartTime", times.getString(0)).put("EndTime", times.getString(1)).put("Id", line.getInt("Id"))
					.put("LineType", line.getString("LineType")).put("Name", line.getString("Name"))
					.put("Price", line.getDouble("Price")).put("StationCount", ride.to - ride.from);
			points.put(stop(point(alight.getDouble("Longitude"), alight.getDouble("Latitude")).put("Type", ride.route.type)
					.put("Direction", "").put("Distance", (int) ride.metres).put("LineDetails", details), ride.route, alight));
			names.put(line.getString("Name"));
			at = alight;
		}
		points.put(walk(at, end));
		return new JSONObject().put("Distance", (int) (plan.walk + plan.ride)).put("Price", plan.price)
				.put("Time", (int) Math.ceil(plan.minutes)).put("LineList", plan.rides.isEmpty() ? JSONObject.NULL : names)
				.put("NewList", points);
	}
}
