/*
 * Queries a transfer-routing HTTP service for bus and subway schemes between two points, lists
 * them, and opens a detail screen for the tapped row. onCreate checks the endpoints, binds the
 * views and calls selectOrder. selectOrder resets the list group for the current sort order and
 * direction, then calls startLoading. shouldLoad fetches and parses the JSON through parseSchemes,
 * builds an adapter with createAdapter and posts a result code to loader; onLoadStart installs
 * that adapter when loader.lastWhat is 0. Results live in six separate groups, one per sort order
 * (1, 2 or 3) and direction (normal or exchanged), chosen by the field order and the static flag
 * exchanged.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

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
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.model.LineDetail2;
import galvotia.yl.traffic.busmap.model.RouteInfo;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * The per-point lists (longitudes, latitudes, types, directions) and routeSteps are public static,
 * so they stay reachable outside this instance after a load. Each outer list holds one inner list
 * per scheme, in the same order as the adapter rows. exchanged is static too, so its value carries
 * into the next instance of this activity, and onCreate's first selectOrder then works on the
 * exchanged group.
 */
public class BusTransferSchemes extends TitleActivity implements View.OnClickListener
{
	
		//指定方案的经度
		public static List<List<Double>> order2Longitudes;
		//指定方案的纬度
		public static List<List<Double>> order2Latitudes;
		//指定方案的类型
		public static List<List<Integer>> order2Types;
		//指定方案的方向
		public static List<List<String>> order2Directions;
		//反向后指定方案的经度
		public static List<List<Double>> exchangedOrder2Longitudes;
		//反向后指定方案的纬度
		public static List<List<Double>> exchangedOrder2Latitudes;
		//反向后指定方案的类型
		public static List<List<Integer>> exchangedOrder2Types;
		//反向后指定方案的方向
		public static List<List<String>> exchangedOrder2Directions;
			
		//指定方案的经度
		public static List<List<Double>> order3Longitudes;
		//指定方案的纬度
		public static List<List<Double>> order3Latitudes;
		//指定方案的类型
		public static List<List<Integer>> order3Types;
		//指定方案的方向
		public static List<List<String>> order3Directions;
		//反向后指定方案的经度
		public static List<List<Double>> exchangedOrder3Longitudes;
		//反向后指定方案的纬度
		public static List<List<Double>> exchangedOrder3Latitudes;
		//反向后指定方案的类型
		public static List<List<Integer>> exchangedOrder3Types;
		//反向后指定方案的方向
		public static List<List<String>> exchangedOrder3Directions;
		
		//指定方案的经度
		public static List<List<Double>> order1Longitudes;
		//指定方案的纬度
		public static List<List<Double>> order1Latitudes;
		//指定方案的类型
		public static List<List<Integer>> order1Types;
		//指定方案的方向
		public static List<List<String>> order1Directions;
		//反向后指定方案的经度
		public static List<List<Double>> exchangedOrder1Longitudes;
		//反向后指定方案的纬度
		public static List<List<Double>> exchangedOrder1Latitudes;
		//反向后指定方案的类型
		public static List<List<Integer>> exchangedOrder1Types;
		//反向后指定方案的方向
		public static List<List<String>> exchangedOrder1Directions;
		
		//最近一次解析的各方案明细路线
		public static List<List<RouteInfo>> routeSteps;
		
		//是否反向
		public static boolean exchanged;
		
		private TextView startText,endText;
		
		private ListView resultList;
		
		private Button exchangeButton;
		
		/**
		 * Read from the Intent in onCreate. onClick swaps the start and end values, and shouldLoad
		 * builds its query from whatever they hold at that moment.
		 */
		String startName;//起点名称
		String endName;//终点名称
		double startLon;//起点经度
		double startLat;//起点纬度
		double endLon;//终点经度
		double endLat;//终点纬度
		/**
		 * One group per sort order and direction. parseSchemes appends one entry per scheme to
		 * distances, prices, times and lines, createAdapter builds the group's adapter from them,
		 * and the count is the length of the JSON array last parsed into that group.
		 */
		List<Integer> order2Distances;
		private List<Double> order2Prices;
		List<Integer> order2Times;
		List<String> order2Lines;
		private StripedSimpleAdapter order2Adapter;
		private int order2Count;
		List<Integer> exchangedOrder2Distances;
		private List<Double> exchangedOrder2Prices;
		List<Integer> exchangedOrder2Times;
		List<String> exchangedOrder2Lines;
		private StripedSimpleAdapter exchangedOrder2Adapter;
		private int exchangedOrder2Count;
		List<Integer> order3Distances;
		private List<Double> order3Prices;
		List<Integer> order3Times;
		List<String> order3Lines;
		private StripedSimpleAdapter order3Adapter;
		private int order3Count;
		List<Integer> exchangedOrder3Distances;
		private List<Double> exchangedOrder3Prices;
		List<Integer> exchangedOrder3Times;
		List<String> exchangedOrder3Lines;
		private StripedSimpleAdapter exchangedOrder3Adapter;
		private int exchangedOrder3Count;
		List<Integer> order1Distances;
		private List<Double> order1Prices;
		List<Integer> order1Times;
		List<String> order1Lines;
		private StripedSimpleAdapter order1Adapter;
		private int order1Count;
		List<Integer> exchangedOrder1Distances;
		private List<Double> exchangedOrder1Prices;
		List<Integer> exchangedOrder1Times;
		List<String> exchangedOrder1Lines;
		private StripedSimpleAdapter exchangedOrder1Adapter;
		private int exchangedOrder1Count;
		
		private RadioGroup orderGroup;
		private RadioButton orderButton1,orderButton2,orderButton3;
		
		/**
		 * Sent to the service as the order parameter and always 1, 2 or 3; it also selects the
		 * group that shouldLoad and onLoadStart use. The radio buttons map to it out of sequence:
		 * buttonOrder1 gives 2, buttonOrder2 gives 3 and buttonOrder3 gives 1.
		 */
		int order = 2;
		
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.bus_transfer_schemes);
			this.setTitleText("方案列表",false);
			loader = new QueryHandler(this);
			// Missing coordinate extras default to -1, which the negative-value check below
			// catches.
			Intent intent = this.getIntent();
			startName = intent.getStringExtra("startName");
			startLon = intent.getDoubleExtra("startLon", -1);
			startLat = intent.getDoubleExtra("startLat", -1);
			endName = intent.getStringExtra("endName");
			endLon = intent.getDoubleExtra("endLon", -1);
			endLat = intent.getDoubleExtra("endLat", -1);
			// Identical endpoints post code 100 and return before any view is bound. When
			// loader.lastWhat is 100, onLoadStart only shows a toast and closes the screen, so
			// that path never touches the unbound views.
			if (startLon == endLon && startLat == endLat) {
				loader.sendEmptyMessage(100);
				return;
			}
			// The query is saved before the coordinate check below, so a pair with a negative
			// coordinate is still stored.
			BusMapDatabase db = new BusMapDatabase(this);
			db.saveTransfer(startName, startLon, startLat, endName, endLon, endLat);
			db.close();
			if (startLon < 0 || startLat < 0 || endLon < 0 || endLat < 0) {
				AppUtils.showToast(this, "无效的经纬度！");
				this.finishActivity();
				return;
			}
			startText = (TextView) this.findViewById(R.id.textStart);
			endText = (TextView) this.findViewById(R.id.textEnd);
			
			startText.setText(startName);
			endText.setText(endName);
			resultList = (ListView) this.findViewById(R.id.list);
			// createAdapter adds rows in array order, so row position i is scheme i of the current
			// group. It is passed as id together with order, and it is the same index into the
			// static lists and routeSteps of the last parse.
			resultList.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent intent = new Intent(BusTransferSchemes.this, BusTransferScheme.class);
					intent.putExtra("id", position);
					intent.putExtra("order", order);
					intent.putExtra("startName", startName);
					intent.putExtra("startLon", startLon);
					intent.putExtra("startLat", startLat);
					intent.putExtra("endName", endName);
					// The line and info texts are read back from the tapped row's views, so they
					// are exactly what was displayed.
					intent.putExtra("busLine", ((TextView) view.findViewById(R.id.textLine)).getText().toString());
					intent.putExtra("textInfo", ((TextView) view.findViewById(R.id.textInfo)).getText().toString());
					startActivity(intent);
				}
				
			});
			
			// Must run before selectOrder, which sets text colours on the radio buttons bound
			// here; without it those fields are still null.
			shareWechat();
			order = 2;
			selectOrder(order);
		}

		/**
		 * Binds the sort radio group and the exchange button and installs their listeners. A
		 * checked change sets the field order and reloads through selectOrder.
		 */
		public void shareWechat() {
			orderGroup = (RadioGroup)this.findViewById(R.id.bus_radiogroup);
			exchangeButton = (Button)this.findViewById(R.id.buttonExchange);
			exchangeButton.setOnClickListener(this);
			orderButton1 = (RadioButton)this.findViewById(R.id.buttonOrder1);
			orderButton2 = (RadioButton)this.findViewById(R.id.buttonOrder2);
			orderButton3 = (RadioButton)this.findViewById(R.id.buttonOrder3);
			orderGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Each case assigns the field before calling selectOrder, because shouldLoad
					// reads the field and not the argument.
					switch(checkedId){
					case R.id.buttonOrder1:
						order = 2;
						selectOrder(order);
						break;
					case R.id.buttonOrder2:
						order = 3;
						selectOrder(order);
						break;
					case R.id.buttonOrder3:
						order = 1;
						selectOrder(order);
						break;
					}
				}
				
			});
		}
		
		/**
		 * 切换排序方式：高亮对应按钮，清空旧数据并重新加载方案列表
		 */
		public void selectOrder(int order) {
			 // The parameter shadows the field order: here it only picks the branch, while
			 // shouldLoad reads the field, so every caller assigns the field first. Each branch
			 // highlights the button that maps to this order; for example, order 1 highlights
			 // buttonOrder3.
			 switch(order){
			 case 1:
				 orderButton1.setTextColor(this.getResources().getColor(R.color.bus_nomal_grey));
				 orderButton2.setTextColor(this.getResources().getColor(R.color.bus_nomal_grey));
				 orderButton3.setTextColor(this.getResources().getColor(R.color.bus_select_blue));
				 // Only the group for the current direction is reset, and the other direction
				 // keeps its data. The lists are recreated before startLoading because
				 // parseSchemes only appends. If they were reused, the old schemes would come
				 // first, and createAdapter, which reads the first count entries, would show the
				 // previous result.
				 if (!exchanged) {
						order1Adapter = null;
						this.showBlockingProgress("正在获取方案列表");
						// Detaching the adapter empties the list while the request runs, so no
						// stale rows from the previous order or direction stay visible.
						resultList.setAdapter(null);
						order1Distances = new ArrayList<Integer>();
						order1Prices = new ArrayList<Double>();
	    				order1Times = new ArrayList<Integer>();
	    				order1Lines = new ArrayList<String>();
	    				order1Longitudes = new ArrayList<List<Double>>();
						order1Latitudes = new ArrayList<List<Double>>();
						order1Types = new ArrayList<List<Integer>>();
						order1Directions = new ArrayList<List<String>>();
			    		this.startLoading();
					} else {
						exchangedOrder1Adapter = null;
						this.showBlockingProgress("正在获取方案列表");
						resultList.setAdapter(null);
						exchangedOrder1Distances = new ArrayList<Integer>();
						exchangedOrder1Prices = new ArrayList<Double>();
						exchangedOrder1Times = new ArrayList<Integer>();
						exchangedOrder1Lines = new ArrayList<String>();
						exchangedOrder1Longitudes = new ArrayList<List<Double>>();
						exchangedOrder1Latitudes = new ArrayList<List<Double>>();
						exchangedOrder1Types = new ArrayList<List<Integer>>();
						exchangedOrder1Directions = new ArrayList<List<String>>();
			    		this.startLoading();
					}
				 break;
			 case 2:
				 orderButton1.setTextColor(this.getResources().getColor(R.color.bus_select_blue));
				 orderButton2.setTextColor(this.getResources().getColor(R.color.bus_nomal_grey));
				 orderButton3.setTextColor(this.getResources().getColor(R.color.bus_nomal_grey));
				 if (!exchanged) {
						order2Adapter = null;
						this.showBlockingProgress("正在获取方案列表");
						resultList.setAdapter(null);
						order2Distances = new ArrayList<Integer>();
						order2Prices = new ArrayList<Double>();
	    				order2Times = new ArrayList<Integer>();
	    				order2Lines = new ArrayList<String>();
	    				order2Longitudes = new ArrayList<List<Double>>();
						order2Latitudes = new ArrayList<List<Double>>();
						order2Types = new ArrayList<List<Integer>>();
						order2Directions = new ArrayList<List<String>>();
			    		this.startLoading();
					} else {
						exchangedOrder2Adapter = null;
						this.showBlockingProgress("正在获取方案列表");
						resultList.setAdapter(null);
						exchangedOrder2Distances = new ArrayList<Integer>();
						exchangedOrder2Prices = new ArrayList<Double>();
						exchangedOrder2Times = new ArrayList<Integer>();
						exchangedOrder2Lines = new ArrayList<String>();
						exchangedOrder2Longitudes = new ArrayList<List<Double>>();
						exchangedOrder2Latitudes = new ArrayList<List<Double>>();
						exchangedOrder2Types = new ArrayList<List<Integer>>();
						exchangedOrder2Directions = new ArrayList<List<String>>();
			    		this.startLoading();
					}
				 break;
			 case 3:
				 orderButton1.setTextColor(this.getResources().getColor(R.color.bus_nomal_grey));
				 orderButton2.setTextColor(this.getResources().getColor(R.color.bus_select_blue));
				 orderButton3.setTextColor(this.getResources().getColor(R.color.bus_nomal_grey));
				 if (!exchanged) {
						order3Adapter = null;
						this.showBlockingProgress("正在获取方案列表");
						resultList.setAdapter(null);
						order3Distances = new ArrayList<Integer>();
						order3Prices = new ArrayList<Double>();
	    				order3Times = new ArrayList<Integer>();
	    				order3Lines = new ArrayList<String>();
	    				order3Longitudes = new ArrayList<List<Double>>();
						order3Latitudes = new ArrayList<List<Double>>();
						order3Types = new ArrayList<List<Integer>>();
						order3Directions = new ArrayList<List<String>>();
			    		this.startLoading();
					} else {
						exchangedOrder3Adapter = null;
						this.showBlockingProgress("正在获取方案列表");
						resultList.setAdapter(null);
						exchangedOrder3Distances = new ArrayList<Integer>();
						exchangedOrder3Prices = new ArrayList<Double>();
						exchangedOrder3Times = new ArrayList<Integer>();
						exchangedOrder3Lines = new ArrayList<String>();
						exchangedOrder3Longitudes = new ArrayList<List<Double>>();
						exchangedOrder3Latitudes = new ArrayList<List<Double>>();
						exchangedOrder3Types = new ArrayList<List<Integer>>();
						exchangedOrder3Directions = new ArrayList<List<String>>();
			    		this.startLoading();
					}
				 break;
			 }
		}
		
		/**
		 * Closes the blocking progress that selectOrder opened before startLoading.
		 */
		@Override
		public void onLoadEnd()
		{
			super.dismissProgress();
		}
		
		/**
		 * 
		 * @param count 方案数量
		 * @param times 方案的时间
		 * @param distances 方案的距离
		 * @param lines 方案的公交路线列表
		 */
		public StripedSimpleAdapter createAdapter(int count, List<Integer> times, List<Integer> distances, List<String> lines)
		{
			// 取得的有效方案的Adapter
			ArrayList<HashMap<String, Object>> path = new ArrayList<HashMap<String, Object>>();
			// Requires times, distances and lines to hold at least count entries. A shorter list
			// throws IndexOutOfBoundsException, which shouldLoad's catch turns into code 2.
			for (int i = 0; i < count; i++)
			{
				HashMap<String, Object> item = new HashMap<String, Object>();
				// Numbers below 10 get a leading zero as a String: i = 0 gives "01" and i = 8
				// gives "09", while i = 9 gives the Integer 10.
				item.put("textOrder", i < 9 ? "0"+(i+1) : (i+1));
				item.put("textLine", lines.get(i));
				// Example: time 35 and distance 4200 yield 全程约35分钟/4200米.
				item.put("textInfo", "全程约" + times.get(i) + "分钟/" + distances.get(i) + "米");
				path.add(item);
			}
			// The keys in the from array pair by position with the view ids in the to array, so
			// both must stay in step with the map keys above.
			StripedSimpleAdapter pathAdapter = new StripedSimpleAdapter(this, path, R.layout.bus_transfer_schemes_list,
					new String[] {"textOrder", "textLine", "textInfo"}, new int[] {R.id.textOrder, R.id.textLine, R.id.textInfo});
			
			return pathAdapter;
		}
		
		@Override
		public boolean shouldLoad()
		{
            // The query asks for count=10, bus=1 and subway=3 and passes the current field order.
            // The coordinates come from the fields, so after an exchange the start and end are
            // already swapped.
            String apiUrl = "traffictransfer/assembled/new/";
            String method = "GetNewTrafficTransfer";
			String params = "startlongitude=" + startLon + "&startlatitude=" + startLat
					+ "&endlongitude=" + endLon + "&endlatitude=" + endLat
					+ "&count=10&order=" + order + "&bus=1&subway=3";
			String content = HttpUtil.httpGetWithQuery(apiUrl, method, params);
			// A null response posts code -1 and returns false, leaving the freshly reset lists
			// empty.
			if (content == null)
			{
				loader.sendEmptyMessage(-1);
				return false;
			}
			
			try
			{
				AppLogger.getInstance().log("方案："+content);
				JSONObject jsonObject = new JSONObject(content);
				// Expects a top-level object with a List array. A missing key throws
				// JSONException, which the catch below reports as code 2.
				JSONArray schemaArray = jsonObject.getJSONArray("List");
				int count = schemaArray.length();
				// An empty List posts code 1 and returns false. The group's lists stay empty and
				// its adapter stays null.
				if (count == 0) {
					loader.sendEmptyMessage(1);
					return false;
				}
				
				// The group is chosen by direction first and then by order. Each case passes the
				// full array length as count, so every scheme in the response is parsed.
				if (!exchanged) {
					switch (order) {
					case 1:
						order1Count = schemaArray.length();
						parseSchemes(schemaArray, order1Count, order1Distances, order1Prices, order1Times, order1Lines, order1Longitudes, order1Latitudes, order1Types, order1Directions);
						order1Adapter = createAdapter(order1Count , order1Times, order1Distances, order1Lines);
						break;
					case 2:
						order2Count = schemaArray.length();
						parseSchemes(schemaArray, order2Count, order2Distances, order2Prices, order2Times, order2Lines, order2Longitudes, order2Latitudes, order2Types, order2Directions);
						Log.i("info", "busLine1----"+order2Lines.size());
						order2Adapter = createAdapter(order2Count , order2Times, order2Distances, order2Lines);
						break;
					case 3:
						order3Count = schemaArray.length();
						parseSchemes(schemaArray, order3Count, order3Distances, order3Prices, order3Times, order3Lines, order3Longitudes, order3Latitudes, order3Types, order3Directions);
						order3Adapter = createAdapter(order3Count , order3Times, order3Distances, order3Lines);
						break;		
					}
				} else {
					switch (order) {
					case 1:
						exchangedOrder1Count = schemaArray.length();
						parseSchemes(schemaArray, exchangedOrder1Count, exchangedOrder1Distances, exchangedOrder1Prices, exchangedOrder1Times, exchangedOrder1Lines, exchangedOrder1Longitudes, exchangedOrder1Latitudes, exchangedOrder1Types, exchangedOrder1Directions);
						exchangedOrder1Adapter = createAdapter(exchangedOrder1Count, exchangedOrder1Times, exchangedOrder1Distances, exchangedOrder1Lines);
						break;
					case 2:
						exchangedOrder2Count = schemaArray.length();
						parseSchemes(schemaArray, exchangedOrder2Count, exchangedOrder2Distances, exchangedOrder2Prices, exchangedOrder2Times, exchangedOrder2Lines, exchangedOrder2Longitudes, exchangedOrder2Latitudes, exchangedOrder2Types, exchangedOrder2Directions);
						exchangedOrder2Adapter = createAdapter(exchangedOrder2Count, exchangedOrder2Times, exchangedOrder2Distances, exchangedOrder2Lines);
						break;
					case 3:
						exchangedOrder3Count = schemaArray.length();
						parseSchemes(schemaArray, exchangedOrder3Count, exchangedOrder3Distances, exchangedOrder3Prices, exchangedOrder3Times, exchangedOrder3Lines, exchangedOrder3Longitudes, exchangedOrder3Latitudes, exchangedOrder3Types, exchangedOrder3Directions);
						exchangedOrder3Adapter = createAdapter(exchangedOrder3Count, exchangedOrder3Times, exchangedOrder3Distances, exchangedOrder3Lines);
						break;
					}
				}
			}
			catch (Exception e)
			{
				// Any exception while parsing or building the adapter ends here as code 2,
				// including the RuntimeException that parseSchemes wraps around a JSONException.
				// The group may then hold partial data.
				loader.sendEmptyMessage(2);
				return false;
			}
			
			// Code 0 is the value onLoadStart checks before installing this group's adapter.
			loader.sendEmptyMessage(0);
			return true;
		}
		
		/**
		 * 将解析方案
		 * @param array 方案的Json数组
		 * @param count 方案的数量
		 * @param distances 方案的距离列表
		 * @param prices 方案的价格列表
		 * @param times	方案的时间列表
		 * @param lines	方案的公交路线列表
		 * @param longitudes 方案的经度列表
		 * @param latitudes 方案的纬度列表
		 * @param types	方案的类型列表
		 * @param directions 方案的方向列表
		 */
		public void parseSchemes(JSONArray array, int count, List<Integer> distances, List<Double> prices, List<Integer> times, List<String> lines, List<List<Double>> longitudes, 
				List<List<Double>> latitudes, List<List<Integer>> types, List<List<String>> directions)
		{
			// routeSteps is replaced on every call, so it holds only the schemes of the most
			// recent parse, whichever order or direction that was.
			routeSteps = new ArrayList<List<RouteInfo>>();
			
			try
			{
				// The output lists are only appended to. Callers pass fresh lists and a count no
				// larger than array.length(), otherwise getJSONObject throws.
				for (int i = 0; i < count; i++)
				{
					List<RouteInfo> routeStep = new ArrayList<RouteInfo>();
					JSONObject object = array.getJSONObject(i);
					distances.add(object.getInt("Distance"));
					prices.add(object.getDouble("Price"));
					times.add(object.getInt("Time"));
					// LineList names are joined with " -> ", so ["1","2"] becomes "1 -> 2". An
					// empty array gives an empty string, and a null or missing LineList gives
					// 无需乘车.
					if(!object.isNull("LineList")){
	                    JSONArray busLineArrays = object.getJSONArray("LineList");
	                    int busLineLength = busLineArrays.length();
	                    String busLines = "";
	                    for(int x=0;x<busLineLength;x++){
	                    	 if(x<busLineLength-1){
	                    		 busLines = busLines+busLineArrays.getString(x)+" -> "; 
	                    	 }else{
	                    		 busLines = busLines+busLineArrays.getString(x);  
	                    	 } 
	                    	
	                    }
	                    lines.add(busLines);
					}else{
						 lines.add("无需乘车");
					}
				
					// Each NewList point adds one entry to each of four parallel per-scheme lists
					// and one RouteInfo, so index j means the same point in all of them.
					JSONArray points = object.getJSONArray("NewList");
					List<Double> longList = new ArrayList<Double>();
					List<Double> latList = new ArrayList<Double>();
					List<Integer> typeList = new ArrayList<Integer>();
					List<String> directionList = new ArrayList<String>();
					for (int j = 0; j < points.length(); j++)
					{
						JSONObject pt = points.getJSONObject(j);
						longList.add(pt.getDouble("Longitude"));
						latList.add(pt.getDouble("Latitude"));
						typeList.add(pt.getInt("Type"));
						directionList.add(pt.getString("Direction"));
						// RouteInfo fields carry other data here: routeName holds Direction,
						// routeId the point's Distance, distance the latitude, speed the longitude
						// and endHour the Type. Any reader of routeSteps must use this mapping.
						RouteInfo rInfo = new RouteInfo();
						rInfo.setRouteName(pt.getString("Direction"));
						rInfo.setRouteId(pt.getInt("Distance"));
						rInfo.setDistance(pt.getDouble("Latitude"));
						rInfo.setSpeed(pt.getDouble("Longitude"));
						rInfo.setEndHour(pt.getInt("Type"));
						// 最后一个点没有站点信息
						if (j != (points.length() -1)) {
							rInfo.setStationCount(pt.getInt("StationId"));
	                        rInfo.setDirection(pt.getString("StationName"));
	                        rInfo.setStartHour(pt.getInt("StationType"));
						}
						// LineDetails is optional. When present, all nine keys are required and
						// packed into a LineDetail2 set as origin; otherwise origin is set to
						// null.
						if (!pt.isNull("LineDetails")) {
							JSONObject routeObject = pt.getJSONObject("LineDetails");
	                        int direct = routeObject.getInt("Direct");
							int distance = routeObject.getInt("Distance");
	                        String endTime = routeObject.getString("EndTime"); 
	                        int id = routeObject.getInt("Id");
	                        String lineType = routeObject.getString("LineType"); 
	                        String name = routeObject.getString("Name");
	                        double price = routeObject.getDouble("Price"); 
	                        String startTime = routeObject.getString("StartTime");
	                        int stationCount = routeObject.getInt("StationCount");
	                        LineDetail2 detail = new LineDetail2(direct, distance, endTime, id, lineType, name, price, startTime, stationCount);
	                        rInfo.setOrigin(detail);
						}else{
							 rInfo.setOrigin(null);
						}
						routeStep.add(rInfo);
					}
					// The per-point lists and routeSteps are added only after every point of the
					// scheme parses. After an error mid-scheme they cover only completed schemes,
					// while distances, prices, times and lines may already hold one more entry.
					longitudes.add(longList);
					latitudes.add(latList);
					types.add(typeList);
					directions.add(directionList);
					routeSteps.add(routeStep);
				}
			}catch (JSONException e) {
				// JSON errors are printed and rethrown unchecked, so shouldLoad's catch reports
				// code 2. Any other exception is caught below and ignored, and the method returns
				// with the lists possibly shorter than count.
				e.printStackTrace();
				throw new RuntimeException(e);
			} 
			catch (Exception e)
			{}
		}
		
		/**
		 * Branches on loader.lastWhat. 0 installs the adapter of the group that matches order and
		 * exchanged, 100 reports identical endpoints and closes the screen, and other codes change
		 * nothing here.
		 */
		@Override
		public void onLoadStart()
		{
			if (loader.lastWhat == 0) {
				switch (order) {
				case 1:
					resultList.setAdapter(exchanged ? exchangedOrder1Adapter : order1Adapter);
					break;
				case 2:
					resultList.setAdapter(exchanged ? exchangedOrder2Adapter : order2Adapter);
					break;
				case 3:
					resultList.setAdapter(exchanged ? exchangedOrder3Adapter : order3Adapter);
					break;
				}
			} else if (loader.lastWhat == 100) {
				AppUtils.showToast(this, "起点和终点不能相同，请重新选择！");
				this.finishActivity();
			}
		}
		
		@Override
		public void onClick(View clickedView)
		{
			switch (clickedView.getId())
			{
			// Toggling exchanged switches to the other group of lists. The temporaries keep the
			// old start values while the end values move into start. The current order is then
			// reloaded, which resets and refetches only the new direction's group.
			case R.id.buttonExchange:	// 调换起点和终点
				exchanged = !exchanged;
				
				double tmpLng = startLon;
				double tmpLat = startLat;
				String tmpName = startName;
				
				startLon = endLon;
				startLat = endLat;
				startName = endName;
				
				endLon = tmpLng;
				endLat = tmpLat;
				endName = tmpName;
				
				startText.setText(startName);
				endText.setText(endName);
				
				selectOrder(order);
				break;
			// Same order mapping as the radio group listener in shareWechat.
			case R.id.buttonOrder1:
				order = 2;
				selectOrder(order);
				break;
			case R.id.buttonOrder2:
				order = 3;
				selectOrder(order);
				break;
			case R.id.buttonOrder3:
				order = 1;
				selectOrder(order);
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void onDestroy()
		{
			
			
			// Clears and nulls the lists of all six groups, including the static per-point lists.
			// Adapters, routeSteps and exchanged are left as they are.
			if(order2Distances!=null){
				order2Distances.clear();
				order2Distances = null;
			}
			if(order2Prices!=null){
				order2Prices.clear();
				order2Prices = null;
			}
				
			if(order2Times!=null){
				order2Times.clear();
				order2Times= null;	
			}
			if(order2Lines!=null){
				order2Lines.clear();
				order2Lines= null;	
			}
			
			if(order2Longitudes!=null){
				order2Longitudes.clear();
				order2Longitudes = null;
			}
			if(order2Latitudes!=null){
				order2Latitudes.clear();
				order2Latitudes = null;
			}
			if(order2Types!=null){
				order2Types.clear();
				order2Types = null;
			}
			if(order2Directions!=null){		
				order2Directions.clear();
				order2Directions = null;
			}
			if(order3Distances!=null){
				order3Distances.clear();
				order3Distances = null;
			}
			if(order3Prices!=null){
				order3Prices.clear();
				order3Prices = null;
			}
				
			if(order3Times!=null){
				order3Times.clear();
				order3Times= null;	
			}
			if(order3Lines!=null){
				order3Lines.clear();
				order3Lines= null;	
			}
			
			if(order3Longitudes!=null){
				order3Longitudes.clear();
				order3Longitudes = null;
			}
			if(order3Latitudes!=null){
				order3Latitudes.clear();
				order3Latitudes = null;
			}
			if(order3Types!=null){
				order3Types.clear();
				order3Types = null;
			}
			if(order3Directions!=null){		
				order3Directions.clear();
				order3Directions = null;
			}
			
			if(order1Distances!=null){
				order1Distances.clear();
				order1Distances = null;
			}
			if(order1Prices!=null){
				order1Prices.clear();
				order1Prices = null;
			}
				
			if(order1Times!=null){
				order1Times.clear();
				order1Times= null;	
			}
			if(order1Lines!=null){
				order1Lines.clear();
				order1Lines= null;	
			}
			
			if(order1Longitudes!=null){
				order1Longitudes.clear();
				order1Longitudes = null;
			}
			if(order1Latitudes!=null){
				order1Latitudes.clear();
				order1Latitudes = null;
			}
			if(order1Types!=null){
				order1Types.clear();
				order1Types = null;
			}
			if(order1Directions!=null){		
				order1Directions.clear();
				order1Directions = null;
			}
			
			if(exchangedOrder2Distances!=null){
				exchangedOrder2Distances.clear();
				exchangedOrder2Distances = null;
			}
			if(exchangedOrder2Prices!=null){
				exchangedOrder2Prices.clear();
				exchangedOrder2Prices = null;
			}
				
			if(exchangedOrder2Times!=null){
				exchangedOrder2Times.clear();
				exchangedOrder2Times= null;	
			}
			if(exchangedOrder2Lines!=null){
				exchangedOrder2Lines.clear();
				exchangedOrder2Lines= null;	
			}
			
			if(exchangedOrder2Longitudes!=null){
				exchangedOrder2Longitudes.clear();
				exchangedOrder2Longitudes = null;
			}
			if(exchangedOrder2Latitudes!=null){
				exchangedOrder2Latitudes.clear();
				exchangedOrder2Latitudes = null;
			}
			if(exchangedOrder2Types!=null){
				exchangedOrder2Types.clear();
				exchangedOrder2Types = null;
			}
			if(exchangedOrder2Directions!=null){		
				exchangedOrder2Directions.clear();
				exchangedOrder2Directions = null;
			}
			
			if(exchangedOrder3Distances!=null){
				exchangedOrder3Distances.clear();
				exchangedOrder3Distances= null;
			}
			if(exchangedOrder3Prices!=null){
				exchangedOrder3Prices.clear();
				exchangedOrder3Prices = null;
			}
				
			if(exchangedOrder3Times!=null){
				exchangedOrder3Times.clear();
				exchangedOrder3Times= null;	
			}
			if(exchangedOrder3Lines!=null){
				exchangedOrder3Lines.clear();
				exchangedOrder3Lines= null;	
			}
			
			if(exchangedOrder3Longitudes!=null){
				exchangedOrder3Longitudes.clear();
				exchangedOrder3Longitudes = null;
			}
			if(exchangedOrder3Latitudes!=null){
				exchangedOrder3Latitudes.clear();
				exchangedOrder3Latitudes = null;
			}
			if(exchangedOrder3Types!=null){
				exchangedOrder3Types.clear();
				exchangedOrder3Types = null;
			}
			if(exchangedOrder3Directions!=null){		
				exchangedOrder3Directions.clear();
				exchangedOrder3Directions = null;
			}
			
			if(exchangedOrder1Distances!=null){
				exchangedOrder1Distances.clear();
				exchangedOrder1Distances= null;
			}
			if(exchangedOrder1Prices!=null){
				exchangedOrder1Prices.clear();
				exchangedOrder1Prices = null;
			}
				
			if(exchangedOrder1Times!=null){
				exchangedOrder1Times.clear();
				exchangedOrder1Times= null;	
			}
			if(exchangedOrder1Lines!=null){
				exchangedOrder1Lines.clear();
				exchangedOrder1Lines= null;	
			}
			
			if(exchangedOrder1Longitudes!=null){
				exchangedOrder1Longitudes.clear();
				exchangedOrder1Longitudes = null;
			}
			if(exchangedOrder1Latitudes!=null){
				exchangedOrder1Latitudes.clear();
				exchangedOrder1Latitudes = null;
			}
			if(exchangedOrder1Types!=null){
				exchangedOrder1Types.clear();
				exchangedOrder1Types = null;
			}
			if(exchangedOrder1Directions!=null){		
				exchangedOrder1Directions.clear();
				exchangedOrder1Directions = null;
			}
			super.onDestroy();
		}

	
	
}
