/*
 * Tapping the start marker hides it and clears the start flag, so a later end pick shows no fare.
 */
package galvotia.yl.traffic.busmap.subway;

import android.view.View;

class StartHideListener implements View.OnClickListener {
	final SubwayView owner;

	StartHideListener(SubwayView subwayView) {
		owner=subwayView;
	}

	@Override
	public void onClick(View v) {
		owner.startMarker.setVisibility(View.GONE);
		owner.startSelected=false;
	}
}
