/*
 * Dialog button listener that ignores which button was pressed and calls resetForNewRound on the
 * PersonalScoreAuction it was built with.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.DialogInterface;

class AuctionDialogCancelListener implements DialogInterface.OnClickListener {

    AuctionDialogCancelListener(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }

    public void onClick(DialogInterface dialog, int which) {
        auction.resetForNewRound();
    }

    final PersonalScoreAuction auction;
}
