/*
 * Opens the add-tip screen for the bike station tapped in the selection list. It copies ten fields
 * of that StopInfo into intent extras.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.model.StopInfo;

class BikeSelectItemListener implements AdapterView.OnItemClickListener
{

    final PersonalBikeSelect select;

    BikeSelectItemListener(PersonalBikeSelect personalbikeselect)
    {
        super();
        select = personalbikeselect;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Logs under the tag CSN on every tap.
        Log.i("CSN", "listlist=======================================");
        // The tapped index i picks from bikeStations directly, so that list must be in the same
        // order as the rows shown.
        Intent intent = new Intent(select, PersonalBikeAddTip.class);
        // Each extra key is paired with the getter written on its line; the key names do not
        // follow the getter names. For example, "count" is filled from getStopId and "Address"
        // from getStopName.
        intent.putExtra("StationName",((StopInfo)select.bikeStations.get(i)).getAddress());
        intent.putExtra("StationLat",((StopInfo)select.bikeStations.get(i)).getLongitude());
        intent.putExtra("StationLon",((StopInfo)select.bikeStations.get(i)).getLatitude());
        intent.putExtra("Id",((StopInfo)select.bikeStations.get(i)).getStatus());
        intent.putExtra("count",((StopInfo)select.bikeStations.get(i)).getStopId());
        intent.putExtra("countAble",((StopInfo)select.bikeStations.get(i)).getSortOrder());
        intent.putExtra("Address",((StopInfo)select.bikeStations.get(i)).getStopName());
        intent.putExtra("phone",((StopInfo)select.bikeStations.get(i)).getDescription());
        intent.putExtra("serviceTime",((StopInfo)select.bikeStations.get(i)).getDistrict());
        intent.putExtra("distence",((StopInfo)select.bikeStations.get(i)).getRadius());
        // The new screen gets only these extras. The StopInfo object itself is not passed.
        select.startActivity(intent);
        // The slide-left animation is applied right after startActivity so it replaces the default
        // transition for this switch.
        select.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
