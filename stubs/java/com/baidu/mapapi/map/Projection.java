/*
 * Stand-in for the Baidu map SDK's projection: a linear mapping around the map's centre, with
 * 360 / (256 * 2^zoom) degrees a pixel on both axes.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Latitude scales as evenly as longitude here, unlike the SDK's Mercator projection, which
	 * stretches latitude toward the poles.
	 */
	static double degreesPerPixel(float zoom) {
		return 360.0 / (256.0 * Math.pow(2, zoom));
	}

	public GeoPoint fromPixels(int x, int y) {
		double e6PerPixel = degreesPerPixel(mapView.zoom) * 1E6;
		int latitudeE6 = mapView.center.getLatitudeE6() - (int) Math.round((y - mapView.getHeight() / 2.0) * e6PerPixel);
		int longitudeE6 = mapView.center.getLongitudeE6() + (int) Math.round((x - mapView.getWidth() / 2.0) * e6PerPixel);
		return new GeoPoint(latitudeE6, longitudeE6);
	}

	Point toPixels(GeoPoint point) {
		double e6PerPixel = degreesPerPixel(mapView.zoom) * 1E6;
		int x = (int) Math.round(mapView.getWidth() / 2.0 + (point.getLongitudeE6() - mapView.center.getLongitudeE6()) / e6PerPixel);
		int y = (int) Math.round(mapView.getHeight() / 2.0 - (point.getLatitudeE6() - mapView.center.getLatitudeE6()) / e6PerPixel);
		return new Point(x, y);
	}
}
