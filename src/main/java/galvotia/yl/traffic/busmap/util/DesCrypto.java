/*
 * Encrypts text with DES in CBC mode with PKCS5 padding and returns the ciphertext as Base64. The
 * key and IV bytes come from the static desKey and desIv strings. Each setter stores baseUrl
 * followed by the given value, so baseUrl must be assigned before the setters run.
 */
package galvotia.yl.traffic.busmap.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.kobjects.base64.Base64;

public class DesCrypto {
	public static String baseUrl;
	public static String desKey = "";
	public static String desIv = "";

	public static String getDesKey() {
		return desKey;
	}

	public static void setDesKey(String desKey) {
		DesCrypto.desKey = baseUrl+desKey;
	}

	public static String getDesIv() {
		return desIv;
	}

	public static void setDesIv(String desIv) {
		DesCrypto.desIv = baseUrl+desIv;
	}

	// 加密CBC
	public static String encryptString(String value) {
		return encryptBytes(value.getBytes());
	}

	public static String encryptBytes(byte[] value) {
		String encrypedValue = null;
		try {
			// DESKeySpec needs at least 8 key bytes and uses the first 8. The IV must be exactly 8
			// bytes, or init throws. Any such failure is caught, logged, and returned as null.
			DESKeySpec desKeySpec = new DESKeySpec(getDesKey().getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(getDesIv().getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
			encrypedValue = Base64.encode(cipher.doFinal(value));
		} catch (Exception e) {
			AppLogger.getInstance().error("加密失败:"+e.toString());
		}

		return encrypedValue;
	}
}
