package galvotia.yl.traffic.busmap.personal;

import static galvotia.yl.traffic.busmap.personal.AccountTest.logIn;
import static galvotia.yl.traffic.busmap.personal.AccountTest.toast;
import static galvotia.yl.traffic.busmap.personal.AccountTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.R;

/** The centre activity: score, sign-in, push messages and their detail, the prize. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {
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

	@Test
	public void signInAndPushMessages() throws Exception {
		PersonalCenter centre = logIn(host, "13805710001");
		View screen = centre.getWindow().getDecorView();
		centre.findViewById(R.id.btnSignIn).performClick();
		waitForText(host, screen, "已连续签到1天");
		centre.findViewById(R.id.btnSignIn).performClick();
		toast(host, "今天已签到");

		centre.findViewById(R.id.buttonRight).performClick();
		host.waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(host.app).getLatestPopupWindow() != null;
			}
		});
		PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(Arrays.asList("公交到站提醒", "B1路", "2026年12月10日   07点45分"), Arrays.asList(text(row, R.id.tv1),
				text(row, R.id.tv2), text(row, R.id.tv3)));
		list.performItemClick(row, 0, 0);
		PersonalPushDetail detail = host.waitFor(PersonalPushDetail.class);
		assertEquals("B1路", text(detail.getWindow().getDecorView(), R.id.tv2));
	}

	static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}
}
