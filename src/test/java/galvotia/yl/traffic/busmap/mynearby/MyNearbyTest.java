/*
 * Exercises the nearby screen reached from the side menu. Once a location fix has set
 * AppConfig.startLon, each category button replaces the map's second overlay with that category's
 * markers. A tap at a marker's coordinates fills the info panel, and its jump button opens the
 * matching detail screen. show records the second overlay before the click and waits for a
 * different one, so it works whether or not a category was shown before. host.current is put back
 * to the nearby screen before a further category once a detail screen has been waited for.
 */
package galvotia.yl.traffic.busmap.mynearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.LogoActivity;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.bike.BikeStation;
import galvotia.yl.traffic.busmap.bike.BikeTest;
import galvotia.yl.traffic.busmap.bus.BusPages;
import galvotia.yl.traffic.busmap.bus.BusStation;
import galvotia.yl.traffic.busmap.park.ParkStationDetail;

/** My nearby, from the side menu: bikes, parks, fuel and repair around the fix, and their details. */
@RunWith(RobolectricTestRunner.class)
public class MyNearbyTest {
	@Rule
	public final Host host = new Host();

	/** Shows a category and waits for its markers (the second overlay, above the person's). */
	private ItemizedOverlay show(MyNearby nearby, int button) throws Exception {
		final MapView map = (MapView) nearby.findViewById(R.id.bmapView);
		// Before any category is shown only the first overlay exists, so before is null.
		final Object before = map.getOverlays().size() > 1 ? map.getOverlays().get(1) : null;
		nearby.findViewById(button).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait needs exactly two overlays and a second one that is a new object,
				// compared by identity.
				return map.getOverlays().size() == 2 && map.getOverlays().get(1) != before;
			}
		});
		return (ItemizedOverlay) map.getOverlays().get(1);
	}

	private static String text(MyNearby nearby, int id) {
		return ((TextView) nearby.findViewById(id)).getText().toString();
	}

	@Test
	public void fourCategoriesAroundTheFixWithTheirDetails() throws Exception {
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).commit();
		host.launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		host.waitFor(EnterActivity.class).findViewById(R.id.hz_bike_img).performClick();
		MainActivity main = host.waitFor(MainActivity.class);
		// Waits for a positive start longitude, because the categories are searched around the
		// fix.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return galvotia.yl.traffic.busmap.util.AppConfig.startLon > 0;
			}
		});
		// side menu, 我的交通 → 我的周边
		((ExpandableListView) main.findViewById(R.id.desktop_list)).performItemClick(null, 3, 0);
		MyNearby nearby = host.waitFor(MyNearby.class);
		MapView map = (MapView) nearby.findViewById(R.id.bmapView);

		ItemizedOverlay bikes = show(nearby, R.id.bikeStation);
		// Five bike stations come back around the fix.
		assertEquals(5, bikes.size());
		// The tap takes latitude then longitude and lands on the marker at those coordinates.
		BikeTest.tap(map, 30.2760, 120.1672);
		assertEquals("名称：杭州大厦", text(nearby, R.id.txv_info_name));
		assertEquals("车位：可借 25 辆,可还 15 辆,距离299米", text(nearby, R.id.txv_info));
		nearby.findViewById(R.id.detail_info_jump).performClick();
		BikeStation bike = host.waitFor(BikeStation.class);
		assertEquals("服务点电话：0571-85150003", ((TextView) bike.findViewById(R.id.txt_info6)).getText().toString());

		host.current = nearby;
		ItemizedOverlay parks = show(nearby, R.id.parkingStation);
		assertEquals(5, parks.size());
		BikeTest.tap(map, 30.2728, 120.1640);
		assertEquals("[空闲状态][泊位已基本停满]", text(nearby, R.id.txv_info));
		nearby.findViewById(R.id.detail_info_jump).performClick();
		ParkStationDetail park = host.waitFor(ParkStationDetail.class);
		assertEquals("参考价格：10元/次", ((TextView) park.findViewById(R.id.txv_price)).getText().toString());

		host.current = nearby;
		ItemizedOverlay oil = show(nearby, R.id.oilStation);
		assertEquals(2, oil.size());
		assertEquals("中石化武林门加油站", oil.getItem(0).getTitle());
		assertEquals("环城北路武林门，24小时营业", oil.getItem(0).getSnippet());
		// The oil tap is checked by a new last child of the map, its popup view, rather than by
		// the panel texts.
		android.view.View last = map.getChildAt(map.getChildCount() - 1);
		BikeTest.tap(map, 30.2795, 120.1615);
		assertNotSame("a new popup", last, map.getChildAt(map.getChildCount() - 1));

		// No host.current reset here, because no detail screen was opened after the oil tap.
		ItemizedOverlay repair = show(nearby, R.id.repairStation);
		assertEquals(2, repair.size());
		assertEquals("武林汽车维修中心", repair.getItem(0).getTitle());
	}

	@Test
	public void busStationsAroundTheFixToTheStationsDetail() throws Exception {
		MainActivity main = host.openTile(R.id.hz_bike_img);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return galvotia.yl.traffic.busmap.util.AppConfig.startLon > 0;
			}
		});
		((ExpandableListView) main.findViewById(R.id.desktop_list)).performItemClick(null, 3, 0);
		MyNearby nearby = host.waitFor(MyNearby.class);
		ItemizedOverlay buses = show(nearby, R.id.busStation);
		// Item 0 is a different station from the one tapped next; the tap at these coordinates
		// selects the other station.
		assertEquals("浙江展览馆", buses.getItem(0).getTitle());
		BikeTest.tap((MapView) nearby.findViewById(R.id.bmapView), 30.2745, 120.1672);
		assertEquals("名称：武林广场", text(nearby, R.id.txv_info_name));
		assertEquals("7路，K308路，58路", text(nearby, R.id.txv_info));
		nearby.findViewById(R.id.detail_info_jump).performClick();
		BusStation station = host.waitFor(BusStation.class);
		// The detail row is compared as a list of texts in toString form: line, distance and last
		// position.
		assertEquals("[7路（城站火车站-武林门）, 最近到站 469 米,刚经过体育场路延安路口]",
				BusPages.row(host, station, R.id.list, 0).toString());
	}
}
