package galvotia.yl.traffic.busmap.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 软件升级：比较服务器上的版本号与本机版本号，有新版本时提示下载
 */
public class UpdateManager {

	/** 服务器上的最新版本号、下载地址和更新说明（启动时由 LogoService 获取） */
	public static int latestVersionCode;
	public static String downloadUrl;
	public static String releaseNotes;

	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public boolean isNewVersion() {
		try {
			int versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			return latestVersionCode > versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void showUpdateDialog() {
		new AlertDialog.Builder(context).setTitle("软件版本更新")
				.setMessage(releaseNotes)
				.setPositiveButton("立即更新", new UpdateConfirmListener(context))
				.setNegativeButton("以后再说", null).create().show();
	}

	/**
	 * 菜单“软件升级”：有新版本时提示，否则告知已是最新版本
	 */
	public void checkUpdate() {
		if (isNewVersion()) {
			showUpdateDialog();
		} else {
			AppUtils.showToast(context, "已经是最新版本");
		}
	}
}
