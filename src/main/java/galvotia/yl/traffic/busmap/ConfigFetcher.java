/*
 * Fetches the latest-info text over HTTP into the shared static AppConfig.latestInfo, then posts
 * message 1 to the owning LogoService's handler; the result travels through that field, not the
 * message.
 */
package galvotia.yl.traffic.busmap;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.HttpUtil;

class ConfigFetcher implements Runnable {
	final LogoService owner;

	ConfigFetcher(LogoService paramLogoService) {
		this.owner = paramLogoService;
	}

	public void run() {
		AppConfig.latestInfo = HttpUtil.httpGet("latestinfo/" + HttpUtil.appName);
		this.owner.handler.sendEmptyMessage(1);
	}
}
