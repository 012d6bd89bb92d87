/*
 * Runs a page's initTopBar and then showGuideIfNeeded on a new thread. If initTopBar throws, the
 * guide check is skipped; any exception is logged and the thread ends.
 */
package galvotia.yl.traffic.busmap;

import galvotia.yl.traffic.busmap.util.AppLogger;

    /** 
     * 页面初始化工作线程
     */
class ViewInitThread extends Thread {

	final FlipperPageView view;
	private final String pageName;

	ViewInitThread(FlipperPageView view, String pageName) {
		this.view = view;
		this.pageName = pageName;
	}

	@Override
	public void run() {
		try {
			view.initTopBar(pageName);
			view.showGuideIfNeeded();
		} catch (Exception e) {
            AppLogger.getInstance().error(e.toString());
        }
	}
}
