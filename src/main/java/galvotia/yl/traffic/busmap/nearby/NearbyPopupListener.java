/*
 * Hides the nearby map's popup overlay on any click, whatever the index, then refreshes the map
 * view so the change shows.
 */
package galvotia.yl.traffic.busmap.nearby;

import com.baidu.mapapi.map.PopupClickListener;

class NearbyPopupListener implements PopupClickListener{
		final NearbyBusBike nearbyBusBike;
		NearbyPopupListener(NearbyBusBike n){
			nearbyBusBike=n;
		}

		@Override
		public void onClickedPopup(int index) {
			nearbyBusBike.popupOverlay.hidePop();
			nearbyBusBike.mapView.refresh();
		}
	}
