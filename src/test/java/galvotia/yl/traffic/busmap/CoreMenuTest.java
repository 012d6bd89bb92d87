/*
 * Robolectric tests of navigation outside the tiles: the side menu and title-bar menus switching
 * MainActivity's page, the More page's update check, the web screen, an opened push notification
 * and the network watcher. A home screen is opened before each test. Helpers reset host.current to
 * it before tapping, so the next waitFor sees only the screen the tap opens.
 */
package galvotia.yl.traffic.busmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.bike.BikeView;
import galvotia.yl.traffic.busmap.bus.BusView;
import galvotia.yl.traffic.busmap.history.HistoryView;
import galvotia.yl.traffic.busmap.jpush.PushActivity;
import galvotia.yl.traffic.busmap.main.DesktopView;
import galvotia.yl.traffic.busmap.more.MoreView;
import galvotia.yl.traffic.busmap.personal.PersonalView;

/** The side menu, the title bars' menus, the web page, push and the network watcher. */
@RunWith(RobolectricTestRunner.class)
public class CoreMenuTest {
	@Rule
	public final Host host = new Host();
	private EnterActivity home;

	@Before
	public void startHome() throws Exception {
		home = host.home();
	}

	private MainActivity openTile(int id) throws Exception {
		// waitFor matches host.current, so a MainActivity left from an earlier step would
		// otherwise satisfy it at once.
		host.current = home;
		home.findViewById(id).performClick();
		return host.waitFor(MainActivity.class);
	}

	/** Opens the side menu with the page's menu button and taps a menu entry. */
	private void chooseInSideMenu(final MainActivity main, int group, int child) throws Exception {
		View page = main.flipper.getChildAt(1);
		// Pages name their menu button either flip or personal_flip.
		final View button = page.findViewById(R.id.flip) != null ? page.findViewById(R.id.flip) : page.findViewById(R.id.personal_flip);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				button.performClick(); // its listener is set by the page's init thread
				return main.flipper.state == 1;
			}
		});
		// The side menu lives in the static AppConfig.mainHolder. performItemClick wants a flat
		// row index, which also counts group header rows, so the group and child are converted
		// first.
		ExpandableListView list = ((DesktopView) galvotia.yl.traffic.busmap.util.AppConfig.mainHolder).listView;
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, position, 0);
		// Runs work queued on the main looper by the tap before the caller checks the page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private WebActivity openWebPage() throws Exception {
		host.current = home;
		home.findViewById(R.id.layout9).performClick();
		return host.waitFor(WebActivity.class);
	}

	@Test
	public void sideMenuSwitchesPages() throws Exception {
		MainActivity main = openTile(R.id.hz_bus_img);
		assertEquals(BusView.class, main.flipper.getChildAt(1).getClass());
		// Each row holds a side-menu group, a child and the page class expected; the flipper's
		// state returns to 0 after each choice.
		Object[][] entries = { { 0, 1, HistoryView.class }, { 1, 2, BikeView.class }, { 0, 0, PersonalView.class },
				{ 2, 0, MoreView.class } };
		for (Object[] entry : entries) {
			chooseInSideMenu(main, (Integer) entry[0], (Integer) entry[1]);
			assertEquals(entry[2], main.flipper.getChildAt(1).getClass());
			assertEquals(0, main.flipper.state);
		}
		// Group 2 child 1 finishes MainActivity and detaches its flipper from any parent.
		chooseInSideMenu(main, 2, 1);
		assertTrue(main.isFinishing());
		assertEquals(null, main.flipper.getParent());
	}

	@Test
	public void titleMenusSwitchPages() throws Exception {
		openTile(R.id.hz_bus_img);
		// WebActivity's option items 1 to 3 each open MainActivity on the given page and finish
		// the web screen.
		Object[][] items = { { 1, BusView.class }, { 2, HistoryView.class }, { 3, PersonalView.class } };
		for (Object[] item : items) {
			WebActivity web = openWebPage();
			shadowOf(web).clickMenuItem((Integer) item[0]);
			MainActivity main = host.waitFor(MainActivity.class);
			assertEquals(item[1], main.flipper.getChildAt(1).getClass());
			assertTrue(web.isFinishing());
		}
		BMapRoutePlan map = host.launch(BMapRoutePlan.class, new Intent());
		// The route-plan screen's second menu item leads to the history page, and About's right
		// button leads to the personal page.
		shadowOf(map).clickMenuItem(android.view.Menu.FIRST + 1);
		assertEquals(HistoryView.class, host.waitFor(MainActivity.class).flipper.getChildAt(1).getClass());
		galvotia.yl.traffic.busmap.more.About detail = host.launch(galvotia.yl.traffic.busmap.more.About.class, new Intent());
		detail.rightButton.performClick();
		assertEquals(PersonalView.class, host.waitFor(MainActivity.class).flipper.getChildAt(1).getClass());
		WebActivity web = openWebPage();
		// Item 4 finishes both the current screen and the home screen's static instance.
		shadowOf(web).clickMenuItem(4);
		host.waitFor(MainActivity.class);
		assertTrue(host.current.isFinishing());
		assertTrue(EnterActivity.instance.isFinishing());
	}

	@Test
	public void moreUpdateSaysNoUpdateWhenVersionsEqual() throws Exception {
		MainActivity main = openTile(R.id.hz_bus_img);
		chooseInSideMenu(main, 2, 0);
		ListView settings = (ListView) main.flipper.getChildAt(1).findViewById(R.id.list);
		// Row 0 of the More page's settings list; its map holds the label under textInfo.
		assertEquals("更新版本", ((java.util.Map) settings.getAdapter().getItem(0)).get("textInfo"));
		// The server's Version is not raised here as in CoreStartTest, so checkUpdate finds
		// nothing newer and toasts.
		settings.performItemClick(null, 0, 0);
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPageShowsTitleAndLoadsUrlBackReturnsHome() throws Exception {
		WebActivity web = openWebPage();
		assertTrue(Host.texts(web.getWindow().getDecorView()).contains("航班查询"));
		WebView page = (WebView) web.findViewById(R.id.webView);
		assertEquals("http://touch.qunar.com/h5/flight/", shadowOf(page).getLastLoadedUrl());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
		host.waitFor(EnterActivity.class);
	}

	@Test
	public void openedPushNotificationShowsMessage() throws Exception {
		Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
		// The category and the package are the app's own, so the broadcast goes only to this app.
		opened.addCategory(host.app.getPackageName()).setPackage(host.app.getPackageName());
		opened.putExtra("cn.jpush.android.ALERT", "您关注的7路即将到站");
		host.app.sendBroadcast(opened);
		PushActivity push = host.waitFor(PushActivity.class);
		assertTrue(Host.texts(push.getWindow().getDecorView()).contains("您关注的7路即将到站"));
		push.findViewById(R.id.entryMain).performClick();
		host.waitFor(EnterActivity.class);
	}

	@Test
	public void droppedNetworkToastsOnQuery() throws Exception {
		MainActivity main = openTile(R.id.hz_bus_img);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Host appends each service it starts, so waiting for NetworkStateCheckerService
				// as the latest one means the watcher is running before the network drops.
				return host.services.size() > 0 && host.services.get(host.services.size() - 1) instanceof NetworkStateCheckerService;
			}
		});
		// No active network, then the connectivity broadcast and a looper idle, so receivers
		// handle it before the query.
		shadowOf((ConnectivityManager) host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		main.flipper.getChildAt(1).findViewById(R.id.bus_change_query).performClick();
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}
}
