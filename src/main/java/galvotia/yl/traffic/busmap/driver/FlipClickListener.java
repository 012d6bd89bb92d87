/*
 * Forwards taps on the page's flip icon to the owner's pageListener, doing nothing when no
 * listener is set.
 */
package galvotia.yl.traffic.busmap.driver;

import android.view.View;

class FlipClickListener implements View.OnClickListener {
    final DriveSelectView owner;

    FlipClickListener(DriveSelectView driveselectview) {
        owner = driveselectview;
    }

    @Override
    public void onClick(View view) {
        if (owner.pageListener != null){
            owner.pageListener.flip();
        }
    }
}
