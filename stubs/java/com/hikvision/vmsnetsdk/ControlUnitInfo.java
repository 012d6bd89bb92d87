/*
 * Stand-in for the Hikvision VMS SDK's control unit (a region of cameras): its id and name.
 */
package com.hikvision.vmsnetsdk;

public class ControlUnitInfo {
	public String controlUnitID;
	public String name;
}
