/*
 * Drives the bus station screens end to end under Robolectric. Each test either opens the Hangzhou
 * bus tile through BusPages or launches BusStation directly with name, id and position extras.
 * Tests then wait on the shared Host for the next activity, or for a loader's lastWhat code: 1
 * goes with the no-result toast, and -1 goes with AppConfig.errorMessage once host.server is
 * stopped. Rows are compared as the bracketed list of every TextView text in the row view, so
 * reordering a row layout changes the expected strings. Where a test returns to an earlier screen,
 * it first sets host.current back to that screen.
 */
package galvotia.yl.traffic.busmap.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.OverlayItem;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.BMapActivity;
import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.bike.BikeStation;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.personal.AccountTest;
import galvotia.yl.traffic.busmap.personal.PersonBusAddTip;
import galvotia.yl.traffic.busmap.personal.PersonBusArriveTip;
import galvotia.yl.traffic.busmap.personal.PersonalBusSelectStation;
import galvotia.yl.traffic.busmap.personal.PersonalEnterBusStation;
import galvotia.yl.traffic.busmap.util.AppConfig;

/** Station search, the station's lines with their nearest bus, and the stations near the fix. */
@RunWith(RobolectricTestRunner.class)
public class BusStationTest {
	/**
	 * The rule gives each test its own Host, whose app, server and current screen the tests and
	 * BusPages share.
	 */
	@Rule
	public final Host host = new Host();

	/**
	 * Typing part of a name lists the matching stations, and row 0 holds the station name and its
	 * lines joined by full-width commas. Tapping that row opens BusStation, with one row per line
	 * direction and its nearest bus.
	 */
	@Test
	public void stationSearchOpensTheStationWithItsLinesAndNearestBus() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		((EditText) main.findViewById(R.id.edit_start_station)).setText("武林");
		main.findViewById(R.id.bus_station_query).performClick();
		BusStations stations = host.waitFor(BusStations.class);
		assertEquals("[武林广场东, 7路，K308路，58路]", BusPages.row(host, stations, R.id.list, 0).toString());

		BusPages.click(host, stations, R.id.list, 0);
		BusStation station = host.waitFor(BusStation.class);
		// A row reads the line with its two ends in brackets, then the nearest bus distance in
		// metres and the stop it last passed.
		assertEquals("[7路（城站火车站-武林门）, 最近到站 469 米,刚经过体育场路延安路口]",
				BusPages.row(host, station, R.id.list, 0).toString());
		// night lines come last, marked
		assertEquals("[K308路(夜间车)（城站火车站-西湖文化广场）, 最近到站 1192 米,刚经过凤起路延安路口]",
				BusPages.row(host, station, R.id.list, 3).toString());
		// A direction with no bus under way shows only the no-arrival text, with no distance or
		// stop.
		assertEquals("[K308路(夜间车)（西湖文化广场-城站火车站）, 无到站信息]",
				BusPages.row(host, station, R.id.list, 4).toString());
		assertTrue(Host.texts(station.getWindow().getDecorView()).contains("武林广场"));
		// Opening the station writes it to the recent-stations list, which is read back here
		// through a fresh database handle that the test then closes.
		BusMapDatabase db = new BusMapDatabase(station);
		assertTrue(db.getRecentStations().toString().contains("武林广场"));
		db.close();
	}

	/**
	 * The nearby list under the bus tile is filled from the current fix, nearest first, so 169 m
	 * comes before 215 m.
	 */
	@Test
	public void nearbyStationsFollowTheFixAndShowOnTheMap() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		assertEquals("[浙江展览馆, 169米]", BusPages.row(host, main, R.id.bus_nearby_station_list, 0).toString());
		assertEquals("[武林广场东, 215米]", BusPages.row(host, main, R.id.bus_nearby_station_list, 1).toString());

		// Tapping the location bar hides the nearby panel at once and shows it again only after
		// the new fix reloads the list, which is why the GONE check comes before the wait.
		main.findViewById(R.id.station_buttom_location_layout).performClick();
		final View nearby = main.findViewById(R.id.bus_nearby_station_layout);
		assertEquals(View.GONE, nearby.getVisibility());
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return nearby.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("[浙江展览馆, 169米]", BusPages.row(host, main, R.id.bus_nearby_station_list, 0).toString());

		// The map button opens BMapActivity, whose static point overlay holds the nearby stations
		// in list order, so item 0 matches row 0.
		main.findViewById(R.id.station_map).performClick();
		host.waitFor(BMapActivity.class);
		OverlayItem first = (OverlayItem) BMapActivity.pointOverlay.getAllItem().get(0);
		assertEquals("浙江展览馆", first.getTitle());

		// The map screen opened after main, so main is made current again before its list is
		// tapped; position 1 opens the second nearby station.
		host.current = main;
		((ListView) main.findViewById(R.id.bus_nearby_station_list)).performItemClick(null, 1, 1);
		BusStation station = host.waitFor(BusStation.class);
		BusPages.row(host, station, R.id.list, 0);
		assertTrue(Host.texts(station.getWindow().getDecorView()).contains("武林广场"));
	}

	/**
	 * Launches BusStation directly for station 101 with its coordinates, then checks the refresh,
	 * the map toggle, the more menu and opening a line.
	 */
	@Test
	public void stationDetailRefreshesSwitchesToTheMapAndOpensItsMenuAndLines() throws Exception {
		BusPages.open(host, R.id.hz_bus_img);
		Intent intent = new Intent().putExtra("name", "武林广场").putExtra("id", "101").putExtra("lon", 120.1672)
				.putExtra("lat", 30.2745).putExtra("info", "");
		final BusStation station = host.launch(BusStation.class, intent);
		BusPages.row(host, station, R.id.list, 0);
		// The refresh button toasts at once, and then the rows reload with new arrival data.
		station.findViewById(R.id.flush_button).performClick();
		assertEquals("正在更新到站信息", ShadowToast.getTextOfLatestToast());
		assertEquals("[58路（武林广场-杭州大厦）, 最近到站 1116 米,刚经过武林门]", BusPages.row(host, station, R.id.list, 2).toString());

		// buttonRight toggles the map: the first tap shows it with the station as the first marker
		// of overlay 0, and the second tap hides it.
		station.findViewById(R.id.buttonRight).performClick();
		assertEquals(View.VISIBLE, station.mapView.getVisibility());
		OverlayItem marker = (OverlayItem) ((ItemizedOverlay) station.mapView.getOverlays().get(0)).getAllItem().get(0);
		assertEquals("武林广场", marker.getTitle());
		station.findViewById(R.id.buttonRight).performClick();
		assertEquals(View.GONE, station.mapView.getVisibility());

		// Menu positions map to actions. Position 0 starts a screen whose int StationId is 101,
		// from the string id extra "101". Position 3 sends the station name plus a newline as
		// WRONG_CONTENT. Position 1 opens the share popup, whose SMS item fills sms_body with the
		// station and its lines.
		station.findViewById(R.id.flush_more_button).performClick();
		ListView menu = (ListView) station.morePopupWindow.getContentView().findViewById(R.id.menu_pop_list);
		menu.performItemClick(null, 0, 0);
		assertEquals(101, shadowOf(station).getNextStartedActivity().getIntExtra("StationId", 0));
		menu.performItemClick(null, 3, 3);
		assertEquals("武林广场\n", shadowOf(station).getNextStartedActivity().getStringExtra("WRONG_CONTENT"));
		menu.performItemClick(null, 1, 1);
		assertTrue(station.sharePopup.isShowing());
		station.sharePopup.getContentView().findViewById(R.id.traffic_status_index_share_pop_sms).performClick();
		assertTrue(shadowOf(station).getNextStartedActivity().getStringExtra("sms_body").startsWith("[武林广场]途经车辆:7路.7路.K308路.K308路.58路."));

		// Tapping row 1 opens that line's stations; the wait ends when the first-bus label shows
		// its loaded time.
		BusPages.click(host, station, R.id.list, 1);
		final BusLineStations line = host.waitFor(BusLineStations.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) line.findViewById(R.id.textStartTime)).getText().toString().equals("首班车：06:00");
			}
		});
	}

	/**
	 * Switches a searched station to its bike tab, then checks the refresh, the bikes on the map,
	 * the walking route button and the bike detail page.
	 */
	@Test
	public void bikeTabListsBikesNearTheStationOnTheMapWithRouteAndDetail() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		((EditText) main.findViewById(R.id.edit_start_station)).setText("武林");
		main.findViewById(R.id.bus_station_query).performClick();
		BusPages.click(host, host.waitFor(BusStations.class), R.id.list, 0);
		final BusStation station = host.waitFor(BusStation.class);
		BusPages.row(host, station, R.id.list, 0);
		// buttonQuery2 swaps the same list over to bikes. The list already has bus rows, so the
		// wait also requires the second text of row 0 to start with the can-borrow text before
		// reading the row.
		station.findViewById(R.id.buttonQuery2).performClick();
		final ListView list = (ListView) station.findViewById(R.id.list);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0
						&& BusPages.texts(list.getAdapter().getView(0, null, list)).get(1).startsWith("可借");
			}
		});
		assertEquals("[杭州大厦, 可借25辆,可还15辆,距离167米, 路线]", BusPages.row(host, station, R.id.list, 0).toString());

		// The bike refresh toasts and sets row 0's status to the fetching text at once.
		// bikeUpdating turning false marks the reload as done, after which the row again shows 25
		// to borrow and 15 to return.
		station.findViewById(R.id.flush_button_bike).performClick();
		assertEquals("正在更新车位信息", ShadowToast.getTextOfLatestToast());
		assertEquals("获取中", BusPages.texts(list.getAdapter().getView(0, null, list)).get(1));
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !station.bikeUpdating;
			}
		});
		assertEquals("[杭州大厦, 可借25辆,可还15辆,距离167米, 路线]", BusPages.row(host, station, R.id.list, 0).toString());

		// With bikes loaded the map holds a second overlay, index 1, whose first item is the first
		// bike row; the second tap hides the map again.
		station.findViewById(R.id.buttonRight).performClick();
		ItemizedOverlay bikes = (ItemizedOverlay) station.mapView.getOverlays().get(1);
		assertEquals("杭州大厦", ((OverlayItem) bikes.getAllItem().get(0)).getTitle());
		station.findViewById(R.id.buttonRight).performClick();

		// Each bike row has its own route button, which opens BMapRoutePlan for walking; the end
		// longitude arrives as an extra and is compared to within 1e-9.
		list.getAdapter().getView(0, null, list).findViewById(R.id.buttonRight).performClick();
		BMapRoutePlan route = host.waitFor(BMapRoutePlan.class);
		assertTrue(Host.texts(route.getWindow().getDecorView()).contains("步行导航"));
		assertEquals(120.1672, route.getIntent().getDoubleExtra("endLon", 0), 1e-9);

		// The route screen opened after station, so station is made current again before the tap
		// on row 0 opens BikeStation.
		host.current = station;
		BusPages.click(host, station, R.id.list, 0);
		BikeStation bike = host.waitFor(BikeStation.class);
		assertEquals("车位：可借25辆，可还15辆", ((TextView) bike.findViewById(R.id.txt_info2)).getText().toString());
		assertEquals("服务点电话：0571-85150003", ((TextView) bike.findViewById(R.id.txt_info6)).getText().toString());
	}

	/**
	 * Uses a station far from any bike point, where the bike tab finds nothing, and then stops the
	 * server so the load fails.
	 */
	@Test
	public void bikeTabSaysNoResultFarFromBikesAndReportsServerDown() throws Exception {
		BusPages.open(host, R.id.hz_bus_img);
		Intent far = new Intent().putExtra("name", "火车东站").putExtra("id", "116").putExtra("lon", 120.2128)
				.putExtra("lat", 30.2908).putExtra("info", "");
		final BusStation station = host.launch(BusStation.class, far);
		BusPages.row(host, station, R.id.list, 0);
		// lastWhat 1 is the no-result outcome, which toasts and leaves the list without an
		// adapter.
		station.findViewById(R.id.buttonQuery2).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return station.mapLoader.lastWhat == 1;
			}
		});
		assertEquals("查询无结果", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) station.findViewById(R.id.list)).getAdapter());
		// with no bikes to refresh, the refresh button changes nothing
		station.findViewById(R.id.flush_button_bike).performClick();
		assertEquals("查询无结果", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) station.findViewById(R.id.list)).getAdapter());

		// With the server stopped, buttonQuery1 and then buttonQuery2 switch to buses and back to
		// bikes, and that new load fails.
		host.server.stop();
		station.findViewById(R.id.buttonQuery1).performClick();
		station.findViewById(R.id.buttonQuery2).performClick();
		reportsServerDown(station);
	}

	/** Waits for the station's load to fail and checks that it says so and lists nothing. */
	private void reportsServerDown(final BusStation station) throws Exception {
		// A lastWhat of -1 marks the failure; the list must then have no adapter, so rows kept
		// from an earlier load would fail the check.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return station.mapLoader.lastWhat == -1;
			}
		});
		assertEquals(AppConfig.errorMessage, ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) station.findViewById(R.id.list)).getAdapter());
	}

	/**
	 * Checks the empty-name toast, a search with no match, and a station launched while the server
	 * is down.
	 */
	@Test
	public void stationSearchRejectsEmptyInputAndReportsNoResultAndServerDown() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		main.findViewById(R.id.bus_station_query).performClick();
		assertEquals("站点不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.edit_start_station)).setText("西溪湿地");
		main.findViewById(R.id.bus_station_query).performClick();
		// The station list screen opens even for a name with no match, and lastWhat 1 marks the
		// empty result.
		final BusStations none = host.waitFor(BusStations.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return none.loader.lastWhat == 1;
			}
		});

		host.server.stop();
		// Only name and id are passed here, with no position or info extras, and the load still
		// ends on the failure path.
		Intent intent = new Intent().putExtra("name", "武林广场").putExtra("id", "101");
		final BusStation station = host.launch(BusStation.class, intent);
		reportsServerDown(station);
	}

	/**
	 * Sets every guide flag the reminder path needs, not just the two that BusPages.open sets, so
	 * the tile is opened with openTile directly.
	 */
	@Test
	public void stationMenuSetsAnArrivalReminderOnceLoggedIn() throws Exception {
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).putBoolean("main_filp", true)
				.putBoolean("person_center", true).putBoolean("bus_arrive", true).putBoolean("bus_add_tip", true).commit();
		MainActivity main = host.openTile(R.id.hz_bus_img);
		((EditText) main.findViewById(R.id.edit_start_station)).setText("武林");
		main.findViewById(R.id.bus_station_query).performClick();
		BusStations stations = host.waitFor(BusStations.class);
		BusPages.click(host, stations, R.id.list, 0);
		BusStation station = host.waitFor(BusStation.class);
		BusPages.row(host, station, R.id.list, 0);
		// Menu item 0 leads to the personal line list. Row 2 there is the night K308 direction,
		// and row 1 of its stations is the stop to be reminded at. The add screen then names the
		// line with half-width brackets.
		station.findViewById(R.id.flush_more_button).performClick();
		((ListView) station.morePopupWindow.getContentView().findViewById(R.id.menu_pop_list)).performItemClick(null, 0, 0);
		PersonalEnterBusStation lines = host.waitFor(PersonalEnterBusStation.class);
		assertEquals("[K308路(夜间车)（城站火车站-西湖文化广场）]", BusPages.row(host, lines, R.id.list, 2).toString());
		BusPages.click(host, lines, R.id.list, 2);
		PersonalBusSelectStation line = host.waitFor(PersonalBusSelectStation.class);
		assertEquals("[湖滨]", BusPages.row(host, line, R.id.list, 1).toString());
		BusPages.click(host, line, R.id.list, 1);
		final PersonBusAddTip add = host.waitFor(PersonBusAddTip.class);
		assertEquals("提醒线路：K308路(城站火车站-西湖文化广场)", ((TextView) add.findViewById(R.id.tvTipLine)).getText().toString());

		// logged out, the server refuses the reminder and the screen stays
		add.findViewById(R.id.btnConfirm).performClick();
		// lastWhat -1 marks the refused add, and the current-screen check shows that no other
		// screen was put on top.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.loader.lastWhat == -1;
			}
		});
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current == add);

		// after logging in, back on the screen, the reminder is added
		AccountTest.logIn(host, "13805710001");
		// Logging in passes through account screens, so add is made current again before
		// confirming. Success opens the reminder list, where row 1 holds the new entry with two
		// stops' notice.
		host.current = add;
		add.findViewById(R.id.btnConfirm).performClick();
		PersonBusArriveTip tips = host.waitFor(PersonBusArriveTip.class);
		assertEquals("[K308路\n城站火车站-西湖文化广场, 湖滨, 提前2站提醒]", BusPages.row(host, tips, R.id.list, 1).toString());
	}
}
