/*
 * Stand-in for the Baidu location SDK's options. The stand-in client hands on the device's own last fix,
 * so no option changes anything.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
