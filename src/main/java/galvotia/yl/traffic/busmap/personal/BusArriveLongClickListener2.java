/*
 * Long-press handler that shows menuItems in a dialog whose choice goes to
 * BusArriveDeleteDialogListener2 together with the pressed position.
 */
package galvotia.yl.traffic.busmap.personal;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class BusArriveLongClickListener2 implements AdapterView.OnItemLongClickListener {

    BusArriveLongClickListener2(PersonBusArriveTip personbusarrivetip) {
        tip = personbusarrivetip;
    }

    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(tip);
        builder.setItems(tip.menuItems, new BusArriveDeleteDialogListener2(this, position)).show();
        return false;
    }

    final PersonBusArriveTip tip;
}
