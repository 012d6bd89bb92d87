/*
 * Starts or uninstalls other installed apps by package name, using the PackageManager and system
 * intents. launchApp first checks that the package is known and then calls launchAppIntent to fire
 * the package's launcher intent. uninstall passes a package: URI to the system delete screen.
 */
package galvotia.yl.traffic.busmap.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用启动类
 */
public class AppLauncher {

	/**
	 * 根据包名启动应用
	 */
	public static boolean launchApp(Context context, String packageName, int main) {

		// A null or empty name returns false without asking the package manager.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}

		try {
			/*
			 * 获取包名的信息
			 */
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

			// launchApp returns true once the package is found, even when this call starts
			// nothing, because main is 1 or no launcher intent exists.
			launchAppIntent(context, appInfo, main);

		} catch (PackageManager.NameNotFoundException e) {

			return false;
		}

		return true;
	}

	/**
	 * 启动应用
	 * 
	 * @param context
	 *            发起启动的上下文
	 * @param appInfo
	 *            启动应用的信息，包括包名
	 * @param main
	 *            为1时不启动
	 */
	public static void launchAppIntent(Context context, ApplicationInfo appInfo, int main) {

		PackageManager pm = context.getPackageManager();

		/*
		 * 根据包名获取启动Intent
		 */
		Intent appIntent = pm.getLaunchIntentForPackage(appInfo.packageName);

		// getLaunchIntentForPackage returns null for a package with no launcher activity, and
		// nothing is started in that case.
		if (main != 1 && appIntent != null) {
			// 启动
			context.startActivity(appIntent);
		}
	}

	/**
	 * 根据包名卸载应用
	 */
	public static void uninstall(Context context, String packageName) {
		/*
		 * 根据包名创建uri
		 */
		Uri packageURI = Uri.parse("package:" + packageName);

		// 用一个intent调用系统的程序来卸载
		Intent intent = new Intent(Intent.ACTION_VIEW);

		// NEW_TASK allows the delete screen to start even when context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_DELETE);
		intent.setData(packageURI);

		context.startActivity(intent);
	}

}
