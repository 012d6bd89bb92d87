/*
 * Text watcher that enables the buy button only for an acceptable bid: above topScore, and no more
 * than scoreQuery.getSequence() over postScore. Such a bid is saved in currentScore, and the
 * button turns yellow and clickable only while inProgress is true; empty or rejected input gets
 * the gray background and no clicks.
 */
package galvotia.yl.traffic.busmap.personal;

import android.text.Editable;
import android.text.TextWatcher;

import galvotia.yl.traffic.busmap.R;

class AuctionScoreTextWatcher implements TextWatcher {

    AuctionScoreTextWatcher(PersonalScoreAuction personalscoreauction) {
        auction = personalscoreauction;
    }

    public void afterTextChanged(Editable s) {
        String input = auction.scoreInput.getText().toString();
        if ("".equals(input)) {
            auction.buyButton.setBackgroundResource(R.drawable.btn_gray_n);
            auction.buyButton.setClickable(false);
        } else if (Integer.valueOf(input).intValue() - auction.postScore <= Integer.valueOf(auction.scoreQuery.getSequence())
                .intValue() && Integer.valueOf(input).intValue() > Integer.valueOf(auction.topScore).intValue()) {
            // Example: postScore 100, sequence 50, topScore 120: 140 passes (40 <= 50, 140 > 120)
            // but 160 fails (60 > 50). A rejected entry leaves the earlier currentScore unchanged.
            auction.currentScore = input;
            if (auction.inProgress) {
                auction.buyButton.setBackgroundResource(R.drawable.bg_btn_yellow);
                auction.buyButton.setClickable(true);
            } else {
                auction.buyButton.setBackgroundResource(R.drawable.btn_gray_n);
                auction.buyButton.setClickable(false);
            }
        } else {
            auction.buyButton.setBackgroundResource(R.drawable.btn_gray_n);
            auction.buyButton.setClickable(false);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    final PersonalScoreAuction auction;
}
