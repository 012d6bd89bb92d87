/*
 * Handles the two choices of a dialog about the saved home location in BusView. A fix counts as
 * usable when both coordinates are positive and it was updated less than 30000 ms ago. With a fix,
 * choice 0 saves it as home and choice 1 opens home selection. Without one, choice 0 sets
 * shouldQueryStation, choice 1 sets isEditingHome, and the loading dialog appears.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.DialogInterface;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.widget.LoadingDialog;

class LocationDialogListener implements DialogInterface.OnClickListener {
    final BusView busView;

    LocationDialogListener(BusView busView) {
        this.busView = busView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (AppConfig.startLon > 0.0d && AppConfig.startLat > 0.0d && System.currentTimeMillis() - AppConfig.lastUpdateTime < 30000) {
                    this.busView.saveHomeLocation(AppConfig.startLon, AppConfig.startLat);
                    break;
                }
                BusView.shouldQueryStation = true;
                // The dialog is built lazily into BusView.searchDialog, the same field the
                // company-location handler uses, so both handlers share one instance.
                if (this.busView.searchDialog == null) {
                    this.busView.searchDialog = new LoadingDialog(this.busView.mContext, R.style.dialog);
                }
                this.busView.searchDialog.show();
                break;
            case 1:
                if (AppConfig.startLon > 0.0d && AppConfig.startLat > 0.0d && System.currentTimeMillis() - AppConfig.lastUpdateTime < 30000) {
                    this.busView.openHomeSelect();
                    break;
                }
                BusView.isEditingHome = true;
                if (this.busView.searchDialog == null) {
                    this.busView.searchDialog = new LoadingDialog(this.busView.mContext, R.style.dialog);
                }
                this.busView.searchDialog.show();
                break;
            default:
                break;
        }
    }
}
