/*
 * Stand-in for the Baidu map SDK's offline map: there is no map data to fetch, so start(city) marks the
 * city's package finished (100%) at once and reports it to the listener on the main looper. The records
 * last as long as the process, as the SDK's packages last on the device.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MKOfflineMap {
	/** The SDK's listener type for download progress, and its package state "finished". */
	private static final int TYPE_DOWNLOAD_UPDATE = 0;
	private static final int FINISHED = 4;

	private static final ArrayList<MKOLUpdateElement> packages = new ArrayList<MKOLUpdateElement>();

	private MKOfflineMapListener listener;

	public boolean init(MapController controller, MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	/** The records of the downloaded cities, or null when there are none (as the SDK answers). */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return packages.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(packages);
	}

	/**
	 * Always empty here. The SDK lists its hot cities.
	 */
	public ArrayList<MKOLSearchRecord> getHotCityList() {
		return new ArrayList<MKOLSearchRecord>();
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		for (MKOLUpdateElement element : packages) {
			if (element.cityID == cityId) {
				return element;
			}
		}
		return null;
	}

	public boolean start(int cityId) {
		if (getUpdateInfo(cityId) == null) {
			MKOLUpdateElement element = new MKOLUpdateElement();
			element.cityID = cityId;
			element.status = FINISHED;
			element.ratio = 100;
			packages.add(element);
		}
		new Handler(Looper.getMainLooper()).post(new Progress(listener, cityId));
		return true;
	}

	/** Nothing is ever left downloading, so there is nothing to pause. */
	public boolean pause(int cityId) {
		return false;
	}

	public boolean remove(int cityId) {
		return packages.remove(getUpdateInfo(cityId));
	}

	public void destroy() {
	}

	private static class Progress implements Runnable {
		private final MKOfflineMapListener listener;
		private final int cityId;

		Progress(MKOfflineMapListener listener, int cityId) {
			this.listener = listener;
			this.cityId = cityId;
		}

		@Override
		public void run() {
			if (listener != null) {
				listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
			}
		}
	}
}
