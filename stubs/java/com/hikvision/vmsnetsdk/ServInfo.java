/*
 * Stand-in for the Hikvision VMS SDK's login record: holds the session id a login gives.
 */
package com.hikvision.vmsnetsdk;

public class ServInfo {
	public String sessionID;
}
