/*
 * Checks whether a package is installed and, if it is, opens its launcher activity.
 * startAppIfInstalled resolves the package through the PackageManager and passes the result to
 * launchApplication. launchApplication starts an activity only when the package declares a launch
 * intent. showDownloadDialog builds a separate confirm/cancel dialog: the positive button goes to
 * DownloadClickListener and the negative one to DismissDialogListener.
 */
package galvotia.yl.traffic.busmap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppLauncher
{

	public static boolean startAppIfInstalled(Context context, String pkgName)
	{
		// Null or empty names return false before any PackageManager lookup is made.
		if (pkgName == null || "".equals(pkgName))
		{
			return false;
		}
		try
		{
			// An unknown package throws NameNotFoundException here, which the outer catch turns
			// into false; GET_UNINSTALLED_PACKAGES also finds packages whose data was kept after
			// uninstall.
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(pkgName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			try {
		        PackageInfo pi =  context.getPackageManager().getPackageInfo("com.jielan.hangzhou.ui", 0);

		        int version = pi.versionCode;
		        System.out.println("versionCode:" + version);
		        System.out.println("info1.versionName:" + pi.versionName);
		    }catch (PackageManager.NameNotFoundException e) {
		        e.printStackTrace();
		    }
			launchApplication(context, appInfo);
			// True means the package was found, even if it has no launch intent and nothing was
			// started.
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			
			return false;
		}
	}

	public static void launchApplication(Context context, ApplicationInfo appInfo)
	{
		// Null for packages with no launcher activity, in which case nothing starts.
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(appInfo.packageName);
		if (intent != null)
		{
			context.startActivity(intent);
		}
	}

	public static void showDownloadDialog(Context context)
	{
		new AlertDialog.Builder(context)
				.setMessage("前往下载智慧杭州")
				.setPositiveButton("确定", new DownloadClickListener(context))
				.setNegativeButton("取消", new DismissDialogListener()).create()
				.show();
	}
}
