/*
 * Searches bus lines by name and lists each line's directions for the user to pick. The first
 * search runs at once with the LineName intent extra, and the search button reruns it with the
 * typed text. shouldLoad sends the query and fills a BusLineData, then signals the loader with a
 * code. onLoadStart checks loader.lastWhat, and on code 0 it builds one row per direction from
 * cachedData. It then attaches an item click listener that gets the same list of rows.
 */
package galvotia.yl.traffic.busmap.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.BusLineData;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class PersonalSelectBusLine extends TitleActivity{

	private ListView listView;
	private EditText lineEdit;
	/**
	 * The search text. It comes from the intent extra at first and is replaced by the edit box's
	 * text on each accepted search.
	 */
	String lineName;
	private StripedSimpleAdapter		adapter;
	/**
	 * The data the rows are built from. Each successful query makes a new currentData, clears the
	 * previous cachedData, and then points cachedData at the new one.
	 */
	private BusLineData cachedData;
	private BusLineData currentData;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_select_bus_line);
		setTitleText("输入线路",false);

		// The order matters here. lineName must be read before the edit box is filled with it, and
		// the loader must exist before startLoading, because shouldLoad and onLoadStart both use
		// it.
		buildWechatParams();
		shareWechatMoments();
		shareWechat();
		showCancelableProgress("查询线路中");
		loader = new QueryHandler(this);
		startLoading();
	}

	private void shareWechat(){
		findViewById(R.id.vSearch).setOnClickListener(this);
	}

	private void shareWechatMoments(){
		lineEdit = (EditText)findViewById(R.id.etLine);
		lineEdit.setText(lineName);
		listView = (ListView)findViewById(R.id.list);
	}

	private void buildWechatParams(){
		lineName = getIntent().getStringExtra("LineName");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.vSearch:
			// The search runs only when checkInputNotEmpty accepts the box. Otherwise lineName
			// keeps its previous value.
			if(AppUtils.checkInputNotEmpty(this,lineEdit,"输入线路名不能为空")){
				lineName = lineEdit.getText().toString();
				showCancelableProgress("查询线路中");
				startLoading();
			}
		break;
		}
	}

	@Override
	public boolean shouldLoad(){
		boolean isSuccessful = false;
		// The name is URL-encoded before it goes into the name= query parameter.
		String content = "name="+AppUtils.urlEncode(lineName);
		AppLogger.getInstance().log("lineName--"+lineName);
		String result = HttpUtil.httpGetWithQuery("bus/line/", "QueryBusLine", content);
		// The loader gets one of three codes: -1 for no reply or a JSON error, 1 for an empty
		// LineList, and 0 for success. Only code 0 makes this method return true.
		if(result == null){
			loader.sendEmptyMessage(-1);
		}else{
			try{
				JSONObject json = new JSONObject(result);
				JSONArray array = json.getJSONArray("LineList");
				int len = array.length();
				if(len == 0){
					loader.sendEmptyMessage(1);
				}else{
					// Every field is a parallel list with one entry per line, so index i refers to
					// the same line in all eleven lists.
					currentData = new BusLineData();
					currentData.count = len;
					currentData.downEndStationIds = new ArrayList<Integer>();
					currentData.downEndStationNames = new ArrayList<String>();
					currentData.downStartStationIds = new ArrayList<Integer>();
					currentData.downStartStationNames = new ArrayList<String>();
					currentData.names = new ArrayList<String>();
					currentData.ids = new ArrayList<Integer>();
					currentData.isRing = new ArrayList<Boolean>();
					currentData.upEndStationIds = new ArrayList<Integer>();
					currentData.upEndStationNames = new ArrayList<String>();
					currentData.upStartStationIds = new ArrayList<Integer>();
					currentData.upStartStationNames = new ArrayList<String>();
					for(int i=0;i<currentData.count;i++){
						JSONObject jsonData = array.getJSONObject(i);
						currentData.downEndStationIds.add(jsonData.getInt("DownEndStationId"));
						currentData.downEndStationNames.add(jsonData.getString("DownEndStationName"));
						currentData.downStartStationIds.add(jsonData.getInt("DownStartStationId"));
						currentData.downStartStationNames.add(jsonData.getString("DownStartStationName"));
						currentData.ids.add(jsonData.getInt("Id"));
						currentData.names.add(jsonData.getString("Name"));
						// A missing key or a wrong type throws JSONException, which sends -1. In
						// that case the half-built currentData is never swapped in, so cachedData
						// keeps the last good result.
						currentData.isRing.add(jsonData.getBoolean("IsRing"));
						currentData.upEndStationIds.add(jsonData.getInt("UpEndStationId"));
						currentData.upEndStationNames.add(jsonData.getString("UpEndStationName"));
						currentData.upStartStationIds.add(jsonData.getInt("UpStartStationId"));
						currentData.upStartStationNames.add(jsonData.getString("UpStartStationName"));
					}
					// Rows already shown are separate HashMaps of copied values, so clearing the
					// old data does not empty them.
					if(cachedData != null){
						cachedData.clear();
					}
					cachedData = currentData;
					loader.sendEmptyMessage(0);
					isSuccessful = true;
				}
			}catch(JSONException ex){
				loader.sendEmptyMessage(-1);
			}
		}
		return isSuccessful;
	}

	@Override
	public void onLoadStart(){
		// Only code 0 rebuilds the list here. Codes -1 and 1 are not handled in this method.
		switch(loader.lastWhat){
		case 0:
			buildWechatMomentsParams();
			break;
		}
	}


	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void buildWechatMomentsParams(){
		// Each line gives an up-direction row (Direct 1). It also gives a down-direction row
		// (Direct 2) unless it is a ring line. For example, two lines, one of them a ring, give
		// three rows.
		List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		// The loop reads cachedData, which is set just before code 0 is sent.
		for(int i=0;i<cachedData.count;i++){
			HashMap<String, String> item1 = new HashMap<String, String>();
			// LineName shows the direction's endpoints as "(start-end)", while Name shows the
			// line's own name. These two keys feed the row's textName and textAddress views.
			item1.put("LineName", "("+cachedData.upStartStationNames.get(i)+"-"+cachedData.upEndStationNames.get(i)+")");
			item1.put("UpEndStationId", cachedData.upEndStationIds.get(i)+"");
			item1.put("UpStartStationId", cachedData.upStartStationIds.get(i)+"");
			item1.put("Id", cachedData.ids.get(i)+"");
			item1.put("Name", cachedData.names.get(i));
			item1.put("Direct", "1");
			item1.put("DirectName", "上行");
			items.add(item1);
			// ring lines have no separate down direction
			if(!cachedData.isRing.get(i)){
				HashMap<String, String> item2 = new HashMap<String, String>();
				// The down row repeats the line's Id and Name, so the two directions are told
				// apart only by Direct and the station fields.
				item2.put("Id", cachedData.ids.get(i)+"");
				item2.put("DownEndStationId", cachedData.downEndStationIds.get(i)+"");
				item2.put("DownStartStationId", cachedData.downStartStationIds.get(i)+"");
				item2.put("LineName", "("+cachedData.downStartStationNames.get(i)+"-"+cachedData.downEndStationNames.get(i)+")");
				item2.put("Name", cachedData.names.get(i));
				item2.put("Direct", "2");
				item2.put("DirectName", "下行");
				items.add(item2);
			}
		}
		// Any previous adapter is dropped and a fresh one is built from the new rows.
		if(adapter != null){
			adapter = null;
		}
		adapter = new StripedSimpleAdapter(this, items, R.layout.select_point_list,
				new String[]{"Name","LineName"}, new int[]{R.id.textName,R.id.textAddress});
		listView.setAdapter(adapter);
		// The click listener gets the same items list, so a row position maps straight to its
		// HashMap.
		listView.setOnItemClickListener(new PersonalLineItemClickListener(this,
																			items));
	}
}
