/*
 * Runs the personal centre: daily sign-in, the push message popup and one message's detail, the
 * centre page shown inside "mine" for a saved login, the prize section, the first-visit guides,
 * and the failures: no prize, no pushes, an expired login key and a stopped server. setUp marks
 * the guides seen; firstVisitGuides turns two of them back on. removePrizes edits the Host
 * server's data and is also used by AuctionTest, and text reads a TextView by id for the other
 * tests.
 */
package galvotia.yl.traffic.busmap.personal;

import static galvotia.yl.traffic.busmap.personal.AccountTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.R;

/** The centre activity: score, sign-in, push messages and their detail, the prize. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {
	@Rule
	public final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).putBoolean("main_filp", true)
				.putBoolean("person_center", true).commit();
	}

	@Test
	public void signInAndPushMessages() throws Exception {
		PersonalCenter centre = logIn(host, "13805710001");
		View screen = centre.getWindow().getDecorView();
		centre.findViewById(R.id.btnSignIn).performClick();
		// A second sign-in on the same day is refused with a toast.
		host.waitForText(screen, "已连续签到1天");
		centre.findViewById(R.id.btnSignIn).performClick();
		host.waitForToast("今天已签到");

		centre.findViewById(R.id.buttonRight).performClick();
		// The push popup appears only after its messages have loaded.
		host.waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(host.app).getLatestPopupWindow() != null;
			}
		});
		PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		// The adapter builds row 0 directly, so its texts can be read whether or not the popup has
		// laid it out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(Arrays.asList("公交到站提醒", "B1路", "2026年12月10日   07点45分"), Arrays.asList(text(row, R.id.tv1),
				text(row, R.id.tv2), text(row, R.id.tv3)));
		list.performItemClick(row, 0, 0);
		PersonalPushDetail detail = host.waitFor(PersonalPushDetail.class);
		assertEquals("B1路", text(detail.getWindow().getDecorView(), R.id.tv2));

		// back from the centre: the "mine" page of the main screen, logged in and signed in today
		host.current = centre;
		centre.findViewById(R.id.buttonLeft).performClick();
		galvotia.yl.traffic.busmap.MainActivity main = host.waitFor(galvotia.yl.traffic.busmap.MainActivity.class);
		host.waitForText(main.getWindow().getDecorView(), "已连续签到1天");
	}

	private void waitForPopup() throws Exception {
		host.waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(host.app).getLatestPopupWindow() != null;
			}
		});
	}

	@Test
	public void centrePageOfASavedLogin() throws Exception {
		// Stores a user and a password value in the "login" preferences before the app starts, so
		// "mine" logs in by itself.
		host.app.getSharedPreferences("login", 0).edit().putString("user", "13805710001")
				.putString("pwd", "e14fcd72fc01736928c70c08a0328de5").commit();
		PersonalView page = AccountTest.openMine(host, AccountTest.home(host));
		host.waitForText(page, "杭州通公交卡(内含50元)");
		page.findViewById(R.id.btnSignIn).performClick();
		host.waitForText(page, "已连续签到1天");
		page.findViewById(R.id.ivUserpush).performClick();
		waitForPopup();
		ListView list = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		assertEquals("自行车提醒", text(list.getAdapter().getView(1, null, list), R.id.tv1));
		page.findViewById(R.id.btnImmediateJoin).performClick();
		PersonalScoreAuction auction = host.waitFor(PersonalScoreAuction.class);
		// 865 is the 860 seen in the other tests plus what this test's sign-in added.
		host.waitForText(auction.getWindow().getDecorView(), "我的剩余积分：865");
	}

	@Test
	public void noPrizeNoPushesExpiredKeyAndServerDown() throws Exception {
		// Removed before login, so the centre receives no prize: it shows a no-result toast and
		// hides the auction section.
		removePrizes(host);
		PersonalCenter centre = logIn(host, "13905710002");
		host.waitForToast("查询无结果");
		assertEquals(false, centre.findViewById(R.id.layoutAuction).isShown());
		centre.findViewById(R.id.buttonRight).performClick();
		host.waitForToast("您没有推送信息");

		// the same account logs in on another phone: this phone's key expires
		java.net.HttpURLConnection login = (java.net.HttpURLConnection) new java.net.URL(host.app.getString(R.string.baseUrl)
				+ "manager/user/user/login/").openConnection();
		// The request goes straight to the same baseUrl the app uses, outside the app, and must
		// answer 200 before the next press is tested.
		login.setRequestMethod("PUT");
		login.setDoOutput(true);
		login.getOutputStream().write("{\"Phone\":\"13905710002\",\"Password\":\"e14fcd72fc01736928c70c08a0328de5\"}".getBytes());
		assertEquals(200, login.getResponseCode());
		centre.findViewById(R.id.btnSignIn).performClick();
		host.waitForToast("登录已失效，请重新登录");

		// A stopped server gives the network error toast.
		host.server.stop();
		centre.findViewById(R.id.buttonRight).performClick();
		host.waitForToast("网络异常，请稍后重试.");
		// once the server is back, the next press asks again, and the expired key is refused
		host.server.start(android.net.Uri.parse(host.app.getString(R.string.baseUrl)).getPort());
		centre.findViewById(R.id.buttonRight).performClick();
		host.waitForToast("访问服务器失败");
	}

	/** The server offers no prize from now on. */
	static void removePrizes(Host host) throws Exception {
		// Each PersonalArea of the Host server gets an empty "prizes" array; requests made after
		// this see no prize.
		for (server.Area area : host.server.areas) {
			if (area instanceof server.PersonalArea) {
				((server.PersonalArea) area).data.put("prizes", new org.json.JSONArray());
			}
		}
	}

	/**
	 * The guide images are driven by raw touch events: a down and then an up at (10, 10) in the
	 * view.
	 */
	private static void tap(View view) {
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void firstVisitGuides() throws Exception {
		// person_center and bus_add_tip set to false, so both the centre guide and the bus
		// reminder guide show.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("person_center", false)
				.putBoolean("bus_add_tip", false).commit();
		PersonalCenter centre = logIn(host, "13805710001");
		View screen = centre.getWindow().getDecorView();
		tap(centre.findViewById(R.id.IvPersonCenterguide1));
		tap(centre.findViewById(R.id.IvPersonCenterguide3));
		host.waitForText(screen, "杭州通公交卡(内含50元)");

		centre.findViewById(R.id.relative_setting_tip).performClick();
		host.waitFor(PersonSettingTip.class).findViewById(R.id.tvBusArriveTip).performClick();
		PersonBusArriveTip bus = host.waitFor(PersonBusArriveTip.class);
		tap(bus.findViewById(R.id.ivBusTipGuide));
		host.waitForText(bus.getWindow().getDecorView(), "提醒时间：7:30");
	}

	/**
	 * Reads the TextView with this id under the view as a String; the view must hold a TextView
	 * with that id.
	 */
	static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}
}
