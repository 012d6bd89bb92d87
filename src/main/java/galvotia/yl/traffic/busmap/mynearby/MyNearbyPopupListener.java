/*
 * Hides the map popup when it is tapped and refreshes the map view so that the popup leaves the
 * screen.
 */
package galvotia.yl.traffic.busmap.mynearby;

import com.baidu.mapapi.map.PopupClickListener;

class MyNearbyPopupListener implements PopupClickListener{
		final MyNearby myNearby;
		MyNearbyPopupListener(MyNearby m){
			myNearby=m;
		}

		@Override
		public void onClickedPopup(int index) {
			myNearby.popup.hidePop();
			myNearby.mapView.refresh();
		}
	}
