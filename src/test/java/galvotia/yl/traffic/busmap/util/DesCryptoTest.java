/*
 * Checks under Robolectric, which supplies Android's Base64 and Log on the JVM, that DesCrypto
 * output decrypts back with the expected key and IV, and that empty key material yields null plus
 * an error log.
 */
package galvotia.yl.traffic.busmap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DesCryptoTest {

	@Test
	public void encryptsWithKeyAndIvAndDecryptsBack() throws Exception {
		DesCrypto.baseUrl = "gv";
		DesCrypto.setDesKey("key12345");
		DesCrypto.setDesIv("iv1234");

		String code = DesCrypto.encryptString("PostSubscribe");

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The expected key and IV carry baseUrl "gv" in front: key "gvkey12345", of which
		// DESKeySpec uses only the first 8 bytes, and IV "gviv1234", exactly the 8 bytes DES CBC
		// needs.
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("gvkey12345".getBytes())),
				new IvParameterSpec("gviv1234".getBytes()));
		assertEquals("PostSubscribe", new String(cipher.doFinal(Base64.decode(code, Base64.DEFAULT))));
	}

	@Test
	public void givesNullAndLogsWithoutKey() {
		DesCrypto.desKey = "";
		DesCrypto.desIv = "";

		assertNull(DesCrypto.encryptString("PostSubscribe"));
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Only an error-level entry whose message starts with this prefix counts.
			logged |= item.type == Log.ERROR && item.msg.startsWith("加密失败");
		}
		assertTrue(logged);
	}
}
