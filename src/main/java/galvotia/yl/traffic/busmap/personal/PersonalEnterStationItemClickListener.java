/*
 * Line list click handler: it opens PersonalBusSelectStation for the clicked row, passing the line
 * Id as text, a direction code and label, the line name and a detail string, then plays a
 * left-push transition.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.R;

class PersonalEnterStationItemClickListener implements AdapterView.OnItemClickListener {

    PersonalEnterStationItemClickListener(PersonalEnterBusStation personalenterbusstation) {
        station = personalenterbusstation;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent lineIntent = new Intent(station, PersonalBusSelectStation.class);
        // String.valueOf turns any stored Id type into text, and a null entry into "null".
        String lineID = (new StringBuilder(String.valueOf(station.currentLineData.lineIds.get(position))))
                .toString();
        lineIntent.putExtra("Id", lineID);
        // directions, lineIds, lineNames and routeNames must be aligned by position.
        boolean direct = ((Boolean) station.currentLineData.directions.get(position)).booleanValue();
        // true maps to Direct "1" and false to "2"; a null entry in directions throws on unboxing.
        if (direct) {
            lineIntent.putExtra("Direct", "1");
            lineIntent.putExtra("DirectName", "上行");
        } else {
            lineIntent.putExtra("Direct", "2");
            lineIntent.putExtra("DirectName", "下行");
        }
        lineIntent.putExtra("LineName", (String) station.currentLineData.lineNames.get(position));
        // Example: line name "12" and route "A-B" give LineDetail "12(A-B)".
        lineIntent.putExtra("LineDetail", (new StringBuilder(
                String.valueOf((String) station.currentLineData.lineNames.get(position)))).append("(")
                .append((String) station.currentLineData.routeNames.get(position)).append(")").toString());
        station.startActivity(lineIntent);
        // Called after startActivity so that it applies to the transition just started.
        station.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    final PersonalEnterBusStation station;
}
