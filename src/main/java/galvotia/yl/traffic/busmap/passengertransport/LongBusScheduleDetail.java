/*
 * Lists the departures of one long-distance coach line, in one of two modes chosen by the "flag"
 * extra. With flag 0, the default, the rows come straight from LongBusSubQuery's static line
 * cache, keyed by line name, and are bound at once. Any other flag fetches the schedule over HTTP
 * using the ids, cities and date in the intent: shouldLoad requests and parses it and posts 0 or
 * -1 to the QueryHandler. onLoadStart then builds the list from previousSchedule only when the
 * last message was 0. Both modes take the heading from a "－"-separated string.
 */
package galvotia.yl.traffic.busmap.passengertransport;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.LongBusLineAdapter;
import galvotia.yl.traffic.busmap.model.RecordInfo;
import galvotia.yl.traffic.busmap.model.ScheduleData;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class LongBusScheduleDetail extends TitleActivity {
	private TextView lineNameView, resultView;
	private ListView lineList;
	private LongBusLineAdapter lineAdapter;
	private String lineName, description;
	private List lineStations;

	private int queryFlag;
	private String startCity, endCity, leaveDate;
	private String fromId, toId;
	private ScheduleData scheduleData;
	/**
	 * Holds the last fully parsed schedule and is what shareWechatMoments reads. The schedule it
	 * replaces is cleared first.
	 */
	private ScheduleData previousSchedule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_transport_line_detail);
		setTitleText("班次详情", false);
		lineNameView = (TextView) findViewById(R.id.tvLineName);
		resultView = (TextView) findViewById(R.id.tvResult);
		lineList = (ListView) findViewById(R.id.list);
		Intent intent = getIntent();
		queryFlag = intent.getIntExtra("flag", 0);
		if (queryFlag == 0) {
			lineName = intent.getStringExtra("lineName");
			lineStations = new ArrayList();
			// The empty ArrayList from the line above is discarded at once. The cache must hold an
			// entry for lineName, or the iterator call below throws NullPointerException.
			lineStations = (List) LongBusSubQuery.lineCache.get(lineName);
			for (Iterator iterator = lineStations.iterator(); iterator
					.hasNext();) {
				RecordInfo info = (RecordInfo) iterator.next();
				Log.i("info", "站名：" + info.getRecordTitle());
			}

			lineAdapter = new LongBusLineAdapter(this, lineStations);
			lineList.setAdapter(lineAdapter);
			// A name containing the full-width dash is split on it, so "A－B" shows "A至B,".
			// Otherwise the "description" extra is used, and it must contain the dash or keys[1]
			// is out of range.
			if (lineName.contains("－")) {
				String[] keys = lineName.split("－");
				lineNameView.setText((new StringBuilder(String.valueOf(keys[0])
						+ "至" + keys[1])).append(",").toString());
			} else {
				description = intent.getStringExtra("description");
				String[] keys = description.split("－");
				lineNameView.setText(keys[0] + "至" + keys[1] + ",");
			}

			// The count shown is the size of the cached list.
			resultView.setText((new StringBuilder("有")).append(
					lineStations.size()).append("个班次").toString());
			return;
		} else {
			lineName = intent.getStringExtra("lineName");
			Log.i("info", "lineName:" + lineName);
			startCity = intent.getStringExtra("startCity");
			endCity = intent.getStringExtra("endCity");
			leaveDate = intent.getStringExtra("leaveDate");
			fromId = intent.getStringExtra("fromId");
			toId = intent.getStringExtra("toId");

			shareWechat();
			return;
		}

	}

	private void shareWechat() {
		// Creates the loader bound to this activity, shows a cancelable progress message and
		// starts loading. The loader must exist before shouldLoad or onLoadStart touch it.
		loader = new QueryHandler(this);
		showCancelableProgress("下载班次中");
		startLoading();

	}

	@Override
	public boolean shouldLoad() {
		boolean status = false;
		// Builds the relative path from the two ids. For example, fromId "12" and toId "34" give
		// "passengertransport/12/34/".
		String PASSENGER_URL = (new StringBuilder(
				"passengertransport/")).append(fromId)
				.append("/").append(toId).append("/").toString();
		Log.i("info", (new StringBuilder("type: ")).append(PASSENGER_URL)
				.toString());
		// The cities are URL-encoded but leaveDate is appended as is. The index=1 and size=100
		// parameters are fixed.
		String queryString = (new StringBuilder("leavedate=")).append(leaveDate)
				.append("&from=").append(AppUtils.urlEncode(startCity))
				.append("&to=").append(AppUtils.urlEncode(endCity))
				.append("&index=1&size=100").toString();
		Log.i("info", (new StringBuilder("params:")).append(queryString)
				.toString());
		String data = HttpUtil.httpGetWithQuery(PASSENGER_URL,
				"GetPassengerTransport", queryString);
		Log.i("info", (new StringBuilder("data:")).append(data).toString());
		// A null response, an empty DetailList and any parse error all post -1. Only a complete
		// parse posts 0 and returns true.
		if (data == null) {
			loader.sendEmptyMessage(-1);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// Description is read before the list, so it may be updated even when the parse
				// later fails.
				description = jsonObject.getString("Description");
				JSONArray jsonArray = jsonObject.getJSONArray("DetailList");
				int size = jsonArray.length();
				if (size == 0) {
					loader.sendEmptyMessage(-1);
					return status;
				}
				scheduleData = new ScheduleData();
				scheduleData.lineNames = new ArrayList<String>();
				scheduleData.prices = new ArrayList<String>();
				scheduleData.times = new ArrayList<String>();
				scheduleData.vehicles = new ArrayList<String>();
				scheduleData.numbers = new ArrayList<String>();
				// Each entry fills all five lists at the same index, so they stay parallel and
				// count equals their length.
				for (int index = 0; index < size; ++index) {

					JSONObject unit = jsonArray.getJSONObject(index);
					scheduleData.lineNames.add(unit.getString("LineName"));
					scheduleData.prices.add(unit.getString("Price"));
					scheduleData.times.add(unit.getString("Time"));
					scheduleData.vehicles.add(unit.getString("Vehicle"));
					scheduleData.numbers.add(unit.getString("Number"));

				}
				scheduleData.count = size;

				// Only a successful parse reaches this point, so a failed reload leaves the
				// previous schedule in place.
				if (previousSchedule != null) {
					previousSchedule.clear();
				}
				previousSchedule = scheduleData;

			} catch (Exception e) {
				// A missing key or malformed JSON lands here. In that case scheduleData may be
				// half built, but previousSchedule is not touched.
				loader.sendEmptyMessage(-1);

				return status;
			}
			loader.sendEmptyMessage(0);
			status = true;
		}
		return status;
	}

	@Override
	public void onLoadStart() {
		// Only message 0 renders rows. For -1, just the superclass handling runs.
		switch (loader.lastWhat) {
		case 0:
			shareWechatMoments();
			break;
		}
		super.onLoadStart();
	}

	private void shareWechatMoments() {
		List list = new ArrayList();
		// Maps each row to a RecordInfo for LongBusLineAdapter: line name to title, number to id,
		// price to time, departure time to content, and vehicle to remark.
		for (int index = 0; index < previousSchedule.count; ++index) {
			RecordInfo record = new RecordInfo();
			record.setRecordTitle((String) previousSchedule.lineNames
					.get(index));
			record.setRecordId((String) previousSchedule.numbers.get(index));
			record.setRecordTime((String) previousSchedule.prices.get(index));
			record.setRecordContent((String) previousSchedule.times.get(index));
			record.setRecordRemark((String) previousSchedule.vehicles
					.get(index));

			list.add(record);
		}

		lineAdapter = new LongBusLineAdapter(this, list);
		lineList.setAdapter(lineAdapter);
		lineList.setDividerHeight(1);
		lineList.setDivider(getResources().getDrawable(
				R.color.bg_list_line));
		Log.i("info", (new StringBuilder("description:")).append(description)
				.toString());

		// As in flag 0 mode, description must contain the full-width dash, or keys[1] is out of
		// range.
		String[] keys = description.split("－");
		lineNameView.setText((new StringBuilder(String.valueOf(keys[0]) + "至"
				+ keys[1])).append(",").toString());
		resultView.setText((new StringBuilder("有")).append(previousSchedule.count)
				.append("个班次").toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
