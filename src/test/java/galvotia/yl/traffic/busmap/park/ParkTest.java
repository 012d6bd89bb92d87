/*
 * Tests the parking pages reached from the home tile: the nearby list around the fix, and a
 * keyword search that goes through a place list to the parks around the chosen place. It also
 * covers the empty-keyword and no-result cases. openParkPage opens the tile and waits for the
 * nearby list's rows, and clickRow taps a list child by its row. Texts come back in list order,
 * with a park's name at index 1 and its free state at 2. host.current is put back to main before
 * each action that follows another screen.
 */
package galvotia.yl.traffic.busmap.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.util.List;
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
import galvotia.yl.traffic.busmap.database.BusMapDatabase;

/** The parking jobs, from the home screen's parking tile. */
@RunWith(RobolectricTestRunner.class)
public class ParkTest {
	@Rule
	public final Host host = new Host();

	/** Home → parking tile, until the nearby list shows. */
	private MainActivity openParkPage() throws Exception {
		MainActivity main = host.openTile(R.id.hz_park_img);
		// Returns only once the nearby list has rows, so callers can read it at once.
		host.waitForRows(main, R.id.nearby_park_list);
		return main;
	}


	private void clickRow(Activity activity, int listId, int row) {
		ListView list = (ListView) activity.findViewById(listId);
		// The child at the row is passed with its position and an id of 0.
		list.performItemClick(list.getChildAt(row), row, 0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void nearbyParksFromTheFixDetailRouteMapAndRelocate() throws Exception {
		MainActivity main = openParkPage();
		List<String> rows = Host.texts(main.findViewById(R.id.nearby_park_list));
		assertEquals("浙江展览馆停车场", rows.get(1));
		assertEquals("空闲状态：[泊位已基本停满]", rows.get(2));
		// The adapter's count covers all five parks, including rows that are not laid out.
		assertEquals(5, ((ListView) main.findViewById(R.id.nearby_park_list)).getAdapter().getCount());

		clickRow(main, R.id.nearby_park_list, 0);
		ParkStationDetail detail = host.waitFor(ParkStationDetail.class);
		assertEquals("详细地址：延安路浙江展览馆内", text(detail, R.id.txv_address));
		assertEquals("参考价格：10元/次", text(detail, R.id.txv_price));

		host.current = main;
		((ListView) main.findViewById(R.id.nearby_park_list)).getChildAt(1).findViewById(R.id.buttonRight).performClick();
		BMapRoutePlan route = host.waitFor(BMapRoutePlan.class);
		assertTrue(Host.texts(route.getWindow().getDecorView()).contains("驾车导航"));
		assertEquals(30.2788, route.getIntent().getDoubleExtra("endLat", 0), 1e-9);

		host.current = main;
		// station_map opens a map whose last overlay holds the parks, and its first item is the
		// same park as row 0.
		main.findViewById(R.id.station_map).performClick();
		BMapActivity map = host.waitFor(BMapActivity.class);
		assertTrue(Host.texts(map.getWindow().getDecorView()).contains("附近停车场"));
		List<com.baidu.mapapi.map.Overlay> overlays = ((MapView) map.findViewById(R.id.bmapView)).getOverlays();
		assertEquals("浙江展览馆停车场", ((com.baidu.mapapi.map.ItemizedOverlay) overlays.get(overlays.size() - 1)).getItem(0).getTitle());

		host.current = main;
		// After the location moves, the relocate control reloads the list around the new fix. The
		// wait is for the first name to become the park at that spot.
		host.moveTo(30.2836, 120.1721);
		main.findViewById(R.id.station_buttom_location_layout).performClick();
		final MainActivity page = main;
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<String> texts = Host.texts(page.findViewById(R.id.nearby_park_list));
				return texts.size() > 1 && texts.get(1).equals("西湖文化广场停车场");
			}
		});
	}

	@Test
	public void searchByKeywordPlaceParksMapDetailAndRoute() throws Exception {
		MainActivity main = openParkPage();
		((EditText) main.findViewById(R.id.edit_park)).setText("西湖文化广场");
		main.findViewById(R.id.button_park_query).performClick();
		ParkKeyWordList places = host.waitFor(ParkKeyWordList.class);
		List<String> rows = host.waitForRows(places, R.id.dirve_choose_start_list);
		// The place list shows two texts per row, so halving the text's index gives its row: index
		// 4 or 5 both give row 2.
		int row = rows.indexOf("西湖文化广场") / 2;
		clickRow(places, R.id.dirve_choose_start_list, row);

		ParkSearchList parks = host.waitFor(ParkSearchList.class);
		rows = host.waitForRows(parks, R.id.dirve_choose_start_list);
		assertEquals("西湖文化广场停车场", rows.get(1));
		assertEquals("空闲状态：[有部分泊位可以停车]", rows.get(2));
		// The top message names the chosen place.
		assertEquals("西湖文化广场 周边的停车场", text(parks, R.id.dirve_choose_start_topMessage));
		// Choosing the place has already saved it to the parks history, which is read back with
		// the parks screen as context.
		BusMapDatabase database = new BusMapDatabase(parks);
		assertTrue(database.getParks().get(0).toString().contains("西湖文化广场"));
		database.close();

		// The top right button toggles between list and map; the second tap returns to the list.
		parks.findViewById(R.id.top).findViewById(R.id.buttonRight).performClick();
		MapView map = (MapView) parks.findViewById(R.id.bmapView);
		assertTrue(map.isShown());
		// Overlay 0 of the map holds the five parks.
		assertEquals(5, ((com.baidu.mapapi.map.ItemizedOverlay) map.getOverlays().get(0)).size());
		parks.findViewById(R.id.top).findViewById(R.id.buttonRight).performClick();
		assertTrue(parks.findViewById(R.id.dirve_choose_start_list).isShown());

		// Row 1 is a park other than the place's own, and the detail shows its name, state and
		// price.
		clickRow(parks, R.id.dirve_choose_start_list, 1);
		ParkStationDetail detail = host.waitFor(ParkStationDetail.class);
		assertEquals("停车场名称：杭州大厦停车场", text(detail, R.id.txv_name));
		assertEquals("空闲状态：[有极少量泊位可以停车]", text(detail, R.id.txv_free_state));
		assertEquals("参考价格：8元/小时", text(detail, R.id.txv_price));
		detail.findViewById(R.id.navigation_button).performClick();
		BMapRoutePlan route = host.waitFor(BMapRoutePlan.class);
		assertTrue(Host.texts(route.getWindow().getDecorView()).contains("驾车导航"));
		assertEquals(120.1738, route.getIntent().getDoubleExtra("endLon", 0), 1e-9);
	}

	@Test
	public void emptyKeywordAndNoPlace() throws Exception {
		MainActivity main = openParkPage();
		// With an empty keyword a toast shows at once and no screen is opened.
		main.findViewById(R.id.button_park_query).performClick();
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.edit_park)).setText("火星基地");
		// An unknown place still opens the place list, and the list then reports the empty result
		// with a toast.
		main.findViewById(R.id.button_park_query).performClick();
		host.waitFor(ParkKeyWordList.class);
		host.waitForToast("查询结果为空!");
	}
}
