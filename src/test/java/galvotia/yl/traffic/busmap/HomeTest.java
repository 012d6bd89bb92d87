/*
 * Robolectric test that taps every home-screen tile once and checks where it leads. Tiles listed
 * in pages open MainActivity with that page as flipper child 1, tiles listed in screens open their
 * own activity, and the hangzhou tile shows a dialog. The home screen is reached through
 * LogoActivity with the guide marked seen, and host.current is reset to it before each tap.
 */
package galvotia.yl.traffic.busmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import galvotia.yl.traffic.busmap.bike.BikeView;
import galvotia.yl.traffic.busmap.break_rule.Jubao;
import galvotia.yl.traffic.busmap.break_rule.PlaneBus;
import galvotia.yl.traffic.busmap.break_rule.WzChaXun;
import galvotia.yl.traffic.busmap.break_rule.WzChuLi;
import galvotia.yl.traffic.busmap.bus.BusView;
import galvotia.yl.traffic.busmap.driver.DriveSelectView;
import galvotia.yl.traffic.busmap.history.HistoryView;
import galvotia.yl.traffic.busmap.nearbyroad.NearbyRoadView;
import galvotia.yl.traffic.busmap.park.ParkPage;
import galvotia.yl.traffic.busmap.passengertransport.LongBusView;
import galvotia.yl.traffic.busmap.personal.PersonalView;
import galvotia.yl.traffic.busmap.road_video.RoadVideoMain;
import galvotia.yl.traffic.busmap.subway.SubwayView;
import galvotia.yl.traffic.busmap.train.TrainQueryFragment;

/** The home screen's tiles: each opens its page in MainActivity or its own screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void eachTileOpensItsPageOrScreen() throws Exception {
		// Each row pairs a tile id with the page class expected in MainActivity.
		Object[][] pages = { { R.id.hz_bus_img, BusView.class }, { R.id.hz_bike_img, BikeView.class },
				{ R.id.hz_subway_img, SubwayView.class }, { R.id.hz_park_img, ParkPage.class },
				{ R.id.hz_road_img, NearbyRoadView.class }, { R.id.hz_drive_img, DriveSelectView.class },
				{ R.id.layout7, TrainQueryFragment.class }, { R.id.hz_longbus_img, LongBusView.class },
				{ R.id.hz_history_img, HistoryView.class }, { R.id.hz_mine_img, PersonalView.class } };
		// Each row pairs a tile id with the activity it opens.
		Object[][] screens = { { R.id.hz_plane_img, PlaneBus.class }, { R.id.layout9, WebActivity.class },
				{ R.id.hz_wzchaxun_img, WzChaXun.class }, { R.id.hz_wzchuli_img, WzChuLi.class },
				{ R.id.hz_video_img, RoadVideoMain.class }, { R.id.hz_jubao_img, Jubao.class } };
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).commit();
		host.launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		EnterActivity home = host.waitFor(EnterActivity.class);

		for (Object[] page : pages) {
			// waitFor matches host.current, so without this reset the previous tap's MainActivity
			// or screen would satisfy it before the new one opens.
			host.current = home;
			home.findViewById((Integer) page[0]).performClick();
			MainActivity main = host.waitFor(MainActivity.class);
			assertEquals(page[1], main.flipper.getChildAt(1).getClass());
		}
		for (Object[] screen : screens) {
			host.current = home;
			home.findViewById((Integer) screen[0]).performClick();
			// The table stores classes as Object, so a cast is needed.
			host.waitFor((Class<? extends Activity>) screen[1]);
		}
		home.findViewById(R.id.hz_hangzhou_img).performClick();
		// This tile's result is an alert dialog left showing rather than a new screen.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
