/*
 * Stand-in for the Baidu map SDK's search service: a small working replacement over the POI list in
 * hangzhou_poi.txt (beside this class on the classpath). POIs by name in a city, geocoding by name,
 * reverse geocoding to the nearest POI's address, and routes as one straight step from start to end.
 * Results reach the listener on the main looper; 100 (the SDK's "result not found") when nothing matches.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MKSearch {
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	/** The SDK's result type of a POI list, and its page size. */
	private static final int TYPE_POI_LIST = 11;
	private static final int POI_PAGE_CAPACITY = 10;
	private static final double EARTH_RADIUS_METRES = 6371000.0;

	private static final int POI = 0;
	private static final int ADDRESS = 1;
	private static final int DRIVING = 2;
	private static final int WALKING = 3;
	private static final int TRANSIT = 4;

	private static ArrayList<Place> places;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** POIs of the city whose names contain the key, first page only. */
	public int poiSearchInCity(String city, String key) {
		if (key == null || key.length() == 0) {
			return -1;
		}
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (Place place : places()) {
			if (found.size() < POI_PAGE_CAPACITY && place.inCity(city) && place.name.contains(key)) {
				found.add(place.poiInfo());
			}
		}
		mainHandler.post(new Reply(POI, found.isEmpty() ? null : new MKPoiResult(found)));
		return 0;
	}

	/** The point of the city's POI of that name; else of the first whose name contains it or is contained in it. */
	public int geocode(String address, String city) {
		if (address == null || address.length() == 0) {
			return -1;
		}
		Place match = null;
		for (Place place : places()) {
			if (!place.inCity(city)) {
				continue;
			}
			if (place.name.equals(address)) {
				match = place;
				break;
			}
			if (match == null && (place.name.contains(address) || address.contains(place.name))) {
				match = place;
			}
		}
		mainHandler.post(new Reply(ADDRESS, match == null ? null : match.addrInfo(match.point)));
		return 0;
	}

	/** The address of the POI nearest to the point. */
	public int reverseGeocode(GeoPoint point) {
		// Any point, however far from every POI, gets the nearest POI's address; the SDK answers
		// with the address at the point itself.
		Place nearest = null;
		int nearestDistance = Integer.MAX_VALUE;
		for (Place place : places()) {
			int d = distance(point, place.point);
			if (d < nearestDistance) {
				nearest = place;
				nearestDistance = d;
			}
		}
		mainHandler.post(new Reply(ADDRESS, nearest == null ? null : nearest.addrInfo(point)));
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		MKRoute route = straightRoute(start, end);
		mainHandler.post(new Reply(DRIVING, route == null ? null : new MKDrivingRouteResult(start, new MKRoutePlan(route))));
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		MKRoute route = straightRoute(start, end);
		mainHandler.post(new Reply(WALKING, route == null ? null : new MKWalkingRouteResult(start, new MKRoutePlan(route))));
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		MKRoute route = straightRoute(start, end);
		mainHandler.post(new Reply(TRANSIT, route == null ? null : new MKTransitRouteResult(start, new MKTransitRoutePlan(route))));
		return 0;
	}

	private static MKRoute straightRoute(MKPlanNode start, MKPlanNode end) {
		// Only points are used and the city arguments are ignored; the SDK can also route between
		// nodes given by name in those cities.
		if (start == null || end == null || start.pt == null || end.pt == null) {
			return null;
		}
		return new MKRoute(start.pt, end.pt, distance(start.pt, end.pt));
	}

	/** Great-circle distance in metres. */
	private static int distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h)));
	}

	private static synchronized ArrayList<Place> places() {
		if (places == null) {
			ArrayList<Place> read = new ArrayList<Place>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						MKSearch.class.getResourceAsStream("hangzhou_poi.txt"), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.length() > 0 && !line.startsWith("#")) {
						read.add(new Place(line.split("\\|", -1)));
					}
				}
				reader.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			places = read;
		}
		return places;
	}

	/** A line of the POI file: name|type|address|city|district|street|streetNumber|latitude|longitude. */
	private static class Place {
		final String name;
		final int type;
		final String address;
		final String city;
		final String district;
		final String street;
		final String streetNumber;
		final GeoPoint point;

		Place(String[] fields) {
			name = fields[0];
			type = Integer.parseInt(fields[1]);
			address = fields[2];
			city = fields[3];
			district = fields[4];
			street = fields[5];
			streetNumber = fields[6];
			point = new GeoPoint((int) Math.round(Double.parseDouble(fields[7]) * 1E6),
					(int) Math.round(Double.parseDouble(fields[8]) * 1E6));
		}

		/** "杭州" and "杭州市" name the same city. */
		boolean inCity(String name) {
			return name == null || city.startsWith(name) || name.startsWith(city);
		}

		MKPoiInfo poiInfo() {
			MKPoiInfo info = new MKPoiInfo();
			info.name = name;
			info.address = address;
			info.pt = point;
			info.ePoiType = type;
			return info;
		}

		MKAddrInfo addrInfo(GeoPoint at) {
			MKAddrInfo info = new MKAddrInfo();
			info.geoPt = at;
			info.strAddr = city + district + street + streetNumber;
			info.addressComponents = new MKGeocoderAddressComponent();
			info.addressComponents.district = district;
			info.addressComponents.street = street;
			info.addressComponents.streetNumber = streetNumber;
			return info;
		}
	}

	/** Hands a result (null: none found) to the listener. */
	private class Reply implements Runnable {
		private final int kind;
		private final Object result;

		Reply(int kind, Object result) {
			this.kind = kind;
			this.result = result;
		}

		@Override
		public void run() {
			int error = result == null ? ERROR_RESULT_NOT_FOUND : 0;
			switch (kind) {
			case POI:
				listener.onGetPoiResult((MKPoiResult) result, TYPE_POI_LIST, error);
				break;
			case ADDRESS:
				listener.onGetAddrResult((MKAddrInfo) result, error);
				break;
			case DRIVING:
				listener.onGetDrivingRouteResult((MKDrivingRouteResult) result, error);
				break;
			case WALKING:
				listener.onGetWalkingRouteResult((MKWalkingRouteResult) result, error);
				break;
			default:
				listener.onGetTransitRouteResult((MKTransitRouteResult) result, error);
				break;
			}
		}
	}
}
