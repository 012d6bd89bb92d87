/*
 * Runnable that calls loadMaxPoint with 2 and currentScore parsed as an int, or with 0 while
 * currentScore is still null; nothing is logged.
 */
package galvotia.yl.traffic.busmap.personal;

class AuctionMaxScoreTask implements Runnable {

    public void run() {
        if (auction.currentScore != null)
            auction.loadMaxPoint(2, Integer.valueOf(auction.currentScore).intValue());
        else
            auction.loadMaxPoint(2, 0);
    }

    final PersonalScoreAuction auction;

    AuctionMaxScoreTask(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }
}
