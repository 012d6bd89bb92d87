/*
 * Runs the score auction opened from the centre's prize: the bid stepper and its limits,
 * submitting a bid, the countdown running out, the result dialog, the next round or the close,
 * past winners, sharing and the rules. Each test logs in as 13805710001, whose remaining score
 * shows as 860, and roundEnds moves the main looper's clock forward so the round finishes without
 * real waiting.
 */
package galvotia.yl.traffic.busmap.personal;

import static galvotia.yl.traffic.busmap.personal.AccountTest.logIn;
import static galvotia.yl.traffic.busmap.personal.AccountTest.type;
import static galvotia.yl.traffic.busmap.personal.CentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import galvotia.yl.traffic.busmap.Host;
import galvotia.yl.traffic.busmap.R;

/** The score auction from the centre's prize: bid, submit, countdown, result, next round, past winners, share. */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {
	@Rule
	public final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		host.app.getSharedPreferences("sp_guide", 0).edit().putBoolean("welcome", true).putBoolean("main_filp", true)
				.putBoolean("person_center", true).commit();
	}

	/**
	 * Waits for the prize title on the centre before pressing join, so the prize data has loaded;
	 * 860 is the account's score.
	 */
	private PersonalScoreAuction openAuction() throws Exception {
		PersonalCenter centre = logIn(host, "13805710001");
		host.waitForText(centre.getWindow().getDecorView(), "杭州通公交卡(内含50元)");
		centre.findViewById(R.id.btnImmediateJoin).performClick();
		PersonalScoreAuction auction = host.waitFor(PersonalScoreAuction.class);
		host.waitForText(auction.getWindow().getDecorView(), "我的剩余积分：860");
		return auction;
	}

	@Test
	public void bidAndWinThenNextRound() throws Exception {
		final PersonalScoreAuction auction = openAuction();
		View screen = auction.getWindow().getDecorView();
		assertTrue(Host.texts(screen).contains("当前最高积分：100"));
		// The bid starts one above the current highest: 100 + 1 = 101.
		assertEquals("101", text(screen, R.id.etScore));
		auction.findViewById(R.id.vAdd).performClick();
		auction.findViewById(R.id.vAdd).performClick();
		auction.findViewById(R.id.vMinus).performClick();
		// Two adds and one minus leave one step net, and 101 becomes 111, so a step is 10.
		assertEquals("111", text(screen, R.id.etScore));
		auction.findViewById(R.id.tvBuy).performClick();
		host.waitForText(screen, "当前最高积分：111");
		// The submitted bid is taken from the score: 860 - 111 = 749.
		host.waitForText(screen, "我的剩余积分：749");

		AlertDialog result = roundEnds();
		String message = shadowOf(result).getMessage().toString();
		assertTrue(message, message.startsWith("本次竞拍已结束，恭喜您以111积分的最高竞拍价获得杭州通公交卡(内含50元)"));
		// Confirming the result starts the next round, whose bid starts at 101 again, with a new
		// countdown.
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitForText(screen, "101");
		assertTrue(Host.texts(screen).contains("距离活动结束还有"));

		auction.findViewById(R.id.btnPastAwardInfo).performClick();
		PersonalWinnerList winners = host.waitFor(PersonalWinnerList.class);
		host.waitForRows(winners, R.id.list);
		ListView list = (ListView) winners.findViewById(R.id.list);
		// The past winners list shows phones masked in the middle.
		assertEquals("137****2345", text(list.getAdapter().getView(0, null, list), R.id.tvPhone));
	}

	/** Lets the countdown run to the end of the round, and returns the dialog that tells the result. */
	private AlertDialog roundEnds() throws Exception {
		// Two hours of looper time run the countdown out. ProgressDialog is an AlertDialog too, so
		// the wait skips it and stops at the result dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
		host.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void withNoNextRoundTheAuctionCloses() throws Exception {
		PersonalScoreAuction auction = openAuction();
		AlertDialog result = roundEnds();
		// The prizes are removed after the round ends but before it is confirmed, so the lookup
		// for the next round finds none and the auction closes.
		CentreTest.removePrizes(host);
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitForToast("暂无活动，敬请期待");
		assertTrue(auction.isFinishing());
	}

	@Test
	public void bidRulesShareAndRule() throws Exception {
		PersonalScoreAuction auction = openAuction();
		View screen = auction.getWindow().getDecorView();
		// 900 is more than the 860 left and 100 is not above the highest bid of 100, so both leave
		// the buy button unclickable; 150 passes both checks.
		type(auction, R.id.etScore, "900");
		assertTrue(!auction.findViewById(R.id.tvBuy).isClickable());
		type(auction, R.id.etScore, "100");
		assertTrue(!auction.findViewById(R.id.tvBuy).isClickable());
		type(auction, R.id.etScore, "150");
		auction.findViewById(R.id.tvBuy).performClick();
		host.waitForText(screen, "当前最高积分：150");

		auction.findViewById(R.id.tvWeinxin).performClick();
		host.waitForToast("分享成功");
		auction.findViewById(R.id.tvAuctionRule).performClick();
		PersonScoreRule rule = host.waitFor(PersonScoreRule.class);
		assertTrue(text(rule.getWindow().getDecorView(), R.id.tvScoreRule).startsWith("一、每期竞拍有开始时间"));
	}
}
