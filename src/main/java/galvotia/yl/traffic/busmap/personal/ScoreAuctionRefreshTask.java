/*
 * Runnable that calls shareWechat on the PersonalScoreAuction it holds, so the call can run on a
 * thread or be posted.
 */
package galvotia.yl.traffic.busmap.personal;

class ScoreAuctionRefreshTask implements Runnable {

    public void run() {
        auction.shareWechat();
    }

    final PersonalScoreAuction auction;

    ScoreAuctionRefreshTask(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }
}
