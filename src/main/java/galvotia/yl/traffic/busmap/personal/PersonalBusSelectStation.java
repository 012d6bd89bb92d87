/*
 * Shows the stations of one bus line direction so the user can pick one for a reminder. onCreate
 * reads the line id and direction from the intent and starts the inherited loading flow.
 * shouldLoad fetches the line from the server, parses one station list into the parallel lists of
 * a QueryResult, and posts a result code to loader. onLoadStart reacts only to code 0: it binds
 * the stations to a striped list and passes the row maps to PersonalStationItemClickListener.
 */
package galvotia.yl.traffic.busmap.personal;

import android.os.Bundle;
import android.widget.ListView;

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
import galvotia.yl.traffic.busmap.model.QueryResult;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * @content 选择站点（添加提醒时）
 */
public class PersonalBusSelectStation extends TitleActivity {
	
	/**
	 * Parallel lists where index i is one station: stations hold ids, lines hold names, routes
	 * hold StationIndex, results hold latitude and nearby holds longitude; total is their shared
	 * length.
	 */
	QueryResult stationData;		//查询到得站点集合
	private ListView stationListView;
	/**
	 * Of the intent values only lineId and direct are used in this class; the rest stay in
	 * package-visible fields.
	 */
	String lineId;
	String direct,directName;
	String lineName;
	String lineDetail;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.personal_select_bus_stattion);
		setTitleText("选择站点", false);
		// Extras are read before startLoading because shouldLoad builds its URL from lineId and
		// direct, and loader must exist before shouldLoad posts to it.
		shareWechatMoments();
		shareWechat();
		showCancelableProgress("查询站点中");
		loader=new QueryHandler(this);
		startLoading();
	}

	private void shareWechat(){
		stationListView=(ListView)findViewById(R.id.list);
	}
	
	private void shareWechatMoments(){
		lineId =getIntent().getStringExtra("Id");
		direct=getIntent().getStringExtra("Direct");
		directName=getIntent().getStringExtra("DirectName");
		lineName=getIntent().getStringExtra("LineName");
		lineDetail=getIntent().getStringExtra("LineDetail");
	}

	@Override
	public boolean shouldLoad() {
		boolean shouldLoad=false;
		// For example Id 12 and Direct 1 give bus/line/12/1/; a missing extra becomes the text
		// null in the path.
		String lineStationUrl="bus/line/"+lineId+"/"+direct+"/";
		//查询包含正反两个方向的所有站点
		String response = HttpUtil.httpGetWithQuery(lineStationUrl,"GetBusLine", "&linedetails=true");
		// A null response posts -1 and returns false.
		if(response==null){
			loader.sendEmptyMessage(-1);
		}else {
			try {
				//解析json，结果
				JSONObject resultObject = new JSONObject(response);
				// DownList is used whenever it is present and not JSON null; UpList is read only
				// when DownList is null, so at most one list is loaded.
				if (!resultObject.isNull("DownList")) {
					JSONArray stationObjectArray = resultObject.getJSONArray("DownList");
					// An empty list posts 1 and returns false at once, skipping the assignment to
					// true below.
					if (stationObjectArray.length()==0) {
						loader.sendEmptyMessage(1);
						return shouldLoad;
					}else {
						stationData=new QueryResult();
						JSONObject itemObject;
						stationData.total=stationObjectArray.length();
						stationData.stations=new ArrayList<Integer>();
						stationData.lines=new ArrayList<String>();
						stationData.routes=new ArrayList<Integer>();
						stationData.results=new ArrayList<Double>();
						stationData.nearby=new ArrayList<Double>();
						for (int i=0;i<stationData.total;i++) {
							itemObject=stationObjectArray.getJSONObject(i);
							stationData.stations.add(itemObject.getInt("StationId"));
							stationData.lines.add(itemObject.getString("StationName"));
							stationData.routes.add(itemObject.getInt("StationIndex"));
							stationData.results.add(itemObject.getDouble("Latitude"));
							stationData.nearby.add(itemObject.getDouble("Longitude"));
						}
						shouldLoad=true;
						loader.sendEmptyMessage(0);
					}
				}else{
					if(!resultObject.isNull("UpList")){
						JSONArray stationObjectArray = resultObject.getJSONArray("UpList");
						if (stationObjectArray.length()==0) {
							loader.sendEmptyMessage(1);
							return shouldLoad;
						}else {
							stationData=new QueryResult();
							JSONObject itemObject;
							stationData.total=stationObjectArray.length();
							stationData.stations=new ArrayList<Integer>();
							stationData.lines=new ArrayList<String>();
							stationData.routes=new ArrayList<Integer>();
							stationData.results=new ArrayList<Double>();
							stationData.nearby=new ArrayList<Double>();
							for (int i=0;i<stationData.total;i++) {
								itemObject=stationObjectArray.getJSONObject(i);
								stationData.stations.add(itemObject.getInt("StationId"));
								stationData.lines.add(itemObject.getString("StationName"));
								stationData.routes.add(itemObject.getInt("StationIndex"));
								stationData.results.add(itemObject.getDouble("Latitude"));
								stationData.nearby.add(itemObject.getDouble("Longitude"));
							}
							shouldLoad=true;
							loader.sendEmptyMessage(0);
						}
					}else {
						// When neither list is present, 1 is posted but the method still returns
						// true through the assignment below.
						loader.sendEmptyMessage(1);
					}
				}
			} catch (JSONException e) {
				// A parse failure, including a station missing a field, posts 2; stationData may
				// be left partly filled, but onLoadStart ignores code 2.
				loader.sendEmptyMessage(2);
				e.printStackTrace();
			}
			shouldLoad=true;	//除站点列表为空外都返回true
		}
		return shouldLoad;
	}

	@Override
	public void onLoadStart() {
		// Only code 0 builds the list; codes -1, 1 and 2 do nothing in this method.
		switch (loader.lastWhat) {
		case 0:
			buildWechatParams();
			break;
		default:
			break;
		}
	}

	private void buildWechatParams() {
		List<Map<String, Object>> dataList=new ArrayList<Map<String, Object>>();
		for(int i=0;i<stationData.total;i++){
			Map<String, Object> map=new HashMap<String, Object>();
			// Ids and indexes are stored as strings; only StationName is bound to the row's
			// textName, while each whole map, with StationId and StationIndex, goes to the click
			// listener.
			map.put("StationId", ""+stationData.stations.get(i));
			map.put("StationName", stationData.lines.get(i));
			map.put("StationIndex", ""+stationData.routes.get(i));
			dataList.add(map);
		}
		StripedSimpleAdapter adapter = new StripedSimpleAdapter(this, dataList,
				R.layout.select_point_list_one_text, new String[]{"StationName"}, new int[]{R.id.textName});
		stationListView.setAdapter(adapter);
		// The listener receives the same dataList the adapter shows, so a clicked position indexes
		// that row's map.
		stationListView.setOnItemClickListener(new PersonalStationItemClickListener(this, dataList));
	}
	
}
