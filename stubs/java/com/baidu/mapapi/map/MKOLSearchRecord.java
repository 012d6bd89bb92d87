/*
 * Stand-in for the Baidu map SDK's offline city record (the element type of the hot city list).
 */
package com.baidu.mapapi.map;

/**
 * Empty here. The SDK's record carries the city's id and name.
 */
public class MKOLSearchRecord {
}
