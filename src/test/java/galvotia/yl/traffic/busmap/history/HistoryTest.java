/*
 * Checks the history screen's seven tabs against records saved with BusMapDatabase before the
 * screen opens. openHistory marks the welcome guide as seen, launches from LogoActivity, taps the
 * history tile and finds the HistoryView. showTab swipes the pager to a tab and returns that tab's
 * list. rows reads each row's text from the adapter, and choose long-presses a row and picks from
 * its menu. Tabs are indexed 0 to 6 in the order lines, stations, transfers, subways, bikes,
 * parks, roads. That order is shared by the lists array in showTab and by the rows of each test's
 * table.
 */
package galvotia.yl.traffic.busmap.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.LogoActivity;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.bike.BikeLines;
import galvotia.yl.traffic.busmap.bus.BusLineStations;
import galvotia.yl.traffic.busmap.bus.BusStation;
import galvotia.yl.traffic.busmap.bus.BusTransferSchemes;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.nearbyroad.NearbyRoadQuery;
import galvotia.yl.traffic.busmap.park.ParkSearchList;
import galvotia.yl.traffic.busmap.subway.SubwayExits;

/** The history tabs, opened from the home tile, showing what the other screens saved. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void eachTabShowsWhatWasSavedAndReopensIt() throws Exception {
		// The records are saved and the database closed before openHistory, so the screen's first
		// load already sees them.
		BusMapDatabase db = new BusMapDatabase(host.app);
		db.saveRecentLine("8路(武林广场-火车东站)", "1008", true);
		db.saveRecentStation("武林广场北", 120.1652, 30.2755, "2001");
		db.saveTransfer("武林广场", 120.1650, 30.2741, "西湖文化广场", 120.1655, 30.2810);
		db.saveSubway("武林广场", 103);
		db.saveBike("武林广场", "(周边共3个自行车站点)", 30.2745, 120.1648);
		db.savePark("武林广场地下停车场", 120.1648, 30.2738, "5000", "20");
		db.saveNearbyRoad("体育场路");
		db.close();
		HistoryView history = openHistory();

		// Each row holds the expected list text, the activity a tap must start, an extra key and
		// that extra's value. The transfer row shows start->end, and the bike row joins the name
		// with its suffix.
		Object[][] tabs = { { "8路(武林广场-火车东站)", BusLineStations.class, "id", "1008" },
				{ "武林广场北", BusStation.class, "id", "2001" },
				{ "武林广场->西湖文化广场", BusTransferSchemes.class, "endName", "西湖文化广场" },
				{ "武林广场", SubwayExits.class, "id", 103 },
				{ "武林广场(周边共3个自行车站点)", BikeLines.class, "StationLat", 30.2745 },
				{ "武林广场地下停车场", ParkSearchList.class, "longitude", 120.1648 },
				{ "体育场路", NearbyRoadQuery.class, "name", "体育场路" } };
		// The loop index is both the pager tab and the row of the table.
		for (int tab = 0; tab < tabs.length; tab++) {
			ListView list = showTab(history, tab);
			// Each tab holds exactly one row: the single record saved for it.
			assertEquals(Arrays.asList(tabs[tab][0]), rows(list));
			list.performItemClick(null, 0, 0);
			Intent opened = shadowOf(host.app).getNextStartedActivity();
			assertEquals(((Class<?>) tabs[tab][1]).getName(), opened.getComponent().getClassName());
			// Extras keep their stored types, so the subway id compares as the Integer 103 and the
			// coordinates as Doubles.
			assertEquals(tabs[tab][3], opened.getExtras().get((String) tabs[tab][2]));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachTabReopensItsScreenWithTheServersData() throws Exception {
		// Sets the bus_arrive and Bike_Tip flags in the same guide preferences that openHistory
		// writes welcome to, before any reopened screen reads them.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("bus_arrive", true).putBoolean("Bike_Tip", true).commit();
		BusMapDatabase db = new BusMapDatabase(host.app);
		db.saveRecentLine("7路(武林门-城站火车站)", "7", false);
		db.saveRecentStation("武林广场", 120.1672, 30.2745, "101");
		db.saveTransfer("武林广场站", 120.1707, 30.2779, "龙翔桥站", 120.1717, 30.2636);
		db.saveSubway("龙翔桥", 15);
		db.saveBike("武林广场", "(周边共5个自行车站点)", 30.2782, 120.1716);
		db.savePark("西湖文化广场", 120.1721, 30.2836, "5000", "20");
		db.saveNearbyRoad("延安路");
		db.close();
		HistoryView history = openHistory();
		// The history lives in this MainActivity. host.current is put back to it on each pass, so
		// every tap is made from the history page after the previous screen was waited for.
		MainActivity main = (MainActivity) host.current;

		// Each row holds the screen class, the view to search and a text that the server's data
		// puts there. The line screen is checked in its station layout rather than in a list.
		Object[][] tabs = { { BusLineStations.class, R.id.linearBusLine, "武林门" },
				{ BusStation.class, R.id.list, "7路（城站火车站-武林门）" },
				{ BusTransferSchemes.class, R.id.list, "地铁1号线" },
				{ SubwayExits.class, R.id.list, "龙翔桥公交站、湖滨银泰" },
				{ BikeLines.class, R.id.list, "可借 18 辆,可还 18辆,距离44米" },
				{ ParkSearchList.class, R.id.dirve_choose_start_list, "空闲状态：[有部分泊位可以停车]" },
				{ NearbyRoadQuery.class, R.id.list, "车速为12km/h" } };
		for (int tab = 0; tab < tabs.length; tab++) {
			host.current = main;
			ListView list = showTab(history, tab);
			list.performItemClick(null, 0, 0);
			// The table stores Class entries as Object, so this cast is unchecked; hence the
			// annotation on the method.
			final Activity screen = host.waitFor((Class<? extends Activity>) tabs[tab][0]);
			final View shown = screen.findViewById((Integer) tabs[tab][1]);
			final String text = (String) tabs[tab][2];
			// The wait is for the text rather than an immediate assert, because each screen fills
			// in from the server after it starts.
			host.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return Host.texts(shown).contains(text);
				}
			});
		}
	}

	@Test
	public void longPressDeletesOneOrClearsTheTab() throws Exception {
		BusMapDatabase db = new BusMapDatabase(host.app);
		db.saveRecentLine("8路(武林广场-火车东站)", "1008", true);
		db.saveRecentLine("155路(武林广场-文三路)", "1155", false);
		db.saveTransfer("武林广场", 120.1650, 30.2741, "西湖文化广场", 120.1655, 30.2810);
		db.saveRecentStation("武林广场北", 120.1652, 30.2755, "2001");
		db.saveRecentStation("体育场路", 120.1680, 30.2770, "2002");
		db.close();
		HistoryView history = openHistory();

		// Stations list newest first. Deleting row 0 removes the station saved last and leaves the
		// one saved first.
		ListView stations = showTab(history, 1);
		choose(stations, 0, 0);
		assertEquals(Arrays.asList("武林广场北"), rows(stations));
		// The transfer tab still holds its one row, so a delete touches only its own tab.
		assertEquals(1, rows(showTab(history, 2)).size());
		// Clearing the last station leaves the list without an adapter, which rows reads as empty.
		choose(showTab(history, 1), 0, 1);
		assertNull(stations.getAdapter());

		ListView transfers = showTab(history, 2);
		// Deleting the only row also drops the adapter, the same as clearing.
		choose(transfers, 0, 0);
		assertNull(transfers.getAdapter());
		ListView lines = showTab(history, 0);
		// The line saved second comes first, so the newest entry is on top.
		assertEquals(Arrays.asList("155路(武林广场-文三路)", "8路(武林广场-火车东站)"), rows(lines));
		// Item 1 on any row clears the whole tab; here both lines go at once.
		choose(lines, 1, 1);
		assertNull(lines.getAdapter());
	}

	@Test
	public void aTabKeepsTheTenLatestAndARepeatMovesUp() throws Exception {
		BusMapDatabase db = new BusMapDatabase(host.app);
		// Eleven distinct roads and then a repeat. Road 1, the oldest, falls out when the eleventh
		// arrives, so 11 down to 2 remain. Saving road 5 again moves it to the top without a
		// duplicate, which still leaves ten.
		for (int i = 1; i <= 11; i++) {
			db.saveNearbyRoad("道路" + i);
		}
		db.saveNearbyRoad("道路5");
		db.close();
		HistoryView history = openHistory();

		List<String> rows = rows(showTab(history, 6));
		assertEquals(Arrays.asList("道路5", "道路11", "道路10", "道路9", "道路8", "道路7", "道路6", "道路4", "道路3", "道路2"), rows);
	}

	@Test
	public void aRoadSavedWhileTheHistoryShowsIsReloadedOnTheNextRefresh() throws Exception {
		BusMapDatabase db = new BusMapDatabase(host.app);
		db.saveNearbyRoad("体育场路");
		db.savePark("武林广场地下停车场", 120.1648, 30.2738, "5000", "20");
		db.close();
		HistoryView history = openHistory();
		ListView roads = showTab(history, 6);
		// The second save comes from a new database instance while the history is already showing.
		db = new BusMapDatabase(host.app);
		db.saveNearbyRoad("延安路");
		db.close();

		// A delete in the parks tab refreshes the history. The roads list fetched earlier then
		// shows the newly saved road on top.
		choose(showTab(history, 5), 0, 0);
		assertEquals(Arrays.asList("延安路", "体育场路"), rows(roads));
	}

	private HistoryView openHistory() throws Exception {
		// The welcome flag is set before launch, so start-up goes from LogoActivity to
		// EnterActivity, which the next line waits for.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).commit();
		host.launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		host.waitFor(EnterActivity.class).findViewById(R.id.hz_history_img).performClick();
		// HistoryView is found by type in MainActivity's decor view, since it is a view inside
		// that window.
		return Host.find(host.waitFor(MainActivity.class).getWindow().getDecorView(), HistoryView.class);
	}

	/** Swipes to a tab and waits until its list is filled. */
	private ListView showTab(final HistoryView history, int tab) throws Exception {
		// setCurrentItem starts a scroll that only moves on when computeScroll is called, as the
		// wait below does.
		history.pager.setCurrentItem(tab);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// each frame moves the swipe on (Robolectric draws no frames) until it settles
				history.pager.computeScroll();
				// mScrolling is the pager's private flag, read by reflection. It turns false once
				// the swipe has settled on the tab.
				return !(Boolean) ReflectionHelpers.getField(history.pager, "mScrolling");
			}
		});
		// The array follows the pager's tab order, so lists[tab] is the list on the page just
		// shown.
		ListView[] lists = { history.linesList, history.stationsList, history.transfersList, history.subwaysList,
				history.bikesList, history.parksList, history.roadsList };
		return lists[tab];
	}

	/** Long-presses a row and picks an item of the menu (0 delete it, 1 clear the tab). */
	private void choose(ListView list, int row, int item) throws Exception {
		// consumed, so the row's click does not open its screen as well
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, row, row));
		// Item 0 of the long-press menu deletes the row and item 1 clears the tab.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The wait is for the dialog to close, so the list's change is in place before the caller
		// reads the rows.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
	}

	/**
	 * Texts are built through the adapter's getView rather than read from the ListView's children,
	 * so rows that are not laid out still count. A null adapter gives an empty list. Each text
	 * comes from the row's textInfo view.
	 */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textInfo)).getText().toString());
		}
		return rows;
	}
}
