/*
 * Hides the station screen's map popup when it is tapped, then refreshes the map view so the
 * change is redrawn.
 */
package galvotia.yl.traffic.busmap.bike;

import com.baidu.mapapi.map.PopupClickListener;

	class PopupHideListener implements PopupClickListener{
		final BikeStation bikeStation;

		PopupHideListener(BikeStation bs) {
			this.bikeStation = bs;
		}
		@Override
		public void onClickedPopup(int arg0) {
			bikeStation.popupOverlay.hidePop();
			bikeStation.mapView.refresh();
		}
	}
