/*
 * Looks up parking lots near the coordinates passed in the intent and shows them either as a list
 * or as map markers. shouldLoadMap sends an HTTP GET, parses the JSON "List" into parallel lists
 * on NearbyResult2, sets count, and reports an outcome code to mapLoader: 0 for data, 1 for an
 * empty list, 2 for a parse failure and -1 for no response. onMapLoadStart builds the list adapter
 * only after outcome 0. onInitViews flips between list and map, but only when count is above zero.
 * The bottom panel and its text views are public static, so they can be reached without an
 * instance.
 */
package galvotia.yl.traffic.busmap.park;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryMapHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.adapter.ButtonTextAdapter;
import galvotia.yl.traffic.busmap.model.NearbyResult2;
import galvotia.yl.traffic.busmap.overlay.StopOverlay;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * 停车位查询数据列表和地图显示
 *
 */
public class ParkSearchList extends TitleMapActivity {
	NearbyResult2 parkData = null;
	private ButtonTextAdapter nearbyAdapter = null;
	private ListView listView = null;
	private TextView topMessageView = null;
	private String searchName = null;
	/**
	 * Indexed by the lot's State value. Only values 1 to 4 pick their own label, and getStateText
	 * sends everything else to index 0.
	 */
	private final String[] stateLabels = new String[]{
			"[其他]","[泊位已基本停满]","[有极少量泊位可以停车]",
			"[有部分泊位可以停车]","[还有较多泊位可以停车]"
	};
	/**
	 * False means the list is showing. onInitViews flips the flag before applying it, so the first
	 * toggle shows the map.
	 */
	private boolean listMode = false;
	MapView mapView = null;
	private TextView titleView = null;
	private TextView infoView = null;
	private int zoomLevel = 16;
	private View popupView = null;
	StopOverlay overlay = null;
private ArrayList overlayItems = null;
	PopupOverlay popup = null;
	private GeoPoint center = null;
	public static LinearLayout bottomLayout = null;
public static TextView parkNameView = null;

public static TextView parkStateView = null;

public static TextView parkDetailView = null;
/**
 * Number of lots parsed by shouldLoadMap. It stays 0 until a non-empty list is parsed, and it
 * drops back to 0 on a parse failure.
 */
private int count = 0;
	private Drawable pointIcon = null;

	private RelativeLayout listLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drive_select);
		showTitle("选择停车场", true);
		searchName = this.getIntent().getStringExtra("name");
		// List views are bound first so the top message can show the searched name and the row and
		// detail listeners are attached.
		this.shareWechat();
		mapLoader = new QueryMapHandler(this);
		shareWechatMoments();
		wechatShareParams();
		
	}
	
	private void shareWechat() {
		listView = (ListView) findViewById(R.id.dirve_choose_start_list);
		topMessageView = (TextView) findViewById(R.id.dirve_choose_start_topMessage);
		// For example, a name of "X" shows "X 周边的停车场". A missing name extra appends "null".
		topMessageView.setText(new StringBuffer().append(searchName).append(" 周边的停车场"));
		listView.setOnItemClickListener(new SearchItemClickListener(this));
		listLayout = (RelativeLayout) findViewById(R.id.list_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.buttom_layout);
		// Alpha runs from 0 to 255, so 200 leaves the bottom panel slightly see-through.
		bottomLayout.getBackground().setAlpha(200);
		parkNameView = (TextView) findViewById(R.id.park_name);
		parkStateView = (TextView) findViewById(R.id.park_state);
		parkDetailView = (TextView) findViewById(R.id.park_detail);
		parkDetailView.setOnClickListener(new ParkStationClickListener(this));
	}
	private void shareWechatMoments() {
		this.showCancelableMapProgress("搜索停车场");
		this.startMapLoading();
	}
public void wechatShareParams() {
		
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);

		// The map starts centred on AppConfig's start coordinates, given in E6, until the lot
		// markers recentre it.
		center = new GeoPoint((int)(AppConfig.startLat * 1e6), (int)(AppConfig.startLon * 1e6));

		mapView.getController().setCenter(center);
		mapView.getController().setZoom(mapView.getMaxZoomLevel());
		//创建弹出窗口
		popupView = getLayoutInflater().inflate(R.layout.view_select_station, null);
		titleView = (TextView) popupView.findViewById(R.id.textTitle);
		infoView = (TextView) popupView.findViewById(R.id.textInfo);
		ParkPopupClickListener bpop = new ParkPopupClickListener(this);
		// The popup and its view are created once here, then reused by every StopOverlay built in
		// map mode.
		popup = new PopupOverlay(mapView, bpop);
}
	@Override
	public boolean shouldLoadMap() {
		// With the defaults the query reads "longitude=0.0&latitude=0.0&count=20&distance=5000".
		// Missing coordinate extras become 0.0.
		String query = "longitude="+this.getIntent().getDoubleExtra("longitude", 0.0)+"&"+
				"latitude="+this.getIntent().getDoubleExtra("latitude", 0.0)+"&"+
				"count="+this.getIntent().getIntExtra("count", 20)+"&"+
				"distance="+this.getIntent().getIntExtra("distance", 5000);
		String result = HttpUtil.httpGetWithQuery("parking/nearby/","FindNearbyParkingInfo",query);
		// No HTTP response is reported as -1, and the method falls through to return false with
		// count left unchanged.
		if (result == null){
			mapLoader.sendEmptyMessage(-1);
		}else{
			AppLogger.getInstance().log("---->  "+result);
			try {
				JSONObject resultObj = new JSONObject(result);
				JSONArray list = resultObj.getJSONArray("List");
				int len = list.length();
				AppLogger.getInstance().log("number:"+len);
				// An empty list posts 1 and leaves count at 0, so onInitViews later shows the "no
				// parking info" toast.
				if (len == 0){
					mapLoader.sendEmptyMessage(1);
					this.count = len;
					return false;
				}else{
					// The seven lists are parallel: index i in each one describes the same lot,
					// and parkData.count gives their shared length.
					parkData = new NearbyResult2();
					parkData.names = new ArrayList<String>();
					parkData.addresses = new ArrayList<String>();
					parkData.types = new ArrayList<String>();
					parkData.states = new ArrayList<Integer>();
					parkData.longitudes = new ArrayList<Double>();
					parkData.latitudes = new ArrayList<Double>();
					parkData.distances = new ArrayList<Integer>();
					parkData.count = len;
					this.count = len;
					for (int nums = 0;nums < len; nums++){
						// A missing key or a wrong type throws a JSONException. That lands in the
						// catch, which resets count to 0 and posts 2.
						JSONObject singlePark = list.getJSONObject(nums);
						parkData.names.add(singlePark.getString("Name"));
						parkData.addresses.add(singlePark.getString("Address"));
						parkData.types.add(singlePark.getString("Type"));
						parkData.states.add(singlePark.getInt("State"));
						parkData.longitudes.add(singlePark.getDouble("Longitude"));
						parkData.latitudes.add(singlePark.getDouble("Latitude"));
						parkData.distances.add(singlePark.getInt("Distance"));
					}
					mapLoader.sendEmptyMessage(0);
					return true;
				}
			} catch (Exception e) {
				this.count = 0;
				mapLoader.sendEmptyMessage(2);
				return false;
			}
		}
		return false;
	}

	@Override
	public void onMapLoadStart() {
		// Builds the list only when the last outcome was 0, the one case in which parkData has
		// been filled.
		if(mapLoader.lastWhat == 0) {
			buildAdapter();
		}
	}

	/**
	 * 构造Adapter及ListView
	 */
	private void buildAdapter() {
		List myList = new ArrayList();
		for(int i=0; i < parkData.count; i++){
			HashMap map = new HashMap();
			map.put("textName", parkData.names.get(i));
			// For example, State 2 gives "空闲状态：[有极少量泊位可以停车]".
			map.put("textState", "空闲状态："+getStateText((Integer)parkData.states.get(i)));
			myList.add(map);
		}
		nearbyAdapter = new ButtonTextAdapter(this, myList,
				R.layout.park_nearby_list_item, new String[]{"textName","textState","buttonRight"},
				new int[]{R.id.textName, R.id.textInfo,R.id.buttonRight});
		// 为ListView的右侧按钮指定单击监听器
		nearbyAdapter.setItemClickListener("buttonRight",
				new ParkRoutePlanClickListener(this));
		listView.setAdapter(nearbyAdapter);
	}
	@Override
	public void onInitViews(){
		// count is 0 before loading finishes, after an empty list and after a parse failure, and
		// each of these shows the toast.
		if (count == 0){
			AppUtils.showToast(this, "没有车位信息可供展示");
		}else{
			listMode = !listMode;
			// In map mode the title button shows the list icon, and in list mode it shows the
			// earth icon.
			this.rightButton.setBackgroundResource(listMode ? R.drawable.button_list : R.drawable.view_title_earth);
			wechatMomentsShareParams();
		}
	}
	public void wechatMomentsShareParams(){
		if(listMode) {
			mapView.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			if(pointIcon == null) {
				pointIcon = getResources().getDrawable(R.drawable.icon_map_point_park);
				pointIcon.setBounds(0, 0, pointIcon.getIntrinsicWidth(), pointIcon.getIntrinsicHeight());
			}
			// A new StopOverlay with one item per lot is built and added each time map mode is
			// entered.
			overlay = new StopOverlay(pointIcon, mapView, popupView, popup);
			for(int i=0; i<parkData.count;i++){
				OverlayItem item = new OverlayItem(new GeoPoint((int)((Double)parkData.latitudes.get(i)*1e6),(int)((Double)parkData.longitudes.get(i)*1e6)), (String)parkData.names.get(i),"地址："+(String)parkData.addresses.get(i));
			    overlay.addItem(item);
			}
			overlayItems =new ArrayList();
			overlayItems.addAll(overlay.getAllItem());
			mapView.getOverlays().add(overlay);
			mapView.refresh();
			// Centres on the first lot. onInitViews only calls this when count is above zero, so
			// index 0 exists.
			mapView.getController().setCenter(new GeoPoint((int)((Double)parkData.latitudes.get(0)*1e6),(int)((Double)parkData.longitudes.get(0)*1e6)));
		} else {
			mapView.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			// Returning to the list also hides the bottom detail panel.
			bottomLayout.setVisibility(View.GONE);
		}
	}
	
	private String getStateText(int i) {
		// The range check keeps out-of-range states, such as 0, negatives or 5, from indexing past
		// the array, and gives them the "[其他]" label.
		if(i >=1 && i<=4) {
			return this.stateLabels[i];
		}else{
			return this.stateLabels[0];
		}
	}
	@Override
	protected void onResume() {
		// The activity's resume, pause, destroy and state save or restore are each forwarded to
		// the MapView so the map follows the activity lifecycle.
		mapView.onResume();
		super.onResume();
	}	

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the parsed lot data before the map view is destroyed.
		if(parkData != null) {
			parkData.clear();
			parkData = null;
		}
		mapView.destroy();
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}
}
