/*
 * Shows bike stations and an optional center marker on a Baidu map, and opens a station detail
 * screen for the last tapped station. Other screens fill the static fields through setCenter3 and
 * setStationDataWithSelection before starting this activity. onCreate reads that shared state,
 * centers the map, and adds a center overlay through shareWechat and a station overlay through
 * shareWechatMoments. Tapping a station in BikeOverlay copies its entries from the parallel static
 * lists into instance fields, which onClick sends on as intent extras. onDestroy resets the static
 * state, so the setters must be called again before each launch.
 */
package galvotia.yl.traffic.busmap.bike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.overlay.ItemListOverlay;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

/**
 * Instance fields hold the station picked by the last tap, while the static fields hold data
 * handed in before launch and are shared by every instance.
 */
public class BikeBMapActivity extends TitleMapActivity implements View.OnClickListener {

	private LinearLayout infoLayout;
	private TextView positionView;
	private TextView nameView;

	/**
	 * Details of the last tapped station, set in BikeOverlay.onTap and sent by onClick; until a
	 * station is tapped they keep their default null or zero values.
	 */
	private String stationName;
	private String address;
	private String position;
	private String phone;
	private String serviceTime;
	private double stationLon;
	private double stationLat;
	private int stationId;
	private int distance;
	private int count;
	private int countAble;

	/**
	 * Static map and popup references; the BikeOverlay constructor overwrites mapView and
	 * popupView with the values it is given.
	 */
	public static View popupView = null;
	public static ItemListOverlay selectedOverlay;
	public static TextView titleView = null;
	public static TextView infoView = null;
	public static MapView mapView = null;
	public static int defaultZoom = 19;

	/**
	 * Center coordinates in degrees, set by setCenter3 or taken from AppConfig's start position in
	 * onCreate.
	 */
	public static double centerLon;
	public static double centerLat;

	public static String centerTitle = null;
	public static int centerKind;
	public static String centerSnippet = null;
	public static Drawable centerIcon = null;

	public static boolean hasInitCenter = false;
	public static int centerIconIndex;
	public static int centerId;

	public static ItemizedOverlay pointOverlay = null;

	/**
	 * Parallel lists where entry i of each describes the same station; onTap reads every list at
	 * the tapped item's index, so each must have at least as many entries as longitudes.
	 */
	public static List longitudes = null;
	public static List latitudes = null;
	public static List stationNames = null;
	public static List stationIds = null;
	public static List positions = null;
	public static List phones = null;
	public static List serviceTimes = null;
	public static List distances = null;
	public static List addresses = null;
	/**
	 * One entry per station, each an index into pointIcons; setStationDataWithSelection fills
	 * every entry with the same value.
	 */
	public static List selectedIndexes = null;
	public static boolean hasInitPoint = false;
	public static int pointCount;
	/**
	 * Rebuilt in onCreate with one slot per pointIcons entry, holding a loaded drawable for slots
	 * named in selectedIndexes and null for the rest.
	 */
	public static List icons;
	public static List countsAble;
	public static List counts;
	/**
	 * Stations are added to the overlay only when this equals 1.
	 */
	public static int displayMode;
	Button jumpButton;
	PopupOverlay popupOverlay = null;

	/**
	 * icon_index in setCenter3 and the values in selectedIndexes are positions in this array.
	 */
	public static final int[] pointIcons = {
		R.drawable.icon_map_point_people,
		R.drawable.icon_map_point_bus,
		R.drawable.icon_map_point_bike,
		R.drawable.icon_map_point,
	};

	private ArrayList<OverlayItem> items = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bike_bmap_points);
		showTitle("自行车查询", false); 

		infoLayout = (LinearLayout) findViewById(R.id.linearLayout);
		positionView = (TextView) findViewById(R.id.txv_bike_info);
		nameView = (TextView) findViewById(R.id.txv_bike_info_name);
		jumpButton = (Button) findViewById(R.id.bike_detail_info_jump);
		jumpButton.setOnClickListener(this);

		// The map manager lives on the application object and is created only by the first screen
		// that finds it null.
		MyApplication app = (MyApplication) this.getApplication();
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(this);
			app.mapManager.init(new MyApplication.MapGeneralListener());
		}

		// If setCenter3 was not called, the center falls back to AppConfig's start position.
		if (!hasInitCenter) {
			AppUtils.showToast(this, "未设置中心点，默认为当前位置！");
			centerLon = AppConfig.startLon;
			centerLat = AppConfig.startLat;
		}
		
		// Coordinates are accepted only when both are positive; otherwise the start position is
		// tried, and if it is not positive either, the activity is finished.
		if (centerLon > 0 && centerLat > 0) {
			
		} else if (AppConfig.startLon > 0 && AppConfig.startLat > 0) {
			centerLon = AppConfig.startLon;
			centerLat = AppConfig.startLat;
		} else {
			AppUtils.showToast(this, "当前位置无效，地图启动失败！");
			finish();
		}

		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);
		// Degrees are scaled to micro-degrees and truncated, e.g. latitude 31.2345678 becomes
		// 31234567.
		GeoPoint point = new GeoPoint((int) (centerLat * 1E6),
				(int) (centerLon * 1E6));
		mapView.getController().setCenter(point);
		mapView.getController().setZoom(mapView.getMaxZoomLevel());

		if (!MyApplication.debugEnabled)
			mapView.removeViewAt(1);

		// 在地图上显示数据
		if (hasInitCenter || hasInitPoint) {
			AppLogger.getInstance().log(
					"hasInitCenter : " + hasInitCenter + "   hasInitPoint : "
							+ hasInitPoint);
			popupView = getLayoutInflater().inflate(
					R.layout.view_select_station, null);
			MapPopupClickHandler mapPopupClickHandler = new MapPopupClickHandler(
					this);
			popupOverlay = new PopupOverlay(mapView, mapPopupClickHandler);
		}

		// Clearing first leaves the overlays added below as the only ones on the map.
		mapView.getOverlays().clear();

		if (hasInitCenter) {
			// A Drawable's bounds start empty, so without setting them to the intrinsic size the
			// marker would have no size.
			centerIcon = getResources().getDrawable(
					pointIcons[centerIconIndex]);
			centerIcon.setBounds(0, 0, centerIcon.getIntrinsicWidth(),
					centerIcon.getIntrinsicHeight());
			shareWechat();
		}

		if (hasInitPoint && longitudes != null && latitudes != null) {

			pointCount = longitudes.size();

			// Nothing is drawn for an empty list or when the two coordinate lists differ in
			// length.
			if (pointCount <= 0 || pointCount != latitudes.size()) {
				return;
			}

			// Example: if every selectedIndexes entry is 2, icons becomes [null, null, bike icon,
			// null], so only slot 2 holds a drawable.
			for (int i = 0; i < pointIcons.length; i++) {

				boolean selected = false;

				int j = 0;
				int size = selectedIndexes.size();

				for (; j < size; j++) {

					if ((Integer) selectedIndexes.get(j) == i) {
						selected = true;
						break;
					}
				}

				if (selected) {
					Drawable icon = getResources().getDrawable(pointIcons[i]);
					icon.setBounds(0, 0, icon.getIntrinsicWidth(),
						icon.getIntrinsicHeight());
					icons.add(icon);
				} else {
					icons.add(null);
				}
			}

			// 创建图片图层Overlay
			shareWechatMoments();
		}
	}

	public static void setDefaultZoom(int zoom) {

		defaultZoom = zoom;
	}

	/**
	 * Stores the given list references as the static station data, marks point data as present and
	 * empties icons so onCreate rebuilds it.
	 */
	private static void setStationData(List longitudes, List latitudes,
			List stationNames, List stationIds, List positions,
			List addresses, List distances, List ph, List serviceTimes, 
			List count, List countable, int displayMode) {

		hasInitPoint = true;
		BikeBMapActivity.displayMode = displayMode;
		
		if (icons == null) {
			icons = new ArrayList();

		} else {
			icons.clear();
		}

		BikeBMapActivity.longitudes = longitudes;
		BikeBMapActivity.latitudes = latitudes;
		BikeBMapActivity.stationNames = stationNames;
		BikeBMapActivity.stationIds = stationIds;
		BikeBMapActivity.positions = positions;
		BikeBMapActivity.addresses = addresses;
		BikeBMapActivity.distances = distances;
		BikeBMapActivity.phones = ph;
		BikeBMapActivity.serviceTimes = serviceTimes;
		BikeBMapActivity.counts = count;
		BikeBMapActivity.countsAble = countable;
	}

	/**
	 * After storing the lists, builds selectedIndexes with one copy of selectedIndex per
	 * longitude, so every station gets the same icon; longitudes must be non-null, since its size
	 * is read.
	 */
	public static void setStationDataWithSelection(List longitudes,
			List latitudes, List stationNames, List stationIds,
			List positions, List addresses, List distances, 
			List ph, List serviceTimes, List count, List countable, 
			int selectedIndex, int displayMode) {

		setStationData(longitudes, latitudes, stationNames, stationIds,
				positions, addresses, distances, ph, serviceTimes, count, countable , displayMode);

		if (selectedIndexes == null) {
			selectedIndexes = new ArrayList();
		} else {
			selectedIndexes.clear();
		}
		int size = BikeBMapActivity.longitudes.size();
		for (int i = 0; i < size; i++) {
			Log.i("CSN", "j---------->" + size);
			selectedIndexes.add(selectedIndex);
		}

	}

	/**
	 * Clears the point data and its flag so a later launch shows no stations unless the setter is
	 * called again; displayMode goes back to 1.
	 */
	public static void wechatShareParams() {

		hasInitPoint = false;
		displayMode = 1;

		if (icons != null) {
			icons.clear();
		}

		longitudes = null;
		latitudes = null;
		stationNames = null;
		positions = null;
		selectedIndexes = null;
		addresses = null;
		distances = null;
		phones = null;
		serviceTimes = null;
	}

	/**
	 * Empty title or snippet strings are stored as null, and setting hasInitCenter makes the next
	 * onCreate use these values instead of the start position.
	 */
	public static void setCenter3(double longitude, double latitude,
			String title, int kind, String snippet, int icon_index, int id) {

		centerLon = longitude;
		centerLat = latitude;
		
		if (title == null || title.equals("")) {
			centerTitle = null;
		} else {
			centerTitle = title;
		}

		BikeBMapActivity.centerKind = kind;

		if (snippet == null || snippet.equals("")) {
			centerSnippet = null;
		} else {
			centerSnippet = snippet;
		}

		centerIconIndex = icon_index;
		centerId = id;

		hasInitCenter = true;
	}

	/**
	 * Returns the center to zero coordinates and clears its flag, so the next onCreate falls back
	 * to the start position.
	 */
	public static void wechatMomentsShareParams() {

		hasInitCenter = false;

		centerLon = 0;
		centerLat = 0;
		centerTitle = null;
		centerSnippet = null;
		centerIconIndex = 0;
		centerIcon = null;
	}

	/**
	 * Adds the center point overlay to the map.
	 */
	public void shareWechat() {

		// The overlay holds one item at the center, drawn with the centerIcon prepared in
		// onCreate; refresh makes the new overlay appear.
		selectedOverlay = new ItemListOverlay(centerIcon,
				mapView, popupView, popupOverlay);
		OverlayItem item = new OverlayItem(
				new GeoPoint((int) (centerLat * 1E6), (int) (centerLon * 1E6)),
				centerTitle, centerSnippet);
		selectedOverlay.addItem(item);
		mapView.getOverlays().add(selectedOverlay);

		mapView.refresh();
	}

	/**
	 * Adds the station points overlay to the map.
	 */
	public void shareWechatMoments() {
		// The loop leaves index at pointCount - 1 when displayMode is 1 and at 0 otherwise; with
		// selectedIndexes filled by setStationDataWithSelection, both read the same icon index.
		int index = 0;
		for (int j = 0; j < pointCount; j++) {
			if (displayMode == 1) {
				index = j;
			}
		}

		// The chosen entry indexes icons, so it must name a slot that onCreate loaded, otherwise
		// icon is null.
		Drawable icon = (Drawable) icons.get((Integer) selectedIndexes.get(index));
		pointOverlay = new BikeOverlay(icon, mapView, popupView,
				popupOverlay);

		// Items are added in list order, so an item's overlay index equals its position in the
		// station lists, which onTap relies on.
		for (int i = 0; i < pointCount; i++) {
			if (displayMode == 1) {
				OverlayItem item = new OverlayItem(new GeoPoint(
						(int) ((Double) latitudes.get(i) * 1E6),
						(int) ((Double) longitudes.get(i) * 1E6)),
						(String) stationNames.get(i), (String) positions.get(i));
				pointOverlay.addItem(item);
			}
		}

		mapView.getOverlays().add(pointOverlay);
		mapView.refresh();
	}

	@Override
	protected void onPause() {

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

		// Static state is reset here so it does not carry into the next launch; the map view is
		// destroyed after the activity's own teardown.
		wechatShareParams();
		wechatMomentsShareParams();
		super.onDestroy();
		mapView.destroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Map view state is saved and restored through the activity's bundle alongside the
		// activity's own state.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Station marker overlay whose taps fill both the map popup and the activity's info layout
	 * through its instance fields.
	 */
	class BikeOverlay extends ItemizedOverlay {

		private List tapItems = new ArrayList();
		private PopupOverlay popup;

		public BikeOverlay(Drawable icon, MapView mapView, View popupView,
				PopupOverlay popup1) {

			super(icon, mapView);
			BikeBMapActivity.mapView = mapView;
			BikeBMapActivity.popupView = popupView;
			this.popup = popup1;
		}

		@Override
		protected boolean onTap(int i) {

			OverlayItem item = getItem(i);
			// The popup's text views are looked up on each tap, and an empty or null title is
			// replaced by a placeholder.
			BikeBMapActivity.titleView = (TextView) BikeBMapActivity.popupView
					.findViewById(R.id.textTitle);
			BikeBMapActivity.infoView = (TextView) BikeBMapActivity.popupView
					.findViewById(R.id.textInfo);
			String title = item.getTitle();
			String snippet = item.getSnippet();
			if (title == null || title.equals("")) {
				title = "未知";
			}
			BikeBMapActivity.titleView.setText(title);
			BikeBMapActivity.infoView.setText(snippet);
			infoLayout.setVisibility(View.VISIBLE);
			// The popup is shown as a bitmap captured from popupView, so its text must be set
			// before this capture to appear.
			Bitmap[] bitmaps = { AppUtils
					.captureView(BikeBMapActivity.popupView) };
			mapView.getController().animateTo(item.getPoint());
			popup.showPopup(bitmaps, item.getPoint(), 47);
			// Index i is used on the parallel static lists, matching the order in which
			// shareWechatMoments added the items.
			positionView.setText("车位：" + (String) positions.get(i));
			nameView.setText("名称：" + (String) stationNames.get(i));
			nameView.getPaint().setFakeBoldText(true);
			
			// These fields keep the tapped station until the next tap; the casts expect each list
			// to hold the type it is cast to.
			stationName = (String) stationNames.get(i);
			address = (String) addresses.get(i);
			position = (String) positions.get(i);
			phone = (String) phones.get(i);
			serviceTime = (String) serviceTimes.get(i);
			stationLat =  (Double) latitudes.get(i); 
			stationLon =  (Double) longitudes.get(i); 
			stationId =  (Integer) stationIds.get(i); 
			distance =  (Integer) distances.get(i); 
			count =  (Integer) counts.get(i); 
			countAble =  (Integer) countsAble.get(i); 
			return true;
		}

		@Override
		public boolean onTap(GeoPoint geopoint, MapView mapview) {
			if (popup != null) {
				popup.hidePop();
			}
			return false;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.bike_detail_info_jump:
				// Records an analytics event, then opens BikeStation with the last tapped
				// station's fields; key names such as distence are used as they stand and must
				// match the keys the receiving activity reads.
				MobclickAgent.onEvent(this, "getBikeStation",  "bikeMap");
				Intent intent = new Intent(this, BikeStation.class);
				intent.putExtra("StationName", stationName);
				intent.putExtra("StationLat", stationLat);
				intent.putExtra("StationLon", stationLon);
				intent.putExtra("Id", stationId);
				intent.putExtra("count", count);
				intent.putExtra("countAble", countAble);
				intent.putExtra("Address", address);
				intent.putExtra("phone", phone);
				intent.putExtra("serviceTime", serviceTime);
				intent.putExtra("distence", distance);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
		default:
			break;
		}
	
	}


}
