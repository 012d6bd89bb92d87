/*
 * Runnable that calls submitPriceLog on the auction, so the submission can be started from a
 * thread or a handler.
 */
package galvotia.yl.traffic.busmap.personal;

class AuctionSubmitPriceTask implements Runnable {

    public void run() {
        auction.submitPriceLog();
    }

    final PersonalScoreAuction auction;

    AuctionSubmitPriceTask(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }
}
