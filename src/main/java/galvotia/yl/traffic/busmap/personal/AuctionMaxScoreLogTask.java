/*
 * Runnable that calls loadMaxPoint with 2 and currentScore parsed as an int, or with 0 while
 * currentScore is null, and logs under PersonAuction in both cases.
 */
package galvotia.yl.traffic.busmap.personal;

import android.util.Log;

class AuctionMaxScoreLogTask implements Runnable {

    public void run() {
        if (auction.currentScore != null) {
            auction.loadMaxPoint(2, Integer.valueOf(auction.currentScore).intValue());
            Log.i("PersonAuction", "提交分数前先刷新最高分");
        } else {
            auction.loadMaxPoint(2, 0);
            Log.i("PersonAuction", "提交分数前先刷新最高分");
        }
    }

    final PersonalScoreAuction auction;

    AuctionMaxScoreLogTask(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }
}
