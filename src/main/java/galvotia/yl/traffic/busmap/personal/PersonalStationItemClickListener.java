/*
 * Station list click handler that opens a reminder screen for the clicked station: PersonBusAddTip
 * when PersonConstants.currentIndex is 0, otherwise PersonalBusGetOffTip. Station name, Id and
 * index come from the row map, line and direction fields come from the activity, and Lat and Lon
 * come from stationData.results and nearby at the same position.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

class PersonalStationItemClickListener implements AdapterView.OnItemClickListener {

    PersonalStationItemClickListener(PersonalBusSelectStation personalbusselectstation, List list) {
        station = personalbusselectstation;
        items = list;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent tsIntent = null;
        if (PersonConstants.currentIndex == 0) {
            tsIntent = new Intent(station, PersonBusAddTip.class);
        } else {
            tsIntent = new Intent(station, PersonalBusGetOffTip.class);
        }
        tsIntent.putExtra("StationName", (String) ((HashMap) items.get(position))
                .get("StationName"));
        tsIntent.putExtra("StationId", (String) ((HashMap) items.get(position)).get("StationId"));
        tsIntent.putExtra("StationIndex", (String) ((HashMap) items.get(position)).get(
                "StationIndex"));
        tsIntent.putExtra("LineId", station.lineId);
        tsIntent.putExtra("Direct", station.direct);
        tsIntent.putExtra("DirectName", station.directName);
        tsIntent.putExtra("LineName", station.lineName);
        tsIntent.putExtra("LineDetail", station.lineDetail);
        // results and nearby must stay aligned with items, and their elements must be Serializable
        // or the cast throws ClassCastException.
        tsIntent.putExtra("Lat", (Serializable) station.stationData.results.get(position));
        tsIntent.putExtra("Lon", (Serializable) station.stationData.nearby.get(position));
        station.startActivity(tsIntent);
    }

    final PersonalBusSelectStation station;

    private final List items;
}
