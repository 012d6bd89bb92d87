/*
 * Stand-in for the Baidu map SDK's map view: a plain ViewGroup that keeps centre, zoom, overlays and
 * popups; nothing is drawn but its child views (a blank map surface at 0, the logo at 1, then popups).
 * A tap is handed to the ItemizedOverlays as the SDK does.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int MAX_ZOOM = 19;

	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private float downX;
	private float downY;

	public MapView(Context context) {
		super(context);
		addDefaultChildren(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addDefaultChildren(context);
	}

	private void addDefaultChildren(Context context) {
		addView(new View(context), new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("百度地图");
		addView(logo, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	/** No zoom buttons and no traffic layer are drawn. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	/** Places the child views again for the current centre and zoom. */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * Nothing renders here, so resume, pause and destroy do nothing. The SDK starts and stops its
	 * map renderer on them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
	}

	/**
	 * Nothing is saved or restored here, so centre and zoom fall back to their defaults on
	 * recreation.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** A child with MapView.LayoutParams stands at its point (or the top left) by its alignment. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				if (params.point != null) {
					Point pixel = projection.toPixels(params.point);
					x = pixel.x;
					y = pixel.y;
				}
				int horizontal = params.align & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = params.align & Gravity.VERTICAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL) {
					x -= width / 2;
				} else if (horizontal == Gravity.RIGHT) {
					x -= width;
				}
				if (vertical == Gravity.CENTER_VERTICAL) {
					y -= height / 2;
				} else if (vertical == Gravity.BOTTOM) {
					y -= height;
				}
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				tap((int) event.getX(), (int) event.getY());
			}
		}
		return true;
	}

	private void tap(int x, int y) {
		List<Overlay> shown = new ArrayList<Overlay>(overlays);
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof ItemizedOverlay) {
				ItemizedOverlay overlay = (ItemizedOverlay) shown.get(i);
				int index = overlay.itemAt(x, y, projection);
				if (index >= 0 && overlay.onTap(index)) {
					return;
				}
			}
		}
		GeoPoint point = projection.fromPixels(x, y);
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay) shown.get(i)).onTap(point, this)) {
				return;
			}
		}
	}

	/** Where a child view stands: at a map point (or the top left when none), aligned by Gravity bits. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		GeoPoint point;
		int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}
}
