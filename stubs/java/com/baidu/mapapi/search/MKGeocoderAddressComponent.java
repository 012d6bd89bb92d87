/*
 * Stand-in for the Baidu map SDK's address parts of a (reverse) geocoding result.
 */
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String district;
	public String street;
	public String streetNumber;
}
