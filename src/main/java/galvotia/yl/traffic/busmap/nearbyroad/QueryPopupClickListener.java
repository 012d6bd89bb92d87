/*
 * Hides the NearbyRoadQuery popup overlay when the popup is tapped, then refreshes its map view so
 * the change is redrawn.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import com.baidu.mapapi.map.PopupClickListener;

class QueryPopupClickListener implements PopupClickListener
{
  QueryPopupClickListener(NearbyRoadQuery paramNearbyRoadQuery)
  {
	  this.owner=paramNearbyRoadQuery;
  }

  @Override
  public void onClickedPopup(int paramInt)
  {
	  this.owner.popupOverlay.hidePop();
      this.owner.mapView.refresh();
  }
  
  final NearbyRoadQuery owner;
}
