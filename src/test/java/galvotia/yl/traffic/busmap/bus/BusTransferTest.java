/*
 * Tests bus transfer planning from the bus tile. A typed or picked start and end go through
 * candidate lists (BusSelectStart, BusSelectEnd) to BusTransferSchemes, whose rows open a plan's
 * steps in BusTransferScheme. From the steps, span links open line, station and subway exit
 * screens, and rows open the route map. The checks cover the three order buttons, swapping the
 * ends, empty and equal inputs, an end with no match and a stopped server. The pick helper chooses
 * places on the address map with a synthetic touch and then resumes main by hand.
 */
package galvotia.yl.traffic.busmap.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.BMapSelectAddressActivity;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.subway.SubwayExits;
import galvotia.yl.traffic.busmap.util.AppConfig;

/** Transfer plans from the current place to a typed place, in three orders, reversed, and a plan's steps. */
@RunWith(RobolectricTestRunner.class)
public class BusTransferTest {
	/**
	 * Each test gets its own Host through this rule.
	 */
	@Rule
	public final Host host = new Host();

	/**
	 * With the start left as the current place, only the end goes through a candidate list, where
	 * row 0 names the stop and the lines through it.
	 */
	@Test
	public void transferFromHereToATypedPlaceListsPlansAndSteps() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		((EditText) main.findViewById(R.id.edit_end_change)).setText("西湖文化广场");
		main.findViewById(R.id.bus_change_query).performClick();
		BusSelectEnd select = host.waitFor(BusSelectEnd.class);
		assertEquals("[西湖文化广场站, 途径线路:地铁1号线]", BusPages.row(host, select, R.id.list, 0).toString());
		BusPages.click(host, select, R.id.list, 0);
		BusTransferSchemes schemes = host.waitFor(BusTransferSchemes.class);
		// Each plan row shows its rank, the lines ridden, and the total time and distance. The
		// rank is renumbered for each order, so after buttonOrder3 the two-leg 58路 -> B1路 plan is
		// 01.
		assertEquals("[01, K308路, 全程约15分钟/1375米]", BusPages.row(host, schemes, R.id.list, 0).toString());
		assertEquals("[02, 地铁1号线, 全程约17分钟/1799米]", BusPages.row(host, schemes, R.id.list, 1).toString());
		// Under the buttonOrder2 order, the 58路 plan is fourth (04).
		schemes.findViewById(R.id.buttonOrder2).performClick();
		assertEquals("[04, 58路, 全程约20分钟/1872米]", BusPages.row(host, schemes, R.id.list, 3).toString());
		schemes.findViewById(R.id.buttonOrder3).performClick();
		assertEquals("[01, 58路 -> B1路, 全程约22分钟/1948米]", BusPages.row(host, schemes, R.id.list, 0).toString());

		// buttonExchange swaps the ends in place, so the chosen stop becomes the start and the
		// plans reload for the reverse trip.
		schemes.findViewById(R.id.buttonExchange).performClick();
		assertEquals("西湖文化广场站", ((TextView) schemes.findViewById(R.id.textStart)).getText().toString());
		assertEquals("[01, K308路 -> 58路, 全程约21分钟/1671米]", BusPages.row(host, schemes, R.id.list, 0).toString());
		BusPages.click(host, schemes, R.id.list, 0);
		BusTransferScheme scheme = host.waitFor(BusTransferScheme.class);
		// Rows 1 to 3 are the walk and the two rides of plan 01; each ride gives its line, its
		// stop count and the stop to get off at.
		assertEquals("[向南步行244米，到达西湖文化广场]", BusPages.row(host, scheme, R.id.list, 1).toString());
		assertEquals("[乘坐K308路经过2站,到达武林广场]", BusPages.row(host, scheme, R.id.list, 2).toString());
		assertEquals("[乘坐58路经过1站,到达浙江展览馆]", BusPages.row(host, scheme, R.id.list, 3).toString());
		// On this screen menu item 0 opens the share popup, unlike the station screen, where 0
		// starts another screen. The SMS joins the steps with commas after a part ending in "]:".
		scheme.findViewById(R.id.flush_more_button).performClick();
		ListView menu = (ListView) scheme.popupWindow.getContentView().findViewById(R.id.menu_pop_list);
		menu.performItemClick(null, 0, 0);
		scheme.sharePopup.getContentView().findViewById(R.id.traffic_status_index_share_pop_sms).performClick();
		assertTrue(shadowOf(scheme).getNextStartedActivity().getStringExtra("sms_body")
				.contains("]:向南步行244米，到达西湖文化广场,乘坐K308路经过2站,到达武林广场,"));
		// Tapping a walking step opens the route map.
		BusPages.click(host, scheme, R.id.list, 1);
		host.waitFor(BMapRoutePlan.class);

		// Line and station names inside a step are clickable spans. Tapping K308路 opens that
		// line's stations, and the wait ends when the line title shows.
		BusPages.link(host, scheme, R.id.list, 2, "K308路");
		final BusLineStations line = host.waitFor(BusLineStations.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) line.findViewById(R.id.textLine)).getText().toString().equals("K308路");
			}
		});
		// The line screen opened after scheme, so scheme is made current again before the station
		// link in row 3 opens BusStation.
		host.current = scheme;
		BusPages.link(host, scheme, R.id.list, 3, "浙江展览馆");
		assertEquals("[58路（武林广场-杭州大厦）, 最近到站 1459 米,刚经过武林门]",
				BusPages.row(host, host.waitFor(BusStation.class), R.id.list, 0).toString());
	}

	/**
	 * Checks the start-empty, end-empty and equal-ends toasts, an end with no match, and a plan
	 * load with the server stopped.
	 */
	@Test
	public void transferRejectsEmptyOrEqualEndsAndReportsServerDown() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		main.findViewById(R.id.bus_change_query).performClick();
		assertEquals("终点不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.edit_end_change)).setText("当前位置");
		main.findViewById(R.id.bus_change_query).performClick();
		assertEquals("起点和终点不能相同", ShadowToast.getTextOfLatestToast());
		// After the swap both fields still hold the current-place text. Once both are emptied the
		// start message wins, so the start is checked first.
		main.findViewById(R.id.imageExchange).performClick();
		((EditText) main.findViewById(R.id.edit_end_change)).setText("");
		main.findViewById(R.id.bus_change_query).performClick();
		assertEquals("终点不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.edit_start_change)).setText("");
		main.findViewById(R.id.bus_change_query).performClick();
		assertEquals("起点不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.edit_start_change)).setText("当前位置");
		((EditText) main.findViewById(R.id.edit_end_change)).setText("月球背面");
		main.findViewById(R.id.bus_change_query).performClick();
		// BusSelectEnd opens even with no match, and lastWhat 1 marks the empty result.
		final BusSelectEnd nowhere = host.waitFor(BusSelectEnd.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return nowhere.loader.lastWhat == 1;
			}
		});

		// With the server stopped the end candidates still give a row 0 to tap; it is the schemes
		// load that fails, with lastWhat -1 and AppConfig.errorMessage.
		host.server.stop();
		host.current = main;
		((EditText) main.findViewById(R.id.edit_end_change)).setText("杭州东站");
		main.findViewById(R.id.bus_change_query).performClick();
		BusPages.click(host, host.waitFor(BusSelectEnd.class), R.id.list, 0);
		final BusTransferSchemes schemes = host.waitFor(BusTransferSchemes.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return schemes.loader.lastWhat == -1;
			}
		});
		assertEquals(AppConfig.errorMessage, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The swap runs before the query, so the typed start is the former end. With both ends typed,
	 * BusSelectStart comes first and then BusSelectEnd.
	 */
	@Test
	public void typedStartAndEndAfterASwap() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		((EditText) main.findViewById(R.id.edit_start_change)).setText("龙翔桥站");
		((EditText) main.findViewById(R.id.edit_end_change)).setText("武林广场站");
		main.findViewById(R.id.imageExchange).performClick();
		main.findViewById(R.id.bus_change_query).performClick();
		BusSelectStart start = host.waitFor(BusSelectStart.class);
		BusPages.click(host, start, R.id.list, 0);
		BusSelectEnd end = host.waitFor(BusSelectEnd.class);
		BusPages.click(host, end, R.id.list, 0);
		BusTransferSchemes schemes = host.waitFor(BusTransferSchemes.class);
		assertEquals("武林广场站", ((TextView) schemes.findViewById(R.id.textStart)).getText().toString());
		assertEquals("龙翔桥站", ((TextView) schemes.findViewById(R.id.textEnd)).getText().toString());
		assertEquals("[01, 地铁1号线, 全程约17分钟/2594米]", BusPages.row(host, schemes, R.id.list, 0).toString());
		BusPages.click(host, schemes, R.id.list, 0);
		BusTransferScheme scheme = host.waitFor(BusTransferScheme.class);
		assertEquals("[乘坐地铁1号线经过2站,到达凤起路]", BusPages.row(host, scheme, R.id.list, 2).toString());
		// A subway stop inside a step links to that station's exits.
		BusPages.link(host, scheme, R.id.list, 2, "凤起路");
		SubwayExits exits = host.waitFor(SubwayExits.class);
		assertEquals("[A出口, 凤起路延安路口, 周边公交, 周边自行车]", BusPages.row(host, exits, R.id.list, 0).toString());
	}

	/** Picks a point on the map screen by a long press and taps its bubble. */
	private void pick(MainActivity main, int selectButton, int x, int y) throws Exception {
		host.current = main;
		main.findViewById(selectButton).performClick();
		// The select button opens the page's start or end popup, taken from the BusView that holds
		// the pager; item 1 opens the address map.
		PopupWindow popup = selectButton == R.id.bus_change_select_start ? ((BusView) page(main)).startPopup : ((BusView) page(main)).endPopup;
		((ListView) popup.getContentView().findViewById(R.id.menu_pop_list)).performItemClick(null, 1, 1);
		BMapSelectAddressActivity select = host.waitFor(BMapSelectAddressActivity.class);
		final MapView map = (MapView) select.findViewById(R.id.bmapView);
		// The child count is taken before the press so the wait can detect the bubble view the
		// press adds as the newest child; that view's first child is the part that is tapped.
		final int before = map.getChildCount();
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return map.getChildCount() > before;
			}
		});
		((ViewGroup) map.getChildAt(map.getChildCount() - 1)).getChildAt(0).performClick();
		// onResume is called on main by hand so that main takes up the picked place.
		host.current = main;
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
	}

	/**
	 * Climbs from the pager view, itself first, through its parents to the nearest view that is a
	 * BusView.
	 */
	private static View page(MainActivity main) {
		View view = main.findViewById(R.id.bus_pager);
		while (!(view instanceof BusView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/**
	 * Picks the start at (300, 100) and the end at (100, 400). Picking the end starts the plan
	 * without a query click. Both points give the same street address, so the plan is a 103-metre
	 * walk with no ride.
	 */
	@Test
	public void startAndEndPickedOnTheMapPlanTheTrip() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		pick(main, R.id.bus_change_select_start, 300, 100);
		EditText start = (EditText) main.findViewById(R.id.edit_start_change);
		assertEquals("杭州市下城区延安路", start.getText().toString());
		pick(main, R.id.bus_change_select_end, 100, 400);
		BusTransferSchemes schemes = host.waitFor(BusTransferSchemes.class);
		assertEquals("杭州市下城区延安路", ((TextView) schemes.findViewById(R.id.textEnd)).getText().toString());
		assertEquals("[01, 无需乘车, 全程约2分钟/103米]", BusPages.row(host, schemes, R.id.list, 0).toString());
	}
}
