package galvotia.yl.traffic.busmap.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.LogoActivity;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;

/** Register, log in, stay logged in, forgot password and log out, from the home screen's "mine" tile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Host host;

	@Before
	public void startHost() throws Exception {
		host = new Host();
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).putBoolean("main_filp", true)
				.putBoolean("person_center", true).commit();
	}

	@After
	public void stopHost() {
		host.stop();
	}

	/** Opens the "mine" tile from the home screen and returns its page. */
	static PersonalView openMine(Host host) throws Exception {
		host.launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		EnterActivity home = host.waitFor(EnterActivity.class);
		home.findViewById(R.id.hz_mine_img).performClick();
		MainActivity main = host.waitFor(MainActivity.class);
		return page(main.getWindow().getDecorView());
	}

	private static PersonalView page(android.view.View view) {
		if (view instanceof PersonalView) {
			return (PersonalView) view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			PersonalView page = page(((android.view.ViewGroup) view).getChildAt(i));
			if (page != null) {
				return page;
			}
		}
		return null;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void toast(Host host, final String text) throws Exception {
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void registerWithGalleryAvatarOpensTheCentre() throws Exception {
		PersonalView page = openMine(host);
		page.findViewById(R.id.btnRegister).performClick();
		PersonRegister register = host.waitFor(PersonRegister.class);
		assertTrue(((TextView) register.findViewById(R.id.tvRegisterRule)).getText().toString().contains("服务条款"));

		// the avatar from the gallery: a picture the gallery holds
		File picture = new File(register.getCacheDir(), "me.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Uri uri = Uri.parse("content://com.android.gallery3d.provider/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(java.util.Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { picture.getAbsolutePath() } });
		shadowOf(register.getContentResolver()).setCursor(uri, cursor);
		register.findViewById(R.id.ivPic).performClick();
		register.picPopup.getContentView().findViewById(R.id.btnChooseFromLocal).performClick();
		Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		type(register, R.id.etTel, "13605710009");
		type(register, R.id.etNewPwd, "abc123");
		type(register, R.id.etAgainPwd, "abc123");
		type(register, R.id.etEmail, "wangfang@example.com");
		register.findViewById(R.id.btnRegister).performClick();
		PersonalCenter centre = host.waitFor(PersonalCenter.class);
		assertTrue(Host.texts(centre.getWindow().getDecorView()).contains("13605710009"));
		assertTrue(Host.texts(centre.getWindow().getDecorView()).contains("积分数:0"));
		assertEquals("13605710009", host.app.getSharedPreferences("login", 0).getString("user", ""));
	}
}
