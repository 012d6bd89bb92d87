/*
 * Tapping the end marker hides it and clears the end flag, so a later start pick will not compute
 * a fare.
 */
package galvotia.yl.traffic.busmap.subway;

import android.view.View;

class EndHideListener implements View.OnClickListener {
	final SubwayView owner;

	EndHideListener(SubwayView subwayView) {
		owner=subwayView;
	}

	@Override
	public void onClick(View v) {
		owner.endMarker.setVisibility(View.GONE);
		owner.endSelected=false;
	}
}
