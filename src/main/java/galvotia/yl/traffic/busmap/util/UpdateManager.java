/*
 * Offers and carries out an app update. The static server version, URL and notes are compared with
 * the installed versionCode, and checkUpdate or showUpdateDialog asks the user. Confirming goes
 * through UpdateConfirmListener to showDownloadDialog, which starts UpdateDownloadThread. That
 * thread writes apkFile and posts messages to handler. handleMessage runs on the thread that built
 * this manager: it moves the progress bar, then opens the package installer on the file or toasts
 * a failure.
 */
package galvotia.yl.traffic.busmap.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import galvotia.yl.traffic.busmap.R;

/**
 * 软件升级：比较服务器上的版本号与本机版本号，有新版本时提示下载
 */
public class UpdateManager implements Handler.Callback {

	/** 服务器上的最新版本号、下载地址和更新说明（启动时由 LogoService 获取） */
	public static int latestVersionCode;
	public static String downloadUrl;
	public static String releaseNotes;

	private Context context;
	/** 下载进度对话框 */
	private AlertDialog downloadDialog;
	private ProgressBar progressBar;
	private TextView progressText;
	/** 下载线程的进度(1)、完成(2)、失败(3)消息 */
	final Handler handler = new Handler(this);
	final File apkFile;

	public UpdateManager(Context context) {
		this.context = context;
		apkFile = new File(context.getExternalFilesDir(null), "busmap.apk");
	}

	public boolean isNewVersion() {
		try {
			int versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			// A server value left at its default 0 never counts as newer, and a failed package
			// lookup also reports no update.
			return latestVersionCode > versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void showUpdateDialog() {
		new AlertDialog.Builder(context).setTitle("软件版本更新")
				.setMessage(releaseNotes)
				.setPositiveButton("立即更新", new UpdateConfirmListener(this))
				.setNegativeButton("以后再说", null).create().show();
	}

	/**
	 * 显示下载进度并开始下载新版本
	 */
	void showDownloadDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_softupdate, null);
		progressBar = (ProgressBar) view.findViewById(R.id.updateProgressBar);
		progressText = (TextView) view.findViewById(R.id.update_progress);
		downloadDialog = new AlertDialog.Builder(context).setTitle("正在下载新版本")
				.setView(view).setNegativeButton("后台下载", null).create();
		downloadDialog.show();
		// The view fields are assigned before the thread starts, so progress messages always find
		// them.
		new UpdateDownloadThread(this).start();
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			progressBar.setProgress(msg.arg1);
			progressText.setText(msg.arg1 + "%");
			break;
		case 2:
			downloadDialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		case 3:
			downloadDialog.dismiss();
			AppUtils.showToast(context, "下载新版本失败");
			break;
		}
		return true;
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
