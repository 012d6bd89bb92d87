/*
 * These tests cover the web-view pages opened from home tiles. For each page they check the
 * address loaded into its WebView. They also check the order flow: a confirm dialog, then an SMS
 * recorded by the SmsManager shadow. The page's JavaScript alerts are fed straight to the
 * WebView's chrome client, with a JsResult built by reflection that records whether the alert was
 * answered. The home screen is opened once per test in setUp, and open() hands it back to the host
 * before each tile click.
 */
package galvotia.yl.traffic.busmap.break_rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import galvotia.yl.traffic.busmap.EnterActivity;
import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.R;

/** The violation query, handling, report and airport-bus pages opened from their home tiles. */
@RunWith(RobolectricTestRunner.class)
public class BreakRuleTest {
	@Rule
	public final Host host = new Host();
	private EnterActivity home;

	@Before
	public void setUp() throws Exception {
		// The home screen is kept so that open() can return to it before each tile click.
		home = host.home();
	}

	@Test
	public void violationPagesLoadTheirPageAndTheOrderButtonSendsTheSms() throws Exception {
		// Each row holds a tile id, the page class it opens, that page's WebView id and the
		// address it must load.
		Object[][] pages = {
				{ R.id.hz_wzchaxun_img, WzChaXun.class, R.id.webView_sea, "http://203.0.113.36:7070/vehicle/q/query?mobile=13800000000" },
				{ R.id.hz_wzchuli_img, WzChuLi.class, R.id.webView_handler,
						"http://wap.transitmap.example/aspx/1/getPhoneNumSys.aspx?return_url=http%3a%2f%2f203.0.113.36%3a7070%2fvehicle%2fd%2fquery" },
				{ R.id.hz_jubao_img, Jubao.class, R.id.webView_sea,
						"http://wap.transit-portal.example/aspx/1/getPhoneNumSys.aspx?return_url=http%3a%2f%2f203.0.113.10%3a7070%2fvehicle%2fq%2freport" } };
		for (Object[] page : pages) {
			Activity screen = open((Integer) page[0], (Class<? extends Activity>) page[1]);
			assertEquals(page[3], shadowOf((WebView) screen.findViewById((Integer) page[2])).getLastLoadedUrl());
			// Clearing the last SMS makes the wait below end only on this page's message, not on
			// the one sent by the previous page.
			shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
			screen.findViewById(R.id.buttonRight).performClick();
			AlertDialog order = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("订购确认", shadowOf(order).getTitle());
			order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The SMS is recorded after the dialog click has been handled, so this polls until it
			// appears.
			host.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null;
				}
			});
			ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			assertEquals("10086", sms.getDestinationAddress());
			assertEquals("571001", sms.getText());
		}
	}

	@Test
	public void handlingPageOrderAlertOpensTheSmsScreen() throws Exception {
		WzChuLi handling = open(R.id.hz_wzchuli_img, WzChuLi.class);
		WebView web = (WebView) handling.findViewById(R.id.webView_handler);
		// A one-element array lets the anonymous handler in jsResult report back to the test.
		boolean[] answered = new boolean[1];
		// The alert text is handed over as the WebView would; an alert containing the order
		// instruction gets an order button, which opens the SMS screen.
		shadowOf(web).getWebChromeClient().onJsAlert(web, "", "请先开通易车讯：发送571001到10086", jsResult(answered));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("立即订购", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForAnswer(answered);
		Intent sms = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("571001", sms.getStringExtra("sms_body"));

		// The flag is reset so the second wait checks the second alert's own answer.
		answered[0] = false;
		shadowOf(web).getWebChromeClient().onJsAlert(web, "", "查询成功", jsResult(answered));
		alert = ShadowAlertDialog.getLatestAlertDialog();
		// A plain result alert has no cancel button, and confirming it starts no activity.
		assertFalse(alert.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForAnswer(answered);
		assertEquals(null, shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void airportBusLoadsItsOrderPage() throws Exception {
		PlaneBus planeBus = open(R.id.hz_plane_img, PlaneBus.class);
		assertEquals("http://203.0.113.20/VFleet/consumer/consumer_order.jsp?orderSource=YD",
				shadowOf((WebView) planeBus.findViewById(R.id.webView_planeBus)).getLastLoadedUrl());
		assertEquals(View.GONE, planeBus.findViewById(R.id.buttonRight).getVisibility());
		assertTrue(Host.texts(planeBus.getWindow().getDecorView()).contains("机场接送"));
	}

	private <T extends Activity> T open(int tile, Class<T> type) throws Exception {
		// Earlier tile clicks leave another screen as current, so home is handed back first so
		// that waitFor looks for the screen this tile opens.
		host.current = home;
		home.findViewById(tile).performClick();
		return host.waitFor(type);
	}

	/** The page's answer to an alert, as the WebView hands it to the chrome client. */
	private static JsResult jsResult(final boolean[] answered) throws Exception {
		// The receiver type is nested inside JsResult and not public, so it is loaded by name and
		// implemented with a dynamic proxy.
		Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
		// Any call on the proxy, whether confirm or cancel, counts as an answer.
		Object onResult = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[] { receiver }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				answered[0] = true;
				return null;
			}
		});
		return ReflectionHelpers.callConstructor(JsResult.class, ClassParameter.from(receiver, onResult));
	}

	private static void waitForAnswer(boolean[] answered) {
		// Running the main looper's pending work lets the dialog click reach the JsResult before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(answered[0]);
	}
}
