/*
 * Hides the NearbyRoadLocal popup overlay when the popup is tapped, then refreshes its map view so
 * the change is redrawn.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import com.baidu.mapapi.map.PopupClickListener;

class LocalPopupClickListener implements PopupClickListener
{
	final  NearbyRoadLocal localView;

  LocalPopupClickListener(NearbyRoadLocal paramNearbyRoadLocal)
  {
	  this.localView = paramNearbyRoadLocal; 
  }

  @Override
  public void onClickedPopup(int paramInt)
  {
	  localView.popupOverlay.hidePop();
	  localView.mapView.refresh();
  }
}
