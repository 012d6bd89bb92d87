/*
 * Long-press handler for the reminder list: it opens a list dialog built from the activity's
 * menuItems and hands the choice to a delete listener bound to the pressed position.
 */
package galvotia.yl.traffic.busmap.personal;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class BusArriveLongClickListener implements AdapterView.OnItemLongClickListener {

    BusArriveLongClickListener(PersonBusArriveTip personbusarrivetip) {
        tip = personbusarrivetip;
    }

    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(tip);
        builder.setItems(tip.menuItems, new BusArriveDeleteDialogListener(this, position)).show();
        return false;
    }

    final PersonBusArriveTip tip;
}
