/*
 * Touch handler for a guide overlay on the line-stations screen. When the finger lifts, it hides
 * the overlay and records in shared preferences that this guide was seen. It then starts loading
 * line details behind a cancelable progress dialog.
 */
package galvotia.yl.traffic.busmap.bus;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class ArriveTipTouchListener implements View.OnTouchListener {
    private final ImageView overlay;
    final BusLineStations stations;

    ArriveTipTouchListener(BusLineStations stations, ImageView imageView) {
        this.stations = stations;
        this.overlay = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 1:
                // Action 1 is ACTION_UP. The threshold evaluates to 0, so any release with a y
                // above 0 passes.
                if (event.getY() > ((float) (AppConfig.screenHeight * 0))) {
                    this.overlay.setVisibility(4);
                    AppConfig.preferences.edit().putBoolean("bus_arrive", true).commit();
                    this.stations.showCancelableProgress("查询线路详情");
                    this.stations.startLoading();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
