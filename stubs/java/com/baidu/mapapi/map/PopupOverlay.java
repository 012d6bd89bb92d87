/*
 * Stand-in for the Baidu map SDK's popup: shows the given bitmaps side by side as image views in the
 * MapView, standing on the point raised by yOffset pixels; a click on bitmap i calls onClickedPopup(i).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private LinearLayout shown;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		hidePop();
		shown = new LinearLayout(mapView.getContext());
		shown.setPadding(0, 0, 0, yOffset);
		for (int i = 0; i < bitmaps.length; i++) {
			ImageView image = new ImageView(mapView.getContext());
			image.setImageBitmap(bitmaps[i]);
			image.setOnClickListener(new BitmapClick(i));
			shown.addView(image);
		}
		mapView.addView(shown, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER));
	}

	public void hidePop() {
		if (shown != null) {
			mapView.removeView(shown);
			shown = null;
		}
	}

	private class BitmapClick implements View.OnClickListener {
		private final int index;

		BitmapClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onClickedPopup(index);
			}
		}
	}
}
