/*
 * Stand-in for the Baidu map SDK's map controller: sets the MapView's centre and zoom (levels 3 to 19);
 * animateTo moves at once.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	static final int MIN_ZOOM = 3;

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.refresh();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setZoom(float zoom) {
		mapView.zoom = Math.max(MIN_ZOOM, Math.min(zoom, MapView.MAX_ZOOM));
		mapView.refresh();
	}

	/** Zooms in as far as a span of these microdegrees still fits the view. */
	public void zoomToSpan(int latitudeSpanE6, int longitudeSpanE6) {
		int width = Math.max(mapView.getWidth(), 1);
		int height = Math.max(mapView.getHeight(), 1);
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MIN_ZOOM && (latitudeSpanE6 / 1E6 > height * Projection.degreesPerPixel(zoom)
				|| longitudeSpanE6 / 1E6 > width * Projection.degreesPerPixel(zoom))) {
			zoom--;
		}
		setZoom(zoom);
	}
}
