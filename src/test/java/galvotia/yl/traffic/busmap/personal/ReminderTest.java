/*
 * Runs the reminder screens reached from the centre's settings: bus arrival and get-off reminder
 * lists, adding bus reminders through line, direction and station, bike return reminders, and the
 * GPS alert of a get-off reminder. setUp logs in, opens the settings screen and keeps it in tips
 * for each test. Lists load asynchronously, so every read goes through rows or shown, which wait
 * for laid-out rows. toggle, check and longPressAndDelete work a row's switch, read the switch
 * state and delete a row. Several screens are launched directly with the intent extras the line,
 * direction and station steps would hand on.
 */
package galvotia.yl.traffic.busmap.personal;

import static galvotia.yl.traffic.busmap.personal.AccountTest.logIn;
import static galvotia.yl.traffic.busmap.personal.CentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.R;

/** Reminder settings: bus arrival and get-off reminders with the GPS alert, bike return reminders. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	@Rule
	public final Host host = new Host();
	/**
	 * The settings screen opened in setUp; each test starts from it.
	 */
	private PersonSettingTip tips;

	@Before
	public void setUp() throws Exception {
		// bus_add_tip is set as well, so the bus reminder screens open without their guide.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).putBoolean("main_filp", true)
				.putBoolean("person_center", true).putBoolean("bus_add_tip", true).commit();
		PersonalCenter centre = logIn(host, "13805710001");
		centre.findViewById(R.id.relative_setting_tip).performClick();
		tips = host.waitFor(PersonSettingTip.class);
	}

	/** Waits until the list shows the given number of rows and returns the rows' texts. */
	private List<List<String>> rows(final ListView list, final int count) throws Exception {
		// Waits until the adapter count and the laid-out child count both equal count, so
		// getChildAt(i) below is valid for every i under count; each row is returned as Host.texts
		// gives its texts.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == count
						&& list.getChildCount() == count;
			}
		});
		List<List<String>> rows = new java.util.ArrayList<List<String>>();
		for (int i = 0; i < count; i++) {
			rows.add(Host.texts(list.getChildAt(i)));
		}
		return rows;
	}

	/** Switches a row's reminder and waits until the server has answered. */
	private void toggle(ListView list, int row) throws Exception {
		// A switch press shows a progress dialog while the server is asked; it is taken right
		// after the click, and its closing marks the server's answer.
		list.getChildAt(row).findViewById(R.id.vCheck).performClick();
		final android.app.Dialog progress = ShadowDialog.getLatestDialog();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		});
	}

	private int check(ListView list, int row) {
		// The switch state is read from the resource the background was made from, bg_bus_ck_on or
		// bg_bus_ck_off.
		return shadowOf(list.getChildAt(row).findViewById(R.id.vCheck).getBackground()).getCreatedFromResId();
	}

	private void longPressAndDelete(ListView list, int row) {
		// Calls the long-press listener directly, with the row as both position and id, then picks
		// the first item of the menu it opens, which deletes the row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
	}

	@Test
	public void busArrivalRemindersListSwitchAddDelete() throws Exception {
		tips.findViewById(R.id.tvBusArriveTip).performClick();
		PersonBusArriveTip bus = host.waitFor(PersonBusArriveTip.class);
		ListView list = (ListView) bus.findViewById(R.id.list);
		assertEquals(Arrays.asList("B1路\n武林广场-火车东站", "武林广场", "提醒时间：7:30"), rows(list, 1).get(0));
		assertEquals(R.drawable.bg_bus_ck_on, check(list, 0));
		// The switch is turned off, then switching to the get-off tab and back reloads the list,
		// so the off state read below comes from the server.
		toggle(list, 0);
		bus.findViewById(R.id.buttonQuery2).performClick();
		rows(list, 1);
		bus.findViewById(R.id.buttonQuery1).performClick();
		rows(list, 1);
		assertEquals(R.drawable.bg_bus_ck_off, check(list, 0));

		// the station step of line → direction → station hands on the chosen station
		Intent chosen = new Intent(bus, PersonBusAddTip.class).putExtra("StationName", "凤起路").putExtra("StationId", "20002")
				.putExtra("StationIndex", "2").putExtra("LineId", "1001").putExtra("Direct", "1")
				.putExtra("DirectName", "火车东站").putExtra("LineName", "B1路").putExtra("LineDetail", "B1路(武林广场-火车东站)");
		PersonBusAddTip add = host.launch(PersonBusAddTip.class, chosen);
		// Both modes selected are refused on confirm.
		add.findViewById(R.id.vSelectTime).performClick();
		add.findViewById(R.id.btnConfirm).performClick();
		host.waitForToast("不能同时勾选按时间和按站点 ");
		// Pressing vSelectStation again drops the station mode, leaving the time mode; the picked
		// time 8:05 is shown as "8:5", with the minutes not padded.
		add.findViewById(R.id.vSelectStation).performClick();
		add.findViewById(R.id.tvSetTimeTip).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(8, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		add.findViewById(R.id.btnConfirm).performClick();
		bus = host.waitFor(PersonBusArriveTip.class);
		list = (ListView) bus.findViewById(R.id.list);
		assertEquals(Arrays.asList("B1路\n武林广场-火车东站", "凤起路", "提醒时间：8:5"), rows(list, 2).get(1));

		// by stations ahead
		add = host.launch(PersonBusAddTip.class, chosen.putExtra("StationName", "武林门"));
		add.findViewById(R.id.btnConfirm).performClick();
		bus = host.waitFor(PersonBusArriveTip.class);
		list = (ListView) bus.findViewById(R.id.list);
		assertEquals(Arrays.asList("B1路\n武林广场-火车东站", "武林门", "提前2站提醒"), rows(list, 3).get(2));

		// Deleting row 0 leaves two rows, with 凤起路 moved up to the first.
		longPressAndDelete(list, 0);
		assertEquals("凤起路", rows(list, 2).get(0).get(1));
	}

	@Test
	public void getOffReminderAndGpsAlert() throws Exception {
		tips.findViewById(R.id.tvBusArriveTip).performClick();
		PersonBusArriveTip bus = host.waitFor(PersonBusArriveTip.class);
		ListView list = (ListView) bus.findViewById(R.id.list);
		rows(list, 1);
		// buttonQuery2 shows the get-off tab, which holds one reminder of 300 metres.
		bus.findViewById(R.id.buttonQuery2).performClick();
		assertEquals(Arrays.asList("B1路\n武林广场-火车东站", "体育场路", "提前300米提醒"), rows(list, 1).get(0));
		bus.findViewById(R.id.vAddItem).performClick();
		PersonalBusGetOffTip getOff = host.waitFor(PersonalBusGetOffTip.class);
		// Confirming with no line chosen is refused.
		getOff.findViewById(R.id.btnConfirm).performClick();
		host.waitForToast("请先搜索线路名");

		// Lat and Lon are put as Double, beside the same String extras the bus reminder takes.
		Intent chosen = new Intent(getOff, PersonalBusGetOffTip.class).putExtra("StationName", "火车东站").putExtra("StationId", "20009")
				.putExtra("StationIndex", "9").putExtra("LineId", "1001").putExtra("Direct", "1")
				.putExtra("DirectName", "火车东站").putExtra("LineName", "B1路").putExtra("LineDetail", "B1路(武林广场-火车东站)")
				.putExtra("Lat", Double.valueOf(30.2906)).putExtra("Lon", Double.valueOf(120.2127));
		getOff = host.launch(PersonalBusGetOffTip.class, chosen);
		AccountTest.type(getOff, R.id.etMile, "200");
		getOff.findViewById(R.id.btnConfirm).performClick();
		bus = host.waitFor(PersonBusArriveTip.class);
		list = (ListView) bus.findViewById(R.id.list);
		assertEquals(Arrays.asList("B1路\n武林广场-火车东站", "火车东站", "提前200米提醒"), rows(list, 2).get(1));

		// switching the 体育场路 reminder on starts the GPS; a fix 550 m away leaves it on, and coming within 300 m
		// alerts and switches it off
		assertEquals(R.drawable.bg_bus_ck_off, check(list, 0));
		// Turning the switch on starts a service; the wait below finds GpsService as the last one
		// started.
		toggle(list, 0);
		assertEquals(R.drawable.bg_bus_ck_on, check(list, 0));
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !host.services.isEmpty() && host.services.get(host.services.size() - 1) instanceof galvotia.yl.traffic.busmap.GpsService;
			}
		});
		// Each fix comes through host.moveTo; the main looper is idled so the first fix is handled
		// before the switch is read.
		host.moveTo(30.2735, 120.1702);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.bg_bus_ck_on, check(list, 0));
		host.moveTo(30.2780, 120.1700);
		final ListView shown = list;
		// The second fix switches the reminder off; the wait checks the list still has both rows
		// and row 0 reads off.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown.getChildCount() == 2 && check(shown, 0) == R.drawable.bg_bus_ck_off;
			}
		});
	}

	@Test
	public void bikeReturnRemindersListSwitchAddDelete() throws Exception {
		tips.findViewById(R.id.tvBike).performClick();
		PersonalBikeTip bike = host.waitFor(PersonalBikeTip.class);
		ListView list = (ListView) bike.findViewById(R.id.list);
		assertEquals(Arrays.asList("武林广场东", "编号:1024", "地址:体育场路与环城北路交叉口"), rows(list, 1).get(0));
		// The toggled row 0 is read later and must be off.
		toggle(list, 0);

		// a bike station's menu hands on the station by its id
		Intent chosen = new Intent(bike, PersonalBikeAddTip.class).putExtra("Id", 1031).putExtra("StationName", "凤起路地铁站")
				.putExtra("Address", "凤起路与中山北路交叉口");
		PersonalBikeAddTip add = host.launch(PersonalBikeAddTip.class, chosen);
		// After these five presses no day is set, as the refusal below shows; pressing tvDay7 then
		// sets one.
		for (int day : new int[] { R.id.tvDay1, R.id.tvDay2, R.id.tvDay3, R.id.tvDay4, R.id.tvDay5 }) {
			add.findViewById(day).performClick();
		}
		add.findViewById(R.id.btnConfirm).performClick();
		host.waitForToast("至少设置一天");
		add.findViewById(R.id.tvDay7).performClick();
		add.findViewById(R.id.btnConfirm).performClick();
		bike = host.waitFor(PersonalBikeTip.class);
		list = (ListView) bike.findViewById(R.id.list);
		assertEquals(Arrays.asList("凤起路地铁站", "编号:1031", "地址:凤起路与中山北路交叉口"), rows(list, 2).get(1));
		// Row 0 reads off from the earlier toggle; deleting it leaves the new station as the only
		// row.
		assertEquals(R.drawable.bg_bus_ck_off, check(list, 0));
		longPressAndDelete(list, 0);
		assertEquals("凤起路地铁站", rows(list, 1).get(0).get(0));
	}

	/** Taps row i of a list once it shows the given number of rows. */
	private void pick(ListView list, int count, int i) throws Exception {
		// Waits for count rows first, so row i exists before it is pressed.
		rows(list, count);
		list.performItemClick(list.getChildAt(i), i, i);
	}

	@Test
	public void busRemindersAddedByLineDirectionAndStation() throws Exception {
		tips.findViewById(R.id.tvBusArriveTip).performClick();
		PersonBusArriveTip bus = host.waitFor(PersonBusArriveTip.class);
		rows((ListView) bus.findViewById(R.id.list), 1);
		bus.findViewById(R.id.vAddItem).performClick();
		PersonBusAddTip add = host.waitFor(PersonBusAddTip.class);
		AccountTest.type(add, R.id.etLine, "7");
		add.findViewById(R.id.vSearch).performClick();
		PersonalSelectBusLine lines = host.waitFor(PersonalSelectBusLine.class);
		// Searching "7" gives two rows, one per direction of the line.
		assertEquals(Arrays.asList("7路", "(武林门-城站火车站)"), rows((ListView) lines.findViewById(R.id.list), 2).get(1));
		pick((ListView) lines.findViewById(R.id.list), 2, 1);
		PersonalBusSelectStation stations = host.waitFor(PersonalBusSelectStation.class);
		// The second direction lists 7 stations; the third, index 2, is chosen.
		assertEquals(Arrays.asList("体育场路延安路口"), rows((ListView) stations.findViewById(R.id.list), 7).get(2));
		pick((ListView) stations.findViewById(R.id.list), 7, 2);
		add = host.waitFor(PersonBusAddTip.class);
		assertEquals("提醒站点：体育场路延安路口", text(add.getWindow().getDecorView(), R.id.tvTipStation));
		// The station mode is dropped before the time mode is chosen, since both together are
		// refused; the time is then set to 7:45.
		add.findViewById(R.id.vSelectStation).performClick();
		add.findViewById(R.id.vSelectTime).performClick();
		add.findViewById(R.id.tvSetTimeTip).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 45);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		add.findViewById(R.id.btnConfirm).performClick();
		bus = host.waitFor(PersonBusArriveTip.class);
		assertEquals(Arrays.asList("7路\n武林门-城站火车站", "体育场路延安路口", "提醒时间：7:45"),
				rows((ListView) bus.findViewById(R.id.list), 2).get(1));

		// the get-off tab: the same chain leads back to the get-off screen
		bus.findViewById(R.id.buttonQuery2).performClick();
		rows((ListView) bus.findViewById(R.id.list), 1);
		bus.findViewById(R.id.vAddItem).performClick();
		PersonalBusGetOffTip getOff = host.waitFor(PersonalBusGetOffTip.class);
		AccountTest.type(getOff, R.id.etLine, "7");
		getOff.findViewById(R.id.vSearch).performClick();
		// The get-off chain picks the first direction and the sixth station, index 5; the line
		// text names that direction.
		pick((ListView) host.waitFor(PersonalSelectBusLine.class).findViewById(R.id.list), 2, 0);
		pick((ListView) host.waitFor(PersonalBusSelectStation.class).findViewById(R.id.list), 7, 5);
		getOff = host.waitFor(PersonalBusGetOffTip.class);
		assertEquals("提醒线路：7路(城站火车站-武林门)", text(getOff.getWindow().getDecorView(), R.id.tvTipLine));
		AccountTest.type(getOff, R.id.etMile, "200");
		getOff.findViewById(R.id.btnConfirm).performClick();
		bus = host.waitFor(PersonBusArriveTip.class);
		assertEquals(Arrays.asList("7路\n城站火车站-武林门", "武林广场", "提前200米提醒"),
				rows((ListView) bus.findViewById(R.id.list), 2).get(1));
	}

	@Test
	public void reminderLineSearchRejectsEmptyInputAndReportsNoResultAndServerDown() throws Exception {
		tips.findViewById(R.id.tvBusArriveTip).performClick();
		PersonBusArriveTip bus = host.waitFor(PersonBusArriveTip.class);
		rows((ListView) bus.findViewById(R.id.list), 1);
		bus.findViewById(R.id.vAddItem).performClick();
		PersonBusAddTip add = host.waitFor(PersonBusAddTip.class);
		// An empty line name is refused before any screen opens; "999" opens the line list, which
		// reports no result with the escaped toast text.
		add.findViewById(R.id.vSearch).performClick();
		host.waitForToast("线路名不能为空");
		AccountTest.type(add, R.id.etLine, "999");
		add.findViewById(R.id.vSearch).performClick();
		final PersonalSelectBusLine lines = host.waitFor(PersonalSelectBusLine.class);
		host.waitForToast("\u67E5\u8BE2\u65E0\u7ED3\u679C");

		// With the server stopped, a new search on the line screen ends with lastWhat -1,
		// AppConfig.errorMessage as the toast, and no adapter on the list.
		host.server.stop();
		AccountTest.type(lines, R.id.etLine, "7");
		lines.findViewById(R.id.vSearch).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lines.loader.lastWhat == -1;
			}
		});
		assertEquals(galvotia.yl.traffic.busmap.util.AppConfig.errorMessage, ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) lines.findViewById(R.id.list)).getAdapter());
	}

	/** Waits until the list shows its first rows. */
	private ListView shown(final ListView list) throws Exception {
		// Waits until the list is shown with more than one laid-out row, so rows 0 and 1 can be
		// read.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.isShown() && list.getChildCount() > 1;
			}
		});
		return list;
	}

	@Test
	public void bikeReminderAddedByANearbyStation() throws Exception {
		tips.findViewById(R.id.tvBike).performClick();
		PersonalBikeTip bike = host.waitFor(PersonalBikeTip.class);
		rows((ListView) bike.findViewById(R.id.list), 1);
		bike.findViewById(R.id.vAddItem).performClick();
		PersonalBikeAddTip add = host.waitFor(PersonalBikeAddTip.class);
		AccountTest.type(add, R.id.etbike, "武林广场");
		add.findViewById(R.id.vSearch).performClick();
		// The station search opens BikeSelect with the matching places; pressing one opens the
		// stations near it in PersonalBikeSelect.
		ListView places = shown((ListView) host.waitFor(galvotia.yl.traffic.busmap.bike.BikeSelect.class).findViewById(R.id.list));
		assertEquals("武林广场站", Host.texts(places.getChildAt(0)).get(0));
		places.performItemClick(places.getChildAt(0), 0, 0);
		ListView nearby = shown((ListView) host.waitFor(PersonalBikeSelect.class).findViewById(R.id.list));
		assertEquals(Arrays.asList("杭州大厦", "体育场路杭州大厦B座西侧"), Host.texts(nearby.getChildAt(1)));
		// Pressing a nearby station returns to the add screen with that station set, and
		// confirming adds it as the list's second row.
		nearby.performItemClick(nearby.getChildAt(1), 1, 1);
		add = host.waitFor(PersonalBikeAddTip.class);
		assertEquals("提醒站点:杭州大厦", text(add.getWindow().getDecorView(), R.id.tvBikeStation));
		add.findViewById(R.id.btnConfirm).performClick();
		bike = host.waitFor(PersonalBikeTip.class);
		assertEquals(Arrays.asList("杭州大厦", "编号:1003", "地址:体育场路杭州大厦B座西侧"),
				rows((ListView) bike.findViewById(R.id.list), 2).get(1));
	}
}
