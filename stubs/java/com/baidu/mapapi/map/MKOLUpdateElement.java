/*
 * Stand-in for the Baidu map SDK's offline package record: a city's state and download percentage.
 */
package com.baidu.mapapi.map;

public class MKOLUpdateElement {
	public int cityID;
	public int status;
	public int ratio;
}
