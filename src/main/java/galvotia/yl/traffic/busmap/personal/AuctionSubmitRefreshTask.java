/*
 * Runnable that calls loadMaxPoint with 2 and the parsed currentScore, then logs; currentScore
 * must be set, since Integer.valueOf throws NumberFormatException on null or non-numeric text.
 */
package galvotia.yl.traffic.busmap.personal;

import android.util.Log;

class AuctionSubmitRefreshTask implements Runnable {

    public void run() {
        auction.loadMaxPoint(2, Integer.valueOf(auction.currentScore).intValue());
        Log.i("PersonAuction", "提交成功后刷新最高分");
    }

    final PersonalScoreAuction auction;

    AuctionSubmitRefreshTask(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }
}
