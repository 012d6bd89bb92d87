/*
 * Downloads the new package from UpdateManager.downloadUrl into the owner's apkFile on a
 * background thread. It reports through the owner's handler: what 1 after each chunk with a
 * percentage in arg1, then 2 when done, or 3 on an I/O error.
 */
package galvotia.yl.traffic.busmap.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，把进度交给 UpdateManager 的 handler
 */
class UpdateDownloadThread extends Thread {
	final UpdateManager owner;

	UpdateDownloadThread(UpdateManager owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(UpdateManager.downloadUrl).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(owner.apkFile);
			byte[] buffer = new byte[1024];
			int count = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				count += n;
				// The percentage is integer math over the bytes so far, e.g. 1024 of 2048 gives
				// 50; an unknown length (-1) reports 0.
				owner.handler.obtainMessage(1, length > 0 ? count * 100 / length : 0, 0).sendToTarget();
			}
			out.close();
			in.close();
			owner.handler.sendEmptyMessage(2);
		} catch (IOException e) {
			AppLogger.getInstance().error(e.toString());
			owner.handler.sendEmptyMessage(3);
		}
	}
}
