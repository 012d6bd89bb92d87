/*
 * Tests the subway map screen opened from its bus-page tile. Taps on station labels go through the
 * map's popup buttons to choose a start, an end, or the detail screen. tap() finds a station's
 * label box through SubwayView's hitBoxes and stationNames, and the static popLayout and
 * priceWindow on SubwayView hold the popup and the fare window the tests read. The detail screen
 * lists exits with first and last trains, switches between list and map, and leads on to nearby
 * buses.
 */
package galvotia.yl.traffic.busmap.subway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.bus.BusPages;
import galvotia.yl.traffic.busmap.bus.BusStation;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.nearby.NearbyBusBike;
import galvotia.yl.traffic.busmap.util.AppConfig;

/** The subway map's fare between two stations, and a station's exits with their first and last trains. */
@RunWith(RobolectricTestRunner.class)
public class SubwayTest {
	@Rule
	public final Host host = new Host();

	/** Taps the station's label on the map, then the popup's button. */
	private void tap(SubwayView subway, String station, int button) {
		// hitBoxes is indexed like stationNames, and each box holds x-min, x-max, y-min and y-max.
		// For {100, 140, 200, 220} the touch lands at (120, 210). A name not in stationNames gives
		// index -1, and the array access throws.
		int[] box = subway.hitBoxes[Arrays.asList(subway.stationNames).indexOf(station)];
		View map = subway.findViewById(R.id.imageMap);
		long now = SystemClock.uptimeMillis();
		// Only a down event is dispatched, at the label's centre; performClick follows so the
		// map's click handling sees that position.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (box[0] + box[1]) / 2f, (box[2] + box[3]) / 2f, 0));
		map.performClick();
		SubwayView.popLayout.findViewById(button).performClick();
	}

	private SubwayView open() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_subway_img);
		View view = main.findViewById(R.id.imageMap);
		// Climbs from the imageMap view through its parents to the enclosing SubwayView.
		while (!(view instanceof SubwayView)) {
			view = (View) view.getParent();
		}
		return (SubwayView) view;
	}

	@Test
	public void fareBetweenTwoStationsPickedOnTheMap() throws Exception {
		SubwayView subway = open();
		tap(subway, "武林广场", R.id.buttonStart);
		tap(subway, "龙翔桥", R.id.buttonEnd);
		View price = SubwayView.priceWindow.getContentView();
		assertTrue(SubwayView.priceWindow.isShowing());
		assertEquals("武林广场 -> 龙翔桥", ((TextView) price.findViewById(R.id.textStartToEnd)).getText().toString());
		// From 武林广场 to 龙翔桥 the window reports 2 stations passed and a fare of 2.
		assertEquals("经过 2 站，票价 2 元", ((TextView) price.findViewById(R.id.textInfo)).getText().toString());
	}

	@Test
	public void stationExitsWithTrainsOnTheMapAndTheBusNearAnExitToItsStation() throws Exception {
		SubwayView subway = open();
		tap(subway, "龙翔桥", R.id.buttonDetais);
		SubwayExits exits = host.waitFor(SubwayExits.class);
		// Each BusPages.row value is the list of texts in one row. Exit E has no details, so only
		// its first two texts are compared.
		assertEquals("[A出口, 龙翔桥公交站、湖滨银泰, 周边公交, 周边自行车]", BusPages.row(host, exits, R.id.list, 0).toString());
		assertEquals("[E出口, 暂无详细信息]", BusPages.row(host, exits, R.id.list, 2).subList(0, 2).toString());
		assertEquals("06:20", ((TextView) exits.findViewById(R.id.time_xianghu_first)).getText().toString());
		assertEquals("22:55", ((TextView) exits.findViewById(R.id.time_linping_last)).getText().toString());
		// The station must also be in the local subway table read through BusMapDatabase.
		BusMapDatabase db = new BusMapDatabase(exits);
		assertTrue(db.getSubways().toString().contains("龙翔桥"));
		db.close();

		// buttonRight toggles between list and map. The first press shows the map with an overlay
		// of three items, and the second press returns to the list.
		exits.findViewById(R.id.buttonRight).performClick();
		assertEquals(View.VISIBLE, exits.mapView.getVisibility());
		assertEquals(3, ((ItemizedOverlay) exits.mapView.getOverlays().get(0)).getAllItem().size());

		exits.findViewById(R.id.buttonRight).performClick();
		ListView list = (ListView) exits.findViewById(R.id.list);
		// The nearby-bus button of the first exit leads to NearbyBusBike. Its stop appears
		// asynchronously, and picking it opens BusStation for route 7.
		list.getAdapter().getView(0, null, list).findViewById(R.id.buttonNearbyBus).performClick();
		final NearbyBusBike nearby = host.waitFor(NearbyBusBike.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(nearby.getWindow().getDecorView()).contains("庆春路延安路口");
			}
		});
		assertEquals("[路线, 庆春路延安路口, 7路]", BusPages.row(host, nearby, R.id.list, 0).toString());
		BusPages.click(host, nearby, R.id.list, 0);
		BusStation station = host.waitFor(BusStation.class);
		assertEquals("[7路（城站火车站-武林门）, 最近到站 338 米,刚经过龙翔桥]", BusPages.row(host, station, R.id.list, 0).toString());
	}

	@Test
	public void samePlaceIsNotPricedAndExitsNeedTheServer() throws Exception {
		SubwayView subway = open();
		tap(subway, "凤起路", R.id.buttonStart);
		// Picking the same station as start and end gives no fare window, and the start marker is
		// hidden again.
		tap(subway, "凤起路", R.id.buttonEnd);
		assertFalse(SubwayView.priceWindow.isShowing());
		assertEquals(View.GONE, subway.findViewById(R.id.viewStart).getVisibility());

		host.server.stop();
		tap(subway, "凤起路", R.id.buttonDetais);
		final SubwayExits exits = host.waitFor(SubwayExits.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// With the server stopped, the exits loader ends with lastWhat -1, shows
				// AppConfig.errorMessage, and has no map to show.
				return exits.mapLoader.lastWhat == -1;
			}
		});
		assertEquals(AppConfig.errorMessage, ShadowToast.getTextOfLatestToast());
		exits.findViewById(R.id.buttonRight).performClick();
		assertEquals(View.GONE, exits.mapView.getVisibility());
	}
}
