/*
 * Item handler for the destination popup in BusView. It closes the popup first. Item 0 then fills
 * the destination field with a fixed label, and item 1 opens the map address picker with the
 * destination label as its "info" extra. Any other position only closes the popup.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.BMapSelectAddressActivity;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

class EndPointItemListener implements AdapterView.OnItemClickListener {
    final BusView busView;

    EndPointItemListener(BusView busView) {
        this.busView = busView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppLogger.getInstance().debug(position+"");
        // The null check covers a popup that was never built.
        if (this.busView.endPopup != null && this.busView.endPopup.isShowing()) {
            this.busView.endPopup.dismiss();
        }
        switch (position) {
            case 0:
                this.busView.endEdit.setText("当前位置");
                break;
            case 1:
                // Only a location fix from the last 30 seconds is used
                if (AppConfig.startLon > 0.0d && AppConfig.startLat > 0.0d && System.currentTimeMillis() - AppConfig.lastUpdateTime < 30000) {
                    Intent intent = new Intent(this.busView.mContext, BMapSelectAddressActivity.class);
                    intent.putExtra("info", "终点");
                    this.busView.mActivity.startActivity(intent);
                    this.busView.mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                }
                // Without a fresh fix no picker opens. Instead static flags are set, with
                // isAddressChanged false here, where the start-point handler sets it true.
                BusView.isMapOpened = true;
                BusView.isAddressChanged = false;
                break;
            default:
                break;
        }
    }
}
