/*
 * Receives item taps on a list for NearbyRoadQuery and takes no action on them; the stored owner
 * is not read.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.view.View;
import android.widget.AdapterView;

class QueryItemClickListener implements AdapterView.OnItemClickListener
{
  QueryItemClickListener(NearbyRoadQuery paramNearbyRoadQuery)
  {
	  this.owner = paramNearbyRoadQuery;
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3)
  {
  }
  
  final NearbyRoadQuery owner;
}
