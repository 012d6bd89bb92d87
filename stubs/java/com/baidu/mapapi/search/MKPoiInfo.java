/*
 * Stand-in for the Baidu map SDK's POI record. ePoiType: 0 a place, 1 a bus stop, 3 a subway station;
 * for stops and stations the address holds the lines that call there.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name;
	public String address;
	public GeoPoint pt;
	public int ePoiType;
}
