package galvotia.yl.traffic.busmap.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;

/** Line search from the bus page, the line's detail and its menu. */
@RunWith(RobolectricTestRunner.class)
public class BusLineTest {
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
	public void lineSearchOpensTheLineWithTimesPriceAndStations() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		((EditText) main.findViewById(R.id.edit_start_line)).setText("7");
		main.findViewById(R.id.bus_line_query).performClick();
		BusLines lines = host.waitFor(BusLines.class);
		assertEquals("[7路 （城站火车站-武林门）]", BusPages.row(host, lines, R.id.list, 0).toString());
		assertEquals("[7路 （武林门-城站火车站）]", BusPages.row(host, lines, R.id.list, 1).toString());

		ListView list = (ListView) lines.findViewById(R.id.list);
		list.performItemClick(null, 1, 1);
		final BusLineStations detail = host.waitFor(BusLineStations.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.textLine)).getText().length() > 0;
			}
		});
		assertEquals("首班车：06:00", ((TextView) detail.findViewById(R.id.textStartTime)).getText().toString());
		assertEquals("末班车：23:00", ((TextView) detail.findViewById(R.id.textEndTime)).getText().toString());
		assertEquals("票价：2.0 元", ((TextView) detail.findViewById(R.id.textPrice)).getText().toString());
		String strip = BusPages.texts(detail.findViewById(R.id.linearBusLine)).toString();
		assertTrue(strip, strip.startsWith("[武林门, 武林广场, 体育场路延安路口"));
		BusMapDatabase db = new BusMapDatabase(detail);
		assertTrue(db.getRecentLines().toString().contains("7路(武林门-城站火车站)"));
		db.close();
	}
}
