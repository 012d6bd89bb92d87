package galvotia.yl.traffic.busmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.util.DesCrypto;

/**
 * The start, as a user starts the app: from the launcher through the splash (and the guide pages
 * on a first run) to the home screen. Run alone (README) it prints the home screen's texts and
 * saves its screenshot as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void startReachesHomeWithKeyStored() throws Exception {
		// With no "welcome" preference stored, this run is a first start, so the splash leads to
		// the guide pages and not straight home.
		host.launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		WelcomeActivity welcome = host.waitFor(WelcomeActivity.class);
		((android.support.v4.view.ViewPager) welcome.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
		welcome.findViewById(R.id.startButton).performClick();
		EnterActivity home = host.waitFor(EnterActivity.class);

		// By the time home shows, the key and IV must be set in memory and the key already stored
		// in the database.
		assertEquals("gvk2s9x4m7", DesCrypto.desKey);
		assertEquals("gvt5q8r1", DesCrypto.desIv);
		BusMapDatabase database = new BusMapDatabase(home);
		assertEquals("gvk2s9x4m7", database.queryString("des", "key"));
		database.close();

		View screen = home.getWindow().getDecorView();
		System.out.println("首页: " + Host.texts(screen));
		// The decor view must already be laid out, because createBitmap throws on a zero width or
		// height.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(shot));
		File file = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Only a non-empty file is checked; the pixels are never compared.
		assertTrue(file.length() > 0);
	}
}
