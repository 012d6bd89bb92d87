/*
 * Runnable that calls loadPrizeImage on the auction, so the call can be run on a thread or posted.
 */
package galvotia.yl.traffic.busmap.personal;

class AuctionPrizeImageTask implements Runnable {

    public void run() {
        auction.loadPrizeImage();
    }

    final PersonalScoreAuction auction;

    AuctionPrizeImageTask(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }
}
