/*
 * Handles the two choices of a dialog about the saved company location in BusView. Each choice
 * first checks for a usable location fix: both coordinates positive and updated less than 30000 ms
 * (30 seconds) ago. With a fix, choice 0 saves it as the company location and choice 1 opens
 * company selection. Without one, a static BusView flag records the pending choice and a loading
 * dialog is shown.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.DialogInterface;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.widget.LoadingDialog;

class EndLocationDialogListener implements DialogInterface.OnClickListener {
    final BusView busView;

    EndLocationDialogListener(BusView busView) {
        this.busView = busView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (AppConfig.startLon > 0.0d && AppConfig.startLat > 0.0d && System.currentTimeMillis() - AppConfig.lastUpdateTime < 30000) {
                    this.busView.saveCompanyLocation(AppConfig.startLon, AppConfig.startLat);
                    break;
                }
                BusView.isEditingCompany = true;
                // The dialog is built on first need and kept in BusView.searchDialog, so later
                // choices reuse the same instance.
                if (this.busView.searchDialog == null) {
                    this.busView.searchDialog = new LoadingDialog(this.busView.mContext, R.style.dialog);
                }
                this.busView.searchDialog.show();
                break;
            case 1:
                if (AppConfig.startLon > 0.0d && AppConfig.startLat > 0.0d && System.currentTimeMillis() - AppConfig.lastUpdateTime < 30000) {
                    this.busView.openCompanySelect();
                    break;
                }
                BusView.isLinePending = true;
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
