/*
 * Robolectric tests that drive the road screens against the Host rule's server and wait on the
 * app's background loads. openRoads opens the roads tile from the main screen and waits for the
 * first list to load, so each test starts from a filled list. The flow runs from a road search to
 * the list of matches, then to a road's detail screen with its speed-band buttons, map marker and
 * SMS dialog. Other tests check that load threads stop, the near-me map, and the empty-input,
 * no-match and server-down paths.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;

/** Roads: the congested roads and accidents tabs, road search and detail, roads near me. */
@RunWith(RobolectricTestRunner.class)
public class NearbyRoadTest {
	/**
	 * JUnit builds a new test instance for every test, so each test gets its own Host, with its
	 * own server, app and current screen.
	 */
	@Rule
	public final Host host = new Host();

	/**
	 * Waits for a speed text from the congested-roads load before returning, so callers never
	 * click on an empty list.
	 */
	private MainActivity openRoads() throws Exception {
		MainActivity main = host.openTile(R.id.hz_road_img);
		host.waitForText((ListView) main.findViewById(R.id.listNearbyRoad), "车速为8.5km/h");
		return main;
	}


	/** The speed column of every row the list holds. */
	private static List<Object> speeds(ListView list) {
		List<Object> speeds = new ArrayList<Object>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter yields an empty list rather than throwing, so a poll made before the
		// first load just reports no match.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			speeds.add(((Map<?, ?>) adapter.getItem(i)).get("speed"));
		}
		return speeds;
	}

	/**
	 * Matches only when the rows equal the expected values in count and order, so an extra or
	 * stale row keeps the wait going.
	 */
	private void waitForSpeeds(final ListView list, final Object... expected) throws Exception {
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return speeds(list).equals(Arrays.asList(expected));
			}
		});
	}

	@Test
	public void congestedRoadsThenAccidents() throws Exception {
		MainActivity main = openRoads();
		ListView list = (ListView) main.findViewById(R.id.listNearbyRoad);
		// Checks the first five texts of the loaded list, in order, ending with the first row's
		// speed.
		assertEquals(Arrays.asList("延安路", "南向北,", "解放路至", "庆春路", "车速为8.5km/h"), Host.texts(list).subList(0, 5));

		// buttonQuery2 switches the list to the accidents load, which is seen through its report
		// line.
		main.findViewById(R.id.buttonQuery2).performClick();
		host.waitForText(list, "报道于 2026-12-12 08:05");
		assertTrue(Host.texts(list).contains("延安路凤起路口北向南两车追尾,占用1条车道,请绕行。"));
	}

	@Test
	public void searchedRoadShowsSlowSegmentsOnMapSavedAndOffersSms() throws Exception {
		MainActivity main = openRoads();
		((EditText) main.findViewById(R.id.editRoad)).setText("延安");
		main.findViewById(R.id.buttonQueryRoad).performClick();
		NearbyRoads roads = host.waitFor(NearbyRoads.class);
		ListView names = (ListView) roads.findViewById(R.id.list);
		host.waitForText(names, "延安路");
		// The search must return exactly one match.
		assertEquals(1, names.getAdapter().getCount());

		names.performItemClick(names.getChildAt(0), 0, 0);
		final NearbyRoadQuery query = host.waitFor(NearbyRoadQuery.class);
		assertEquals("延安路", ((android.widget.TextView) query.findViewById(R.id.textName)).getText().toString());
		waitForSpeeds((ListView) query.findViewById(R.id.list), "车速为12km/h", "车速为29.9km/h");
		// The marker overlay is added after an asynchronous load, so the test waits for exactly
		// one overlay before reading index 0.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return query.mapView.getOverlays().size() == 1;
			}
		});
		OverlayItem marker = ((ItemizedOverlay) query.mapView.getOverlays().get(0)).getItem(0);
		assertEquals("搜索位置", marker.getTitle());
		// Coordinates are in E6 microdegrees: 30266000 is 30.266 degrees.
		assertEquals(30266000, marker.getPoint().getLatitudeE6());
		// The search is stored in the local database, which holds the road as a JSON entry.
		BusMapDatabase database = new BusMapDatabase(query);
		assertTrue(database.getNearbyRoads().contains("{\"name\":\"延安路\"}"));
		database.close();

		query.findViewById(R.id.textSP).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("发送短信571812到10086"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper's queued tasks lets the positive button's handler start the SMS
		// activity before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent sms = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("571812", sms.getStringExtra("sms_body"));
		assertTrue(query.isFinishing());
	}

	@Test
	public void segmentsFallIntoSpeedBands() throws Exception {
		host.home();
		// Launches the detail screen with only a name extra, without going through the search.
		NearbyRoadQuery query = host.launch(NearbyRoadQuery.class, new Intent().putExtra("name", "延安路"));
		ListView list = (ListView) query.findViewById(R.id.list);
		// slow: 12 up to 30; good: 30 and more; jammed: below 12, 0 (severe) or closed
		waitForSpeeds(list, "车速为12km/h", "车速为29.9km/h");
		query.findViewById(R.id.buttonQuery2).performClick();
		waitForSpeeds(list, "车速为30km/h", "车速为45.2km/h");
		query.findViewById(R.id.buttonQuery3).performClick();
		waitForSpeeds(list, "车速为8.5km/h", "严重拥堵", "不能通行");
		// Returning to the first band proves a band can be loaded again, not just once.
		query.findViewById(R.id.buttonQuery1).performClick();
		waitForSpeeds(list, "车速为12km/h", "车速为29.9km/h");
	}

	/** The load threads, started since the earlier ones, that are still alive. */
	private static List<Thread> loadThreads(Set<Thread> earlier) {
		List<Thread> loads = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads missing from the snapshot whose class name starts with "Query" count,
			// so threads from earlier tests or the framework are ignored.
			if (!earlier.contains(thread) && thread.getClass().getSimpleName().startsWith("Query")) {
				loads.add(thread);
			}
		}
		return loads;
	}

	@Test
	public void aLoadThreadEndsWithTheNextLoadOrItsScreen() throws Exception {
		host.home();
		// The snapshot is taken before either screen exists, so both screens' load threads show up
		// as new.
		final Set<Thread> earlier = Thread.getAllStackTraces().keySet();
		ActivityController<NearbyRoads> roads = Robolectric.buildActivity(NearbyRoads.class,
				new Intent().putExtra("searchName", "延安")).setup();
		host.waitForText(roads.get().findViewById(R.id.list), "延安路");
		ActivityController<NearbyRoadQuery> query = Robolectric.buildActivity(NearbyRoadQuery.class,
				new Intent().putExtra("name", "延安路")).setup();
		ListView list = (ListView) query.get().findViewById(R.id.list);
		waitForSpeeds(list, "车速为12km/h", "车速为29.9km/h");
		final List<Thread> first = loadThreads(earlier);
		// One thread per screen: the search list and the first detail load.
		assertEquals(2, first.size());

		query.get().findViewById(R.id.buttonQuery2).performClick();
		waitForSpeeds(list, "车速为30km/h", "车速为45.2km/h");
		// After the second band load has finished and the search screen is destroyed, both first
		// threads must end.
		roads.pause().stop().destroy();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !first.get(0).isAlive() && !first.get(1).isAlive();
			}
		});
		// Destroying the detail screen must also end the thread started by the band switch,
		// leaving no new Query thread.
		query.pause().stop().destroy();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return loadThreads(earlier).isEmpty();
			}
		});
	}

	@Test
	public void roadsNearMeLoadOnTheMapAroundTheFix() throws Exception {
		MainActivity main = openRoads();
		main.findViewById(R.id.buttonNearbyRoad).performClick();
		final NearbyRoadLocal local = host.waitFor(NearbyRoadLocal.class);
		OverlayItem marker = ((ItemizedOverlay) local.mapView.getOverlays().get(0)).getItem(0);
		assertEquals("当前位置", marker.getTitle());
		// The fix is 30.2741, 120.165 degrees in E6 units.
		assertEquals(30274100, marker.getPoint().getLatitudeE6());
		assertEquals(120165000, marker.getPoint().getLongitudeE6());
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the map loader's last message code is 0, and then expects that no
				// toast was shown.
				return local.mapLoader.lastWhat == 0;
			}
		});
		assertNull(ShadowToast.getLatestToast());
		assertEquals(Arrays.asList("体育场路,", "中山北路至", "武林广场,", "车速为15.3km/h"), host.waitForRows(local, R.id.list).subList(0, 4));
	}

	@Test
	public void emptyNameNoRoadAndServerDown() throws Exception {
		MainActivity main = openRoads();
		// With an empty name field, only a toast appears and no activity is started.
		main.findViewById(R.id.buttonQueryRoad).performClick();
		assertEquals("路名不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host.app).peekNextStartedActivity());

		((EditText) main.findViewById(R.id.editRoad)).setText("不存在路");
		main.findViewById(R.id.buttonQueryRoad).performClick();
		final NearbyRoads roads = host.waitFor(NearbyRoads.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Message code 1 is what this load reports when the name matches no road, and the
				// list is then left without an adapter.
				return roads.loader.lastWhat == 1;
			}
		});
		assertEquals("\u67E5\u8BE2\u65E0\u7ED3\u679C", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) roads.findViewById(R.id.list)).getAdapter());

		// Makes the main screen the host's current one again before the server is stopped.
		host.current = main;
		host.server.stop();
		ListView list = (ListView) main.findViewById(R.id.listNearbyRoad);
		// With the server down, the accidents load fails with a toast and leaves no adapter and no
		// report row.
		main.findViewById(R.id.buttonQuery2).performClick();
		host.waitForToast("网络异常，请稍后重试.");
		assertNull(list.getAdapter());
		assertFalse(Host.texts(list).contains("报道于 2026-12-12 08:05"));
	}
}
