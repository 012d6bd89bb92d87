/*
 * Loops while the screen's flag is set. Once the press has lasted longer than longPressDelay, it
 * clears the flag and sends message 100 to mapLoader. Clearing the flag first ends the loop, so
 * only one message is sent for each press.
 */
package galvotia.yl.traffic.busmap.bus;

class LongPressThread extends Thread {
	
	final HomeTouchListener owner;

	LongPressThread(HomeTouchListener bhs){
		owner = bhs;
	}

	// 按下超过长按时长后通知界面
	@Override
	public void run() {
		while (owner.homeActivity.flag) {
			if (System.currentTimeMillis()
					- owner.homeActivity.timeoutMillis > owner.homeActivity.longPressDelay) {
				owner.homeActivity.flag = false;
				owner.homeActivity.mapLoader.sendEmptyMessage(100);
			}
		}
	}
}
