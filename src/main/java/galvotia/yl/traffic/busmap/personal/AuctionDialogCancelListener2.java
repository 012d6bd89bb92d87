/*
 * Dialog button listener that resets the auction for a new round on any button press, whatever the
 * value of which.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.DialogInterface;

class AuctionDialogCancelListener2 implements DialogInterface.OnClickListener {

    AuctionDialogCancelListener2(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }

    public void onClick(DialogInterface dialog, int which) {
        auction.resetForNewRound();
    }

    final PersonalScoreAuction auction;
}
