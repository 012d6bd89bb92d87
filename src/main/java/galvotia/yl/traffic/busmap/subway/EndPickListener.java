/*
 * Places the end marker over the selected station and records that station as the end. If a start
 * is already set, it shows the fare, or it drops the start marker when both ends are the same
 * station.
 */
package galvotia.yl.traffic.busmap.subway;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class EndPickListener implements View.OnClickListener {
	final SubwayView owner;

	EndPickListener(SubwayView subwayView) {
		owner=subwayView;
	}

	@Override
	public void onClick(View v) {
		owner.popWindow.dismiss();
		
		// The padding puts the marker's bottom-centre on the station point; for example, grid x 11
		// at mapScale 40 with markerWidth 54 gives offLeft 440-27=413.
		int offLeft=(int)( owner.stationXs[owner.selectedIndex]*owner.mapScale)-owner.markerWidth/2;
		int offTop=(int)(owner.stationYs[owner.selectedIndex]*owner.mapScale)-owner.markerHeight;
		
		owner.endContainer.setPadding(offLeft, offTop, 0, 0);
		owner.endMarker.setVisibility(View.VISIBLE);
		owner.endIndex=owner.selectedIndex;
		owner.endSelected=true;
		if(owner.startSelected){
			if(owner.startIndex==owner.endIndex){
				owner.startMarker.setVisibility(View.GONE);
				owner.startSelected=false;
			}
			else {
				MobclickAgent.onEvent(owner.context,"CountSubwayPrice");
				owner.showFarePopup();
			}
		}
	}
}
