/*
 * These tests drive the bike feature through the app's own screens. Each test reaches the bike
 * page from the home tile, then clicks views, waits with host.waitFor for the screen that should
 * open, and checks its texts, map markers, toasts and started intents. The Host rule holds the
 * app, the activity it treats as current, the location fix (host.moveTo) and the server. Tests set
 * host.current back to an earlier screen before clicking on it again. Flags in the "sp_guide"
 * preferences are written before launch so first-run guide pages stay out of the way.
 */
package galvotia.yl.traffic.busmap.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.LogoActivity;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.more.Suggest;
import galvotia.yl.traffic.busmap.more.SuggestWrong;
import galvotia.yl.traffic.busmap.personal.AccountTest;
import galvotia.yl.traffic.busmap.personal.PersonalBikeAddTip;
import galvotia.yl.traffic.busmap.personal.PersonalBikeTip;

/** The bike jobs, from the home screen's bike tile. */
@RunWith(RobolectricTestRunner.class)
public class BikeTest {
	/**
	 * A new Host for each test, so preferences, the fix and the screens it has followed do not
	 * carry over from one test to the next.
	 */
	@Rule
	public final Host host = new Host();

	private EnterActivity home() throws Exception {
		// Marking the welcome guide as seen before launch skips the guide pages that StartTest
		// pages through, so the launch from LogoActivity leads on to EnterActivity.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).commit();
		host.launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		return host.waitFor(EnterActivity.class);
	}

	/** Home → bike tile, until the nearby list shows. */
	private MainActivity openBikePage() throws Exception {
		home().findViewById(R.id.hz_bike_img).performClick();
		MainActivity main = host.waitFor(MainActivity.class);
		// The nearby stations arrive after the page opens, so this waits until the list has rows
		// before the page is handed to the test.
		host.waitForRows(main, R.id.bike_nearby_station_list);
		return main;
	}



	/** A finger tap on the map at a point (markers stand on their point). */
	public static void tap(MapView map, double lat, double lon) {
		// Two screen corners give the map's scale: pixel (0,0) and pixel (1000,1000) projected to
		// E6 coordinates, which are degrees times one million.
		GeoPoint a = map.getProjection().fromPixels(0, 0);
		GeoPoint b = map.getProjection().fromPixels(1000, 1000);
		// Linear interpolation between the two corners. If a is at longitude 120160000 E6 and b is
		// at 120170000, then 120.1672 gives 1000 * 7200 / 10000 = 720 px.
		float x = (float) (1000.0 * (lon * 1e6 - a.getLongitudeE6()) / (b.getLongitudeE6() - a.getLongitudeE6()));
		// The 3 px shift upward puts the tap inside the marker's image, which stands above its
		// point rather than centred on it.
		float y = (float) (1000.0 * (lat * 1e6 - a.getLatitudeE6()) / (b.getLatitudeE6() - a.getLatitudeE6())) - 3;
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same spot, 50 ms apart, reach the map as a single tap.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void nearbyStationsFromTheFixAndRelocate() throws Exception {
		MainActivity main = openBikePage();
		// Texts come three to a row here, so row 0 has its name at index 1 and its counts at 2,
		// and row 1 has them at 4 and 5.
		List<String> rows = Host.texts(main.findViewById(R.id.bike_nearby_station_list));
		assertEquals("武林广场", rows.get(1));
		assertEquals("可借 12 辆,可还 18 辆,距离22米", rows.get(2));
		// 浙江展览馆 has no count in the answer
		assertEquals("浙江展览馆", rows.get(4));
		assertEquals("暂无数据", rows.get(5));
		// The adapter's 4 rows are checked against the 4 markers the map screen shows next.
		assertEquals(4, ((ListView) main.findViewById(R.id.bike_nearby_station_list)).getAdapter().getCount());
		main.findViewById(R.id.station_map).performClick();
		assertEquals(4, markers(host.waitFor(BikeBMapActivity.class)));
		// The map screen opened by the click is the one the host followed last, so the list page
		// is handed back before it is used again.
		host.current = main;

		// Moving the fix and pressing relocate reloads the list for the new point, where only one
		// station is found, so the map then holds one marker.
		host.moveTo(30.2836, 120.1721);
		main.findViewById(R.id.local_address).performClick();
		host.waitForText(main.findViewById(R.id.bike_nearby_station_list), "西湖文化广场");
		main.findViewById(R.id.station_map).performClick();
		assertEquals(1, markers(host.waitFor(BikeBMapActivity.class)));
	}

	/** The station markers, above the "you" marker. */
	private static int markers(BikeBMapActivity map) {
		// The last overlay holds the stations; the "you" marker sits in an earlier one, so its
		// size counts stations only.
		List<com.baidu.mapapi.map.Overlay> overlays = ((MapView) map.findViewById(R.id.bmapView)).getOverlays();
		return ((com.baidu.mapapi.map.ItemizedOverlay) overlays.get(overlays.size() - 1)).size();
	}

	@Test
	public void stationsOnTheMapToTheirDetail() throws Exception {
		openBikePage().findViewById(R.id.station_map).performClick();
		BikeBMapActivity map = host.waitFor(BikeBMapActivity.class);
		// Tapping at a station's own coordinates opens its info panel on the map; the jump link in
		// that panel leads on to the station's detail.
		tap((MapView) map.findViewById(R.id.bmapView), 30.2760, 120.1672);
		assertEquals("名称：杭州大厦", ((TextView) map.findViewById(R.id.txv_bike_info_name)).getText().toString());
		assertEquals("车位：可借 25 辆,可还 15 辆,距离299米", ((TextView) map.findViewById(R.id.txv_bike_info)).getText().toString());
		map.findViewById(R.id.bike_detail_info_jump).performClick();
		BikeStation detail = host.waitFor(BikeStation.class);
		assertEquals("服务点电话：0571-85150003", ((TextView) detail.findViewById(R.id.txt_info6)).getText().toString());
		assertEquals("服务时间：全天", ((TextView) detail.findViewById(R.id.txt_info7)).getText().toString());
	}

	@Test
	public void stationById() throws Exception {
		MainActivity main = openBikePage();
		((EditText) main.findViewById(R.id.edit_bike_station)).setText("1003");
		main.findViewById(R.id.bike_station_query).performClick();
		BikeSelect select = host.waitFor(BikeSelect.class);
		// The search result texts alternate between name and address, two per row.
		List<String> rows = host.waitForRows(select, R.id.list);
		assertEquals("杭州大厦", rows.get(0));
		assertEquals("体育场路杭州大厦B座西侧", rows.get(1));
		ListView list = (ListView) select.findViewById(R.id.list);
		// Clicking row 0 with its child view opens the station's detail, which shows counts and
		// the id.
		list.performItemClick(list.getChildAt(0), 0, 0);
		BikeStation detail = host.waitFor(BikeStation.class);
		assertEquals("车位：可借25辆，可还15辆", ((TextView) detail.findViewById(R.id.txt_info2)).getText().toString());
		assertEquals("编号：1003", ((TextView) detail.findViewById(R.id.txt_info8)).getText().toString());
	}

	@Test
	public void stationsAroundAPlace() throws Exception {
		MainActivity main = openBikePage();
		((EditText) main.findViewById(R.id.edit_bike_station)).setText("武林广场");
		main.findViewById(R.id.bike_station_query).performClick();
		BikeSelect select = host.waitFor(BikeSelect.class);
		List<String> places = host.waitForRows(select, R.id.list);
		// Texts come two per row (name, address), so halving the text index gives the row. For
		// example, text index 4 is row 2.
		int row = places.indexOf("武林广场") / 2;
		ListView list = (ListView) select.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(row), row, 0);
		BikeLines lines = host.waitFor(BikeLines.class);
		// the first-use guide, two steps, then the load
		touch(lines.findViewById(R.id.ivBikeGuide1));
		touch(lines.findViewById(R.id.ivBikeGuide2));
		List<String> rows = host.waitForRows(lines, R.id.list);
		assertEquals("延安路体育场路口", rows.get(1));
		host.waitForText(lines.findViewById(R.id.list), "可借 18 辆,可还 18辆,距离44米");
		BusMapDatabase database = new BusMapDatabase(lines);
		// The searched place is kept in the database as a JSON record, found here by its Name
		// field.
		assertTrue(database.getBikes().get(0).toString().contains("\"Name\":\"武林广场\""));
		database.close();

		// Refresh shows the updating toast and then reloads the same counts.
		lines.findViewById(R.id.flush_button_bike).performClick();
		assertEquals("正在更新车位信息", ShadowToast.getTextOfLatestToast());
		host.waitForText(lines.findViewById(R.id.list), "可借 18 辆,可还 18辆,距离44米");

		lines.findViewById(R.id.flush_more_button_bike).performClick();
		// The popup's menu is read once, after the first click, and reused for the second choice
		// further down.
		ListView menu = (ListView) lines.popupWindow.getContentView().findViewById(R.id.menu_pop_list);
		// Menu item 0 opens the share popup, whose SMS button starts an activity carrying an
		// sms_body extra; item 1 opens Suggest.
		menu.performItemClick(null, 0, 0);
		assertTrue(lines.sharePopup.isShowing());
		lines.sharePopup.getContentView().findViewById(R.id.traffic_status_index_share_pop_sms).performClick();
		assertTrue(shadowOf(lines).getNextStartedActivity().getStringExtra("sms_body").startsWith("[武林广场]周边自行车有延安路体育场路口,杭州大厦,"));
		lines.findViewById(R.id.flush_more_button_bike).performClick();
		menu.performItemClick(null, 1, 0);
		host.waitFor(Suggest.class);
	}

	private static void touch(View view) {
		// DOWN and UP at (10,10), inside the view's bounds, so the view takes it as a tap.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void stationDetailTabsSwitchRefreshAndMenu() throws Exception {
		MainActivity main = openBikePage();
		ListView nearby = (ListView) main.findViewById(R.id.bike_nearby_station_list);
		// Row 0 of the nearby list is the first station; its detail opens on the info tab.
		nearby.performItemClick(nearby.getChildAt(0), 0, 0);
		BikeStation detail = host.waitFor(BikeStation.class);
		assertEquals("查询：武林广场  自行车点", ((TextView) detail.findViewById(R.id.txt_info1)).getText().toString());
		assertEquals("地址：延安路武林广场东南角", ((TextView) detail.findViewById(R.id.txt_info3)).getText().toString());

		// The second tab lists the stations around this one, without the station itself.
		detail.findViewById(R.id.buttonQuery2).performClick();
		List<String> rows = host.waitForRows(detail, R.id.list);
		assertFalse(rows.contains("武林广场"));
		assertEquals("浙江展览馆", rows.get(1));
		host.waitForText(detail.findViewById(R.id.list), "可借25辆,可还15辆,距离277米");

		// The title's right button switches between list and map; a second click switches back to
		// the list.
		detail.findViewById(R.id.top).findViewById(R.id.buttonRight).performClick();
		MapView map = (MapView) detail.findViewById(R.id.bmapView);
		assertTrue(map.isShown());
		tap(map, 30.2775, 120.1628);
		// A tap on a station adds its info view to the map; on failure the message prints the
		// map's texts.
		assertTrue(Host.texts(map).toString(), map.getChildCount() > 0);
		detail.findViewById(R.id.top).findViewById(R.id.buttonRight).performClick();
		assertTrue(detail.findViewById(R.id.list).isShown());

		detail.findViewById(R.id.flush_button_bike).performClick();
		assertEquals("正在更新车位信息", ShadowToast.getTextOfLatestToast());
		host.waitForText(detail.findViewById(R.id.list), "可借25辆,可还15辆,距离277米");

		ListView menu = (ListView) detail.sharePopup2.getContentView().findViewById(R.id.menu_pop_list);
		// Screens expected from menu items 0 to 3. null marks the share item, which opens a popup
		// instead of a screen.
		Class<?>[] screens = { PersonalBikeAddTip.class, null, Suggest.class, SuggestWrong.class };
		for (int i = 0; i < screens.length; i++) {
			// Each pass reopens the menu on the detail page, so the page is handed back to the
			// host after the screen the previous pass opened.
			host.current = detail;
			detail.findViewById(R.id.flush_more_button_bike).performClick();
			menu.performItemClick(null, i, 0);
			if (screens[i] == null) {
				assertTrue(detail.sharePopup.isShowing());
				detail.sharePopup.getContentView().findViewById(R.id.traffic_status_index_share_pop_sms).performClick();
				assertEquals("位于[延安路武林广场东南角]的自行车租赁点[武林广场]目前可借12辆，可还18辆，服务时间：全天，电话：0571-85150001."
						+ detail.getString(R.string.download_url), shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body"));
			} else {
				// The cast is unchecked but holds for every entry that is not null in the array
				// above.
				host.waitFor((Class<? extends Activity>) screens[i]);
			}
		}
	}

	@Test
	public void walkingRouteToAStation() throws Exception {
		MainActivity main = openBikePage();
		ListView nearby = (ListView) main.findViewById(R.id.bike_nearby_station_list);
		// The row's right button opens walking route planning, with the station as the end and the
		// current fix as the start.
		nearby.getChildAt(0).findViewById(R.id.buttonRight).performClick();
		BMapRoutePlan route = host.waitFor(BMapRoutePlan.class);
		assertTrue(Host.texts(route.getWindow().getDecorView()).contains("步行导航"));
		assertEquals(120.1652, route.getIntent().getDoubleExtra("endLon", 0), 1e-9);
		assertEquals(30.2742, route.getIntent().getDoubleExtra("endLat", 0), 1e-9);
		assertEquals(Host.LON, route.getIntent().getDoubleExtra("startLon", 0), 1e-9);
	}

	@Test
	public void emptyInputUnknownIdNoStationAndServerDown() throws Exception {
		MainActivity main = openBikePage();
		// With the input empty, only a toast appears and no screen opens.
		main.findViewById(R.id.bike_station_query).performClick();
		assertEquals("请输入站点", ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.edit_bike_station)).setText("9999");
		main.findViewById(R.id.bike_station_query).performClick();
		// A numeric input is looked up as a station id; for an unknown id the select page opens
		// and shows the no-result toast.
		host.waitFor(BikeSelect.class);
		host.waitForToast("查询无结果");
		// a number too long for an id finds nothing too
		host.current = main;
		// Clearing the toasts keeps the next wait from matching the earlier toast with the same
		// text.
		ShadowToast.reset();
		((EditText) main.findViewById(R.id.edit_bike_station)).setText("12345678901");
		main.findViewById(R.id.bike_station_query).performClick();
		host.waitForToast("查询无结果");

		host.current = main;
		// A fix with no station near it makes relocation end with the no-result toast.
		host.moveTo(30.2361, 120.4325);
		main.findViewById(R.id.local_address).performClick();
		host.waitForToast("查询无结果");

		// With the server stopped, the request fails and the toast starts with the network
		// message; the wait polls for it.
		host.server.stop();
		main.findViewById(R.id.local_address).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast().startsWith("网络");
			}
		});
		// The server is started again on the port named in the app's baseUrl.
		host.server.start(Uri.parse(host.app.getString(R.string.baseUrl)).getPort());
	}

	@Test
	public void stationMenuSetsAReturnReminder() throws Exception {
		// All three guide flags are set so that login and the bike page open without guide pages.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).putBoolean("main_filp", true)
				.putBoolean("person_center", true).commit();
		AccountTest.logIn(host, "13805710001");
		MainActivity main = host.openTile(R.id.hz_bike_img);
		((EditText) main.findViewById(R.id.edit_bike_station)).setText("1003");
		main.findViewById(R.id.bike_station_query).performClick();
		BikeSelect select = host.waitFor(BikeSelect.class);
		host.waitForRows(select, R.id.list);
		ListView list = (ListView) select.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		BikeStation detail = host.waitFor(BikeStation.class);
		detail.findViewById(R.id.flush_more_button_bike).performClick();
		((ListView) detail.sharePopup2.getContentView().findViewById(R.id.menu_pop_list)).performItemClick(null, 0, 0);
		// Menu item 0 on the detail page leads to the reminder page for this station.
		PersonalBikeAddTip add = host.waitFor(PersonalBikeAddTip.class);
		assertEquals("提醒站点:杭州大厦", ((TextView) add.findViewById(R.id.tvBikeStation)).getText().toString());
		add.findViewById(R.id.btnConfirm).performClick();
		PersonalBikeTip tips = host.waitFor(PersonalBikeTip.class);
		// The reminder list fills after the page opens, so this waits for the id text before
		// reading the rows.
		host.waitForText(tips.findViewById(R.id.list), "编号:1003");
		List<String> rows = Host.texts(tips.findViewById(R.id.list));
		// The address sits two texts after the station's name in the reminder row.
		assertEquals("地址:体育场路杭州大厦B座西侧", rows.get(rows.indexOf("杭州大厦") + 2));
	}
}
