/*
 * Hides the exit activity's popup when it is tapped, whatever index is passed, and refreshes the
 * map so the popup disappears.
 */
package galvotia.yl.traffic.busmap.subway;

import com.baidu.mapapi.map.PopupClickListener;

class SubwayPopupClickHandler implements PopupClickListener{

	final SubwayExits exits;
	
	SubwayPopupClickHandler(SubwayExits subwayExits) {
		exits = subwayExits;
	}
	
	@Override
	public void onClickedPopup(int index) {
		exits.popupOverlay.hidePop();
		exits.mapView.refresh();
	}

}
