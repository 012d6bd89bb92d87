package galvotia.yl.traffic.busmap.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.OverlayItem;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galvotia.yl.traffic.busmap.BMapActivity;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;

/** Station search, the station's lines with their nearest bus, and the stations near the fix. */
@RunWith(RobolectricTestRunner.class)
public class BusStationTest {
	private Host host;

	@Before
	public void startHost() throws Exception {
		host = new Host();
	}

	@After
	public void stopHost() {
		host.stop();
	}

	@Test
	public void stationSearchOpensTheStationWithItsLinesAndNearestBus() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		((EditText) main.findViewById(R.id.edit_start_station)).setText("武林");
		main.findViewById(R.id.bus_station_query).performClick();
		BusStations stations = host.waitFor(BusStations.class);
		assertEquals("[武林广场东, 7路，K308路，58路]", BusPages.row(host, stations, R.id.list, 0).toString());

		BusPages.click(host, stations, R.id.list, 0);
		BusStation station = host.waitFor(BusStation.class);
		assertEquals("[7路（城站火车站-武林门）, 最近到站 469 米,刚经过体育场路延安路口]",
				BusPages.row(host, station, R.id.list, 0).toString());
		// night lines come last, marked
		assertEquals("[K308路(夜间车)（城站火车站-西湖文化广场）, 最近到站 1192 米,刚经过凤起路延安路口]",
				BusPages.row(host, station, R.id.list, 3).toString());
		assertEquals("[K308路(夜间车)（西湖文化广场-城站火车站）, 无到站信息]",
				BusPages.row(host, station, R.id.list, 4).toString());
		assertTrue(Host.texts(station.getWindow().getDecorView()).contains("武林广场"));
		BusMapDatabase db = new BusMapDatabase(station);
		assertTrue(db.getRecentStations().toString().contains("武林广场"));
		db.close();
	}

	@Test
	public void nearbyStationsFollowTheFixAndShowOnTheMap() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		assertEquals("[浙江展览馆, 169米]", BusPages.row(host, main, R.id.bus_nearby_station_list, 0).toString());
		assertEquals("[武林广场东, 215米]", BusPages.row(host, main, R.id.bus_nearby_station_list, 1).toString());

		main.findViewById(R.id.station_map).performClick();
		host.waitFor(BMapActivity.class);
		OverlayItem first = (OverlayItem) BMapActivity.pointOverlay.getAllItem().get(0);
		assertEquals("浙江展览馆", first.getTitle());

		host.current = main;
		((ListView) main.findViewById(R.id.bus_nearby_station_list)).performItemClick(null, 1, 1);
		BusStation station = host.waitFor(BusStation.class);
		BusPages.row(host, station, R.id.list, 0);
		assertTrue(Host.texts(station.getWindow().getDecorView()).contains("武林广场"));
	}
}
