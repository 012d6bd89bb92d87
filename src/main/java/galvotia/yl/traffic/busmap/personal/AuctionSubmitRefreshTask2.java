/*
 * Runnable that reloads the maximum point with 2 and currentScore as an int, then logs; it
 * requires currentScore to hold decimal digits, or Integer.valueOf throws.
 */
package galvotia.yl.traffic.busmap.personal;

import android.util.Log;

class AuctionSubmitRefreshTask2 implements Runnable {

    AuctionSubmitRefreshTask2(PersonalScoreAuction personalscoreauction2) {
        auction = personalscoreauction2;
    }

    public void run() {
        auction.loadMaxPoint(2, Integer.valueOf(auction.currentScore).intValue());
        Log.i("PersonAuction", "提交成功后刷新最高分");
    }

    final PersonalScoreAuction auction;
}
