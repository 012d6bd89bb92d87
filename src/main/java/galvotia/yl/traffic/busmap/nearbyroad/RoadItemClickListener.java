/*
 * Attached to NearbyRoadView's road list, it receives row taps and takes no action on them; the
 * stored owner is not read.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.view.View;
import android.widget.AdapterView;

class RoadItemClickListener implements AdapterView.OnItemClickListener
{
  RoadItemClickListener(NearbyRoadView paramNearbyRoadView)
  {
	  this.owner = paramNearbyRoadView;
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3)
  {
  }

  final NearbyRoadView owner;
}
