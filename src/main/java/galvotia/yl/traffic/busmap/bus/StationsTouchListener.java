/*
 * Touch handler for the first arrival guide on the line-stations screen. A press records its point
 * on BusLineStations. A release hides this overlay and calls showArriveGuideTwo.
 */
package galvotia.yl.traffic.busmap.bus;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class StationsTouchListener implements View.OnTouchListener {
    private final ImageView overlay;
    final BusLineStations stations;

    StationsTouchListener(BusLineStations stations, ImageView imageView) {
        this.stations = stations;
        this.overlay = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is ACTION_DOWN. touchX and touchY are stored on the activity and are not
            // read by the release branch here.
            case 0:
                this.stations.touchX = Float.valueOf(event.getX());
                this.stations.touchY = Float.valueOf(event.getY());
                break;
            case 1:
                // screenHeight * 0 is always 0, so in practice any release with a positive y passes.
                if (event.getY() > ((float) (AppConfig.screenHeight * 0))) {
                    this.overlay.setVisibility(4);
                    this.stations.showArriveGuideTwo();
                }
                break;
            default:
                break;
        }
        // Returning true consumes every event that reaches this listener.
        return true;
    }
}
