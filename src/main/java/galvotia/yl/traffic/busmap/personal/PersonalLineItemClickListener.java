/*
 * List click handler for bus line results: it reads Id, Direct and DirectName from the HashMap at
 * the clicked position in the list given at construction, and passes them with the activity's
 * lineName and a detail string to PersonalBusSelectStation.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.List;

import galvotia.yl.traffic.busmap.R;

class PersonalLineItemClickListener implements AdapterView.OnItemClickListener {

    PersonalLineItemClickListener(PersonalSelectBusLine personalselectbusline, List list) {
        line = personalselectbusline;
        // items is kept by reference, so its order must match the adapter rows.
        items = list;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent itemIntent = new Intent(line, PersonalBusSelectStation.class);
        itemIntent.putExtra("Id", (String) ((HashMap) items.get(position)).get("Id"));
        itemIntent.putExtra("Direct", (String) ((HashMap) items.get(position)).get("Direct"));
        itemIntent.putExtra("DirectName", (String) ((HashMap) items.get(position))
                .get("DirectName"));
        itemIntent.putExtra("LineName", line.lineName);
        // No separator is added: Name "12" and LineName "A-B" give "12A-B".
        itemIntent.putExtra("LineDetail", (new StringBuilder(
                String.valueOf((String) ((HashMap) items.get(position)).get("Name"))))
                .append((String) ((HashMap) items.get(position)).get("LineName")).toString());
        line.startActivity(itemIntent);
        line.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    final PersonalSelectBusLine line;
    private final List items;
}
