/*
 * Stand-in for the Baidu map SDK's engine manager: there is no engine to start, so init succeeds at once
 * and the listener is never called with an error.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
