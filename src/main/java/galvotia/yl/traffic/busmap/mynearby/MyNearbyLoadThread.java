/*
 * Loads bike stations for MyNearby off the main thread; any exception is caught and logged at info
 * level, and the thread then ends.
 */
package galvotia.yl.traffic.busmap.mynearby;

import galvotia.yl.traffic.busmap.util.AppLogger;

class MyNearbyLoadThread extends Thread {
    final MyNearby myNearby;
    MyNearbyLoadThread(MyNearby m){
    	super();
    	myNearby=m;
    }
    @Override
    public void run() {
        try {
            myNearby.loadBikeStations();
        } catch (Exception e) {
            AppLogger.getInstance().info(e.toString());
        }
    }

}
