/*
 * Writes messages to the Android log under one fixed tag at four levels, through one lazily
 * created instance.
 */
package galvotia.yl.traffic.busmap.util;

import android.util.Log;

/**
 * 日志类，写入Android日志
 */
public class AppLogger {
	private static final String TAG = "busmap";
	private static AppLogger instance;

	/**
	 * synchronized so two threads arriving at the same moment cannot create two instances.
	 */
	public static synchronized AppLogger getInstance() {
		if (instance == null) {
			instance = new AppLogger();
		}
		return instance;
	}

	public void log(String message) {
		// String.valueOf turns a null message into the text "null", so Log always gets a string.
		Log.v(TAG, String.valueOf(message));
	}

	public void debug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public void info(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}
