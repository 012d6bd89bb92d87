package galvotia.yl.traffic.busmap.bus;

import android.view.View;

/**
 * The scheme screen's more button: shows or hides the menu popup.
 */
class TransferSchemeClickListener implements View.OnClickListener {
    final BusTransferScheme scheme;

    TransferSchemeClickListener(BusTransferScheme scheme) {
        this.scheme = scheme;
    }

    @Override
    public void onClick(View v) {
        // All of the work is done by buildWechatParams on the scheme screen.
        this.scheme.buildWechatParams();
    }
}
