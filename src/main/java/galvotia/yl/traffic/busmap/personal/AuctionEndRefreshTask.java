/*
 * Runnable that calls loadMaxPoint with 1 and the auction's current postScore, then logs a line
 * under the PersonAuction tag.
 */
package galvotia.yl.traffic.busmap.personal;

import android.util.Log;

class AuctionEndRefreshTask implements Runnable {

    public void run() {
        auction.loadMaxPoint(1, auction.postScore);
        Log.i("PersonAuction", "拍卖结束刷新最高分");
    }

    final PersonalScoreAuction auction;

    AuctionEndRefreshTask(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }
}
