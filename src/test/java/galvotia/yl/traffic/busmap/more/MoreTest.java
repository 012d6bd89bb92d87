/*
 * Exercises the settings page reached from the side menu, and the screens behind its rows, against
 * what the test server's MoreArea records. openRow goes through start to the home screen, opens
 * the side menu's settings item, waits for the page's list and taps a row. The feedback and
 * error-report forms are then filled and submitted. waitForDialog waits for a titled dialog, and
 * more() finds the MoreArea so that received suggestions can be read by arrival index. report
 * reaches the same error form through the popup menus of the bike, line and station screens. Other
 * tests cover the about links, the offline map download and delete, and the push switch's
 * subscription.
 */
package galvotia.yl.traffic.busmap.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.LogoActivity;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.bike.BikeStation;
import galvotia.yl.traffic.busmap.bus.BusLineStations;
import galvotia.yl.traffic.busmap.bus.BusLines;
import galvotia.yl.traffic.busmap.bus.BusPages;
import galvotia.yl.traffic.busmap.bus.BusStation;
import server.Area;
import server.MoreArea;

/** The settings page, opened from the side menu, and the screens of its list. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void feedbackIsSentAndThanked() throws Exception {
		// Row 1 of the settings list opens the feedback form.
		openRow(1);
		final Suggest suggest = host.waitFor(Suggest.class);
		((EditText) suggest.findViewById(R.id.editContact)).setText("13905710001");
		((EditText) suggest.findViewById(R.id.editContent)).setText("8路末班车能否延长到23点");
		suggest.findViewById(R.id.buttonSubmit).performClick();

		// The stored suggestion is read only after the success dialog shows, when the server has
		// already received it; index 0 because it is the first one.
		AlertDialog thanks = waitForDialog("提交成功");
		assertEquals("8路末班车能否延长到23点", more().suggestions.get(0).getString("Message"));
		assertEquals("13905710001", more().suggestions.get(0).getString("Phone"));
		// Confirming the thanks dialog finishes the form, which the wait below checks.
		thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return suggest.isFinishing();
			}
		});
	}

	@Test
	public void feedbackNeedsBothFieldsAndTellsWhenTheServerIsDown() throws Exception {
		openRow(1);
		final Suggest suggest = host.waitFor(Suggest.class);
		// The contact is checked before the content, so the contact has to be filled for the
		// second submit to reach the content check.
		suggest.findViewById(R.id.buttonSubmit).performClick();
		assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) suggest.findViewById(R.id.editContact)).setText("13905710001");
		suggest.findViewById(R.id.buttonSubmit).performClick();
		assertEquals("请输入您的意见内容", ShadowToast.getTextOfLatestToast());

		// With the server stopped, a complete form gets a parse-failure toast and the form stays
		// open.
		host.server.stop();
		((EditText) suggest.findViewById(R.id.editContent)).setText("站牌看不清");
		suggest.findViewById(R.id.buttonSubmit).performClick();
		host.waitForToast("获取的数据不正确，解析失败");
		assertFalse(suggest.isFinishing());
	}

	@Test
	public void errorReportCarriesItsTitle() throws Exception {
		// start only brings the app to the home screen; the report form is launched directly with
		// the extras a calling screen would send.
		start();
		Intent intent = new Intent(host.app, SuggestWrong.class);
		intent.putExtra("WRONG_TYPE", "线路详情");
		intent.putExtra("WRONG_CONTENT", "8路(武林广场-火车东站)\n");
		SuggestWrong report = host.launch(SuggestWrong.class, intent);
		EditText type = (EditText) report.findViewById(R.id.editTypeContent);
		assertEquals("线路详情", type.getText().toString());
		((EditText) report.findViewById(R.id.editContact)).setText("13905710002");
		// A title made of a single space is rejected like an empty one.
		type.setText(" ");
		report.findViewById(R.id.buttonSubmit).performClick();
		assertEquals("请输入标题内容", ShadowToast.getTextOfLatestToast());

		type.setText("站点有误");
		report.findViewById(R.id.buttonSubmit).performClick();
		waitForDialog("提交成功");
		assertEquals("站点有误", more().suggestions.get(0).getString("Title"));
		// The message is the prefilled content exactly as passed in, trailing newline included,
		// since nothing was added to it.
		assertEquals("8路(武林广场-火车东站)\n", more().suggestions.get(0).getString("Message"));
	}

	@Test
	public void errorReportsFromTheBusAndBikeMenusReachTheServer() throws Exception {
		// Marks two more guides as seen beside the welcome one, before any tile is opened.
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("main_filp", true).putBoolean("bus_arrive", true).commit();
		MainActivity main = host.openTile(R.id.hz_bike_img);
		final ListView nearby = (ListView) main.findViewById(R.id.bike_nearby_station_list);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return nearby.getChildCount() > 0;
			}
		});
		// The first nearby station opens the bike detail screen whose menu is used next.
		nearby.performItemClick(nearby.getChildAt(0), 0, 0);
		BikeStation bike = host.waitFor(BikeStation.class);
		bike.findViewById(R.id.flush_more_button_bike).performClick();
		// For a bike station the form's type is the station name and its content starts empty, so
		// the message is only the added text.
		report(bike, "sharePopup2", "武林广场", "", "可还车位显示不准");
		assertEquals("武林广场", more().suggestions.get(0).getString("Title"));
		assertEquals("可还车位显示不准", more().suggestions.get(0).getString("Message"));

		main = host.openTile(R.id.hz_bus_img);
		((EditText) main.findViewById(R.id.edit_start_line)).setText("7");
		main.findViewById(R.id.bus_line_query).performClick();
		// Picks row 1 of the line results for the query 7.
		BusPages.click(host, host.waitFor(BusLines.class), R.id.list, 1);
		final BusLineStations line = host.waitFor(BusLineStations.class);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) line.findViewById(R.id.linearBusLine)).getChildCount() > 0;
			}
		});
		line.findViewById(R.id.flush_more_button).performClick();
		// For a line, the content is prefilled with the line name and a newline, and the added
		// text follows it. Index 1 is the second suggestion received.
		report(line, "popupWindow", "线路详情", "7路\n", "武林广场站名写错了");
		assertEquals("线路详情", more().suggestions.get(1).getString("Title"));
		assertEquals("7路\n武林广场站名写错了", more().suggestions.get(1).getString("Message"));

		// host.current goes back to the line screen before its stop is tapped and the station
		// screen is waited for.
		host.current = line;
		((LinearLayout) line.findViewById(R.id.linearBusLine)).getChildAt(2).findViewById(R.id.textStationName).performClick();
		BusStation station = host.waitFor(BusStation.class);
		BusPages.row(host, station, R.id.list, 0);
		station.findViewById(R.id.flush_more_button).performClick();
		report(station, "morePopupWindow", "站点详情", "武林广场\n", "站牌位置有变");
		assertEquals("站点详情", more().suggestions.get(2).getString("Title"));
	}

	/** Picks 纠错 in the screen's open menu, checks the form's prefilled type and content, adds to it and submits. */
	private void report(Activity screen, String menu, String type, String content, String added) throws Exception {
		// menu is the name of the screen's private popup field, and it differs per screen:
		// sharePopup2, popupWindow or morePopupWindow.
		PopupWindow popup = ReflectionHelpers.getField(screen, menu);
		((ListView) popup.getContentView().findViewById(R.id.menu_pop_list)).performItemClick(null, 3, 3);
		final SuggestWrong form = host.waitFor(SuggestWrong.class);
		assertEquals(type, ((EditText) form.findViewById(R.id.editTypeContent)).getText().toString());
		EditText text = (EditText) form.findViewById(R.id.editContent);
		assertEquals(content, text.getText().toString());
		// append keeps the prefilled content ahead of the added text, which is why the stored
		// message starts with it.
		text.append(added);
		((EditText) form.findViewById(R.id.editContact)).setText("13905710002");
		form.findViewById(R.id.buttonSubmit).performClick();
		waitForDialog("提交成功").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
	}

	@Test
	public void aboutShowsTheVersionAndOpensItsLinks() throws Exception {
		// Row 2 of the settings list opens the about screen.
		openRow(2);
		About about = host.waitFor(About.class);
		assertEquals("软件版本：2.4.1", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());
		int[] links = { R.id.tvWireLessCityWapUrl, R.id.tvBusMapWapUrl, R.id.thridnet_wap_addr };
		// The URL at each index is the one the link view at the same index must open with a VIEW
		// intent.
		String[] urls = { "http://wap.wirelesscity.example", "http://wap.transit.example", "http://www.store.example/139902" };
		for (int i = 0; i < links.length; i++) {
			about.findViewById(links[i]).performClick();
			Intent opened = shadowOf(host.app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(urls[i], opened.getDataString());
		}
	}

	@Test
	public void offlineMapDownloadsAndDeletes() throws Exception {
		// Row 3 of the settings list opens the offline map screen.
		openRow(3);
		OffMap offMap = host.waitFor(OffMap.class);
		final TextView status = (TextView) offMap.findViewById(R.id.txv_download);
		assertEquals("未下载", status.getText().toString());
		offMap.findViewById(R.id.btnDownLoad).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已下载 : 100%".equals(status.getText().toString());
			}
		});
		// A second download tap on a finished map only shows a toast and starts nothing.
		offMap.findViewById(R.id.btnDownLoad).performClick();
		assertEquals("已下载", ShadowToast.getTextOfLatestToast());

		offMap.findViewById(R.id.btnDelete).performClick();
		// Delete asks first; only the positive button resets the status text.
		waitForDialog("提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "未下载".equals(status.getText().toString());
			}
		});
	}

	@Test
	public void pushSwitchUnsubscribesAndSubscribes() throws Exception {
		// The fake device id is the key the server files the push subscription under, as
		// subscribed checks.
		shadowOf((TelephonyManager) host.app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000017");
		// -1 opens the page without tapping a row, since the switch sits on the page itself.
		MoreView page = openRow(-1);
		subscribed(true);
		page.pushSwitch.performClick();
		subscribed(false);
		// Switching off stores 1 under histroy in push_state, and switching on stores 0. Each
		// getInt default is the opposite value, so a missing key fails the check.
		assertEquals(1, host.app.getSharedPreferences("push_state", 0).getInt("histroy", 0));
		page.pushSwitch.performClick();
		subscribed(true);
		assertEquals(0, host.app.getSharedPreferences("push_state", 0).getInt("histroy", 1));
	}

	private void subscribed(final boolean on) throws Exception {
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The key's presence is compared with on, so the same wait serves both subscribing
				// and unsubscribing.
				return host.server.subscriptions.containsKey("860000000000017") == on;
			}
		});
	}

	/** Opens the settings page from the side menu and taps a row of its list (none for -1). */
	private MoreView openRow(int row) throws Exception {
		start().findViewById(R.id.hz_history_img).performClick();
		View screen = host.waitFor(MainActivity.class).getWindow().getDecorView();
		ExpandableListView menu = Host.find(screen, ExpandableListView.class);
		// The settings item is child 0 of group 2. getFlatListPosition turns the packed position
		// into the flat row that the click needs, which depends on which groups are expanded.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		final MoreView page = Host.find(screen, MoreView.class);
		// The wait ends once the page has put its list in place, before a row is tapped.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.list) != null;
			}
		});
		if (row >= 0) {
			((ListView) page.findViewById(R.id.list)).performItemClick(null, row, row);
		}
		return page;
	}

	private EnterActivity start() throws Exception {
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).commit();
		host.launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		return host.waitFor(EnterActivity.class);
	}

	/**
	 * Gives null if the server holds no MoreArea; the callers then dereference it.
	 */
	private MoreArea more() {
		for (Area area : host.server.areas) {
			if (area instanceof MoreArea) {
				return (MoreArea) area;
			}
		}
		return null;
	}

	private AlertDialog waitForDialog(final String title) throws Exception {
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// The title must match as well, so another dialog that is still the latest is not
				// taken for the expected one.
				return dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
