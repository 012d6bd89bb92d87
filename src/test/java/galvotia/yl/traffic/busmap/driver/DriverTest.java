/*
 * Drives the designated-driver screen of the app under Robolectric against the test server held by
 * the Host rule. openDrivers taps the home tile and waits for MainActivity's list. If the server
 * was stopped first, it waits for a toast instead of a known company row. assertCalled then checks
 * the confirmation dialog and the call intent it leads to. Each test runs openDrivers, then a tap,
 * then assertCalled, because assertCalled reads whatever dialog is the latest.
 */
package galvotia.yl.traffic.busmap.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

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
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;

/** Designated drivers: the list, and calling one (one phone, or a choice of several). */
@RunWith(RobolectricTestRunner.class)
public class DriverTest {
	/**
	 * JUnit builds a new test instance for each test, so each test gets its own host, server and
	 * app.
	 */
	@Rule
	public final Host host = new Host();

	/**
	 * With loaded false the server is stopped before the tap, and the wait ends on the error toast
	 * instead of on a company row that could never appear.
	 */
	private ListView openDrivers(final boolean loaded) throws Exception {
		EnterActivity home = host.home();
		if (!loaded) {
			host.server.stop();
		}
		// The list is requested once this tap opens the screen, so the server state has to be set
		// before the click.
		home.findViewById(R.id.hz_drive_img).performClick();
		final ListView list = (ListView) host.waitFor(MainActivity.class).findViewById(R.id.list);
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// With data the wait looks for the first company's name among the list's texts;
				// without data any toast at all ends it.
				return loaded ? Host.texts(list).contains("杭州安心代驾") : ShadowToast.getLatestToast() != null;
			}
		});
		return list;
	}

	/**
	 * The confirmation message must be the name and the number on two lines. Idling the main
	 * looper after the positive click runs what the click queued before the started intent is
	 * read.
	 */
	private void assertCalled(String name, String phone) {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(name + "\n" + phone, shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity takes the next intent from the app's queue of started activities,
		// so each call reads a later start.
		Intent call = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The data must be tel: followed by the exact chosen number, e.g. tel:13900001111 after
		// picking the second of two numbers.
		assertEquals("tel:" + phone, call.getDataString());
	}

	@Test
	public void driversListedThenOneWithOnePhoneCalled() throws Exception {
		ListView list = openDrivers(true);
		List<String> texts = Host.texts(list);
		// A company with several numbers shows them in one text joined by a semicolon, and a
		// company without an address shows the placeholder text.
		assertTrue(texts.containsAll(Arrays.asList("杭州安心代驾", "0571-88886666;13900001111", "杭州市下城区中山北路310号",
				"西湖e路代驾", "4008-123-123", "钱江代驾", "暂无信息")));
		// Row 1 is the second company, which has a single number, so the tap goes straight to the
		// confirmation with no choice dialog.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertCalled("西湖e路代驾", "4008-123-123");
	}

	@Test
	public void severalPhonesOfferAChoice() throws Exception {
		ListView list = openDrivers(true);
		// The call icon of row 0, the company with two numbers, opens an item dialog that lists
		// them split at the semicolon.
		list.getChildAt(0).findViewById(R.id.ivCallCompany).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("0571-88886666", "13900001111"), Arrays.asList(shadowOf(choice).getItems()));
		// Item 1 is the second number, which then goes through the same confirmation as a single
		// number.
		shadowOf(choice).clickOnItem(1);
		assertCalled("杭州安心代驾", "13900001111");
	}

	@Test
	public void serverDownListsNothing() throws Exception {
		ListView list = openDrivers(false);
		assertEquals("网络异常，请稍后重试.", ShadowToast.getTextOfLatestToast());
		// With the server down no adapter is ever set, so the list stays without one.
		assertNull(list.getAdapter());
	}
}
