/*
 * Dialog key listener that forwards the Back key to onDialogBackPressed on the auction and ignores
 * every other key.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AuctionKeyListener implements DialogInterface.OnKeyListener {

    AuctionKeyListener(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            auction.onDialogBackPressed();
        // Returning false leaves the key unconsumed, so the dialog still handles Back itself after
        // the callback.
        return false;
    }

    final PersonalScoreAuction auction;
}
