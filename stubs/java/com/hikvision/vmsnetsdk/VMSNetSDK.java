/*
 * Stand-in for the Hikvision VMS client SDK (a video platform that commands cameras, which can't
 * be had here): logs in to no server, lists the regions and cameras of cameras.txt beside it, and
 * "plays" a known camera without decoding any video.
 */
package com.hikvision.vmsnetsdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class VMSNetSDK {
	private static VMSNetSDK instance;
	private final List<String[]> cameras = new ArrayList<String[]>();

	private VMSNetSDK() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					VMSNetSDK.class.getResourceAsStream("cameras.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0 && !line.startsWith("#")) {
					cameras.add(line.split("\\|"));
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized VMSNetSDK getInstance() {
		if (instance == null) {
			instance = new VMSNetSDK();
		}
		return instance;
	}

	public boolean login(String servAddr, String userName, String password, ServInfo servInfo) {
		// Any non-empty user name logs in; the address and password go unchecked, where the real
		// SDK logs in to the server.
		if (userName == null || userName.length() == 0) {
			return false;
		}
		servInfo.sessionID = Long.toHexString(System.nanoTime());
		return true;
	}

	/** The regions under the root unit "0". */
	public boolean getControlUnitList(String servAddr, String sessionID, String controlUnitID, List<ControlUnitInfo> list) {
		if (sessionID == null) {
			return false;
		}
		for (String[] camera : cameras) {
			boolean known = false;
			for (ControlUnitInfo unit : list) {
				known |= unit.controlUnitID.equals(camera[0]);
			}
			if (!known && "0".equals(controlUnitID)) {
				ControlUnitInfo unit = new ControlUnitInfo();
				unit.controlUnitID = camera[0];
				unit.name = camera[1];
				list.add(unit);
			}
		}
		return true;
	}

	public boolean getCameraListFromCtrlUnit(String servAddr, String sessionID, String controlUnitID, List<CameraInfo> list) {
		if (sessionID == null) {
			return false;
		}
		for (String[] camera : cameras) {
			if (camera[0].equals(controlUnitID)) {
				CameraInfo info = new CameraInfo();
				info.cameraID = camera[2];
				info.name = camera[3];
				list.add(info);
			}
		}
		return true;
	}

	public boolean startRealPlay(String servAddr, String sessionID, String cameraID, android.view.SurfaceView surfaceView) {
		for (String[] camera : cameras) {
			if (sessionID != null && camera[2].equals(cameraID)) {
				return true;
			}
		}
		return false;
	}

	public void stopRealPlay() {
	}
}
