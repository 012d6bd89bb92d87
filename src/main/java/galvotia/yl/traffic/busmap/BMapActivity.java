/*
 * Shows a map centred on a chosen point or on the current position, with an optional marker for
 * that centre and one overlay of many points. Callers fill the static centre and point data
 * through setCenter2 and initPoints before the activity starts. onCreate reads that shared state,
 * builds one icon slot per traffic type, and adds the overlays. Taps fill the popup and bottom
 * panel from the same static lists, and onDestroy resets that state so the next launch starts
 * empty.
 */
package galvotia.yl.traffic.busmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import galvotia.yl.traffic.busmap.overlay.ItemListOverlay;
import galvotia.yl.traffic.busmap.park.ParkPage;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

/**
 * 地图类 地图类，支持地图定位、不同位置不同数量的点、不同交通类型显示 
 */
@SuppressWarnings("unused")
public class BMapActivity extends TitleMapActivity {

	public static View selectStationView = null;	//覆盖物对应泡泡带位置名称和描述的视图
	public static TextView titleView = null;		//覆盖物对应泡泡的位置名称
	public static TextView infoView = null;		//覆盖物对应泡泡的位置描述
	public static MapView mapView = null;			//百度的地图控件对象
	public static int defaultZoom = 19;			//地图层级大小（百度地图自身的层级）

	PopupOverlay popupOverlay = null;				//百度地图的气泡覆盖物

	/**
	 * Indexed by traffic type in the same order as pointIconIds; the bottom panel's detail text
	 * shows the entry for the tapped point's type.
	 */
	public String[] menuTitles = { "当前位置", "站点详情", "自行车详情", "停车场详情",
			"代售点详情" };

	/**
	 * Indexed by the parking state values read from ParkPage.nearbyStates, so a state must lie in
	 * 0 to 4.
	 */
	private final String[] parkStatusTexts = { "[其他]", "[泊位已基本停满]",
			"[有极少量泊位可以停车]", "[有部分泊位可以停车]", "[还有较多泊位可以停车]" };

	public static String centerTitle = null;		//地图中心点坐标对应的位置名称
	public static String centerSnippet = null;		//地图中心点坐标对应的描述
	public static Drawable centerIcon = null;		//地图中心点坐标对应的位置图标
	public static int centerIconOrder;			//中心点图标的索引，对应数组pointIconIds的元素
	public static int centerOrder;				//中心点序号
	public static double centerLongitude;		//地图中心点坐标的经度
	public static double centerLatitude;		//地图中心点坐标的纬度
	public static int centerType;				//自定义地图中心点的交通类型
 
	public static ItemListOverlay centerOverlay;		//百度地图的中心点覆盖物
	public static boolean hasInitCenter = false;	//是否已自定义中心点

	public static LinearLayout bottomLayout;
	public static TextView parkNameView;
	public static TextView parkStateView;
	public static TextView parkDetailView;

	//下面的变量应该是针对多个坐标点的属性
	public static ItemizedOverlay pointOverlay = null;		//百度地图的覆盖物
	
	public static List<Double> longitudes = null;	//经度列表
	public static List<Double> latitudes = null;	//纬度列表
	public static List<String> titles = null;		//位置名称列表
	public static List categories = null;	//位置类别列表
	public static List<String> snippets = null;	//位置描述列表
	public static List<Integer> pointTypes = null;	//位置交通类型列表(对于每个位置或坐标点都有对应的交通类型)

	public static int itemCount;		//要在地图上显示的点位数（坐标点数量）
	public static boolean hasInitPoint = false;	//是否定义了多个坐标点 
	
	public static List iconDrawables;		//根据交通类型列表记录的交通图标列表，和pointIconIds一一对应
	public static int selectedIndex;		//选中状态(多个点时点击哪个点就表示哪个点被选中)
	public static int displayMode;			//显示类型，1表示在地图上添加全部点位
	public static final int[] pointIconIds = {					//构造地图 上不同交通类型的坐标点图标所属的图片id 数组
			R.drawable.icon_map_point_people, // 其他
			R.drawable.icon_map_point_bus, // 站点
			R.drawable.icon_map_point_bike, // 自行车
			R.drawable.icon_map_point_park, // 停车场
			R.drawable.icon_map_point_onsale // 代售点
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmap_points);

		String title = getIntent().getStringExtra("title");
		if (title != null && !title.equals("")) {
			super.showTitle(title, false);
		} else {
			super.showTitle("附近站点",false);	//默认标题
		}

		// Without a custom center, the map centres on the current position.
		if (!hasInitCenter) {
			AppUtils.showToast(this, "未设置中心点，默认为当前位置！");
			BMapActivity.centerLongitude = AppConfig.startLon;
			BMapActivity.centerLatitude = AppConfig.startLat;
		}

		// A coordinate of zero or below counts as unset. The centre then falls back to the stored
		// start position, and if that is also unset, the user is told and finish() is called.
		if (BMapActivity.centerLongitude <= 0 || BMapActivity.centerLatitude <= 0) {
			if (AppConfig.startLon <= 0 || AppConfig.startLat <= 0) {
				AppUtils.showToast(this, "当前位置无效，地图启动失败！");
				finish();
			} else {
				BMapActivity.centerLongitude = AppConfig.startLon;
				BMapActivity.centerLatitude = AppConfig.startLat;
			}
		}

		BMapPopupClickListener bMapPopupListener = new BMapPopupClickListener(this);
		mapView = (MapView) findViewById(R.id.bmapView);
		popupOverlay = new PopupOverlay(mapView, bMapPopupListener);

		mapView.setBuiltInZoomControls(true);
		// The map takes integer microdegrees, so degrees are scaled by a million and truncated;
		// for example, latitude 31.2 becomes 31200000.
		GeoPoint center = new GeoPoint(
				(int) (BMapActivity.centerLatitude * 1E06),
				(int) (BMapActivity.centerLongitude * 1E06));
		mapView.getController().setCenter(center);
		mapView.getController().setZoom(17.0F);	//初始为17级
		// When debugEnabled is false, the map view's child at index 1 is removed.
		if (!MyApplication.debugEnabled) {
			mapView.removeViewAt(1);
		}

		// 设置弹出层
		if (hasInitCenter || hasInitPoint) {
			AppLogger.getInstance().log("hasInitCenter : " + hasInitCenter + "   hasInitPoint : " + hasInitPoint );
			// The popup view is inflated only when a centre or points exist, because only their
			// overlays receive it; BMapMarkerClickListener handles taps on it.
			selectStationView = (View) super.getLayoutInflater().inflate(R.layout.view_select_station, null);	//应该是导入xml文件视图
			selectStationView.setOnClickListener(new BMapMarkerClickListener(
					this));
		}

		mapView.getOverlays().clear();

		if (hasInitCenter) {
			// centerIconOrder must be a valid index into pointIconIds, from 0 to 4.
			AppLogger.getInstance().log("pointIconIds[centerIconOrder] = " + pointIconIds[centerIconOrder]);
			centerIcon = (Drawable) getResources().getDrawable(
					pointIconIds[centerIconOrder]);
			centerIcon.setBounds(0, 0, centerIcon.getIntrinsicWidth(),
					centerIcon.getIntrinsicHeight());
			wechatMomentsShareParams();		//自定义中心点覆盖物并覆盖到地图上
		}

		// hasInitPoint is set only by setPointData, which also creates or empties iconDrawables;
		// pointTypes is filled by initPoints right after it.
		if (hasInitPoint && longitudes != null && latitudes != null) {
			itemCount = longitudes.size();
			// Points are drawn only when there is at least one and the longitude and latitude
			// lists have the same length.
			if (itemCount > 0 && itemCount == latitudes.size()) {
				// Adds one entry per traffic type: the icon when any point has that type, and null
				// otherwise, so the list can be indexed by type. If every point is type 2, only
				// index 2 holds an icon.
				for (int j = 0; j < pointIconIds.length; j++) {
					boolean hasFound = false;
					for (int k = 0, _count = pointTypes.size(); k < _count; k++) {
						if (((Integer) pointTypes.get(k)).intValue() == j) {
							hasFound = true;
							break;
						}
					}
					if (hasFound) {
						Drawable _icon = (Drawable) getResources().getDrawable(
								pointIconIds[j]);
						_icon.setBounds(0, 0, _icon.getIntrinsicWidth(),
								_icon.getIntrinsicHeight());
						iconDrawables.add(_icon);
					} else {
						iconDrawables.add(null);
					}
				}
				addPointOverlays();		//为地图添加多个点位覆盖物
			}
		}

		//以下是显示坐标位置信息
		bottomLayout = (LinearLayout) findViewById(R.id.buttom_layout);
		// An alpha of 200 out of 255 leaves the bottom panel's background partly see-through.
		bottomLayout.getBackground().setAlpha(200);
		parkNameView = (TextView) findViewById(R.id.park_name);
		parkStateView = (TextView) findViewById(R.id.park_state);
		parkDetailView = (TextView) findViewById(R.id.park_detail);
		parkDetailView.setOnClickListener(new BMapMarkerClickHandler(this));
	}

	public static void setDefaultZoom(int zoom) {
		BMapActivity.defaultZoom = zoom;
	}

	/**
	 * Stores references to the caller's lists and starts iconDrawables empty; onCreate rebuilds
	 * the icons from pointTypes.
	 */
	private static void setPointData(List _longitudes, List _latitudes,
			List _titles, List _categories, List _snippets, int _displayMode) {
		BMapActivity.hasInitPoint = true;
		BMapActivity.displayMode = _displayMode;
		if (iconDrawables == null) {
			iconDrawables = new ArrayList();
		} else {
			iconDrawables.clear();
		}
		BMapActivity.longitudes = _longitudes;
		BMapActivity.latitudes = _latitudes;
		BMapActivity.titles = _titles;
		BMapActivity.categories = _categories;
		BMapActivity.snippets = _snippets;
	}

	/**初始化要在地图上显示的点位
	 * @param _longitudes 点位的经度
	 * @param _latitudes 点位的纬度
	 * @param _titles 点位名称
	 * @param _categories 点位类别
	 * @param _snippets 点位的描述
	 * @param pointType 点位的交通类型，对应pointIconIds和menuTitles的下标
	 * @param _displayMode 显示类型
	 */
	public static void initPoints(List _longitudes, List _latitudes,
			List _titles, List _categories, List _snippets, int pointType,
			int _displayMode) {
		BMapActivity.setPointData(_longitudes, _latitudes, _titles, _categories,
				_snippets, _displayMode);
		if (pointTypes == null) {
			pointTypes = new ArrayList();
		} else {
			pointTypes.clear();
		}
		// Gives every point the same traffic type, one entry per longitude, so pointTypes has the
		// same length as the coordinate list.
		for (int j = 0, itemCount = BMapActivity.longitudes.size(); j < itemCount; j++) {
			Log.i("CSN", "j---------->" + itemCount);
			pointTypes.add(pointType);

		}
	}

	/**
	 * Undoes initPoints so the next onCreate draws no points; displayMode goes back to 1, the mode
	 * in which addPointOverlays adds the points.
	 */
	public static void clearPoints() {
		BMapActivity.hasInitPoint = false;
		BMapActivity.displayMode = 1;
		if (iconDrawables != null) {
			iconDrawables.clear();
		}
		BMapActivity.longitudes = null;
		BMapActivity.latitudes = null;
		BMapActivity.titles = null;
		BMapActivity.snippets = null;
		BMapActivity.pointTypes = null;
	}

	/**设置地图中心点
	 * @param _longitude1 经度
	 * @param _latitude1 纬度
	 * @param _title1 位置名称
	 * @param _type1 交通类型
	 * @param _snippet1 描述
	 * @param iconOrder 图标索引
	 * @param order 中心点序号
	 */
	public static void setCenter2(double _longitude1, double _latitude1,
			String _title1, int _type1, String _snippet1, int iconOrder,
			int order) {
		centerLongitude = _longitude1;
		centerLatitude = _latitude1;
		// An empty title or snippet is stored as null, so the centre marker receives null rather
		// than an empty string.
		if (_title1 == null || _title1.equals("")) {
			centerTitle = null;
		} else {
			centerTitle = _title1;
		}
		centerType = _type1;
		if (_snippet1 == null || _snippet1.equals("")) {
			centerSnippet = null;
		} else {
			centerSnippet = _snippet1;
		}
		centerIconOrder = iconOrder;
		centerOrder = order;
		// Setting this makes the next onCreate draw the centre marker instead of centring on the
		// current position.
		hasInitCenter = true;
	}

	/**
	 * Clears the custom centre, so the next onCreate falls back to the current position and draws
	 * no centre marker.
	 */
	public static void wechatShareParams() {
		hasInitCenter = false;
		centerLongitude = 0;
		centerLatitude = 0;
		centerTitle = null;
		centerSnippet = null;
		centerIconOrder = 0;
		centerIcon = null;
	}

	//自定义中心点覆盖物并覆盖到地图上
	public void wechatMomentsShareParams() {
		// Needs centerIcon with bounds already set, plus the popup view and overlay from onCreate,
		// so it must run after those are created.
		centerOverlay = new ItemListOverlay(centerIcon, mapView,
				selectStationView, popupOverlay);
		OverlayItem item = new OverlayItem(new GeoPoint(
				(int) (centerLatitude * 1E06),
				(int) (centerLongitude * 1E06)), centerTitle,
				centerSnippet);
		centerOverlay.addItem(item);
		mapView.getOverlays().add(centerOverlay);
		mapView.refresh();
	}

	//为地图添加多个点位覆盖物
	public void addPointOverlays() {
		// With displayMode 1, this loop leaves selectedIndex at the last point, itemCount minus
		// one; with any other mode, selectedIndex keeps its earlier value.
		int j = 0;
		for (int k = 0; k < itemCount; k++) {
			if (displayMode == 1) {
				selectedIndex = k;
			}
		}

		//全部点位使用选中点交通类型的图标
		Drawable pointIcon = (Drawable) iconDrawables.get((Integer) pointTypes
				.get(selectedIndex));
		// The marker is the iconDrawables entry at the selected point's type. With three points of
		// type 1, it is entry 1, built from pointIconIds[1].
		pointOverlay = new PointOverlay(pointIcon, mapView,
				selectStationView, popupOverlay);
		for (; j < itemCount; j++) {
			Log.i("CSN", "count---->" + itemCount);
			// Items are added only in display mode 1; in any other mode the overlay is added to
			// the map empty.
			if (displayMode == 1) {
				double latitude = ((Double) latitudes.get(j)).doubleValue();
				double longitude = ((Double) longitudes.get(j)).doubleValue();
				String title = (String) titles.get(j);
				String snippet = (String) snippets.get(j);
				OverlayItem item = new OverlayItem(
						new GeoPoint((int) (latitude * 1E06),
								(int) (longitude * 1E06)), title,
						snippet);
				
				pointOverlay.addItem(item);
			}
		}
		mapView.getOverlays().add(pointOverlay);	//设置地图的覆盖物
		mapView.refresh();
	}

	/**
	 * Point overlay whose taps fill the shared popup and bottom panel from the tapped item and
	 * from pointTypes, so item indexes must match the indexes of the static lists.
	 */
	public class PointOverlay extends ItemizedOverlay {

		private View popupView;
		private PopupOverlay popupOverlay;
		private MapView mapView;
		private TextView titleView;
		private TextView infoView;

		public PointOverlay(Drawable defaultMarker, MapView mapView,
				View popupView, PopupOverlay popupOverlay) {
			super(defaultMarker, mapView);
			this.mapView = mapView;
			this.popupView = popupView;
			this.popupOverlay = popupOverlay;
		}

		@Override
		protected boolean onTap(int index) {
			OverlayItem item = getItem(index);
			titleView = (TextView) popupView.findViewById(R.id.textTitle);
			infoView = (TextView) popupView.findViewById(R.id.textInfo);
			String title = item.getTitle();
			String type = item.getSnippet();
			// A missing snippet is shown as fixed placeholder text.
			if (type == null || type.equals("")) {
				type = "未知";
			}
			titleView.setText(title);
			infoView.setText(type);
			selectedIndex = index;
			// The popup shows a bitmap snapshot of the view, so its text must be set before the
			// capture.
			Bitmap[] bitmaps = { AppUtils.captureView(popupView) };
			mapView.getController().animateTo(item.getPoint());
			this.popupOverlay.showPopup(bitmaps, item.getPoint(), 47);
			// 0 is View.VISIBLE, which reveals the bottom panel.
			bottomLayout.setVisibility(0);  

			parkNameView.setText(title);

			// Type 3 is the parking entry of menuTitles. Its state is looked up in
			// ParkPage.nearbyStates at the same index, so that list must line up with the points
			// and hold values from 0 to 4.
			if(((Integer) pointTypes.get(selectedIndex)).intValue() == 3 ){
				Log.i("CSN", "pointOrder---->" + selectedIndex);
				parkStateView.setText("空闲状态："
						+ parkStatusTexts[((Integer) ParkPage.nearbyStates.get(index))
						                  .intValue()]);
			}else{
				parkStateView.setText(type);
			}
			// For a point of type 1, the detail link shows menuTitles[1].
			parkDetailView.setText(menuTitles[((Integer) pointTypes
					.get(selectedIndex)).intValue()]);
			return true;
		}

		/**
		 * A tap on the map hides the popup, and returning false reports the tap as not handled.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mapV) {
			if (popupOverlay != null) {
				popupOverlay.hidePop();
			}
			return false;
		}
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed along with the activity, so the map's own lifecycle
		// follows it.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The static point and centre data outlive this activity, so they are reset here before
		// the map view is destroyed.
		clearPoints();
		wechatShareParams();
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
