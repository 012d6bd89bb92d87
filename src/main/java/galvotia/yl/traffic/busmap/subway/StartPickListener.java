/*
 * Mirrors EndPickListener for the start point: it positions the start marker on the selected
 * station. If an end is already chosen, it shows the fare, or drops the end marker when both ends
 * are the same station; unlike the end pick, it logs no analytics event.
 */
package galvotia.yl.traffic.busmap.subway;

import android.view.View;

class StartPickListener implements View.OnClickListener {
	final SubwayView owner;

	StartPickListener(SubwayView subwayView) {
		owner=subwayView;
	}

	@Override
	public void onClick(View v) {
		owner.popWindow.dismiss();
		
		int offLeft=(int)( owner.stationXs[owner.selectedIndex]*owner.mapScale)-owner.markerWidth/2;
		int offTop=(int)(owner.stationYs[owner.selectedIndex]*owner.mapScale)-owner.markerHeight;
		
		owner.startContainer.setPadding(offLeft, offTop, 0, 0);
		owner.startMarker.setVisibility(View.VISIBLE);
		owner.startIndex=owner.selectedIndex;
		owner.startSelected=true;
		if(owner.endSelected){
			if(owner.startIndex==owner.endIndex){
				owner.endMarker.setVisibility(View.GONE);
				owner.endSelected=false;
			}
			else {
				owner.showFarePopup();
			}
		}
	}
}
