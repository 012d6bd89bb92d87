/*
 * Item handler for the start-point popup in BusView, the counterpart of the destination handler.
 * After the popup closes, item 0 sets the start field to a fixed label. Item 1 opens the map
 * address picker with the start label as its "info" extra. Other positions do nothing more.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.BMapSelectAddressActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

class StartPointItemListener implements AdapterView.OnItemClickListener {
    final BusView busView;

    StartPointItemListener(BusView busView) {
        this.busView = busView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppLogger.getInstance().debug(position+"");
        // The null check covers a popup that was never built.
        if (this.busView.startPopup != null && this.busView.startPopup.isShowing()) {
            this.busView.startPopup.dismiss();
        }
        switch (position) {
            case 0:
                this.busView.startEdit.setText("当前位置");
                break;
            case 1:
                // Only a location fix from the last 30 seconds is used
                if (AppConfig.startLon > 0.0d && AppConfig.startLat > 0.0d && System.currentTimeMillis() - AppConfig.lastUpdateTime < 30000) {
                    Intent intent = new Intent(this.busView.mContext, BMapSelectAddressActivity.class);
                    intent.putExtra("info", "起点");
                    this.busView.mActivity.startActivity(intent);
                    this.busView.mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                }
                // With no fresh fix no picker opens. isMapOpened is set, and isAddressChanged is
                // set true, where the destination handler sets it false.
                BusView.isMapOpened = true;
                BusView.isAddressChanged = true;
                break;
            default:
                break;
        }
    }
}
