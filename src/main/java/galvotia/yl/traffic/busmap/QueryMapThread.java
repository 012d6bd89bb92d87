/*
 * Worker thread with its own Looper. It prepares the looper, publishes it in a volatile field,
 * calls shouldLoadMap on this thread and then loops until quit() stops it. Handlers created
 * without a looper argument during shouldLoadMap bind to this looper.
 */
package galvotia.yl.traffic.busmap;

import android.os.Looper;

import galvotia.yl.traffic.busmap.util.AppLogger;

class QueryMapThread extends Thread {

    public void run()
    {
        try
        {
            Looper.prepare();
            looper = Looper.myLooper();
            activity.shouldLoadMap();
            Looper.loop();
        }
        catch(Exception e)
        {
            AppLogger.getInstance().error(e.toString());
        }
    }

    /**
     * Quits this thread's looper, so loop() returns and the thread ends.
     */
    void quit()
    {
        // The looper is null until run() has prepared it, so an early quit() does nothing and the
        // thread goes on to loop.
        if (looper != null)
        {
            looper.quit();
        }
    }

    private volatile Looper looper;

    final QueryMapActivity activity;

    QueryMapThread(QueryMapActivity querymapactivity)
    {
        activity = querymapactivity;
    }
}
