/*
 * Stand-in for the Baidu map SDK's location data holder (a fix as the map's location overlay takes it).
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
