/*
 * These tests set the home and company places on the bus page and then take the trip to each. A
 * click on an unset place opens a choice dialog: item 0 takes the current fix, item 1 opens a page
 * for an address search or a map pick. Once a place is set, a click opens transfer schemes to it.
 * BusPages helpers read and click list rows, and host.current is set back to the bus page before
 * each click on it.
 */
package galvotia.yl.traffic.busmap.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.MainActivity;
import galvotia.yl.traffic.busmap.R;

/** Go home / go to company: the place set from the fix, an address search or a map pick, then the trip. */
@RunWith(RobolectricTestRunner.class)
public class BusHomeTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void homeByAddressSearchAndCompanyByMapPickThenTheTrips() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		main.findViewById(R.id.textGoHome).performClick();
		// Item 1 of the choice dialog opens the page for an address search and a map pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		BusSelectHome home = host.waitFor(BusSelectHome.class);
		((EditText) home.findViewById(R.id.editAddress)).setText("西湖文化广场");
		home.findViewById(R.id.buttonQueryAddress).performClick();
		BusSelectHomeAddress addresses = host.waitFor(BusSelectHomeAddress.class);
		// Row 1 of the address results holds the place name and its street address.
		assertEquals("[西湖文化广场, 中山北路552号]", BusPages.row(host, addresses, R.id.list, 1).toString());
		BusPages.click(host, addresses, R.id.list, 1);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		host.current = main;
		main.findViewById(R.id.textGoHome).performClick();
		BusTransferSchemes schemes = host.waitFor(BusTransferSchemes.class);
		assertEquals("家", ((TextView) schemes.findViewById(R.id.textEnd)).getText().toString());
		assertEquals("[01, K308路, 全程约15分钟/1348米]", BusPages.row(host, schemes, R.id.list, 0).toString());

		host.current = main;
		// A long click opens the same choice dialog for the company place.
		main.findViewById(R.id.textGoCompany).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		final BusSelectHome company = host.waitFor(BusSelectHome.class);
		final MapView map = (MapView) company.findViewById(R.id.bmapView);
		// The child count before the touch lets the wait spot the view the map adds at the touched
		// point.
		final int before = map.getChildCount();
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return map.getChildCount() > before;
			}
		});
		((ViewGroup) map.getChildAt(map.getChildCount() - 1)).getChildAt(0).performClick();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		host.current = main;
		main.findViewById(R.id.textGoCompany).performClick();
		BusTransferSchemes toWork = host.waitFor(BusTransferSchemes.class);
		assertEquals("公司", ((TextView) toWork.findViewById(R.id.textEnd)).getText().toString());
		// The picked point is 39 m from the fix, so the best scheme needs no ride.
		assertEquals("[01, 无需乘车, 全程约1分钟/39米]", BusPages.row(host, toWork, R.id.list, 0).toString());
	}

	@Test
	public void homeSetFromTheFixIsNoTripFromHere() throws Exception {
		MainActivity main = BusPages.open(host, R.id.hz_bus_img);
		main.findViewById(R.id.textGoHome).performClick();
		// Item 0 sets home to the current fix.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.textGoHome).performClick();
		host.waitFor(BusTransferSchemes.class);
		// Home then equals the start point, so the schemes page answers with the
		// same-start-and-end toast.
		host.waitForToast("起点和终点不能相同，请重新选择！");
	}
}
