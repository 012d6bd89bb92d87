/*
 * Signs in as one fixed account, then drives the settings screens reached from the personal centre
 * and checks what each shows, saves or toasts. Each step clicks a view and then waits on the
 * shared Host rule for the next activity, toast or text. setUp stores three guide flags and logs
 * in, and both tests reach the settings page through settings(). settings() needs the centre that
 * setUp keeps in a field. Results are read back from the views and from SharedPreferences files
 * such as "login" and "main_bg".
 */
package galvotia.yl.traffic.busmap.personal;

import static galvotia.yl.traffic.busmap.personal.AccountTest.logIn;
import static galvotia.yl.traffic.busmap.personal.AccountTest.type;
import static galvotia.yl.traffic.busmap.personal.CentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.R;

/** The settings reached from the centre: avatar, password, personal info, background, score detail and rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Every click, wait and preference read below goes through this rule's app, server and
	 * helpers.
	 */
	@Rule
	public final Host host = new Host();
	private PersonalCenter centre;

	@Before
	public void setUp() throws Exception {
		// commit() writes synchronously, so the three guide flags are stored before logIn starts
		// any activity.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).putBoolean("main_filp", true)
				.putBoolean("person_center", true).commit();
		// AccountTest.logIn signs in with this number and returns the personal centre, which
		// settings() later clicks from.
		centre = logIn(host, "13805710001");
	}

	private PersonalCenterSetting settings() throws Exception {
		// Later steps move host.current to other screens, so it is pointed back at the centre
		// before the click that opens settings.
		host.current = centre;
		centre.findViewById(R.id.vCenteSetting).performClick();
		return host.waitFor(PersonalCenterSetting.class);
	}

	@Test
	public void avatarFromGalleryAndPassword() throws Exception {
		PersonalCenterSetting setting = settings();
		// Host.texts gathers the strings under the decor view, and "860" must be one of them.
		assertTrue(Host.texts(setting.getWindow().getDecorView()).contains("860"));
		// A real 60x60 PNG is written to the cache so the path the cursor below returns names an
		// existing file.
		File picture = new File(setting.getCacheDir(), "new.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The shadow resolver answers a query on this uri with a one-row cursor whose DATA column
		// holds the picture's path, so resolving the picked uri gives that file.
		Uri uri = Uri.parse("content://com.android.gallery3d.provider/images/8");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { picture.getAbsolutePath() } });
		shadowOf(setting.getContentResolver()).setCursor(uri, cursor);
		setting.findViewById(R.id.layoutModifyPic).performClick();
		setting.photoPopup.getContentView().findViewById(R.id.btnChooseFromLocal).performClick();
		// The gallery pick is answered through the shadow: the started intent is taken and
		// RESULT_OK is fed back with the uri as data.
		Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The pick result must lead to a crop request, and the crop answer carries a 40x40 bitmap
		// in the "data" extra, which the page then uploads.
		Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		host.waitForToast("图片上传成功");

		setting.findViewById(R.id.layoutModifyPwd).performClick();
		PersonalSettingPwd password = host.waitFor(PersonalSettingPwd.class);
		// The old password is wrong and the two new ones differ, yet the mismatch toast comes
		// first, so the confirmation check runs before the old password is tried.
		type(password, R.id.etPastPwd, "000000");
		type(password, R.id.etNewPwd1, "654321");
		type(password, R.id.etNewPwd2, "654320");
		password.findViewById(R.id.btnQuery).performClick();
		host.waitForToast("二次输入新密码要一致");
		// With matching new passwords, the wrong old password "000000" is now reported. The change
		// succeeds only with "123456".
		type(password, R.id.etNewPwd2, "654321");
		password.findViewById(R.id.btnQuery).performClick();
		host.waitForToast("原密码错误");
		type(password, R.id.etPastPwd, "123456");
		password.findViewById(R.id.btnQuery).performClick();
		host.waitForToast("密码修改成功");
		// After the change the "login" preferences hold this exact string under "pwd".
		assertEquals("c33367701511b4f6020ec61ded352059", host.app.getSharedPreferences("login", 0).getString("pwd", ""));
	}

	@Test
	public void personalInfoBackgroundScoreDetailAndRules() throws Exception {
		PersonalCenterSetting setting = settings();
		setting.findViewById(R.id.fillPersonInfo).performClick();
		PersonalFillInfo info = host.waitFor(PersonalFillInfo.class);
		// The form is filled in asynchronously, so the test waits for the completion text before
		// it reads the fields.
		host.waitForText(info.getWindow().getDecorView(), "已完成100%");
		// The year field arrives as "32". Changing it to "33" and saving must toast success and
		// return to the settings page.
		assertEquals("32", text(info.getWindow().getDecorView(), R.id.etYear));
		type(info, R.id.etYear, "33");
		info.findViewById(R.id.btnSave).performClick();
		host.waitForToast("修改成功");
		setting = host.waitFor(PersonalCenterSetting.class);

		setting.findViewById(R.id.ChangePersonMainBg).performClick();
		PersonalSetMainBg background = host.waitFor(PersonalSetMainBg.class);
		GridView grid = (GridView) background.findViewById(R.id.gridPic);
		// The click passes the adapter's view for position 2 with position and id 2. Saving stores
		// that index under "main_set_bg".
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		background.findViewById(R.id.btnSave).performClick();
		assertEquals(2, host.app.getSharedPreferences("main_bg", 0).getInt("main_set_bg", 0));

		// host.current is set to the settings page again before each click that starts from it.
		host.current = setting;
		setting.findViewById(R.id.layoutScoreRecord).performClick();
		PersonScoreDetail detail = host.waitFor(PersonScoreDetail.class);
		ListView list = (ListView) detail.findViewById(R.id.list);
		// The first record tab loads asynchronously; its first data row must be a 120-point entry.
		waitForRows(list);
		assertEquals(Arrays.asList("竞拍", "120"), row(list, 0));
		// buttonQuery2 loads another record set into the same list. The test then expects two
		// rows, for 3 and 2 points.
		detail.findViewById(R.id.buttonQuery2).performClick();
		waitForRows(list);
		assertEquals(Arrays.asList("到站", "3"), row(list, 0));
		assertEquals(Arrays.asList("公交", "2"), row(list, 1));

		host.current = setting;
		setting.findViewById(R.id.layoutScoreRule).performClick();
		PersonScoreRule rule = host.waitFor(PersonScoreRule.class);
		assertTrue(text(rule.getWindow().getDecorView(), R.id.tvScoreRule).startsWith("一、积分获得"));
	}

	/**
	 * Waits until the list has an adapter with more than one item and is shown. More than one is
	 * required because the header row is counted too.
	 */
	private void waitForRows(final ListView list) throws Exception {
		host.waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1 && list.isShown();
			}
		});
	}

	/** The operation and points of a score row (after the list's header). */
	private static java.util.List<String> row(ListView list, int index) {
		// Adapter positions include the header, so data row 0 is read at position
		// getHeaderViewsCount(), which is 1 with a single header.
		View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
		return Arrays.asList(text(row, R.id.tv1), text(row, R.id.tv3));
	}
}
