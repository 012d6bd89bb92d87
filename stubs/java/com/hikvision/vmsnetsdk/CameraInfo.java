/*
 * Stand-in for the Hikvision VMS SDK's camera record: a plain holder of the camera's id and name.
 */
package com.hikvision.vmsnetsdk;

public class CameraInfo {
	public String cameraID;
	public String name;
}
