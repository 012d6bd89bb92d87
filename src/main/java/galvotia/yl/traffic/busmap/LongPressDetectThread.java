/*
 * Spins while the activity's pressed flag holds; once more than reverseDelay ms pass since
 * touchTime (touchTime 1000, delay 500: fires after 1500) it clears pressed, ending the loop, and
 * sends message 100 to mapLoader.
 */
package galvotia.yl.traffic.busmap;

    /** 
     * 长按事件探测线程
     */
class LongPressDetectThread extends Thread {
	
	final SelectAddressTouchListener touchListener;

	LongPressDetectThread(SelectAddressTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void run() {
		while (touchListener.activity.pressed) {
			// 判断按住时间是否超过设定的延时
			if (System.currentTimeMillis() - touchListener.activity.touchTime > touchListener.activity.reverseDelay) {
				touchListener.activity.pressed = false;
				touchListener.activity.mapLoader.sendEmptyMessage(100);
			}
		}
	}
}
