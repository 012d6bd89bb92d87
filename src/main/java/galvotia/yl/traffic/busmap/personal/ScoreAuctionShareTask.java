/*
 * Runnable that calls shareWechat on its PersonalScoreAuction when run.
 */
package galvotia.yl.traffic.busmap.personal;

class ScoreAuctionShareTask implements Runnable {

    public void run() {
        auction.shareWechat();
    }

    final PersonalScoreAuction auction;

    ScoreAuctionShareTask(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }
}
