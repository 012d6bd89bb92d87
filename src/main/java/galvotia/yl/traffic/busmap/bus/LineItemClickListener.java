/*
 * Item handler for the line search results in BusLines. It reads the tapped row from parallel
 * lists in lineList, all indexed by the same position. It rejects rows whose start and end station
 * ids are both -1. Otherwise it records the line in recent history and opens BusLineStations with
 * the line's id, name and direction flag.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

class LineItemClickListener implements AdapterView.OnItemClickListener {
    final BusLines lines;

    LineItemClickListener(BusLines lines) {
        this.lines = lines;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        // Each of these debug reads assumes position is within every parallel list.
        AppLogger.getInstance().debug("order--->" + position);
        AppLogger.getInstance().debug("" + this.lines.lineList.startStationIds.get(position));
        AppLogger.getInstance().debug("" + this.lines.lineList.endStationIds.get(position));
        AppLogger.getInstance().debug("" + this.lines.lineList.ids.get(position));
        AppLogger.getInstance().debug("" + ((String) this.lines.lineList.names.get(position)));
        AppLogger.getInstance().debug("" + this.lines.lineList.upFlags.get(position));
        // A row is rejected only when both ids are -1, so a row with just one -1 still opens.
        if (((Integer) this.lines.lineList.startStationIds.get(position)).intValue() == -1 && ((Integer) this.lines.lineList.endStationIds.get(position)).intValue() == -1) {
            AppUtils.showToast(this.lines, "信息有误！");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("id", String.valueOf(this.lines.lineList.ids.get(position)));
        intent.putExtra("name", (String) this.lines.lineList.names.get(position));
        intent.putExtra("isUp", (Serializable) this.lines.lineList.upFlags.get(position));
        intent.setClass(this.lines, BusLineStations.class);
        BusMapDatabase db = new BusMapDatabase(this.lines);
        // The history entry is the name plus the terminals in parentheses, e.g. name "5" with
        // terminals "T" gives "5(T)". The database is closed before the activity starts.
        db.saveRecentLine(((String) this.lines.lineList.names.get(position)) + "(" + ((String) this.lines.lineList.terminals.get(position)) + ")", String.valueOf(this.lines.lineList.ids.get(position)), ((Boolean) this.lines.lineList.upFlags.get(position)).booleanValue());
        db.close();
        this.lines.startActivity(intent);
        this.lines.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
