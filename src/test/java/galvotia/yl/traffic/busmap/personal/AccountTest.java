/*
 * Walks the account flows that start from the home screen's "mine" tile: register with a gallery
 * avatar, log in, come back logged in, log out, and the refusals of login, forgotten password and
 * register. setUp marks the first-visit guide flags in sp_guide as seen, so the screens open
 * without their guides. The static helpers home, openMine, logIn and type are also used by the
 * other personal tests. The logged-in account is read from the "user" key of the "login"
 * preferences.
 */
package galvotia.yl.traffic.busmap.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.LogoActivity;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;

/** Register, log in, stay logged in, forgot password and log out, from the home screen's "mine" tile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Each test gets a new Host, and so a new app with its own preferences.
	 */
	@Rule
	public final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		// commit() writes at once, so the flags are stored before LogoActivity is launched.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).putBoolean("main_filp", true)
				.putBoolean("person_center", true).commit();
	}

	/** Starts the app to its home screen. */
	static EnterActivity home(Host host) throws Exception {
		// Each call launches the app again from LogoActivity and returns once EnterActivity, the
		// home screen, has been started.
		host.launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		return host.waitFor(EnterActivity.class);
	}

	/** Opens the "mine" tile of the home screen and returns its page. */
	static PersonalView openMine(Host host, EnterActivity home) throws Exception {
		// The click starts from home, so host.current is pointed at it before waitFor looks for
		// MainActivity.
		host.current = home;
		home.findViewById(R.id.hz_mine_img).performClick();
		MainActivity main = host.waitFor(MainActivity.class);
		// The "mine" page is a view inside MainActivity, not an activity, so it is found by
		// searching the window's view tree.
		return page(main.getWindow().getDecorView());
	}

	/**
	 * Depth-first search in pre-order: returns the first PersonalView met, or null when the tree
	 * holds none; a view that is not a ViewGroup never enters the loop.
	 */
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

	/** Logs in from the "mine" page of a new start as a user of the stand-in server's data. */
	public static PersonalCenter logIn(Host host, String phone) throws Exception {
		// Every account used with this helper has the password 123456.
		PersonalView page = openMine(host, home(host));
		((EditText) page.findViewById(R.id.etTel)).setText(phone);
		((EditText) page.findViewById(R.id.etPwd)).setText("123456");
		page.findViewById(R.id.btnLogin).performClick();
		return host.waitFor(PersonalCenter.class);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registerWithGalleryAvatarOpensTheCentre() throws Exception {
		PersonalView page = openMine(host, home(host));
		page.findViewById(R.id.btnRegister).performClick();
		PersonRegister register = host.waitFor(PersonRegister.class);
		android.text.Spanned terms = (android.text.Spanned) ((TextView) register.findViewById(R.id.tvRegisterRule)).getText();
		// The terms text carries link spans; the first span's URL is the clause page.
		assertEquals("http://wap.transit.example/3/clause.html",
				terms.getSpans(0, terms.length(), android.text.style.URLSpan.class)[0].getURL());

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
		// The "choose from local" button of the avatar popup starts a GET_CONTENT request for a
		// result; receiveResult hands back the gallery uri as if the gallery had answered.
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
		// Registering also logs in: the phone is stored as the saved user, and a new account
		// starts at score 0.
		assertEquals("13605710009", host.app.getSharedPreferences("login", 0).getString("user", ""));
	}


	@Test
	public void logInStayLoggedInAndLogOut() throws Exception {
		EnterActivity home = home(host);
		PersonalView page = openMine(host, home);
		((EditText) page.findViewById(R.id.etTel)).setText("13805710001");
		((EditText) page.findViewById(R.id.etPwd)).setText("123456");
		page.findViewById(R.id.btnLogin).performClick();
		PersonalCenter centre = host.waitFor(PersonalCenter.class);
		host.waitForText(centre.getWindow().getDecorView(), "杭州通公交卡(内含50元)");
		assertTrue(Host.texts(centre.getWindow().getDecorView()).contains("13805710001"));
		assertTrue(Host.texts(centre.getWindow().getDecorView()).contains("积分数:860"));

		// the next visit to "mine" logs in with the saved account and shows the centre page
		page = openMine(host, home);
		host.waitForText(page, "积分数:860");
		host.waitForText(page, "杭州通公交卡(内含50元)");

		page.findViewById(R.id.vCenteSetting).performClick();
		PersonalCenterSetting setting = host.waitFor(PersonalCenterSetting.class);
		assertTrue(Host.texts(setting.getWindow().getDecorView()).contains("13805710001"));
		// Logging out returns to MainActivity and clears the saved user, yet the phone field still
		// holds the last number.
		setting.findViewById(R.id.btnExit).performClick();
		MainActivity again = host.waitFor(MainActivity.class);
		assertEquals("", host.app.getSharedPreferences("login", 0).getString("user", ""));
		page = page(again.getWindow().getDecorView());
		assertTrue(page.findViewById(R.id.btnLogin).isShown());
		assertEquals("13805710001", ((EditText) page.findViewById(R.id.etTel)).getText().toString());
	}

	@Test
	public void accountRulesAndErrors() throws Exception {
		EnterActivity home = home(host);
		PersonalView page = openMine(host, home);
		EditText phone = (EditText) page.findViewById(R.id.etTel);
		EditText password = (EditText) page.findViewById(R.id.etPwd);
		// The order of refusals: an empty phone is refused by login, and forgot-password asks for
		// a user name.
		page.findViewById(R.id.btnLogin).performClick();
		host.waitForToast("手机号不能为空");
		page.findViewById(R.id.btnForgetPwd).performClick();
		host.waitForToast("请输入用户名！");
		phone.setText("13805710001");
		password.setText("654321");
		// A wrong password is refused; forgot-password then sends the password for the registered
		// phone, and an unknown phone is refused.
		page.findViewById(R.id.btnLogin).performClick();
		host.waitForToast("手机号或密码错误");
		page.findViewById(R.id.btnForgetPwd).performClick();
		host.waitForToast("密码已发送注册邮箱.");
		phone.setText("13000000000");
		page.findViewById(R.id.btnForgetPwd).performClick();
		host.waitForToast("该手机号未注册");

		page.findViewById(R.id.btnRegister).performClick();
		PersonRegister register = host.waitFor(PersonRegister.class);
		// An empty register form is refused on the phone field first; then mismatched passwords,
		// an unchecked agreement and a taken phone are refused in turn.
		register.findViewById(R.id.btnRegister).performClick();
		host.waitForToast("手机号码不能为空");
		type(register, R.id.etTel, "13905710002");
		type(register, R.id.etNewPwd, "abc123");
		type(register, R.id.etAgainPwd, "abc124");
		type(register, R.id.etEmail, "lina@example.com");
		register.findViewById(R.id.btnRegister).performClick();
		host.waitForToast("二次输入的密码要一样哟");
		type(register, R.id.etAgainPwd, "abc123");
		// vAgreeRule switches the agreement, so the first click clears it and the second sets it
		// again.
		register.findViewById(R.id.vAgreeRule).performClick();
		register.findViewById(R.id.btnRegister).performClick();
		host.waitForToast("请先同意服务条款");
		register.findViewById(R.id.vAgreeRule).performClick();
		register.findViewById(R.id.btnRegister).performClick();
		host.waitForToast("该手机号已注册");
		// A refused register starts no activity, so the register screen stays the current one.
		assertTrue(host.current == register);
	}
}
