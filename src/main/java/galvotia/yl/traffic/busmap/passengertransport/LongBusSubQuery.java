/*
 * Queries coach departures between two cities on a date given by the query screen, and lists them.
 * onCreate creates the QueryHandler and starts loading. shouldLoad fetches the JSON "List" and
 * parses it into DeviceInfo records, posting 0 on success, 1 for no results and -1 on failure.
 * onLoadStart binds the list only after 0, and ScheduleItemClickListener handles row taps. The
 * static lineCache is where LongBusScheduleDetail looks up a line's rows by name.
 */
package galvotia.yl.traffic.busmap.passengertransport;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.DeviceInfo;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class LongBusSubQuery extends TitleActivity {
	String startCity, endCity, date;
	private TextView startView, endView, resultView;
	private ListView resultList;
	private StripedSimpleAdapter resultAdapter;
	private final int initialIndex = 0;
	/**
	 * Static, so it is shared by all instances and outlives this activity. No code in this file
	 * writes to it.
	 */
	public static HashMap lineCache = new HashMap();
	List results;
	private int resultCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_transport_sub_query);
		Intent intent = getIntent();
		startCity = intent.getStringExtra("start");
		endCity = intent.getStringExtra("end");
		date = intent.getStringExtra("date");
		startView = (TextView) findViewById(R.id.tvStart);
		endView = (TextView) findViewById(R.id.tvEnd);
		resultView = (TextView) findViewById(R.id.tvResult);
		setTitleText("班次列表", false);
		// Rows are appended by shouldLoad and read back by shareWechat.
		results = new ArrayList();
		loader = new QueryHandler(this);
		showCancelableProgress("查询班次中");
		startLoading();
	}

	@Override
	public boolean shouldLoad() {
		boolean status = false;
		// For cities A and B and date D, the query is from=A&to=B&leavedate=D&leavetime=0, with
		// the cities URL-encoded and the date sent as given.
		String data = HttpUtil.httpGetWithQuery(
				"passengertransport/",
				"QueryPassengerTransport", "from="
						+ AppUtils.urlEncode(startCity) + "&to="
						+ AppUtils.urlEncode(endCity) + "&leavedate=" + date
						+ "&leavetime=0");
		if (data == null) {
			loader.sendEmptyMessage(-1);
		} else {
			Log.i("CSN", "data-----》" + data);
			try {
				JSONObject jsonObject = new JSONObject(data);
				JSONArray jsonArray = jsonObject.getJSONArray("List");
				resultCount = jsonArray.length();
				// An empty list posts 1, not -1, but onLoadStart handles neither, so both leave
				// the list unbound.
				if (resultCount == 0) {
					loader.sendEmptyMessage(1);
					return status;
				}
				for (int index = 0; index < resultCount; ++index) {
					// DeviceInfo serves as the row holder. LineName goes to serial number, Time to
					// owner address, Price to owner phone, Vehicle to model and Number to channel
					// count. Date, From, To and PlanTime are stored but not displayed here.
					DeviceInfo device = new DeviceInfo();
					JSONObject jsonObject2 = jsonArray.getJSONObject(index);
					device.setSerialNumber(jsonObject2.getString("LineName"));
					device.setDeviceId(jsonObject2.getString("Date"));
					device.setDeviceName(jsonObject2.getString("From"));
					device.setLocation(jsonObject2.getString("To"));
					device.setOwnerAddress(jsonObject2.getString("Time"));
					device.setOwnerPhone(jsonObject2.getString("Price"));
					device.setModel(jsonObject2.getString("Vehicle"));
					device.setOwnerName(jsonObject2.getString("PlanTime"));
					// Number is read with getInt, so a non-numeric value fails the whole parse
					// with -1.
					device.setChannelCount(jsonObject2.getInt("Number"));

					results.add(device);
				}
			} catch (Exception e) {
				// Records added before the failing entry stay in results.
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
		switch (loader.lastWhat) {
		case 0:
			shareWechat();
			break;
		}
		super.onLoadStart();
	}

	/**
	 * Builds one map per record. Its keys must match the from-array given to the adapter below
	 * exactly, including "mumber", or the field shows empty.
	 */
	private void shareWechat() {

		List list = new ArrayList();
		for (int index = 0; index < results.size(); ++index) {
			HashMap item = new HashMap();

			item.put("mumber", ((DeviceInfo) results.get(index))
					.getChannelCount());
			item.put("linkName", ((DeviceInfo) results.get(index))
					.getSerialNumber());
			item.put("time", ((DeviceInfo) results.get(index))
					.getOwnerAddress());
			item.put("price",
					((DeviceInfo) results.get(index)).getOwnerPhone());
			item.put("vehicle", ((DeviceInfo) results.get(index)).getModel());

			list.add(item);
		}

		resultAdapter = new StripedSimpleAdapter(this, list,
				R.layout.passenger_transport_line_detail_list, new String[] {
						"mumber", "linkName", "time", "price", "vehicle" },
				new int[] { R.id.tvlongBusNumber,
						R.id.tvlongBusLineName, R.id.tvlongBusLineTime,
						R.id.tvlongBusLineprice, R.id.tvlongBusLineVehicle });

		// The list view is looked up only when results arrive. Row taps go to
		// ScheduleItemClickListener.
		resultList = (ListView) findViewById(R.id.list);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new ScheduleItemClickListener(this));

		startView.setText("查询" + startCity);
		endView.setText("至" + endCity + ",");
		// The count shown is the JSON array length, which equals the rows added on a successful
		// parse.
		resultView.setText((new StringBuilder("有")).append(resultCount)
				.append("条结果").toString());

	}

	@Override
	protected void onDestroy() {
		// Clears and drops the results list before the superclass teardown. Nothing here clears
		// lineCache.
		if (results != null) {
			results.clear();
			results = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
