/*
 * Shows one of two static rule texts chosen by the launching intent's "type" extra: "AuctionRule"
 * shows the auction rules, and any other value shows the points rules. Either text passes through
 * AppUtils.toHalfWidth before display.
 */
package galvotia.yl.traffic.busmap.personal;

import android.os.Bundle;
import android.widget.TextView;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.util.AppUtils;

public class PersonScoreRule extends TitleActivity {

	private TextView ruleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_score_rule);
		shareWechat();
	}

	private void shareWechat() {
		ruleText = (TextView) findViewById(R.id.tvScoreRule);
		
		// getStringExtra returns null when the extra is absent and equals is called on the result,
		// so every caller must supply "type".
		if(getIntent().getStringExtra("type").equals("AuctionRule")){
			setTitleText("竞拍规则", false);
			ruleText.setText(AppUtils.toHalfWidth(getResources().getString(R.string.auction_rule_info)));
		}else{
			setTitleText("积分规则", false);
			ruleText.setText(AppUtils.toHalfWidth(getResources().getString(R.string.score_rule_info)));
		}
		
	}
}
