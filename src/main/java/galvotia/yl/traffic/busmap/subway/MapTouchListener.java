/*
 * Records every touch position for MapClickListener to use. On any touch it also closes an open
 * picker popup, and clears a shown fare together with both markers.
 */
package galvotia.yl.traffic.busmap.subway;

import android.view.MotionEvent;
import android.view.View;

class MapTouchListener implements View.OnTouchListener {
	final SubwayView owner;

	MapTouchListener(SubwayView subwayView) {
		owner=subwayView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.touchX = event.getX();
		owner.touchY = event.getY();
		if(owner.popupShown){
			// Restores popLayout, which DetailsClickListener and FlipClickListener set to GONE, so
			// the next picker shows its contents.
			owner.popLayout.setVisibility(View.VISIBLE);
			owner.popupShown=false;
			owner.popWindow.dismiss();
		}
		if(owner.priceShown){
			owner.priceShown=false;
			owner.priceWindow.dismiss();
			owner.startSelected=false;
			owner.startMarker.setVisibility(View.GONE);
			owner.endSelected=false;
			owner.endMarker.setVisibility(View.GONE);
		}
		// Returning false lets the image's click listener still run, and by then touchX and touchY
		// are already set.
		return false;
	}
}
