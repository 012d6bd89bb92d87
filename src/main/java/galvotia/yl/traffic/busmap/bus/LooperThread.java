/*
 * Background thread that prepares its own Looper before calling BusView.isLoading, so Handlers
 * created during that call can bind to this thread. Looper.loop then blocks until the looper is
 * quit.
 */
package galvotia.yl.traffic.busmap.bus;

import android.os.Looper;

import galvotia.yl.traffic.busmap.util.AppLogger;

class LooperThread extends Thread {
    final BusView busView;

    LooperThread(BusView busView) {
        this.busView = busView;
    }

    @Override
    public void run() {
        try {
            Looper.prepare();
            this.busView.isLoading();
            Looper.loop();
        } catch (Exception e) {
            AppLogger.getInstance().error("" + e.toString());
        }
    }
}
