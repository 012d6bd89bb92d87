/*
 * Runnable that calls loadMaxPoint with 2 and a fixed score of 0, without reading currentScore.
 */
package galvotia.yl.traffic.busmap.personal;

class AuctionZeroScoreTask implements Runnable {

    public void run() {
        auction.loadMaxPoint(2, 0);
    }

    final PersonalScoreAuction auction;

    AuctionZeroScoreTask(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }
}
