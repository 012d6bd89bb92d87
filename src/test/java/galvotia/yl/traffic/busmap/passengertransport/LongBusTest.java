/*
 * Runs the coach screens in Robolectric: each test opens the coach tile through the Host rule,
 * then works the query form and its date picker, the schedule list, one line's departures and the
 * station pager. The query helper fills both city fields, presses query and blocks until the
 * schedule activity's loader has reported an outcome or its list has an adapter, so a test can
 * then check either the rows or the failure state. The last test stops the Host's server partway,
 * so the order of its steps matters.
 */
package galvotia.yl.traffic.busmap.passengertransport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;

/** Coaches: the query form with its date, the schedules, a line's schedules, the coach stations. */
@RunWith(RobolectricTestRunner.class)
public class LongBusTest {
	/**
	 * The rule gives every test the app, its server, the current-activity tracking and the wait
	 * helpers; being an instance field, it is built again for each test.
	 */
	@Rule
	public final Host host = new Host();

	/**
	 * Clicks the tile with this id and returns the MainActivity that shows the coach query form.
	 */
	private MainActivity openCoaches() throws Exception {
		return host.openTile(R.id.hz_longbus_img);
	}

	private LongBusSubQuery query(MainActivity main, String start, String end) throws Exception {
		// host.current has to be main before the click, because a second query in the same test
		// starts after host.current has moved on to the previous schedule screen.
		host.current = main;
		((EditText) main.findViewById(R.id.edtStart)).setText(start);
		((EditText) main.findViewById(R.id.edtEnd)).setText(end);
		// An empty start or end city is refused by a toast on main, so callers pass both cities.
		main.findViewById(R.id.buttonQuery).performClick();
		final LongBusSubQuery schedules = host.waitFor(LongBusSubQuery.class);
		// Ends on either outcome: a non-zero lastWhat means the loader has reported (1 and -1 in
		// the tests below), and otherwise the list must exist and have an adapter; && binds
		// tighter than ||, so the two list checks go together.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return schedules.loader.lastWhat != 0 || schedules.findViewById(R.id.list) != null
						&& ((ListView) schedules.findViewById(R.id.list)).getAdapter() != null;
			}
		});
		return schedules;
	}

	@Test
	public void schedulesOnAPickedDateThenALinesSchedules() throws Exception {
		MainActivity main = openCoaches();
		TextView date = (TextView) main.findViewById(R.id.tvStarDate);
		// The form starts on tomorrow's date in LocalDate.toString form, yyyy-MM-dd.
		assertEquals(LocalDate.now().plusDays(1).toString(), date.getText().toString());
		date.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picked day is the fifth of next month; DatePicker months count from zero, hence
		// getMonthValue() - 1.
		LocalDate day = LocalDate.now().plusMonths(1).withDayOfMonth(5);
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The date listener runs on the main looper, so it is idled before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(day.toString(), date.getText().toString());

		LongBusSubQuery schedules = query(main, "杭州", "上海");
		// The picked date is carried through to the schedule screen.
		assertEquals(day.toString(), schedules.date);
		View screen = schedules.getWindow().getDecorView();
		assertTrue(Host.texts(screen).containsAll(Arrays.asList("查询杭州", "至上海,", "有9条结果")));
		ListView list = (ListView) schedules.findViewById(R.id.list);
		// The first row's cell texts in view order: number, route, time, price, coach type.
		assertEquals(Arrays.asList("1", "杭州－上海", "06:50", "70.00", "大型高二"), Host.texts(list.getChildAt(0)));

		// Pressing the first row opens that line's departures, which load on their own, hence the
		// wait below.
		list.performItemClick(list.getChildAt(0), 0, 0);
		final LongBusScheduleDetail line = host.waitFor(LongBusScheduleDetail.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(line.getWindow().getDecorView()).contains("有3个班次");
			}
		});
		List<String> texts = Host.texts(line.findViewById(R.id.list));
		assertTrue(Host.texts(line.getWindow().getDecorView()).contains("杭州汽车北站至上海长途客运总站,"));
		assertTrue(texts.containsAll(Arrays.asList("06:50", "12:10", "17:40", "70.00")));
	}

	@Test
	public void theFourCoachStations() throws Exception {
		MainActivity main = openCoaches();
		// The station tab moves the pager to its second page, index 1.
		main.findViewById(R.id.rbPassengerAddr).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpagerLayout)).getCurrentItem());
		final ListView list = (ListView) main.findViewById(R.id.lvStationAddr);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(Host.texts(list).containsAll(Arrays.asList("杭州汽车客运中心站", "杭州市江干区德胜东路3339号", "0571-87650678")));
		// Scrolling to the fourth row makes the list lay it out, so its texts can be waited for.
		list.setSelection(3);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(list).containsAll(Arrays.asList("杭州汽车南站", "杭州市上城区秋涛路407号", "0571-86046666"));
			}
		});
	}

	@Test
	public void emptyCitiesNoCoachAndServerDown() throws Exception {
		MainActivity main = openCoaches();
		// With both fields empty, the start city is checked first and its toast wins.
		main.findViewById(R.id.buttonQuery).performClick();
		assertEquals("请输入起点!", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.edtStart)).setText("杭州");
		main.findViewById(R.id.buttonQuery).performClick();
		assertEquals("请输入终点", ShadowToast.getTextOfLatestToast());
		// Neither refused press may have started an activity.
		assertNull(shadowOf(host.app).peekNextStartedActivity());

		LongBusSubQuery none = query(main, "杭州", "北京");
		// A route with no coach ends with lastWhat 1 and a toast; the test checks the escaped
		// toast text as it stands.
		assertEquals(1, none.loader.lastWhat);
		assertEquals("\u67E5\u8BE2\u65E0\u7ED3\u679C", ShadowToast.getTextOfLatestToast());

		// With the server stopped, the same query fails: lastWhat becomes -1 and the list is left
		// with no adapter.
		host.server.stop();
		LongBusSubQuery down = query(main, "杭州", "上海");
		assertEquals(-1, down.loader.lastWhat);
		assertEquals("网络异常，请稍后重试.", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) down.findViewById(R.id.list)).getAdapter());
	}
}
