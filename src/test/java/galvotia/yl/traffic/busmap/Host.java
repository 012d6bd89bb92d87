package galvotia.yl.traffic.busmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Does the host's part for the tests and the start: runs the stand-in server where the app's
 * settings point, sets a location fix, starts the activities and services the app asks for, and
 * lets time pass on the main looper while worker threads finish. A JUnit rule: it starts before
 * each test and stops after it.
 */
public class Host extends ExternalResource {
	/** 武林广场 */
	public static final double LAT = 30.2741, LON = 120.1650;
	public final Application app = RuntimeEnvironment.getApplication();
	public BackendServer server;
	public final List<Service> services = new ArrayList<Service>();
	public Activity current;
	private int startId;

	@Override
	protected void before() throws Exception {
		server = new BackendServer();
		// The server listens on the port from the app's baseUrl resource, so app requests reach it
		// unchanged.
		server.start(Uri.parse(app.getString(R.string.baseUrl)).getPort());
		// Every test starts with a fix at 武林广场.
		moveTo(LAT, LON);
	}

	/** Moves the device: a new location fix at this point. */
	public void moveTo(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(30);
		// Stamped with the current time, accuracy 30 m.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
	}

	@Override
	protected void after() {
		// Each service built in startRequested is destroyed here when the test ends.
		for (Service service : services) {
			service.onDestroy();
		}
		server.stop();
	}

	public <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume until it is visible.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Always the last launched activity. waitFor and the timeout message read it.
		current = activity;
		return activity;
	}

	/** Opens the app from the launcher, its guide pages already seen, and waits for the home screen. */
	public EnterActivity home() throws Exception {
		app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).commit();
		launch(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		return waitFor(EnterActivity.class);
	}

	/** Opens the home screen, taps a tile and waits for MainActivity, which shows the tile's page. */
	public MainActivity openTile(int tile) throws Exception {
		home().findViewById(tile).performClick();
		return waitFor(MainActivity.class);
	}

	/** Lets time pass, following the app into the screens it opens, until one of this type shows. */
	public <T extends Activity> T waitFor(final Class<T> type) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(current);
			}
		});
		return type.cast(current);
	}

	/** Lets time pass until the view shows the text. */
	public void waitForText(final View view, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(view).contains(text);
			}
		});
	}

	/** Lets time pass until the latest toast shows the text. */
	public void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Lets time pass until the list shows rows, and returns the texts it shows. */
	public List<String> waitForRows(final Activity activity, final int listId) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) activity.findViewById(listId);
				return list != null && list.isShown() && list.getChildCount() > 0;
			}
		});
		return texts(activity.findViewById(listId));
	}

	/** Lets time pass until the condition holds (10 s at most), starting what the app asks for. */
	public void waitUntil(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms looper time plus 50 ms real sleep: about 10 s for both the looper
		// and worker threads.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Each round starts the services and screens the app asked for before testing the
			// condition.
			startRequested();
			if (condition.call()) {
				return;
			}
			// idleFor only moves the looper clock, so the real sleep gives worker threads time.
			Thread.sleep(50);
		}
		// The failure names the current screen and the texts it shows.
		throw new AssertionError("timed out on " + (current == null ? "no screen" : current.getClass().getSimpleName())
				+ ": " + texts(current == null ? null : current.getWindow().getDecorView()));
	}

	@SuppressWarnings("unchecked")
	private void startRequested() throws Exception {
		Intent intent;
		// Drains every queued service start. Intents that resolve to no service are dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info != null) {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
				// startId grows across the test so each start gets its own id.
				services.add(Robolectric.buildService(type, intent).create().startCommand(0, ++startId).get());
			}
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			// Only intents naming a class in this app are launched. Other queued starts are taken
			// off and dropped.
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
				launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			}
		}
	}

	/** The texts a view shows, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Only shown TextViews with text count.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The first view of this type in a view tree, or null. */
	public static <T> T find(View view, Class<T> type) {
		// The root itself counts. The search is depth-first in child order.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
