/*
 * Stand-in for the Baidu map SDK's marker overlay: keeps its items; the MapView calls onTap(index) when a
 * tap falls on an item's marker, and onTap(point, mapView) when it falls elsewhere. Markers are not drawn.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay extends Overlay {
	/** Tap area when the marker has no bounds. */
	private static final int DEFAULT_MARKER_SIZE = 32;

	private final Drawable marker;
	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	public ArrayList<OverlayItem> getAllItem() {
		return new ArrayList<OverlayItem>(items);
	}

	protected OverlayItem createItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/** The index of the topmost item whose marker (standing on its point) covers pixel x,y, or -1. */
	int itemAt(int x, int y, Projection projection) {
		Rect bounds = marker == null ? new Rect() : marker.getBounds();
		int halfWidth = (bounds.width() > 0 ? bounds.width() : DEFAULT_MARKER_SIZE) / 2;
		int height = bounds.height() > 0 ? bounds.height() : DEFAULT_MARKER_SIZE;
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = projection.toPixels(items.get(i).getPoint());
			if (x >= p.x - halfWidth && x <= p.x + halfWidth && y >= p.y - height && y <= p.y) {
				return i;
			}
		}
		return -1;
	}
}
