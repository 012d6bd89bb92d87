/*
 * Robolectric tests of the map-related screens, each run against the Host rule's server and a
 * location fix at Host.LAT/LON. Most tests enter through LogoActivity and a home tile into
 * MainActivity, whose current page is flipper child 1. They then drive views directly and let
 * Host.waitUntil advance the main looper until delayed work shows up. They cover the fix and its
 * address on the bus page, station markers and their detail link, the three route-plan kinds,
 * picking a start on the map, the no-location path, and each share channel.
 */
package galvotia.yl.traffic.busmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.bus.BusStation;
import galvotia.yl.traffic.busmap.bus.BusView;
import galvotia.yl.traffic.busmap.util.AppConfig;

/** Location, the map screens and the share popup. */
@RunWith(RobolectricTestRunner.class)
public class CoreMapTest {
	/** The address the stand-in search gives for the Host fix (its nearest POI's street). */
	private static final String ADDRESS = "杭州市下城区延安路";
	@Rule
	public final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		// Marks the guide as seen so the start goes on to the home screen, as Host.home does.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).commit();
	}

	private BusView openBusPage() throws Exception {
		host.launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		EnterActivity home = host.waitFor(EnterActivity.class);
		home.findViewById(R.id.hz_bus_img).performClick();
		return (BusView) host.waitFor(MainActivity.class).flipper.getChildAt(1);
	}

	private void waitForText(final TextView view, final String text) throws Exception {
		// Fails with an AssertionError listing the current screen's texts if the text never
		// appears within Host.waitUntil's polling.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	private void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and meta state is 0; a DOWN then an UP at one
		// point makes a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Chooses 地图选址 in the bus transfer form's start popup. */
	private void pickStartOnMap(BusView bus) {
		bus.findViewById(R.id.bus_change_select_start).performClick();
		ListView menu = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_pop_list);
		// Row 1, id 1, of the start popup's list, read from the latest popup window Robolectric
		// recorded.
		menu.performItemClick(null, 1, 1);
	}

	@Test
	public void locationFixAndAddressReachTheOpenPage() throws Exception {
		BusView bus = openBusPage();
		waitForText(bus.stationLocalAddress, ADDRESS);
		assertEquals(ADDRESS, bus.changeLocalAddress.getText().toString());
		// The start point recorded in AppConfig matches the Host fix to within a millionth of a
		// degree.
		assertEquals(Host.LON, AppConfig.startLon, 1e-6);
		assertEquals(Host.LAT, AppConfig.startLat, 1e-6);
	}

	@Test
	public void mapShowsHandedPointsAndTappedMarkerOpensDetail() throws Exception {
		host.launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		host.waitFor(EnterActivity.class);
		// as BusView hands its nearby stations to the map
		BMapActivity.setCenter2(Host.LON, Host.LAT, "", -1, "", 0, 0);
		// Parallel lists with one entry per station: longitudes, latitudes, names, ids and lines.
		// The second station is the one tapped later.
		BMapActivity.initPoints(Arrays.asList(120.1712, 120.1652), Arrays.asList(30.2798, 30.2743),
				Arrays.asList("武林广场北", "武林广场"), Arrays.asList(1001, 1002), Arrays.asList("7路;21路", "27路;51路"), 1, 1);
		BMapActivity map = host.launch(BMapActivity.class, new Intent());
		assertEquals(2, BMapActivity.pointOverlay.size());
		// Millionths of a degree per pixel: 360 over 256·2^17 pixels, about 10.73. The setCenter2
		// call above centers the map on the Host fix.
		double e6PerPixel = 360.0 / (256.0 * Math.pow(2, 17)) * 1E6;
		MapView mapView = BMapActivity.mapView;
		// The second station's pixel offset from the center is (120165200 − 120165000) / 10.73 ≈
		// 18.6 px to the right. The next line goes the same 18.6 px up, since screen y grows
		// downward, using the same scale for latitude, then 2 px more.
		float x = (float) (mapView.getWidth() / 2.0 + (120165200 - 120165000) / e6PerPixel);
		float y = (float) (mapView.getHeight() / 2.0 - (30274300 - 30274100) / e6PerPixel) - 2;
		touch(mapView, MotionEvent.ACTION_DOWN, x, y);
		touch(mapView, MotionEvent.ACTION_UP, x, y);
		assertEquals("武林广场", BMapActivity.parkNameView.getText().toString());
		assertEquals("27路;51路", BMapActivity.parkStateView.getText().toString());
		assertEquals("站点详情", BMapActivity.parkDetailView.getText().toString());
		// The detail link carries the tapped station's name, and its int id 1002 arrives as the
		// string extra "1002".
		BMapActivity.parkDetailView.performClick();
		BusStation station = host.waitFor(BusStation.class);
		assertEquals("武林广场", station.getIntent().getStringExtra("name"));
		assertEquals("1002", station.getIntent().getStringExtra("id"));
	}

	@Test
	public void routePlanDrawsDriveWalkAndTransitRoutes() throws Exception {
		// Each row holds the route-plan id extra, the title text shown and the overlay class
		// drawn: 1 drive, 4 walk, 2 transit.
		Object[][] kinds = { { 1, "驾车导航", RouteOverlay.class }, { 4, "步行导航", RouteOverlay.class },
				{ 2, "换乘导航", TransitOverlay.class } };
		for (Object[] kind : kinds) {
			Intent intent = new Intent().putExtra("id", (Integer) kind[0]);
			intent.putExtra("startLon", Host.LON).putExtra("startLat", Host.LAT);
			intent.putExtra("endLon", 120.1896).putExtra("endLat", 30.2492);
			final BMapRoutePlan plan = host.launch(BMapRoutePlan.class, intent);
			// The route appears only after looper time passes; a single overlay on the map marks
			// it.
			host.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return plan.mapView.getOverlays().size() == 1;
				}
			});
			assertTrue(Host.texts(plan.getWindow().getDecorView()).contains(kind[1]));
			assertEquals(kind[2], plan.mapView.getOverlays().get(0).getClass());
		}
	}

	@Test
	public void longPressOnMapFillsTheTransferFormsStart() throws Exception {
		final BusView bus = openBusPage();
		// Captured now because host.current moves to the select screen once that screen opens.
		MainActivity main = (MainActivity) host.current;
		waitForText(bus.stationLocalAddress, ADDRESS);
		pickStartOnMap(bus);
		final BMapSelectAddressActivity select = host.waitFor(BMapSelectAddressActivity.class);
		assertTrue(Host.texts(select.getWindow().getDecorView()).contains("长按地图2秒选择地点为起点"));
		// Only ACTION_DOWN is sent, so the press stays held while waitUntil advances the looper in
		// 50 ms steps until the long-press marker and the address appear.
		touch(select.mapView, MotionEvent.ACTION_DOWN, select.mapView.getWidth() / 2, select.mapView.getHeight() / 2);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return select.mapView.getOverlays().size() == 1 && select.address != null;
			}
		});
		assertEquals(ADDRESS, select.infoView.getText().toString());
		((ViewGroup) select.mapView.getChildAt(select.mapView.getChildCount() - 1)).getChildAt(0).performClick();
		// Tapping the first child of the view last added to the map finishes the select screen.
		assertTrue(select.isFinishing());
		new android.app.Instrumentation().callActivityOnResume(main); // the host brings the form back
		assertEquals(ADDRESS, bus.startEdit.getText().toString());
	}

	@Test
	public void withoutLocationMapIsRefusedAndMapPickWaits() throws Exception {
		// Clearing every provider's last known location and zeroing the static start point, update
		// time and map center leaves the app no usable position.
		LocationManager manager = (LocationManager) host.app.getSystemService(LocationManager.class);
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setLastKnownLocation(provider, null);
		}
		AppConfig.startLon = 0;
		AppConfig.startLat = 0;
		AppConfig.lastUpdateTime = 0;
		BMapActivity.centerLongitude = 0;
		BusView.isMapOpened = false;
		BusView bus = openBusPage();
		pickStartOnMap(bus);
		// Each round starts any activity the pick requested, so passing means the bus page is
		// still the current screen.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return host.current instanceof MainActivity;
			}
		});
		assertTrue(BusView.isMapOpened);
		// Opening the map directly with no position toasts the failure and finishes at once.
		BMapActivity map = host.launch(BMapActivity.class, new Intent());
		assertTrue(ShadowToast.showedToast("当前位置无效，地图启动失败！"));
		assertTrue(map.isFinishing());
	}

	@Test
	public void sharePopupReachesEachChannel() throws Exception {
		MainActivity main = host.openTile(R.id.hz_bus_img);
		final ListView nearby = (ListView) main.findViewById(R.id.bus_nearby_station_list);
		// At least two rows are needed, because row 1 is clicked next.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return nearby.getAdapter() != null && nearby.getAdapter().getCount() > 1;
			}
		});
		nearby.performItemClick(null, 1, 1);
		final BusStation screen = host.waitFor(BusStation.class);
		final ListView lines = (ListView) screen.findViewById(R.id.list);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lines.getAdapter() != null;
			}
		});
		screen.findViewById(R.id.flush_more_button).performClick();
		ListView menu = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_pop_list);
		int[] channels = { R.id.traffic_status_index_share_pop_sina, R.id.traffic_status_index_share_pop_tencent,
				R.id.traffic_status_index_share_pop_tencent_friend, R.id.traffic_status_index_share_pop_tengxun };
		for (int channel : channels) {
			// Cleared each round so the assertion reads only this channel's toast.
			ShadowToast.reset();
			menu.performItemClick(null, 1, 1); // 分享该站点
			((ImageButton) screen.sharePopup.getContentView().findViewById(channel)).performClick();
			// Runs the share's queued main-looper work before the popup and the toast are checked.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertTrue(!screen.sharePopup.isShowing());
			assertEquals("\u5206\u4EAB\u6210\u529F", ShadowToast.getTextOfLatestToast());
			screen.findViewById(R.id.flush_more_button).performClick();
		}
		screen.findViewById(R.id.flush_more_button).performClick();
		menu.performItemClick(null, 1, 1);
		screen.sharePopup.getContentView().findViewById(R.id.traffic_status_index_share_pop_sms).performClick();
		// Read from the screen's started activities. The body joins the station name, the passing
		// lines and the download_url string.
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("[武林广场]途经车辆:7路.7路.K308路.K308路.58路." + host.app.getString(R.string.download_url),
				sms.getStringExtra("sms_body"));
	}
}
