/*
 * Tests the train features reached from the home screen's layout7 tile, whose MainActivity has
 * train-number, station-to-station and ticket-outlet queries. Each query starts a sub-activity
 * whose loader fills a list or table asynchronously, and the test waits on Host until content
 * appears or the loader's lastWhat shows an outcome. List contents are read as Map items through
 * column() or as visible strings through Host.texts. Outlet screens lead on to driving route and
 * bus transfer plans whose intents carry start and end coordinates. setUp resets static AppConfig
 * lists, and every test opens the screen through openTrains().
 */
package galvotia.yl.traffic.busmap.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.BMapActivity;
import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.LogoActivity;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.bike.BikeTest;
import galvotia.yl.traffic.busmap.bus.BusPages;
import galvotia.yl.traffic.busmap.bus.BusTransferSchemes;
import galvotia.yl.traffic.busmap.util.AppConfig;

/** Trains: by number with its stops, between two stations with filters, ticket outlets. */
@RunWith(RobolectricTestRunner.class)
public class TrainTest {
	@Rule
	public final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		// Only the welcome guide flag is preset. The two AppConfig lists are static and get fresh
		// empty lists for each test.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).commit();
		AppConfig.favoriteBuses = new ArrayList();
		AppConfig.recentSearches = new ArrayList();
	}

	private MainActivity openTrains() throws Exception {
		// Launches from LogoActivity as a MAIN intent; EnterActivity's layout7 tile then opens
		// MainActivity.
		host.launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		host.waitFor(EnterActivity.class).findViewById(R.id.layout7).performClick();
		return host.waitFor(MainActivity.class);
	}


	/** One column of every row the list holds. */
	private static List<Object> column(ListView list, String key) {
		// Each adapter item is cast to a Map and read at the key. A null adapter yields an empty
		// list, and missing keys add null.
		List<Object> values = new ArrayList<Object>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			values.add(((Map<?, ?>) adapter.getItem(i)).get(key));
		}
		return values;
	}

	private ListView trainsBetween(MainActivity main, String start, String end) throws Exception {
		// host.current goes back to main before each query, because the previous query left it on
		// a sub-screen.
		host.current = main;
		((EditText) main.findViewById(R.id.editStart)).setText(start);
		((EditText) main.findViewById(R.id.editEnd)).setText(end);
		main.findViewById(R.id.BtnTrainStationQuery).performClick();
		final TrainStationSubQuery trains = host.waitFor(TrainStationSubQuery.class);
		final ListView list = (ListView) trains.findViewById(R.id.list);
		// The wait ends when an adapter is set or the loader's lastWhat leaves 0, so empty results
		// and failures also return, with a list that may have no adapter.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null || trains.loader.lastWhat != 0;
			}
		});
		return list;
	}

	@Test
	public void trainByNumberShowsPricesThenItsStops() throws Exception {
		MainActivity main = openTrains();
		((EditText) main.findViewById(R.id.editStationNum)).setText("G7352");
		main.findViewById(R.id.BtnTrainNumQuery).performClick();
		TrainNumSubQuery train = host.waitFor(TrainNumSubQuery.class);
		View table = train.findViewById(R.id.tabLayoutTrainInfo);
		// The table fills asynchronously; waiting for a station name means the prices have been
		// written too.
		host.waitForText(table, "杭州东");
		List<String> texts = Host.texts(table);
		assertTrue(texts.containsAll(Arrays.asList("上海虹桥", "07:08-", "08:05", "(历时00:57)", "一等座：￥117.00",
				"二等座：￥73.00", "商务座：￥219.50")));
		// seats the train lacks cost 0.00 and are hidden
		assertEquals(View.GONE, train.findViewById(R.id.tvseat13).getVisibility());
		assertFalse(texts.contains("硬座: ￥0.00"));

		train.findViewById(R.id.tvTrainOrderName).performClick();
		ListView stops = (ListView) host.waitFor(TrainStationDetailInfo.class).findViewById(R.id.list);
		host.waitForText(stops, "嘉兴南");
		assertTrue(Host.texts(stops).containsAll(Arrays.asList("07:33", "07:35", "85里", "上海虹桥")));
	}

	@Test
	public void trainsBetweenStationsThenByDepartureTime() throws Exception {
		MainActivity main = openTrains();
		ListView list = trainsBetween(main, "杭州", "上海");
		// 杭州 to 上海 gives three trains in this order; row 1, K1806, has a hard-seat price of 29.50.
		assertEquals(Arrays.asList("G7352", "K1806", "T32"), column(list, "CheCiMingCheng"));
		assertEquals("硬座: ￥29.50", column(list, "YingZuo").get(1));
		List<String> first = Host.texts(list.getChildAt(0));
		assertTrue(first.containsAll(Arrays.asList("杭州东", "上海虹桥", "07:08", "-08:05", "一等座：￥117.00")));
		// a seat the train lacks ("--") is hidden
		assertFalse(first.contains("硬座: ￥--"));

		// With checkBox9 checked, the same query returns only K1806, and tapping it opens its stop
		// list.
		main.findViewById(R.id.checkBox9).performClick();
		list = trainsBetween(main, "杭州", "上海");
		assertEquals(Arrays.asList("K1806"), column(list, "CheCiMingCheng"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		ListView stops = (ListView) host.waitFor(TrainStationDetailInfo.class).findViewById(R.id.list);
		host.waitForText(stops, "嘉兴");
	}

	@Test
	public void outletsNearAPlaceThenDetailRouteAndBusTransfer() throws Exception {
		final MainActivity main = openTrains();
		main.findViewById(R.id.buttonQuery3).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.editPoint) != null;
			}
		});
		((EditText) main.findViewById(R.id.editPoint)).setText("武林广场");
		main.findViewById(R.id.buttonQueryOnSale).performClick();
		ListView places = (ListView) host.waitFor(TrainOnsaleSelect.class).findViewById(R.id.list);
		host.waitForText(places, "延安路与体育场路交叉口");
		// The position of 武林广场 is looked up by its "textName" value, so the click hits that row
		// whatever the order.
		int square = column(places, "textName").indexOf("武林广场");
		places.performItemClick(places.getChildAt(square), square, square);

		ListView outlets = (ListView) host.waitFor(TrainOnSaleSubQuery.class).findViewById(R.id.list);
		host.waitForText(outlets, "武林广场火车票代售点");
		// within 5 km of the place, nearest first
		assertEquals(Arrays.asList("武林广场火车票代售点", "凤起路火车票代售点", "环城北路火车票代售点"), Host.texts(outlets));
		outlets.performItemClick(outlets.getChildAt(0), 0, 0);
		TrainOnSaleDetail detail = host.waitFor(TrainOnSaleDetail.class);
		assertTrue(Host.texts(detail.getWindow().getDecorView()).containsAll(
				Arrays.asList("武林广场火车票代售点", "地址：杭州市下城区体育场路218号", "电话：0571-85101234")));

		// The driving route starts at Host.LON and Host.LAT and ends at the outlet's 120.1680,
		// 30.2760. The bus transfer uses the same end with AppConfig.address as its start name.
		detail.findViewById(R.id.btnMydrive).performClick();
		Intent route = host.waitFor(BMapRoutePlan.class).getIntent();
		assertEquals(Host.LON, route.getDoubleExtra("startLon", 0), 1e-9);
		assertEquals(Host.LAT, route.getDoubleExtra("startLat", 0), 1e-9);
		assertEquals(120.1680, route.getDoubleExtra("endLon", 0), 1e-9);
		assertEquals(30.2760, route.getDoubleExtra("endLat", 0), 1e-9);

		host.current = detail;
		detail.findViewById(R.id.btnBusTransfer).performClick();
		Intent transfer = host.waitFor(BusTransferSchemes.class).getIntent();
		assertEquals(AppConfig.address, transfer.getStringExtra("startName"));
		assertEquals(Host.LAT, transfer.getDoubleExtra("startLat", 0), 1e-9);
		assertEquals("武林广场火车票代售点", transfer.getStringExtra("endName"));
		assertEquals(30.2760, transfer.getDoubleExtra("endLat", 0), 1e-9);
		assertEquals(120.1680, transfer.getDoubleExtra("endLon", 0), 1e-9);
	}

	@Test
	public void outletsNearMeByRelocating() throws Exception {
		MainActivity main = openTrains();
		main.findViewById(R.id.buttonQuery3).performClick();
		// The local button relocates and fills the nearby list. Its texts alternate name and
		// distance, so the first four are two outlets with 357 and 555 metres.
		main.findViewById(R.id.onsale_buttom_local).performClick();
		ListView near = (ListView) main.findViewById(R.id.on_sale_nearby_list);
		host.waitForText(near, "武林广场火车票代售点");
		assertEquals(Arrays.asList("武林广场火车票代售点", "357米", "凤起路火车票代售点", "555米"), Host.texts(near).subList(0, 4));
	}

	@Test
	public void anOutletOnTheMapOpensItsDetailAndBusPlansToIt() throws Exception {
		MainActivity main = openTrains();
		// the tab waits for the next fix, then lists the outlets near it
		main.findViewById(R.id.buttonQuery3).performClick();
		host.waitForText(main.findViewById(R.id.on_sale_nearby_list), "凤起路火车票代售点");
		main.findViewById(R.id.buttonNearbyOnsale).performClick();
		BMapActivity map = host.waitFor(BMapActivity.class);
		// BikeTest.tap touches the map at this latitude and longitude. The bottom panel then shows
		// the outlet there, and park_detail opens its detail screen.
		BikeTest.tap(BMapActivity.mapView, 30.2790, 120.1600);
		View panel = map.findViewById(R.id.buttom_layout);
		assertEquals(Arrays.asList("环城北路火车票代售点", "杭州市拱墅区环城北路165号", "代售点详情"), Host.texts(panel));
		map.findViewById(R.id.park_detail).performClick();
		TrainOnSaleDetail detail = host.waitFor(TrainOnSaleDetail.class);
		assertTrue(Host.texts(detail.getWindow().getDecorView()).containsAll(
				Arrays.asList("环城北路火车票代售点", "地址：杭州市拱墅区环城北路165号", "电话：0571-88075566")));

		detail.findViewById(R.id.btnBusTransfer).performClick();
		BusTransferSchemes schemes = host.waitFor(BusTransferSchemes.class);
		assertEquals("环城北路火车票代售点", ((TextView) schemes.findViewById(R.id.textEnd)).getText().toString());
		// Row 1 of the transfer schemes is route 58, about 14 minutes and 1042 metres.
		assertEquals("[02, 58路, 全程约14分钟/1042米]", BusPages.row(host, schemes, R.id.list, 1).toString());
	}

	@Test
	public void emptyInputTypeFilterNoTrainAndServerDown() throws Exception {
		MainActivity main = openTrains();
		// Empty fields are rejected by toast before any screen opens: the train number is checked
		// first, then the start station.
		main.findViewById(R.id.BtnTrainNumQuery).performClick();
		assertEquals("车次不能为空!", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.BtnTrainStationQuery).performClick();
		assertEquals("起点不能为空!", ShadowToast.getTextOfLatestToast());

		// checkBox1 narrows 杭州 to 上海 to G7352. 杭州 to 广州 returns no rows, and the test matches the
		// toast that follows by its escaped text.
		main.findViewById(R.id.checkBox1).performClick();
		assertEquals(Arrays.asList("G7352"), column(trainsBetween(main, "杭州", "上海"), "CheCiMingCheng"));
		assertEquals(0, trainsBetween(main, "杭州", "广州").getCount());
		assertEquals("\u67E5\u8BE2\u65E0\u7ED3\u679C", ShadowToast.getTextOfLatestToast());

		host.current = main;
		((EditText) main.findViewById(R.id.editStationNum)).setText("G1");
		main.findViewById(R.id.BtnTrainNumQuery).performClick();
		final TrainNumSubQuery unknown = host.waitFor(TrainNumSubQuery.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// An unknown train number ends the loader with lastWhat 2 and leaves the info
				// table invisible.
				return unknown.loader.lastWhat == 2;
			}
		});
		assertEquals(View.INVISIBLE, unknown.findViewById(R.id.tabLayoutTrainInfo).getVisibility());

		host.current = main;
		// With the server stopped the loader ends with lastWhat -1, a network toast appears and
		// the table stays invisible.
		host.server.stop();
		((EditText) main.findViewById(R.id.editStationNum)).setText("G7352");
		main.findViewById(R.id.BtnTrainNumQuery).performClick();
		final TrainNumSubQuery down = host.waitFor(TrainNumSubQuery.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return down.loader.lastWhat == -1;
			}
		});
		assertEquals("网络异常，请稍后重试.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, down.findViewById(R.id.tabLayoutTrainInfo).getVisibility());
	}
}
