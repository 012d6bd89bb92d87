/*
 * Touch handler for the flip-guide overlay on BusView. It records where a press starts. On
 * release, if the gesture qualifies, it hides the overlay and stores main_filp in preferences.
 */
package galvotia.yl.traffic.busmap.bus;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.util.AppConfig;

class OverlayTouchListener implements View.OnTouchListener {
    private final ImageView overlay;
    final BusView busView;

    OverlayTouchListener(BusView busView, ImageView imageView) {
        this.busView = busView;
        this.overlay = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is ACTION_DOWN. The start point is kept on BusView for the release branch
            // to read.
            case 0:
                this.busView.startX = Float.valueOf(event.getX());
                this.busView.startY = Float.valueOf(event.getY());
                break;
            case 1:
                // A horizontal swipe or a tap in the top-left area dismisses the guide
                if (((int) Math.abs(this.busView.startX.floatValue() - event.getX())) > 20
                        || (event.getX() < ((float) (this.busView.flipButton.getWidth() * 2)) && event.getY() < ((float) (this.busView.flipButton.getHeight() * 2)))) {
                    this.overlay.setVisibility(4);
                    AppConfig.preferences.edit().putBoolean("main_filp", true).commit();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
