/*
 * Robolectric tests of what happens as the app starts and leaves. They cover reaching the home
 * screen without an update prompt, a newer server version leading through the notes dialog to a
 * completed download, and the old-app uninstall prompt followed by the update notes. They also
 * cover the double-back exit and a server that cannot be reached. Host's server supplies the
 * version data, which newerVersionOnServer edits.
 */
package galvotia.yl.traffic.busmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import galvotia.yl.traffic.busmap.util.AppConfig;

/** The core's start jobs: splash and guide, update check and download, old app, leaving. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {
	@Rule
	public final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		// Robolectric keeps shown dialogs in static shadow state; resetting it makes the latest
		// dialog one from this test.
		ShadowAlertDialog.reset();
	}

	private void newerVersionOnServer() throws Exception {
		// Raises latestinfo's Version to 2, which these tests expect to outrank the installed
		// versionCode.
		host.server.data.getJSONObject("latestinfo").put("Version", 2);
	}

	@Test
	public void laterRunGoesStraightHomeWithoutUpdate() throws Exception {
		EnterActivity home = host.home();
		assertTrue(Host.texts(home.getWindow().getDecorView()).contains("实时公交"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionShowsNotesAndDownloadsWithProgress() throws Exception {
		newerVersionOnServer();
		host.home();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.修复了已知问题", shadowOf(update).getMessage().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's download dialog show before it is looked up as the latest.
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		final TextView percent = (TextView) download.findViewById(R.id.update_progress);
		// The dialog is dismissed on both success and failure; the 100% text and the file contents
		// below tell them apart.
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !download.isShowing();
			}
		});
		// Reaching 100 needs a known length and a final count equal to it, e.g. 2048 of 2048.
		assertEquals("100%", percent.getText().toString());
		File apk = new File(host.app.getExternalFilesDir(null), "busmap.apk");
		assertEquals(host.server.data.getJSONObject("download").getString("busmap.apk"),
				new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void oldAppPromptGoesOnToUpdateCheckEitherWay() throws Exception {
		PackageInfo old = new PackageInfo();
		old.packageName = "com.yl.mobiletraffic";
		shadowOf(host.app.getPackageManager()).installPackage(old);
		newerVersionOnServer();
		EnterActivity home = host.home();
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			AlertDialog prompt = null;
			// The prompt is the showing dialog with the old-app text; other dialogs may also be in
			// the shown list.
			for (android.app.Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
				if (dialog.isShowing() && "检测到旧版\"交·通\",是否卸载?".equals(
						String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
					prompt = (AlertDialog) dialog;
				}
			}
			int shown = ShadowAlertDialog.getShownDialogs().size();
			prompt.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
			// Either button leads to exactly one new dialog, the update notes.
			assertEquals(shown + 1, ShadowAlertDialog.getShownDialogs().size());
			assertEquals("1.修复了已知问题", shadowOf(next).getMessage().toString());
			if (button == DialogInterface.BUTTON_POSITIVE) {
				Intent uninstall = shadowOf(host.app).getNextStartedActivity();
				assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
				// Uninstalling goes through ACTION_DELETE on a package: URI for the old app.
				assertEquals("package:com.yl.mobiletraffic", uninstall.getDataString());
			} else {
				// Reopens the home screen so the next round finds a showing prompt again.
				home = host.launch(EnterActivity.class, new Intent());
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	@Test
	public void backTwiceLeavesOnceShowsHint() throws Exception {
		EnterActivity home = host.home();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		// Leaving also stops the service started with this action.
		assertEquals("galvotia.yl.bashiditu.network", shadowOf(host.app).getNextStoppedService().getAction());
	}

	@Test
	public void serverDownToastsAndGoesOnHome() throws Exception {
		host.server.stop();
		// With both the server and the static latestInfo gone, the start still reaches home after
		// showing the failure toast.
		AppConfig.latestInfo = null;
		host.home();
		assertTrue(ShadowToast.showedToast("连接服务器失败!"));
	}
}
