/*
 * Tests the road video entry from the home tile through Robolectric, covering the phone-number
 * check in front of it and the screens behind it. A phone and a "flag" saved in the "user"
 * preferences lead straight to the region menu, then the camera list, then the live view. Without
 * them the tile opens RoadVideoMain, which takes the device's number or a typed one. It validates
 * the number, offers a subscription by SMS when the server reports none, and on success saves the
 * number and sets the flag. All three tests start a fresh Host and reach the feature from its home
 * tile.
 */
package galvotia.yl.traffic.busmap.road_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.road_video.live.LiveActivity;

/** Road video from its home tile: the phone check, the regions, the cameras and the live view. */
@RunWith(RobolectricTestRunner.class)
public class RoadVideoTest {
	/**
	 * Supplies the app, the server that can be stopped and restarted, and the wait helpers.
	 */
	@Rule
	public final Host host = new Host();

	@Test
	public void savedPhoneOpensRegionsThenCamerasThenTheLiveView() throws Exception {
		// With a saved phone and flag true, the tile opens RoadVideoMenu directly, and the test
		// waits for that class.
		host.app.getSharedPreferences("user", 0).edit().putString("phone", "13905710001").putBoolean("flag", true).commit();
		host.home().findViewById(R.id.hz_video_img).performClick();
		final RoadVideoMenu menu = host.waitFor(RoadVideoMenu.class);
		final ListView regions = (ListView) menu.findViewById(R.id.ctrlunit_list);
		// The region list is filled asynchronously, so the test waits for its adapter before
		// reading rows.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return regions.getAdapter() != null;
			}
		});
		// Each row reads "name count"; the seven regions come in server order.
		assertEquals(Arrays.asList("上城区 2", "下城区 2", "西湖区 3", "拱墅区 1", "江干区 2", "滨江区 1", "萧山区 1"), rows(regions));

		// Position 2 is the third region, "西湖区 3", and its camera list then has exactly three
		// rows.
		regions.performItemClick(null, 2, 2);
		RoadVideoItems items = host.waitFor(RoadVideoItems.class);
		ListView cameras = (ListView) items.findViewById(R.id.list_item);
		assertEquals(Arrays.asList("文三路学院路口 1", "天目山路古翠路口 2", "曙光路北山路口 3"), rows(cameras));

		cameras.performItemClick(null, 0, 0);
		LiveActivity live = host.waitFor(LiveActivity.class);
		// The first camera's id travels to LiveActivity as the "camera_id" extra, and its name
		// appears in the live view.
		assertEquals("33010201", live.getIntent().getStringExtra("camera_id"));
		assertTrue(Host.texts(live.getWindow().getDecorView()).contains("文三路学院路口"));
		// The live view is only checked after the latest dialog has been dismissed. At that point
		// the latest toast must not be the playback failure text.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		assertFalse("视频播放失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unknownPhoneIsTypedAndAnUnsubscribedOneIsOfferedTheOrder() throws Exception {
		// many SIM cards give the device an empty number
		shadowOf((TelephonyManager) host.app.getSystemService(TelephonyManager.class)).setLine1Number("");
		final RoadVideoMain main = open();
		// An empty device number makes the screen ask for manual entry and show the phone field.
		assertEquals("请手动输入手机号码进行查询", ShadowToast.getTextOfLatestToast());
		EditText phone = (EditText) main.findViewById(R.id.edit_phone);
		assertEquals(View.VISIBLE, phone.getVisibility());
		// Input is validated before any request is made: empty input is rejected first, then a
		// 7-digit "1390571" is rejected as malformed.
		main.findViewById(R.id.btn_submit).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		phone.setText("1390571");
		main.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		// This number is valid but unsubscribed. The server's answer arrives asynchronously, hence
		// the wait for its toast.
		phone.setText("13800000000");
		main.findViewById(R.id.btn_submit).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "该用户未订购业务，请\"一键订购\"".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// buttonRight opens the order dialog, and confirming it sends an SMS, which the shadow
		// SmsManager records.
		main.findViewById(R.id.buttonRight).performClick();
		AlertDialog order = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("订购确认", shadowOf(order).getTitle());
		order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null;
			}
		});
		// The order SMS carries "571001" and goes to "10086".
		assertEquals("571001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		// A subscribed number opens the menu and is stored under "phone" with "flag" set true, so
		// the next visit skips this check.
		phone.setText("15867100003");
		main.findViewById(R.id.btn_submit).performClick();
		host.waitFor(RoadVideoMenu.class);
		assertEquals("15867100003", host.app.getSharedPreferences("user", 0).getString("phone", ""));
		assertTrue(host.app.getSharedPreferences("user", 0).getBoolean("flag", false));
	}

	@Test
	public void theDevicesOwnNumberIsCheckedAndNothingOpensWhenTheServerIsDown() throws Exception {
		// The device reports its own number, so RoadVideoMain checks it without typing.
		shadowOf((TelephonyManager) host.app.getSystemService(TelephonyManager.class)).setLine1Number("13905710002");
		EnterActivity home = host.home();
		// With the server stopped the check fails: a network toast appears, no dialog is left
		// showing, the screen stays current and the flag stays false.
		host.server.stop();
		home.findViewById(R.id.hz_video_img).performClick();
		RoadVideoMain main = host.waitFor(RoadVideoMain.class);
		host.waitForToast("网络异常，请稍后重试.");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(host.current == main);
		assertFalse(host.app.getSharedPreferences("user", 0).getBoolean("flag", false));

		// The server restarts on the port of the app's baseUrl, so requests go back to the same
		// address.
		host.server.start(Uri.parse(host.app.getString(R.string.baseUrl)).getPort());
		// Clicking again from home succeeds and saves the device number.
		host.current = home;
		home.findViewById(R.id.hz_video_img).performClick();
		host.waitFor(RoadVideoMenu.class);
		assertEquals("13905710002", host.app.getSharedPreferences("user", 0).getString("phone", ""));
	}

	private RoadVideoMain open() throws Exception {
		host.home().findViewById(R.id.hz_video_img).performClick();
		return host.waitFor(RoadVideoMain.class);
	}

	/** Each row's name and number, as the list shows them. */
	private static List<String> rows(ListView list) {
		// Each row is built fresh by getView with no recycled view, and its name and number texts
		// are joined by a space.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.item_txt)).getText() + " "
					+ ((TextView) row.findViewById(R.id.item_number)).getText());
		}
		return rows;
	}
}
