/*
 * Shows the fares and schedule for the one train number passed in the "trainNum" extra. onCreate
 * prepares the views through shareWechat and then starts the QueryHandler loader. shouldLoad
 * fetches and parses the train record into currentInfo and posts a result code: 0 for success, -1
 * for no response, 1 for a missing record and 2 for a parse failure. onLoadStart fills the table
 * only when the last code is 0. Each TrainListData field holds a one-element list, and infoList
 * lays the values out in the same order as detailViewIds.
 */
package galvotia.yl.traffic.busmap.train;

import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.model.TrainListData;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class TrainNumSubQuery extends TitleActivity implements View.OnClickListener {

	private TextView trainOrderNameView;
	private String trainNum;
	private TableLayout trainInfoTable;
	/**
	 * The result shown on screen. latestInfo is the object built inside shouldLoad before it
	 * replaces this one.
	 */
	private TrainListData currentInfo;
	private TrainListData latestInfo;
	/**
	 * Eighteen views filled by index from infoList: five for the route and times, then thirteen
	 * seat classes in the order shareWechatMoments adds their prices.
	 */
	private int[] detailViewIds = { R.id.tvStationStart, R.id.tvStationEnd,
			R.id.tvShiFashi, R.id.tvDaodashi, R.id.tvZongLishi, R.id.tvseat1,
			R.id.tvseat2, R.id.tvseat3, R.id.tvseat4, R.id.tvseat5,
			R.id.tvseat6, R.id.tvseat7, R.id.tvseat8, R.id.tvseat9,
			R.id.tvseat10, R.id.tvseat11, R.id.tvseat12, R.id.tvseat13 };

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_num_sub_query);
		setTitleText("车次信息", false);

		// Must run before startLoading, because shouldLoad builds its URL from trainNum and
		// onLoadStart reveals the table that this call hides.
		shareWechat();

		loader = new QueryHandler(this);
		showCancelableProgress("查询车次信息");
		startLoading();
	}

	/**
	 * Reads the train number extra, shows it on the title view, makes that view clickable and
	 * hides the table until data arrive.
	 */
	public void shareWechat() {
		trainNum = getIntent().getStringExtra("trainNum");

		trainOrderNameView = (TextView) findViewById(R.id.tvTrainOrderName);
		trainOrderNameView.setText("车次名称：" + trainNum);
		trainOrderNameView.setOnClickListener(this);

		trainInfoTable = (TableLayout) findViewById(R.id.tabLayoutTrainInfo);
		trainInfoTable.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean shouldLoad() {

		boolean loadSuccess = false;
		String requestAdr = "train/number/" + trainNum + "/";
		String requestMod = "QueryTrainNumberDetails";

		String response = HttpUtil.httpGetWithQuery(requestAdr, requestMod, "");

		// A null response means no reply came back. It is reported as code -1 and no parsing is
		// attempted.
		if (response == null) {
			loader.sendEmptyMessage(-1);
		} else {
			try {
				// A missing or non-object TrainInfo makes getJSONObject throw, and the catch below
				// reports that as code 2.
				JSONObject jsonObj = new JSONObject(response)
						.getJSONObject("TrainInfo");
				if (jsonObj == null) {
					loader.sendEmptyMessage(1);
					return loadSuccess;
				} else {
					// Every list gets exactly one entry, which matches count = 1 below. A missing
					// key makes getString throw, and the whole record is then dropped with code 2.
					latestInfo = new TrainListData();
					latestInfo.startStations = new ArrayList<String>();
					latestInfo.endStations = new ArrayList<String>();
					latestInfo.startTimes = new ArrayList<String>();
					latestInfo.endTimes = new ArrayList<String>();
					latestInfo.durations = new ArrayList<String>();
					latestInfo.firstClassSeats = new ArrayList<String>();
					latestInfo.secondClassSeats = new ArrayList<String>();
					latestInfo.businessSeats = new ArrayList<String>();
					latestInfo.specialSeats = new ArrayList<String>();
					latestInfo.deluxeSoftUpper = new ArrayList<String>();
					latestInfo.deluxeSoftLower = new ArrayList<String>();
					latestInfo.softUpper = new ArrayList<String>();
					latestInfo.softLower = new ArrayList<String>();
					latestInfo.hardUpper = new ArrayList<String>();
					latestInfo.hardMiddle = new ArrayList<String>();
					latestInfo.hardLower = new ArrayList<String>();
					latestInfo.softSeat = new ArrayList<String>();
					latestInfo.hardSeat = new ArrayList<String>();

					latestInfo.startStations.add(jsonObj.getString("ShiFaZhan"));
					latestInfo.endStations
							.add(jsonObj.getString("ZhongDianZhan"));
					latestInfo.startTimes.add(jsonObj.getString("ShiFaShi"));
					latestInfo.endTimes.add(jsonObj.getString("ZhongDaoShi"));
					latestInfo.durations.add(jsonObj.getString("ZongLiShi"));

					latestInfo.firstClassSeats.add(jsonObj
							.getString("YiDengZuo"));
					latestInfo.secondClassSeats.add(jsonObj
							.getString("ErDengZuo"));
					latestInfo.businessSeats
							.add(jsonObj.getString("ShangWuZuo"));
					latestInfo.specialSeats.add(jsonObj.getString("TeDengZuo"));
					latestInfo.deluxeSoftUpper.add(jsonObj
							.getString("GaoJiRuanWoShang"));
					latestInfo.deluxeSoftLower.add(jsonObj
							.getString("GaoJiRuanWoXia"));
					latestInfo.softUpper.add(jsonObj.getString("RuanWoShang"));
					latestInfo.softLower.add(jsonObj.getString("RuanWoXia"));
					latestInfo.hardUpper.add(jsonObj.getString("YingWoShang"));
					latestInfo.hardMiddle.add(jsonObj.getString("YingWoZhong"));
					latestInfo.hardLower.add(jsonObj.getString("YingWoXia"));
					latestInfo.softSeat.add(jsonObj.getString("RuanZuo"));
					latestInfo.hardSeat.add(jsonObj.getString("YingZuo"));
					latestInfo.count = 1;

					// The previous result is cleared and then replaced. If parsing threw earlier,
					// this point is never reached and currentInfo keeps the last good result.
					if (currentInfo != null)
						currentInfo.clear();
					currentInfo = latestInfo;
				}
			} catch (Exception e) {
				loader.sendEmptyMessage(2);
				return loadSuccess;
			}
			// Code 0 is posted only after currentInfo has been swapped in, so onLoadStart reads
			// the new data.
			loader.sendEmptyMessage(0);
			loadSuccess = true;
		}
		return loadSuccess;
	}

	@Override
	public void onLoadStart() {
		// Any code other than 0 leaves the table untouched, so it stays hidden after an error.
		switch (loader.lastWhat) {
		case 0:
			shareWechatMoments();
			break;
		}
	}

	private void shareWechatMoments() {
		List<String> infoList = new ArrayList<String>();
		// With count 1, only index 0 exists. The i == 0 test therefore adds exactly 18 entries,
		// one for each detail view.
		for (int i = 0; i < currentInfo.count; i++)
			if (i == 0) {
				infoList.add(currentInfo.startStations.get(i));
				infoList.add(currentInfo.endStations.get(i));
				infoList.add(currentInfo.startTimes.get(i) + "-");
				infoList.add(currentInfo.endTimes.get(i));
				infoList.add("(历时" + currentInfo.durations.get(i) + ")");
				infoList.add("一等座：￥" + currentInfo.firstClassSeats.get(i));
				infoList.add("二等座：￥" + currentInfo.secondClassSeats.get(i));
				infoList.add("商务座：￥" + currentInfo.businessSeats.get(i));
				infoList.add("特等座: ￥" + currentInfo.specialSeats.get(i));
				infoList.add("高级软卧上: ￥" + currentInfo.deluxeSoftUpper.get(i));
				infoList.add("高级软卧下: ￥" + currentInfo.deluxeSoftLower.get(i));
				infoList.add("软卧上: ￥" + currentInfo.softUpper.get(i));
				infoList.add("软卧下: ￥" + currentInfo.softLower.get(i));
				infoList.add("硬卧上: ￥" + currentInfo.hardUpper.get(i));
				infoList.add("硬卧中: ￥" + currentInfo.hardMiddle.get(i));
				infoList.add("硬卧下: ￥" + currentInfo.hardLower.get(i));
				infoList.add("软座: ￥" + currentInfo.softSeat.get(i));
				infoList.add("硬座: ￥" + currentInfo.hardSeat.get(i));
			}

		// infoList index i fills detailViewIds[i]. Both have 18 entries, so a change to either
		// list must keep them aligned or get(i) fails.
		for (int i = 0; i < detailViewIds.length; i++) {
			TextView tv = (TextView) findViewById(detailViewIds[i]);
			// 票价为0的座位不显示
			if (infoList.get(i).endsWith("￥0.00"))
				tv.setVisibility(View.GONE);
			// A hidden row still gets its text. For example, a hard-seat price of 0.00 yields "硬座:
			// ￥0.00", which matches the suffix and is hidden.
			tv.setText(infoList.get(i));
		}

		// Made visible only after all 18 views are filled.
		trainInfoTable.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		// Only the train name view is registered with this listener. It opens station details with
		// the number under the key "trainName".
		switch (v.getId()) {
		case R.id.tvTrainOrderName:
			AppUtils.startActivityWithExtras(this,
					TrainStationDetailInfo.class, new BasicNameValuePair(
							"trainName", trainNum));
			break;
		}
	}
}
