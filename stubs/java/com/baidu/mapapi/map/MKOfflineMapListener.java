/*
 * Stand-in for the Baidu map SDK's offline map listener: type 0 reports a city's download progress
 * (state = city id).
 */
package com.baidu.mapapi.map;

public interface MKOfflineMapListener {

	void onGetOfflineMapState(int type, int state);
}
