/*
 * Shows the user's point history in two tabs, usage (mode 0) and earnings (mode 1), both fetched
 * from GetPointLog. shouldLoad requests type=1 and posts 101, which onLoadStart draws as the usage
 * list. shareWechat requests type=2 and posts 100, drawn as the earnings list. Both post 1 for an
 * empty list and -1 for no response or bad JSON. Workers replace the shared displayedResult while
 * holding this activity's lock, and onLoadStart reads it under the same lock. Switching tabs hides
 * the list, detaches the current header and reloads.
 */
package galvotia.yl.traffic.busmap.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.ScoreRecords;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class PersonScoreDetail extends TitleActivity {
	// scoreResult会同时存在两份，一份用于显示，一份用于查询并设置到displayedResult上
	private ScoreRecords displayedResult;

	/**
	 * Defaults to 0, matching the usage query onCreate starts, so tapping the usage tab first does
	 * nothing.
	 */
	private int queryMode;// 查询类型
	private RadioButton pointUseRadio, pointGetRadio;// mode0:积分使用 mode1:积分获得

	private ListView scoreList;
	private StripedSimpleAdapter useAdapter;
	private StripedSimpleAdapter getAdapter;

	private View headerView;
	/**
	 * Each flag records whether its tab's header is attached. Switching tabs clears the flag of
	 * the tab being left, so that header is added again on return.
	 */
	private boolean getHeaderAdded = false;
	private boolean useHeaderAdded = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.personal_score_detail);
		setTitleText("积分详情", false);
		loader = new QueryHandler(this);
		// Views must be found before shareWechatMoments attaches listeners to the radio buttons.
		buildWechatParams();
		shareWechatMoments();
		// The first load is the usage list, via shouldLoad on the loader thread.
		showCancelableProgress("查询积分使用 的信息");
		startLoading();
	}

	private void shareWechatMoments() {
		pointUseRadio.setOnClickListener(this);
		pointGetRadio.setOnClickListener(this);
	}

	private void buildWechatParams() {
		pointUseRadio = (RadioButton) findViewById(R.id.buttonQuery1);
		pointGetRadio = (RadioButton) findViewById(R.id.buttonQuery2);

		scoreList = (ListView) findViewById(R.id.list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonQuery1:
			switchQueryMode(0);
			break;
		case R.id.buttonQuery2:
			switchQueryMode(1);
			break;
		}
	}

	/**
	 * Tapping the tab that is already active does nothing, so no duplicate request starts.
	 */
	private void switchQueryMode(int selectedMode) {
		switch (selectedMode) {
		case 0:
			if (queryMode == 0) {

			} else {
				queryMode = 0;
				pointUseRadio.setChecked(true);
				pointGetRadio.setChecked(false);
				pointUseRadio.setTextColor(getResources().getColor(
						R.color.bus_select_blue));
				pointGetRadio.setTextColor(getResources().getColor(
						R.color.bus_nomal_grey));
				// 列表布局设置为不可见
				findViewById(R.id.layoutList).setVisibility(View.INVISIBLE);
				// 移除旧的头布局，避免重复添加
				scoreList.removeHeaderView(headerView);
				getHeaderAdded = false;
				showCancelableProgress("查询积分使用 的信息");
				startLoading();
			}
			break;
		case 1:
			if (queryMode == 1) {

			} else {
				queryMode = 1;
				pointGetRadio.setChecked(true);
				pointUseRadio.setChecked(false);
				pointGetRadio.setTextColor(getResources().getColor(
						R.color.bus_select_blue));
				pointUseRadio.setTextColor(getResources().getColor(
						R.color.bus_nomal_grey));
				// 使用记录的LIST置为不可见
				findViewById(R.id.layoutList).setVisibility(View.INVISIBLE);
				showCancelableProgress("查询积分获得信息");
				// 移除旧的头布局，避免重复添加
				scoreList.removeHeaderView(headerView);
				useHeaderAdded = false;
				try {
					// The earnings tab reloads through its own ScoreDetailRefreshTask thread
					// rather than startLoading.
					loadThread2 = new Thread(new ScoreDetailRefreshTask(this));
					loadThread2.start();
				} catch (Exception e) {

				}
			}
			break;
		}
	}

	/**
	 * Fetches the first page (index=1) of earnings (type=2) for the user and key held in
	 * AppConfig. It returns true only when records were parsed and 100 was posted. An empty list
	 * posts 1 and a null response or JSON error posts -1; both return false.
	 */
	public boolean shareWechat() {
		ScoreRecords scoreResult;
		String requestParams = "type=" + 2 + "&index=" + 1 + "&user="
				+ AppConfig.userPhone + "&key=" + AppConfig.userKey;
		String responseJson = HttpUtil.httpGetWithQuery("manager/user/point/",
				"GetPointLog", requestParams);

		if (responseJson == null) {
			loader.sendEmptyMessage(-1);
		} else {
			try {
				JSONArray array = new JSONObject(responseJson)
						.getJSONArray("List");
				int count = array.length();
				if (count == 0) {
					// 提示没有相关信息
					loader.sendEmptyMessage(1);
				} else {
					scoreResult = new ScoreRecords();
					// 解析信息
					scoreResult.count = count;
					scoreResult.operateCodes = new ArrayList<Integer>();
					scoreResult.times = new ArrayList<String>();
					scoreResult.points = new ArrayList<Integer>();

					// Three parallel lists are filled in record order, so the i-th entry of each
					// list belongs to the same record.
					for (int i = 0; i < count; i++) {
						JSONObject object = array.getJSONObject(i);
						scoreResult.operateCodes.add(object.getInt("Operate"));
						scoreResult.points.add(object.getInt("Point"));
						scoreResult.times.add(object.getString("Time"));
					}
					// 数据处理完毕
					synchronized (this) {
						if (displayedResult != null) {
							displayedResult.clear();
						}
						displayedResult = scoreResult;
						loader.sendEmptyMessage(100);
					}
					return true;
				}
			} catch (JSONException e) {
				loader.sendEmptyMessage(-1);
			}
		}
		return false;
	}

	private Thread loadThread2;

	/**
	 * Same parsing as shareWechat, but for usage (type=1), and it signals 101 on success.
	 */
	@Override
	public boolean shouldLoad() {
		// 便于传参，写在一起
		// 只有完成查询、空结果、服务器/网络异常三种情况
		ScoreRecords scoreResult;
		String requestParams = "type=" + 1 + "&index=" + 1 + "&user="
				+ AppConfig.userPhone + "&key=" + AppConfig.userKey;
		String responseJson = HttpUtil.httpGetWithQuery("manager/user/point/",
				"GetPointLog", requestParams);

		if (responseJson == null) {
			loader.sendEmptyMessage(-1);
		} else {
			try {
				JSONArray array = new JSONObject(responseJson)
						.getJSONArray("List");
				int count = array.length();
				if (count == 0) {
					// 提示没有相关信息
					loader.sendEmptyMessage(1);
				} else {
					scoreResult = new ScoreRecords();
					// 解析信息
					scoreResult.count = count;
					scoreResult.operateCodes = new ArrayList<Integer>();
					scoreResult.times = new ArrayList<String>();
					scoreResult.points = new ArrayList<Integer>();

					for (int i = 0; i < count; i++) {
						JSONObject object = array.getJSONObject(i);
						scoreResult.operateCodes.add(object.getInt("Operate"));
						scoreResult.points.add(object.getInt("Point"));
						scoreResult.times.add(object.getString("Time"));
					}
					// 数据处理完毕
					synchronized (this) {
						if (displayedResult != null) {
							displayedResult.clear();
						}
						displayedResult = scoreResult;
						loader.sendEmptyMessage(101);
					}
					return true;
				}
			} catch (JSONException e) {
				loader.sendEmptyMessage(-1);
			}
		}
		return false;
	}

	@Override
	public void onLoadStart() {
		// 1 hides the list for an empty result, 100 draws earnings and 101 draws usage; -1 gets no
		// handling here.
		switch (loader.lastWhat) {
		case 1:
			findViewById(R.id.layoutList).setVisibility(View.INVISIBLE);
			break;
		case 100:
			findViewById(R.id.layoutList).setVisibility(View.VISIBLE);
			synchronized (this) {
				showGetRecords();
			}
			break;
		case 101:
			findViewById(R.id.layoutList).setVisibility(View.VISIBLE);
			synchronized (this) {
				buildWechatMomentsParams();
			}
			break;
		}
	}

	/**
	 * Builds rows for the usage tab. Operate codes 701 to 710 map to categoryLabels[code-701], so
	 * 703 gives index 2. Any other code maps to featureLabels[code-1], so 5 gives index 4.
	 */
	private void buildWechatMomentsParams() {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < displayedResult.count; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Point", displayedResult.points.get(i) + "");
			map.put("Time", displayedResult.times.get(i));
			if (displayedResult.operateCodes.get(i) > 700
					&& displayedResult.operateCodes.get(i) < 711) {
				map.put("Operate", PersonConstants.categoryLabels[displayedResult.operateCodes
						.get(i) - 701]);
			} else {
				map.put("Operate", PersonConstants.featureLabels[displayedResult.operateCodes
						.get(i) - 1]);
			}
			data.add(map);
		}

		findViewById(R.id.layoutList).setVisibility(View.VISIBLE);

		useAdapter = new StripedSimpleAdapter(
				this,
				data,
				R.layout.personal_item_score_detail,
				new String[] { "Operate", "Time", "Point" },
				new int[] { R.id.tv1, R.id.tv2, R.id.tv3 });

		// A new header is inflated on every render and stored in headerView, but it is attached
		// only when useHeaderAdded says none is present.
		headerView = getLayoutInflater().inflate(
				R.layout.person_score_detail_use_head_view, null);

		if (!useHeaderAdded) {
			scoreList.addHeaderView(headerView);
			useHeaderAdded = true;
		}

		// A new adapter replaces the previous one on each render, so old rows are not kept.
		scoreList.setAdapter(useAdapter);
		scoreList.setDividerHeight(1);
		scoreList.setDivider(getResources().getDrawable(
				R.drawable.bg_personal_hor_divider));
	}

	/**
	 * Same row mapping as the usage renderer, but with its own adapter, the earnings header layout
	 * and the getHeaderAdded flag.
	 */
	private void showGetRecords() {// 展示得分记录
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < displayedResult.count; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Point", displayedResult.points.get(i) + "");
			map.put("Time", displayedResult.times.get(i));

			if (displayedResult.operateCodes.get(i) > 700
					&& displayedResult.operateCodes.get(i) < 711) {
				map.put("Operate", PersonConstants.categoryLabels[displayedResult.operateCodes
						.get(i) - 701]);
			} else {
				map.put("Operate", PersonConstants.featureLabels[displayedResult.operateCodes
						.get(i) - 1]);
			}
			data.add(map);
		}

		findViewById(R.id.layoutList).setVisibility(View.VISIBLE);
		
		getAdapter = new StripedSimpleAdapter(
				this,
				data,
				R.layout.personal_item_score_detail,
				new String[] { "Operate", "Time", "Point" },
				new int[] { R.id.tv1, R.id.tv2, R.id.tv3 });

		headerView = getLayoutInflater().inflate(
				R.layout.person_score_detail_get_head_view, null);
		if (!getHeaderAdded) {
			scoreList.addHeaderView(headerView);
			getHeaderAdded = true;
		}
		scoreList.setAdapter(getAdapter);
		scoreList.setDividerHeight(1);
		scoreList.setDivider(getResources().getDrawable(
				R.drawable.bg_personal_hor_divider));
	}
}
