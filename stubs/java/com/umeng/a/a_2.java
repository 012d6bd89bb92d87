/*
 * Stand-in for the Umeng analytics SDK under its obfuscated name (the same agent as
 * com.umeng.analytics.MobclickAgent): records nothing.
 */
package com.umeng.a;

import android.content.Context;

public class a_2 {

	/** onPause */
	public static void a(Context context) {
	}

	/** onResume */
	public static void b(Context context) {
	}

	/** onEvent */
	public static void a(Context context, String eventId) {
	}

	/** onEvent with a label */
	public static void a(Context context, String eventId, String label) {
	}
}
