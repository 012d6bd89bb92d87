/*
 * Stand-in for kSOAP's org.kobjects.base64.Base64 (the outside jar is not in this build):
 * hands the encoding on to the platform's android.util.Base64.
 */
package org.kobjects.base64;

public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
