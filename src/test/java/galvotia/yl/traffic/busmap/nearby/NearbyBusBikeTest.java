/*
 * Checks the nearby-bike screen for a subway exit, in list and map form. The test brings the app
 * to the home screen and launches SubwayExits with a station name and id. It then taps the
 * nearby-bike button in the first exit row's view, built from the adapter. NearbyBusBike lists
 * stations: a row's right button opens a walking route, a row tap opens BikeStation, and the top
 * bar's right button switches to the map, where a marker tap fills the info panel. host.current is
 * put back to the nearby screen before each step that follows a detail screen.
 */
package galvotia.yl.traffic.busmap.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.LogoActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.bike.BikeStation;
import galvotia.yl.traffic.busmap.bike.BikeTest;
import galvotia.yl.traffic.busmap.bus.BusPages;
import galvotia.yl.traffic.busmap.subway.SubwayExits;

/**
 * The bikes near a subway exit, from the station's exits screen (opened as the subway page's 详情
 * opens it) and the exit's 周边自行车 button.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyBusBikeTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void bikesNearASubwayExitListMapAndDetail() throws Exception {
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).commit();
		host.launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		host.waitFor(EnterActivity.class);
		// as the subway page's 详情 opens the station's exits; then the first exit's 周边自行车
		SubwayExits exits = host.launch(SubwayExits.class, new Intent().putExtra("name", "武林广场").putExtra("id", 23));
		ListView exitList = (ListView) exits.findViewById(R.id.list);
		// Waits for the first exit row before its view is built from the adapter.
		BusPages.row(host, exits, R.id.list, 0);
		// The button comes from a view built by getView rather than an attached child, and its
		// click still opens the nearby screen.
		exitList.getAdapter().getView(0, null, exitList).findViewById(R.id.buttonNearbyBike).performClick();
		final NearbyBusBike nearby = host.waitFor(NearbyBusBike.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) nearby.findViewById(R.id.list)).getChildCount() > 0;
			}
		});
		// The list's texts in order; index 1 and 2 are the first station's name and its
		// availability.
		List<String> rows = Host.texts(nearby.findViewById(R.id.list));
		assertEquals("武林广场", rows.get(1));
		assertEquals("可借12辆,可还18辆,距离172米", rows.get(2));
		assertEquals("武林广场", ((TextView) nearby.findViewById(R.id.textInfo)).getText().toString());

		ListView list = (ListView) nearby.findViewById(R.id.list);
		// Child 1's right button opens the walking route, whose end longitude is that station's.
		list.getChildAt(1).findViewById(R.id.buttonRight).performClick();
		BMapRoutePlan route = host.waitFor(BMapRoutePlan.class);
		assertTrue(Host.texts(route.getWindow().getDecorView()).contains("步行导航"));
		// Doubles are compared with a 1e-9 tolerance.
		assertEquals(120.1672, route.getIntent().getDoubleExtra("endLon", 0), 1e-9);

		host.current = nearby;
		list.performItemClick(list.getChildAt(0), 0, 0);
		BikeStation detail = host.waitFor(BikeStation.class);
		assertEquals("车位：可借12辆，可还18辆", ((TextView) detail.findViewById(R.id.txt_info2)).getText().toString());

		host.current = nearby;
		// The right button of the top bar, not of a row, switches from the list to the map.
		nearby.findViewById(R.id.top).findViewById(R.id.buttonRight).performClick();
		MapView map = (MapView) nearby.findViewById(R.id.bmapView);
		assertTrue(map.isShown());
		// These coordinates belong to a station other than the first listed one, and the panel and
		// the detail both show it.
		BikeTest.tap(map, 30.2760, 120.1672);
		assertEquals("杭州大厦", ((TextView) nearby.findViewById(R.id.txv_info_name)).getText().toString());
		assertEquals("可借25辆,可还15辆", ((TextView) nearby.findViewById(R.id.txv_info)).getText().toString());
		nearby.findViewById(R.id.detail_info_jump).performClick();
		detail = host.waitFor(BikeStation.class);
		assertEquals("名称：杭州大厦", ((TextView) detail.findViewById(R.id.txt_info5)).getText().toString());
	}
}
