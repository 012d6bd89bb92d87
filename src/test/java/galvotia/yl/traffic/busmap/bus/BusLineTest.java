/*
 * These tests cover line search from the bus page, the line's detail page and that page's menu.
 * Search results lead to BusLineStations, which loads times, price and a strip of stations with
 * bus marks. openLine starts that page straight from an intent with id, name and direction extras.
 * buses() reads the strip's marks as a string. Menu items start screens whose intents are taken
 * from the activity shadow, and the last test sets a reminder after logging in.
 */
package galvotia.yl.traffic.busmap.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.more.Suggest;
import galvotia.yl.traffic.busmap.personal.AccountTest;
import galvotia.yl.traffic.busmap.personal.PersonBusAddTip;
import galvotia.yl.traffic.busmap.personal.PersonBusArriveTip;
import galvotia.yl.traffic.busmap.personal.PersonSettingTip;
import galvotia.yl.traffic.busmap.personal.PersonalBusGetOffTip;
import galvotia.yl.traffic.busmap.personal.PersonalBusSelectStation;
import galvotia.yl.traffic.busmap.personal.PersonalSelectBusLine;
import galvotia.yl.traffic.busmap.util.AppConfig;

/** Line search from the bus page, the line's detail and its menu. */
@RunWith(RobolectricTestRunner.class)
public class BusLineTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void lineSearchOpensTheLineWithTimesPriceAndStations() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		((EditText) main.findViewById(R.id.edit_start_line)).setText("7");
		main.findViewById(R.id.bus_line_query).performClick();
		BusLines lines = host.waitFor(BusLines.class);
		// A line gets one row per direction; row 1 runs the other way.
		assertEquals("[7路 （城站火车站-武林门）]", BusPages.row(host, lines, R.id.list, 0).toString());
		assertEquals("[7路 （武林门-城站火车站）]", BusPages.row(host, lines, R.id.list, 1).toString());

		ListView list = (ListView) lines.findViewById(R.id.list);
		list.performItemClick(null, 1, 1);
		final BusLineStations detail = host.waitFor(BusLineStations.class);
		// The detail page fills its texts after it opens, so this waits for the line name.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.textLine)).getText().length() > 0;
			}
		});
		assertEquals("首班车：06:00", ((TextView) detail.findViewById(R.id.textStartTime)).getText().toString());
		assertEquals("末班车：23:00", ((TextView) detail.findViewById(R.id.textEndTime)).getText().toString());
		assertEquals("票价：2.0 元", ((TextView) detail.findViewById(R.id.textPrice)).getText().toString());
		// The strip's texts start with the station names in order.
		String strip = BusPages.texts(detail.findViewById(R.id.linearBusLine)).toString();
		assertTrue(strip, strip.startsWith("[武林门, 武林广场, 体育场路延安路口"));
		BusMapDatabase db = new BusMapDatabase(detail);
		// Opening a line adds it to the recent lines kept in the database.
		assertTrue(db.getRecentLines().toString().contains("7路(武林门-城站火车站)"));
		db.close();
	}

	private BusLineStations openLine(String id, boolean up) throws Exception {
		Intent intent = new Intent().putExtra("id", id).putExtra("name", "7路").putExtra("isUp", up);
		// The page is launched directly with the line id and direction, then the wait lasts until
		// the strip has children.
		final BusLineStations detail = host.launch(BusLineStations.class, intent);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) detail.findViewById(R.id.linearBusLine)).getChildCount() > 0;
			}
		});
		return detail;
	}

	/** The gaps after the stations, true where a bus is shown. */
	private static String buses(BusLineStations detail) {
		LinearLayout strip = (LinearLayout) detail.findViewById(R.id.linearBusLine);
		StringBuilder marks = new StringBuilder();
		// Strip children alternate station and gap, so the odd indexes are the gaps after each
		// station.
		for (int i = 1; i < strip.getChildCount(); i += 2) {
			View dot = strip.getChildAt(i).findViewById(R.id.lineStation_empty);
			// A gap shows a bus when its background was made from the has-bus drawable. For
			// example, "-B--B-" means buses in the second and fifth gaps.
			marks.append(shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.line_station_has_bus ? "B" : "-");
		}
		return marks.toString();
	}

	@Test
	public void busMarkersFollowTheDirectionAndTheMenuOpensItsScreens() throws Exception {
		BusPages.open(host, R.id.hz_bus_img);
		final BusLineStations detail = openLine("7", true);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return buses(detail).equals("-B--B-");
			}
		});
		// Switching direction reloads the strip with the other direction's buses.
		detail.findViewById(R.id.busline_exchange).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return buses(detail).equals("---B--");
			}
		});
		assertEquals("末班车：23:00", ((TextView) detail.findViewById(R.id.textEndTime)).getText().toString());
		// Refresh reloads the same buses.
		detail.findViewById(R.id.flush_button).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return buses(detail).equals("---B--");
			}
		});

		detail.findViewById(R.id.flush_more_button).performClick();
		ListView menu = (ListView) detail.popupWindow.getContentView().findViewById(R.id.menu_pop_list);
		menu.performItemClick(null, 0, 0);
		// getNextStartedActivity takes each started intent in turn, so every menu click is checked
		// right after it is made.
		Intent reminder = shadowOf(detail).getNextStartedActivity();
		assertEquals(PersonalBusSelectStation.class.getName(), reminder.getComponent().getClassName());
		assertEquals("2", reminder.getStringExtra("Direct"));
		assertEquals("7路(武林门-城站火车站)", reminder.getStringExtra("LineDetail"));
		// Item 2 opens Suggest, and item 3 starts an activity with the line name as WRONG_CONTENT;
		// item 1 opens the share popup.
		menu.performItemClick(null, 2, 2);
		assertEquals(Suggest.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		menu.performItemClick(null, 3, 3);
		assertEquals("7路\n", shadowOf(detail).getNextStartedActivity().getStringExtra("WRONG_CONTENT"));
		menu.performItemClick(null, 1, 1);
		assertTrue(detail.sharePopup.isShowing());
		detail.sharePopup.getContentView().findViewById(R.id.traffic_status_index_share_pop_sms).performClick();
		assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body")
				.startsWith("7路(武林门-城站火车站),服务时间:06:00-23:00,票价：2.0 元."));

		((LinearLayout) detail.findViewById(R.id.linearBusLine)).getChildAt(2).findViewById(R.id.textStationName).performClick();
		// Clicking a station's name in the strip opens that station with its lines and arrival
		// info.
		BusStation station = host.waitFor(BusStation.class);
		assertEquals("[7路（武林门-城站火车站）, 无到站信息]", BusPages.row(host, station, R.id.list, 1).toString());
	}

	@Test
	public void guidesShowOnceBeforeTheLineLoads() throws Exception {
		BusPages.open(host, R.id.hz_bus_img);
		// Setting bus_arrive to false makes the page show its two guide images before the line
		// loads.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("bus_arrive", false).commit();
		BusLineStations detail = host.launch(BusLineStations.class, new Intent().putExtra("id", "58").putExtra("isUp", true));
		View first = detail.findViewById(R.id.IvBgBusArrive1);
		assertEquals(View.VISIBLE, first.getVisibility());
		first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		View second = detail.findViewById(R.id.IvBgBusArrive2);
		assertEquals(View.VISIBLE, second.getVisibility());
		second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// Going through both guides stores the flag, so they are not shown again.
		assertTrue(host.app.getSharedPreferences("sp_guide", 0).getBoolean("bus_arrive", false));
		final TextView line = (TextView) detail.findViewById(R.id.textLine);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return line.getText().toString().equals("58路");
			}
		});
		detail.findViewById(R.id.busline_exchange).performClick();
		assertEquals("本线路是环线", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lineSearchRejectsEmptyInputAndReportsNoResultAndServerDown() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		main.findViewById(R.id.bus_line_query).performClick();
		assertEquals("线路不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.edit_start_line)).setText("999");
		main.findViewById(R.id.bus_line_query).performClick();
		final BusLines lines = host.waitFor(BusLines.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// lastWhat 1 is the loader's state after which the no-result toast is checked.
				return lines.loader.lastWhat == 1;
			}
		});
		assertEquals("\u67E5\u8BE2\u65E0\u7ED3\u679C", ShadowToast.getTextOfLatestToast());

		host.server.stop();
		host.current = main;
		main.findViewById(R.id.bus_line_query).performClick();
		final BusLines failed = host.waitFor(BusLines.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The check against the earlier instance makes sure this is the new search page,
				// since waitFor could still return the one opened before.
				return failed != lines && failed.loader.lastWhat == -1;
			}
		});
		assertEquals(AppConfig.errorMessage, ShadowToast.getTextOfLatestToast());
		// On failure the list is given no adapter at all.
		assertNull(((ListView) failed.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void lineMenuSetsAnArrivalReminder() throws Exception {
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).putBoolean("main_filp", true)
				.putBoolean("person_center", true).putBoolean("bus_arrive", true).putBoolean("bus_add_tip", true).commit();
		// a line searched for a get-off reminder before must not make the menu's reminder a get-off one
		AccountTest.logIn(host, "13805710001").findViewById(R.id.relative_setting_tip).performClick();
		host.waitFor(PersonSettingTip.class).findViewById(R.id.tvBusArriveTip).performClick();
		PersonBusArriveTip tips = host.waitFor(PersonBusArriveTip.class);
		tips.findViewById(R.id.buttonQuery2).performClick();
		tips.findViewById(R.id.vAddItem).performClick();
		PersonalBusGetOffTip getOff = host.waitFor(PersonalBusGetOffTip.class);
		((EditText) getOff.findViewById(R.id.etLine)).setText("7");
		getOff.findViewById(R.id.vSearch).performClick();
		BusPages.row(host, host.waitFor(PersonalSelectBusLine.class), R.id.list, 0);

		MainActivity main = host.openTile(R.id.hz_bus_img);
		((EditText) main.findViewById(R.id.edit_start_line)).setText("7");
		main.findViewById(R.id.bus_line_query).performClick();
		BusLines lines = host.waitFor(BusLines.class);
		BusPages.click(host, lines, R.id.list, 1);
		final BusLineStations detail = host.waitFor(BusLineStations.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) detail.findViewById(R.id.linearBusLine)).getChildCount() > 0;
			}
		});
		detail.findViewById(R.id.flush_more_button).performClick();
		((ListView) detail.popupWindow.getContentView().findViewById(R.id.menu_pop_list)).performItemClick(null, 0, 0);
		PersonalBusSelectStation stations = host.waitFor(PersonalBusSelectStation.class);
		// Row 3 of the station list is the station picked for the reminder.
		assertEquals("[凤起路延安路口]", BusPages.row(host, stations, R.id.list, 3).toString());
		BusPages.click(host, stations, R.id.list, 3);
		PersonBusAddTip add = host.waitFor(PersonBusAddTip.class);
		assertEquals("提醒线路：7路(武林门-城站火车站)", ((TextView) add.findViewById(R.id.tvTipLine)).getText().toString());
		add.findViewById(R.id.btnConfirm).performClick();
		tips = host.waitFor(PersonBusArriveTip.class);
		// Row 1 of the reminder list shows the new reminder's line, station and how many stops
		// ahead it alerts.
		assertEquals("[7路\n武林门-城站火车站, 凤起路延安路口, 提前2站提醒]", BusPages.row(host, tips, R.id.list, 1).toString());
	}
}
