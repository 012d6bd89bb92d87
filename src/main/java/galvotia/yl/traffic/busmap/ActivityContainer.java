/*
 * Tracks registered activities in the order they were added. They can all be finished at once,
 * trimmed to the newest five, or have the last entry dropped. One shared instance is created on
 * the first call to getInstance.
 */
package galvotia.yl.traffic.busmap;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityContainer extends Application {
	private List activities;
	private static volatile ActivityContainer instance;

	private ActivityContainer() {
		activities = new LinkedList();
	}

	public static ActivityContainer getInstance() {
		if (instance == null) {
			instance = new ActivityContainer();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
		Log.d("activity", "size: addActivity ->" + activities.size());
	}

	// 关闭全部Activity
	public void exitAllActivity() {
		for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
			Activity activity = (Activity) iterator.next();
			activity.finish();
		}
		activities.clear();
		Log.d("activity", "size: exitAllActivity ->" + activities.size());
	}

	// 只保留最近的5个Activity
	public void closeOld() {
		int size = activities.size();
		// Finishes and drops the oldest entry size minus five times. With eight activities, three
		// passes leave the newest five; with five or fewer, nothing changes.
		for (int j = 5; j < size; j++) {
			((Activity) activities.get(0)).finish();
			activities.remove(0);
		}
		Log.d("activity", "size: closeOld ->" + activities.size());
	}

	public synchronized void deleteActivity() {
		// Removes only the most recently added entry from the list and does not finish that
		// activity.
		int i = activities.size() - 1;
		if (i >= 0) {
			activities.remove(i);
		}
		Log.d("activity", "size: deleteActivity ->" + activities.size());
	}

}
