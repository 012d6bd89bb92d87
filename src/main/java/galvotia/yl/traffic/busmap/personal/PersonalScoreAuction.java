/*
 * Runs a points-auction screen. It fetches the current activity, counts down to the start or end
 * of the round, lets the user step a bid up or down and submit it, then queries whether the bid
 * won and shows the result. Network calls run on new threads through helper task objects, and each
 * outcome is reported as a message code sent to loader; onLoadStart switches on loader.lastWhat to
 * update views. Round state lives in shared fields such as inProgress, timeUp, buyPending,
 * finished, topScore and postScore, which the timer, the click handler and the message cases all
 * read and change. AuctionTimer drives the phase changes, and postScore is saved to
 * SharedPreferences on pause.
 */
package galvotia.yl.traffic.busmap.personal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.model.BusLineInfo;
import galvotia.yl.traffic.busmap.model.StationInfo;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class PersonalScoreAuction extends TitleActivity {

	/**
	 * Points loaded from the "PostScore" preference in onCreate; shouldLoad sends it as usepoint,
	 * and initViews uses it to seed the bid input. resetForNewRound sets it back to 0.
	 */
	private int usedPoint ;
	private ImageView priceImage;
	private TextView priceInfoText;
	private TextView auctionRuleText;    //竞拍规则
	private TextView lastScoreText;      //我的最新积分
	EditText scoreInput;  			     //输入积分文本框
	TextView buyButton;                     //竞拍按钮
	private TextView highestScoreText;   //当前最高总积分
	private TextView timeInfoText;
	private TextView hourText;
	private TextView minuteText;
	private TextView secondText;
	/**
	 * Bid step size as a decimal string, from the intent and later from the activity's UpDown. It
	 * is null after resetForNewRound until shareWechat sets it again.
	 */
	private String upDown;
	/**
	 * Parsed activity info. lineName=Details, lastTime=Name, interval=MinPoint,
	 * firstTime=ImagePath, fare=UpDown, direction=StartTime, lineCode=EndTime, operator=TimeNow,
	 * stopCount=Id.
	 */
	private BusLineInfo priceInfo;
	/**
	 * Base value that the minus and plus buttons step from. It is raised to the latest highest bid
	 * in the max-point queries and set to the input text after a successful submit.
	 */
	String currentScore;
	private boolean initialized;
	/**
	 * Set when the buy button is pressed. The next case 100 then checks the fresh highest score
	 * before submitting, and every outcome path clears it.
	 */
	private boolean buyPending;
	/**
	 * Set only in AuctionTimer.onFinish and cleared whenever a new timer starts. It lets a late
	 * reply such as 101, 108 or 109 go straight to the end query.
	 */
	private boolean timeUp;
	private String priceName;
	private String startTime;
	private String endTime;
	private String minScore;
	private String hoursLeft;
	private String minutesLeft;
	private String secondsLeft;
	private String activityId;
	private ProgressDialog progressDialog2;
	/**
	 * Full round length, endTime minus startTime. buildWechatParams uses it to time the bidding
	 * phase once the pre-start countdown ends.
	 */
	private Long totalMillis;
	/**
	 * Milliseconds until the next phase boundary, measured from the server time. It seeds the
	 * AuctionTimer in shareWechatMoments and applyPriceInfo.
	 */
	private Long countdownMillis;
	private Long remainingMillis = 0L;
	/**
	 * Result of the last max-point query. sequence=RemainPoint, address=TimeNow, status=OverType,
	 * stationId=Point (the highest bid, 0 when none), stationName=Name, district=Time.
	 */
	StationInfo scoreQuery;
	private AuctionTimer countDownTimer;
	/**
	 * The user's last successfully submitted bid. onPause persists it, and the plus and minus
	 * checks add it back to the remaining points.
	 */
	int postScore;
	/**
	 * True while bidding is open. It decides whether the buy button works and which branch
	 * AuctionTimer.onFinish takes.
	 */
	boolean inProgress = false;
	private SharedPreferences prefs;
	/**
	 * Set by buildWechatMomentsParams when the round ends. While it is set, loadMaxPoint sends 103
	 * instead of 100, and onPause stores 0.
	 */
	private boolean finished = false;
	/**
	 * Set in case 103 after the result dialog and cleared in case 105. When a pre-start countdown
	 * finishes, it makes onFinish reset for a new round instead of opening bidding.
	 */
	private boolean bidSubmitted = false;
	/**
	 * Guards loadMaxPoint so that 103, and with it the result dialog, is sent at most once per
	 * round; resetForNewRound clears it.
	 */
	private boolean resultShown = false;
	/**
	 * Highest known bid. It starts at minScore and is raised when a query returns a larger Point;
	 * applyPriceInfo resets it to the activity's MinPoint. A bid must exceed it to be stepped down
	 * to.
	 */
	int topScore;
	private TextWatcher scoreWatcher = new AuctionScoreTextWatcher(this);

	/**
	 * readIntentExtras and loadPostScore set activityId, topScore and usedPoint, which shouldLoad
	 * puts into its query. loader is created first, because every later step reports through it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_score_auction);
		setTitleText("积分竞拍", false);
		loader = new QueryHandler(this);
		readIntentExtras();
		showCancelableProgress("获取竞拍活动信息");
		loadPostScore();
		startLoading();
	}

	@Override
	public boolean shouldShowSharePopup() {
		return true;
	}

	@Override
	protected void onResume() {
		// prefs was assigned in onCreate by loadPostScore, so it is set here. This restores the
		// bid saved by onPause.
		postScore = prefs.getInt("PostScore", 0);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// After a finished round, the stored bid is cleared to 0, so a later visit starts with no
		// carried-over bid.
		prefs = getSharedPreferences("PostScore", Context.MODE_PRIVATE);
		if(!finished){
			prefs.edit().putInt("PostScore", postScore).commit();
		}
		else{
			prefs.edit().putInt("PostScore", 0).commit();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels the running countdown, so no tick or finish callback touches this activity's
		// views after it is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void loadPostScore() {
		prefs = getSharedPreferences("PostScore", Context.MODE_PRIVATE);
		usedPoint = prefs.getInt("PostScore", 0);
	}

	// 加载最大积分
	@Override
	public boolean shouldLoad() {

		// Queries the highest bid with type=2 and the persisted usedPoint. Outcomes: null response
		// sends 108; a bad Info object sends 104; otherwise it sends 100. A missing or non-numeric
		// RemainPoint throws JSONException, which is only logged, so false is returned and no
		// message is sent.
		String json;
		String params;
		params = "id=" + activityId + "&usepoint=" + usedPoint
				+ "&phone=" + AppConfig.userPhone + "&type=2&user=" + AppConfig.userPhone
				+ "&key="+AppConfig.userKey;
		json = HttpUtil.httpGetWithQuery("manager/user/price/maxpoint/",
				"GetMaxPointInfo", params);

		if (json == null) {
			loader.sendEmptyMessage(108);
		} else {

			try {
				JSONObject jsonObject = new JSONObject(json);

				if (scoreQuery != null) {
					scoreQuery = null;
				}

				// A fresh StationInfo is built on every call, so any field missing from this reply
				// keeps its default instead of the previous value.
				scoreQuery = new StationInfo();

				// 剩余积分
				scoreQuery.setSequence(jsonObject.getInt("RemainPoint"));

				if (jsonObject.isNull("TimeNow") == false) {
					scoreQuery.setAddress(jsonObject.getString("TimeNow"));
				}

				if (jsonObject.isNull("OverType") == false) {
					scoreQuery.setStatus(jsonObject.getInt("OverType"));
				}

				try {
					JSONObject InfoObject = jsonObject
							.getJSONObject("Info");
					if (InfoObject != null) {

						if (InfoObject.isNull("Point") == false) {
							scoreQuery.setStationId(InfoObject
									.getInt("Point"));
						}

						if (InfoObject.isNull("Name") == false) {
							scoreQuery
									.setStationName(InfoObject
											.getString("Name"));
						}
						if (InfoObject.isNull("Time") == false) {
							scoreQuery
									.setDistrict(InfoObject.getString("Time"));
						}
						// topScore only ever grows here. For example, with topScore 50 and Point
						// 60, both topScore and currentScore become 60; a Point of 40 leaves them
						// unchanged.
						if (topScore < scoreQuery.getStationId()) {
							topScore = scoreQuery.getStationId();
							currentScore = "" + scoreQuery.getStationId();
						}

					}
					loader.sendEmptyMessage(100);
				}

				catch (Exception e) {
					loader.sendEmptyMessage(104);
					e.printStackTrace();
				}

				return true;

			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		return false;

	}
	// 加载最大积分
	public void loadMaxPoint(int type, int points) {

		// Same query as shouldLoad, but with a caller-chosen type and points. Unlike shouldLoad, a
		// missing Info object throws into the outer catch, so no message is sent for it. After the
		// round has finished it sends 103 once; otherwise it sends 100, right away or delayed.
		String json;
		String params;         
		params = "id=" + activityId + "&usepoint=" + points
				+ "&phone=" + AppConfig.userPhone + "&type=" + type +"&user=" + AppConfig.userPhone
				+ "&key="+AppConfig.userKey;
		json = HttpUtil.httpGetWithQuery("manager/user/price/maxpoint/",
				"GetMaxPointInfo", params);

		if (json == null) {
			loader.sendEmptyMessage(108);
		} else {

			try {
				JSONObject jsonObject = new JSONObject(json);          

				if (scoreQuery != null) {
					scoreQuery = null;
				}

				scoreQuery = new StationInfo();

				// 剩余积分
				if (jsonObject.isNull("RemainPoint") == false) {
					scoreQuery.setSequence(jsonObject
							.getInt("RemainPoint"));
				}

				if (jsonObject.isNull("OverType") == false) {
					scoreQuery.setStatus(jsonObject.getInt("OverType"));
				}

				JSONObject InfoObject = jsonObject.getJSONObject("Info");

				if (InfoObject != null) {

					if (InfoObject.isNull("Point") == false) {
						scoreQuery.setStationId(InfoObject.getInt("Point"));
					}

					if (InfoObject.isNull("Name") == false) {
						scoreQuery.setStationName(InfoObject
								.getString("Name"));
					}
					if (InfoObject.isNull("Time") == false) {
						scoreQuery
								.setDistrict(InfoObject.getString("Time"));
					}

					if (topScore < scoreQuery.getStationId()) {
						topScore = scoreQuery.getStationId();
						currentScore = "" + scoreQuery.getStationId();
					}
				}

				if (finished) {                
					// 竞拍结果只显示一次
					if (loader != null && !resultShown) {
						
						loader.sendEmptyMessage(103); 
						
						resultShown = true;          
					}
				} else {
					
					// OverType 0 refreshes the screen immediately. Any other status goes through
					// the delayed send below.
					if (scoreQuery.getStatus() == 0) {                             
						
						loader.sendEmptyMessage(100);
					} else {                        
						
						// While the round is still open, the 100 refresh is held back by the last
						// remaining time the timer reported. Since remainingMillis is only set by
						// onTick while inProgress, it is 0 until the first tick of a running
						// countdown, and the refresh then comes at once.
						loader.sendEmptyMessageDelayed(
								100, remainingMillis);

						Log.i("PersonAuction", "延迟时间" + remainingMillis);
					}
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
	}
	
	// 加载竞拍活动信息
	protected boolean shareWechat() {                     
		
		// Fetches the current auction activity despite the method name. It fills priceInfo,
		// priceName, minScore, upDown and activityId. It sends 110 when there is no response, no
		// Info, an empty Info, or Id 0, and sends 105 when a real activity is found. A JSON error
		// is only logged and returns false.
		String json;
		String params;
		params = "user=" + AppConfig.userPhone + "&key=" + AppConfig.userKey;
		json = HttpUtil.httpGetWithQuery("manager/user/priceinfo/",
				"GetPriceinfo", params);

		if (json == null) {
			loader.sendEmptyMessage(110);
		} else {

			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.isNull("Info") == false) {
					JSONObject InfoObject = jsonObject.getJSONObject("Info");
					if (InfoObject.length() == 0) {
						// 无活动
						loader.sendEmptyMessage(110);
					} else {
						if (priceInfo != null) {
							priceInfo = null;                                   
						}
						priceInfo = new BusLineInfo();
						priceInfo.setLineName(InfoObject.getString("Details"));
						priceInfo.setLastTime(InfoObject.getString("Name"));
						priceName = priceInfo.getLastTime();
						priceInfo.setInterval(InfoObject.getInt("MinPoint"));
						minScore = String.valueOf(priceInfo.getInterval());
						priceInfo.setFirstTime(InfoObject
								.getString("ImagePath"));
						priceInfo.setFare(InfoObject.getInt("UpDown"));
						upDown = String.valueOf(priceInfo.getFare());
						priceInfo
								.setDirection(InfoObject.getString("StartTime"));
						priceInfo.setLineCode(InfoObject.getString("EndTime"));
						priceInfo.setOperator(InfoObject.getString("TimeNow"));
						priceInfo.setStopCount(InfoObject.getInt("Id"));
						
						if (priceInfo.getStopCount() == 0) {    
							
							// 无活动
							loader.sendEmptyMessage(110);

							return true;
						} else {
							// activityId is kept as a string because the maxpoint query
							// concatenates it and submitPriceLog parses it back with
							// Integer.valueOf.
							activityId = "" + priceInfo.getStopCount();
						
							if (loader != null) {                      
								
								loader.sendEmptyMessage(105);   
							}

							return true;
						}

					}

				} else {
					loader.sendEmptyMessage(110);
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Each case handles one message code sent by this class's methods. Almost every case first
	 * dismisses the shared progress dialog, because the background work that reported back may
	 * have opened it.
	 */
	@Override
	public void onLoadStart() {
		switch (loader.lastWhat) {

		case 105:
			if (progressDialog2 != null) {
				progressDialog2.dismiss();
				progressDialog2 = null;
			}
			
			bidSubmitted = false;                                    
			
			// With no image path, the default picture is used right away. Otherwise the download
			// thread reports back with 107 before applyPriceInfo runs, even if the download failed.
			if (priceInfo.getFirstTime().equals("")) {
				
				PersonConstants.avatarBitmap = null;                  
				
				applyPriceInfo(PersonConstants.avatarBitmap);              
			} else {
				
				try { 
					Thread imageThread = new Thread(new AuctionPrizeImageTask(this));       
					imageThread.start();
				} catch (Exception e) {
					
				}    
			}

			try {
				// The zero-score query runs alongside the image download, whichever branch was
				// taken above.
				Thread zeroScoreThread = new Thread(new AuctionZeroScoreTask(this));    
				zeroScoreThread.start();
			} catch (Exception e) {
				
			}
			break;

		case 100:

			if (progressDialog2 != null) {
				progressDialog2.dismiss();
				progressDialog2 = null;
			}
			if (!initialized) {
				initViews();
				initialized = true;
				setClickListeners();

			} else {
				// A highest score of 0 means no bid yet, so the label shows the minimum score
				// instead.
				if (scoreQuery.getStationId() == 0) {
					highestScoreText
							.setText(String.format(
									getResources().getString(
											R.string.now_highest_score),
									minScore));
				} else {
					highestScoreText.setText(String.format(
							getResources().getString(R.string.now_highest_score),
							scoreQuery.getStationId()));	
				}	

				lastScoreText.setText(String.format(
						getResources().getString(R.string.my_last_score),
						scoreQuery.getSequence()));		

				if (buyPending) {
					// Status 1 reported by the server ends the round, so the end query starts even
					// if the local timer has not finished.
					if (scoreQuery.getStatus() == 1) {
						AppUtils.showToast(this, "本轮竞拍已结束");
						buyPending = false;
						buildWechatMomentsParams();
					} else {
						// Time ran out while the bid was pending, so the end query starts here.
						// The check below is then skipped, so no submit starts after the round
						// ended.
						if (timeUp) {
							buyPending = false;
							buildWechatMomentsParams();
							break;
						}
						// The bid must be strictly greater than the fresh highest score. For
						// example, input 60 against highest 60 is refused and the user is asked to
						// raise the bid.
						if (Integer.valueOf(scoreInput.getText().toString()) <= scoreQuery.getStationId()) {
							buyPending = false;
							AppUtils.showToast(this, "最高分已更新，请重新加注");
						} else {          
							// bidSubmitted is cleared only by case 105, so a repeat purchase in
							// the same round after the result dialog submits nothing.
							if (!bidSubmitted) {                   
								showProgressDialog("提交竞拍中");

								try {                    
									Thread submitThread = new Thread(
											new AuctionSubmitPriceTask(this));
									submitThread.start();
								} catch (Exception e) {

								}    
							}
						} 
					}	

				}
			}	    

			break;

		case 110:

			if (progressDialog2 != null) {               
				progressDialog2.dismiss();
				progressDialog2 = null; 
			}

			// Closes the screen when there is no activity. Control then falls into case 108, which
			// may still start the end query if timeUp is set.
			finishActivity();
			AppUtils.showToast(this, "暂无活动，敬请期待");
			// 不 break，继续执行下面的处理

		case 108:
			Log.i("PersonAuction", "sConfig_error--" + AppConfig.errorMessage);
			if (progressDialog2 != null) {
				progressDialog2.dismiss();
				progressDialog2 = null;
			}

			if (timeUp) {
				buildWechatMomentsParams();
			}
			break;

		case 109:
			if (progressDialog2 != null) {
				progressDialog2.dismiss();
				progressDialog2 = null;
			}

			// The submit failed, so the pending bid is dropped and the server's error message is
			// shown before the refresh or end query.
			buyPending = false;

			AppUtils.showToast(this, AppConfig.errorMessage);

			if (timeUp) {
				buildWechatMomentsParams();
			} else {  
				try {
					Thread refreshThread = new Thread(
							new AuctionSubmitRefreshTask2(this));
					refreshThread.start();

				} catch (Exception e) {  

				}

			}

			break;

		case 101:

			if (progressDialog2 != null) {
				progressDialog2.dismiss();
				progressDialog2 = null;
			}

			Log.i("PersonAuction", "提交竞拍成功");
			buyPending = false;
			
			buyButton.setBackgroundResource(R.drawable.btn_gray_n);
			buyButton.setClickable(false);
			currentScore = scoreInput.getText().toString();
			

			// The input passed the number check in case 100 before submitting, so it parses here.
			// This value becomes the bid that case 103 compares against the winner.
			postScore = Integer.valueOf(scoreInput.getText().toString());

			if (timeUp) {
				// The timer has already run out, so its finish logic is called directly.
				// buyPending was just cleared and inProgress is still true, so onFinish starts the
				// end query.
				countDownTimer.onFinish();
			} else {
				try {                             
					Thread refreshThread = new Thread(new AuctionSubmitRefreshTask(
							this));
					refreshThread.start();
				} catch (Exception e) {

				}
			}

			break;
		case 103:

			if (progressDialog2 != null) {
				progressDialog2.dismiss();
				progressDialog2 = null;
			}

			bidSubmitted = true;                              

			Log.i("PersonAuction", "提交拍卖成功");

			Log.i("PersonAuction", "PostScore--" + postScore);
			Log.i("PersonAuction", "query.getPoint()" + scoreQuery.getStationId());

			// The dialog choice follows the final highest score. With 0 the round simply ended;
			// with postScore 120 and highest 120 the user won; with postScore 100 and highest 120
			// the user lost.
			if (scoreQuery.getStationId() == 0) {
				new AlertDialog.Builder(this).setMessage("本次竞拍已结束")
						.setPositiveButton("确定", new AuctionDialogCancelListener(this))
						.show();
			} else if (postScore == scoreQuery.getStationId()) {
				new AlertDialog.Builder(this).setMessage("本次竞拍已结束，恭喜您以"
						+ postScore + "积分的最高竞拍价获得" + priceName + "！奖品兑换详情已发送至您的绑定邮箱"
						+ PersonConstants.photoPath + "，请登录邮箱查看。")
						.setPositiveButton("确定", new AuctionDialogCancelListener2(this))
						.show();
			} else {
				new AlertDialog.Builder(this).setMessage(
						"本次竞拍已结束，最高出价积分为" + scoreQuery.getStationId()
								+ "分，很遗憾，您本次未能拍中，下次再努力")
						.setPositiveButton("确定", new AuctionDialogCancelListener3(this))
						.show();
			}

			buyButton.setBackgroundResource(R.drawable.btn_gray_n);
			break;

		case 104:
			if (progressDialog2 != null) {
				progressDialog2.dismiss();
				progressDialog2 = null;
			}
			// Info failed to parse, so the views are built anyway with scoreQuery fields at their
			// defaults, for example highest 0 and remaining 0.
			initViews();
			initialized = true;
			setClickListeners();
			break;
		case 107: // 加载最新奖品图片完成
			if (progressDialog2 != null) {
				progressDialog2.dismiss();
				progressDialog2 = null;
			}

			applyPriceInfo(PersonConstants.avatarBitmap);
			break;

		default:
			break;
		}
	}

	/**
	 * minScore must be a numeric string extra; Integer.valueOf throws on null or non-numeric text
	 * before any view exists.
	 */
	private void readIntentExtras() {
		startTime = getIntent().getStringExtra("StartTime");
		endTime = getIntent().getStringExtra("EndTime");
		upDown = getIntent().getStringExtra("UpDown");
		minScore = getIntent().getStringExtra("minScore");
		activityId = getIntent().getStringExtra("Id");
		priceName = getIntent().getStringExtra("PriceName");
		topScore = Integer.valueOf(minScore);
	}

	/**
	 * Binds views and fills them from scoreQuery and the intent times. It needs scoreQuery set by
	 * an earlier query. The formatted buy_rule must contain both "积分" and "）可随意", with at least
	 * three characters before the latter, or setSpan gets an invalid index.
	 */
	private void initViews() {
		priceImage = (ImageView) findViewById(R.id.vPrice);
		if (PersonConstants.avatarBitmap != null) {
			priceImage.setImageBitmap(PersonConstants.avatarBitmap);
		}
		priceInfoText = (TextView) findViewById(R.id.tvPriceInfo);
		String buy_rule = String.format(getResources().getString(
				R.string.buy_rule), minScore);
		SpannableString buy_rule1 = new SpannableString(buy_rule);
		buy_rule1.setSpan(new ForegroundColorSpan(Color.RED), 0,
				buy_rule.indexOf("积分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		buy_rule1.setSpan(new ForegroundColorSpan(Color.RED), buy_rule.indexOf("）可随意") - 3,
				buy_rule.indexOf("）可随意"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceInfoText.setText(buy_rule1);
		
		auctionRuleText = (TextView) findViewById(R.id.tvAuctionRule);
		auctionRuleText.setText("积分竞拍规则");
		auctionRuleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		auctionRuleText.setOnClickListener(this);
		timeInfoText = (TextView) findViewById(R.id.tvTimeInfo);
		buyButton = (TextView) findViewById(R.id.tvBuy);
		hourText = (TextView) findViewById(R.id.tvHour);
		minuteText = (TextView) findViewById(R.id.tvMinute);
		secondText = (TextView) findViewById(R.id.tvSecond);
		scoreInput = (EditText) findViewById(R.id.etScore);
		// With no saved bid, the input starts one above the highest. With a saved bid, it starts
		// one above that bid. For example, usedPoint 40 and topScore 50 give input 41, and the
		// button is disabled because 40 is below 50.
		if (usedPoint == 0) {    
			scoreInput.setText("" + (topScore+1));
		} else {
			scoreInput.setText("" + (usedPoint+1));
			if(usedPoint < topScore ){        
				buyButton.setBackgroundResource(R.drawable.btn_gray_n);  
				buyButton.setClickable(false);
			}
			
		}
		
		scoreInput.addTextChangedListener(scoreWatcher);
		highestScoreText = (TextView) findViewById(R.id.tvHighestScore);
		if (scoreQuery.getStationId() == 0) {
			highestScoreText
					.setText(String.format(
							getResources()
									.getString(R.string.now_highest_score),
							minScore));
		} else {
			highestScoreText.setText(String.format(
					getResources().getString(R.string.now_highest_score),
					scoreQuery.getStationId()));
		}
		lastScoreText = (TextView) findViewById(R.id.tvLastScore);     
		
		lastScoreText.setText(String.format(
				getResources().getString(R.string.my_last_score),
				scoreQuery.getSequence()));
		
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate;
		Date startDate;
		Date endDate;

		try {
			// The server's TimeNow is the reference clock, not the device clock. Any parse failure
			// lands in the empty catch, which leaves the countdown fields unset and starts no
			// timer.
			curDate = df.parse(scoreQuery.getAddress());

			if (AppUtils.isDateTimeAfter(startTime, curDate)) {
				// 活动未开始

				startDate = df.parse(startTime);
				endDate = df.parse(endTime);

				totalMillis = endDate.getTime() - startDate.getTime();
				SpannableString string = new SpannableString("距离活动开始还有");
				string.setSpan(new ForegroundColorSpan(Color.RED), 4, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				string.setSpan(new AbsoluteSizeSpan(24, true), 4, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				timeInfoText.setText(string);

				// Example: 3,725,000 ms gives 3725 s, which is 1 hour, 2 minutes (125 s / 60) and
				// 5 seconds (3725 % 60).
				countdownMillis = startDate.getTime() - curDate.getTime();
				hoursLeft = String
						.valueOf(countdownMillis / 1000 / 3600);                                          // 得到小时
				minutesLeft = String
						.valueOf(countdownMillis / 1000 % 3600 / 60);                                     // 得到分钟
				secondsLeft = String.valueOf(countdownMillis / 1000 % 60);                                // 得到秒

				buyButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_gray_n));                                                          // 底色设为灰色

				// The pre-start phase: buying stays off until the timer finishes, and then
				// onFinish calls buildWechatParams to open the round for totalMillis.
				inProgress = false;
				shareWechatMoments();
			} else if (AppUtils.isDateTimeAfter(endTime, curDate)) {
				// 活动进行中
				
				startDate = df.parse(startTime);
				endDate = df.parse(endTime);

				totalMillis = endDate.getTime() - startDate.getTime();
				SpannableString string = new SpannableString("距离活动结束还有");
				string.setSpan(new ForegroundColorSpan(Color.RED), 4, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				string.setSpan(new AbsoluteSizeSpan(24, true), 4, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				timeInfoText.setText(string);

				countdownMillis = endDate.getTime() - curDate.getTime();
				hoursLeft = String
						.valueOf(countdownMillis / 1000 / 3600);                                          // 得到小时
				minutesLeft = String
						.valueOf(countdownMillis / 1000 % 3600 / 60);                                     // 得到分钟
				secondsLeft = String.valueOf(countdownMillis / 1000 % 60);                                 // 得到秒

				buyButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_btn_yellow));                                                       // 底色设为黄色

				inProgress = true;
				shareWechatMoments();
			} else {
				// 活动已结束
				AppUtils.showToast(this, "本次竞拍已结束");

				// 刷新下一轮竞拍活动
				showProgressDialog("刷新下一轮竞拍");
				Log.i("PersonAuction", "网络延时--刷新下一轮竞拍");
				// Neither start nor end is still ahead, so the round is over and a refresh for the
				// next round runs on a new thread.
				Thread refreshThread = new Thread(
						new ScoreAuctionRefreshTask(this));
				refreshThread.start();
			}

		} catch (Exception e) {
		}

	}
	
	// 有积分竞拍时的倒计时
	public void shareWechatMoments() {
		// Shows the precomputed countdown and starts a one-second AuctionTimer over
		// countdownMillis. The fields must already be set by initViews; a null countdownMillis
		// would fail when unboxed.
		hourText.setText(hoursLeft);                                                                 // 倒计时内容设置小时
		minuteText.setText(minutesLeft);                                                             // 倒计时内容设置分钟
		secondText.setText(secondsLeft);                                                             // 倒计时内容设置秒
		countDownTimer = new AuctionTimer(countdownMillis, 1000);
		countDownTimer.start();    
		timeUp = false;
	}

	/**
	 * Refreshes the screen for newly loaded activity info. It uses the views bound by initViews,
	 * reads PersonConstants.avatarBitmap rather than img, and resets topScore and the input to the
	 * activity minimum. It has only two phases: if the start time is not ahead, it counts down to
	 * the end.
	 */
	private void applyPriceInfo(Bitmap img) {
		if (PersonConstants.avatarBitmap != null) {
			priceImage.setImageBitmap(PersonConstants.avatarBitmap);
		} else {
			priceImage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_buy_pic));
		}
		
		String buy_rule = String.format(getResources().getString(
				R.string.buy_rule), "" + priceInfo.getInterval());
		topScore = priceInfo.getInterval();
		SpannableString buy_rule1 = new SpannableString(buy_rule);    
		buy_rule1.setSpan(new ForegroundColorSpan(Color.RED), 0,
				buy_rule.indexOf("积分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		buy_rule1.setSpan(new ForegroundColorSpan(Color.RED), buy_rule.indexOf("）可随意") - 3,
				buy_rule.indexOf("）可随意"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceInfoText.setText(buy_rule1);
		
		String start = priceInfo.getDirection();
		String end = priceInfo.getLineCode();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate;
		Date startDate;
		Date endDate;

		try {
			curDate = df.parse(priceInfo.getOperator());

			if (AppUtils.isDateTimeAfter(start, curDate)) {
				// 活动未开始
				startDate = df.parse(start);
				endDate = df.parse(end);

				totalMillis = endDate.getTime() - startDate.getTime();
				SpannableString string = new SpannableString("距离活动开始还有");
				string.setSpan(new ForegroundColorSpan(Color.RED), 4, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				string.setSpan(new AbsoluteSizeSpan(24, true), 4, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				timeInfoText.setText(string);

				countdownMillis = startDate.getTime() - curDate.getTime();
				hoursLeft = String
						.valueOf((countdownMillis) / 1000 / 3600);            // 得到小时
				minutesLeft = String
						.valueOf((countdownMillis) / 1000 % 3600 / 60);       // 得到分钟
				secondsLeft = String
						.valueOf((countdownMillis) / 1000 % 60);              // 得到秒

				buyButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_gray_n));		                      // 底色设为灰色
				inProgress = false;
			} else {
				// 活动进行中
				startDate = df.parse(start);
				endDate = df.parse(end);

				totalMillis = endDate.getTime() - startDate.getTime();
				SpannableString string = new SpannableString("距离活动结束还有");
				string.setSpan(new ForegroundColorSpan(Color.RED), 4, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				string.setSpan(new AbsoluteSizeSpan(24, true), 4, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				timeInfoText.setText(string);

				countdownMillis = endDate.getTime() - curDate.getTime();
				
				hoursLeft = String
						.valueOf((countdownMillis) / 1000 / 3600);            // 得到小时
				minutesLeft = String
						.valueOf((countdownMillis) / 1000 % 3600 / 60);       // 得到分钟
				secondsLeft = String
						.valueOf((countdownMillis) / 1000 % 60);              // 得到秒

				buyButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_btn_yellow));                           // 底色设为黄色

				inProgress = true;
			}

		} catch (Exception e) {
		}

		// minScore was updated from MinPoint by shareWechat, so the input starts one above the new
		// minimum; for a MinPoint of 50 it shows 51.
		scoreInput.setText("" + (Integer.valueOf(minScore)+1 ));
		hourText.setText(hoursLeft);
		minuteText.setText(minutesLeft);
		secondText.setText(secondsLeft);
		// Replaces countDownTimer without cancelling the previous instance, which keeps its own
		// schedule.
		countDownTimer = new AuctionTimer(countdownMillis, 1000);
		countDownTimer.start();    
		timeUp = false;

	}

	// 加载最新奖品图片
	final void loadPrizeImage() {
		// Runs on a worker thread. It always sends 107, so case 107 applies the info with the
		// downloaded bitmap or, when that is null, the default picture.
		PersonConstants.avatarBitmap = HttpUtil.downloadBitmap(HttpUtil.baseUrl
				+ "manager/user/image/" + priceInfo.getFirstTime());    
		
		if (PersonConstants.avatarBitmap != null) {
			loader.sendEmptyMessage(107);
		} else {
			loader.sendEmptyMessage(107);
			Log.i("PersonAuction", "个人中心-奖品图片下载失败");
		}
	}

	// 初始化所有的按钮
	private void setClickListeners() {
		findViewById(R.id.btnPastAwardInfo).setOnClickListener(this);
		findViewById(R.id.vRefresh).setOnClickListener(this);
		findViewById(R.id.vMinus).setOnClickListener(this);
		findViewById(R.id.vAdd).setOnClickListener(this);
		findViewById(R.id.tvBuy).setOnClickListener(this);
		findViewById(R.id.tvSinaWeibo).setOnClickListener(this);
		findViewById(R.id.tvWeinxin).setOnClickListener(this);
		findViewById(R.id.tvWeinxin_friend).setOnClickListener(this);
		findViewById(R.id.sms).setOnClickListener(this);
		findViewById(R.id.tencentWeibo).setOnClickListener(this);
	}

	@Override
	public void onClick(View sender) {
		switch (sender.getId()) {
		// Manual refresh of the highest score through AuctionMaxScoreTask; the reply comes back as
		// a message code.
		case R.id.vRefresh:
			//刷新最大积分
			showProgressDialog("刷新最高分.");
			try {
				Thread maxScoreThread = new Thread(new AuctionMaxScoreTask(this));
				maxScoreThread.start();
			} catch (Exception e) {
			}

			break;
		case R.id.btnPastAwardInfo:
			// 查看往期中奖名单
			AppUtils.startActivityWithSlide(this, PersonalWinnerList.class);
			break;
		case R.id.tvAuctionRule:
			//查看竞拍规则
			AppUtils.startActivityWithExtras(this, PersonScoreRule.class, new BasicNameValuePair("type", "AuctionRule"));
			break;
		case R.id.vMinus:
			// With no base value yet, steps start from minScore + 1.
			if (currentScore == null) {  
				currentScore = "" + (Integer.valueOf(minScore)+1 );
			}
			// Stepping down is allowed only if the result stays above topScore and within
			// remaining plus submitted points. For example, with currentScore 60, upDown 5,
			// topScore 50, remaining 30 and postScore 40, 55 is above 50 and within 70, so it is
			// accepted. currentScore itself is not changed here.
			if (Integer.valueOf(currentScore) - Integer.valueOf(upDown) > topScore 
					&& Integer.valueOf(currentScore) - Integer.valueOf(upDown) <= scoreQuery.getSequence() + postScore) {
				scoreInput.setText("" + (Integer.valueOf(currentScore) - Integer.valueOf(upDown)));
				if (inProgress) {
					buyButton
							.setBackgroundResource(R.drawable.bg_btn_yellow);
					buyButton.setClickable(true);            //打开按钮
					} else {
						buyButton.setBackgroundResource(R.drawable.btn_gray_n);
						buyButton.setClickable(false);	
					}	
			}
			
			break;
		case R.id.vAdd:
			// 增加积分
			if (currentScore == null) {       
				currentScore = "" + (Integer.valueOf(minScore)+1 );
			}
	
			// Only the part of the new bid above the already submitted postScore must fit the
			// remaining points. For example, 60 + 5 - 40 = 25 is at most 30, so the input becomes
			// 65.
			if (Integer.valueOf(currentScore) + Integer.valueOf(upDown) - postScore <=  Integer.valueOf(scoreQuery.getSequence())) {
				scoreInput.setText("" + (Integer.valueOf(currentScore) + Integer.valueOf(upDown)));
				if (inProgress) {
					buyButton
							.setBackgroundResource(R.drawable.bg_btn_yellow);
					buyButton.setClickable(true);              // 打开按钮
				} else {
					buyButton.setBackgroundResource(R.drawable.btn_gray_n);
					buyButton.setClickable(false);	
				}	
			}
			
			break;
		case R.id.tvBuy:
			// Buying only works while bidding is open. It marks the bid pending and fetches the
			// latest highest score first; case 100 then decides whether to submit.
			if (inProgress) {
				showProgressDialog("获取最高分.");
				buyPending = true;
				try {                      
					Thread maxScoreThread = new Thread(new AuctionMaxScoreLogTask(this));
					maxScoreThread.start();
				} catch (Exception e) {
				}
			}
			break;
		case R.id.tvSinaWeibo:
			// 分享至新浪微博
			shareToSinaWeibo();
			break;
		case R.id.tvWeinxin:
			// 分享至微信
			shareToWechat();
			break;
		case R.id.tvWeinxin_friend:
			// 分享至微信朋友圈
			shareToWechatMoments();
			break;
		case R.id.sms:
			//分享至短信
			shareBySms();
			break;
		case R.id.tencentWeibo:
			//分享到腾讯微博
			shareToTencentWeibo();
			break;
		}
	}

	@Override
	protected void onShareStart(int type) {
		// Picks the share text for types 1 to 5, all naming priceName; any other type leaves
		// shareText unchanged. The superclass is called afterwards, so it sees the new text.
		switch (type) {
		case 1:
			// 新浪微博
			shareText = "我正在参与智慧交通\"" + priceName + "\"积分竞拍活动，小小积分就可以赢大奖！你也快来参与吧！更多详情请下载智慧交通http://app.example/download（官方微博＠示例出行网）";
			break;
		case 2:
			// 分享至微信好友
			shareText = "我正在参与智慧交通\"" + priceName + "\"积分竞拍活动，小小积分就可以赢大奖！你也快来参与吧！更多详情请下载智慧交通http://app.example/download（官方微信公众账号＠示例出行)";
			break;
		case 3:
			// 分享至微信朋友圈
			shareText = "我正在参与智慧交通\"" + priceName + "\"积分竞拍活动，小小积分就可以赢大奖！你也快来参与吧！更多详情请下载智慧交通http://app.example/download（官方微信公众账号＠示例出行)";
			break;
		case 4:
			shareText = "我正在参与智慧交通\"" + priceName + "\"积分竞拍活动，小小积分就可以赢大奖！你也快来参与吧！更多详情请下载智慧交通http://app.example/download";
			break;
		case 5:
			shareText = "我正在参与智慧交通\"" + priceName + "\"积分竞拍活动，小小积分就可以赢大奖！你也快来参与吧！更多详情请下载智慧交通http://app.example/download";
			break;
		default:
			break;
		}
		super.onShareStart(type);
	}

	/**
	 * One-second countdown that updates the hour, minute and second labels. When it finishes, it
	 * moves the auction to its next phase according to inProgress, bidSubmitted and buyPending.
	 */
	class AuctionTimer extends CountDownTimer {

		public AuctionTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// If a bid is still pending at this point, nothing else happens here; case 100 or the
			// submit replies see timeUp and start the end query.
			timeUp = true;
			if (!inProgress) {
				if(bidSubmitted){
					resetForNewRound();
				}
				else{
					// A finished pre-start countdown with no bid shown yet opens the bidding
					// phase.
					buildWechatParams();
				}

			} else if(!buyPending)  {
				buildWechatMomentsParams();

			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (inProgress) {
				// Only bidding-phase ticks are recorded, so loadMaxPoint's delay is the time left
				// in the open round.
				remainingMillis = millisUntilFinished;
			}

			hoursLeft = String
					.valueOf(millisUntilFinished / 1000 / 3600);             
			minutesLeft = String.valueOf(millisUntilFinished / 1000 % 3600
					/ 60);                                                 
			secondsLeft = String.valueOf(millisUntilFinished / 1000 % 60); 
			hourText.setText(hoursLeft);
			minuteText.setText(minutesLeft);
			secondText.setText(secondsLeft);
		}

	}

	// 提交竞拍
	final void submitPriceLog() {
		// Runs on a worker thread and posts the bid as JSON (Id, Phone, Point from the input) to
		// the pricelog endpoint with an encrypted operation code. The literal result "success"
		// sends 101, and any other result sends 109. An exception is swallowed and sends nothing,
		// so the open progress dialog stays up.
		String url = null;
		try {
			String baseUrl = HttpUtil.baseUrl;
			String application = "?application=" + HttpUtil.appName;
			String code = "&code=" + AppUtils.urlEncode(DesCrypto.encryptString("PostPriceLog"));
			String user = "&user=" + AppConfig.userPhone;
			String key = "&key=" + AppConfig.userKey;
			url = baseUrl + "manager/user/pricelog/" + application + code + user + key;
			List<String> list = new ArrayList<String>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Id", Integer.valueOf(activityId));
			jsonObject.put("Phone", AppConfig.userPhone);
			jsonObject.put("Point", Integer.valueOf(scoreInput.getText().toString()));
			list.add(jsonObject.toString());
			String result = HttpUtil.postJsonCheck(url, list);        
			
			if ("success".equals(result)) {
				loader.sendEmptyMessage(101);
				
			} else {
				loader.sendEmptyMessage(109);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the bidding phase for the full round length. The buy button is enabled only when the
	 * input is non-empty and no greater than the remaining points; for example, input 60 with 100
	 * remaining enables it.
	 */
	public void buildWechatParams() {

		inProgress = true;

		if("".equals(scoreInput.getText().toString())){
			buyButton.setBackgroundResource(R.drawable.bg_btn_gray);
			buyButton.setClickable(false);	
		}
		else if (Integer.valueOf(scoreInput.getText().toString()) <= scoreQuery.getSequence()) {
			buyButton.setBackgroundResource(R.drawable.bg_btn_yellow);
			buyButton.setClickable(true);             //打开按钮
		} else {
			buyButton.setBackgroundResource(R.drawable.bg_btn_gray);
			buyButton.setClickable(false);	
		}	

		SpannableString timeString = new SpannableString("距离活动结束还有");
		timeString.setSpan(new ForegroundColorSpan(Color.RED), 4, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		timeString.setSpan(new AbsoluteSizeSpan(24, true), 4, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		timeInfoText.setText(timeString);
		countDownTimer = new AuctionTimer(totalMillis, 1000);
		countDownTimer.start();
		timeUp = false;

	}

	// 倒计时结束之后刷新界面至当前状态
	public void buildWechatMomentsParams() {
		// Ends the round locally. Setting finished makes later max-point replies send the one-time
		// 103 result, and the non-cancelable dialog stays up until a message case dismisses it.
		inProgress = false;
		finished = true;
		
		if (progressDialog2 != null) {
			progressDialog2.dismiss();
			progressDialog2 = null;
		}

		showProgressDialog("查询是否竞拍到");
		progressDialog2.setCancelable(false);

		try {                           
			Thread endThread = new Thread(new AuctionEndRefreshTask(this));

			endThread.start();
		} catch (Exception e) {

		}    

	}

	/**
	 * Clears every per-round value, including the stored bid and the step size, then loads the
	 * next round on a worker thread behind a non-cancelable dialog.
	 */
	public void resetForNewRound() {
		postScore = 0;
		usedPoint =0;
		finished = false;
		resultShown = false;
		buyPending = false;
		currentScore = null;
		upDown = null;
		showProgressDialog("刷新下一轮竞拍");
		progressDialog2.setCancelable(false);
		
		Log.i("PersonAuction", "刷新下一轮竞拍");

		try {                            
			Thread newRoundThread = new Thread(new ScoreAuctionShareTask(this));

			newRoundThread.start();
		} catch (Exception e) {

		}

	}

	// 进度条上按返回键时退出竞拍
	void onDialogBackPressed() {
		finishActivity();
	}

	// 用于竞拍的通用进度条
	private void showProgressDialog(String title) {

		// Always replaces progressDialog2 without dismissing an earlier instance, so callers
		// dismiss first where needed. Creation or show errors are swallowed, leaving
		// progressDialog2 possibly unshown.
		try {

			progressDialog2 = new ProgressDialog(this);
			progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog2.setTitle(title);
			progressDialog2.setMessage("加载中…");
			progressDialog2.setOnKeyListener(new AuctionKeyListener(this));
			progressDialog2.show();

		} catch (Exception e) {

		}
	}

	
}
