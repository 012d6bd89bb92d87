/*
 * Shows one ticket agency received through intent extras: its name, address and phone as text, and
 * its position as a single marker on a Baidu map. onCreate reads the extras and sets up the text
 * and buttons, then wechatShareParams centres the map and builds the marker overlay and its popup.
 * The two buttons pass the agency's coordinates, together with the user's start point from
 * AppConfig, to the driving-route screen or the bus-transfer screen. The map view receives every
 * lifecycle and state callback the activity gets.
 */
package galvotia.yl.traffic.busmap.train;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.BMapRoutePlan;
import galvotia.yl.traffic.busmap.QueryMapHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.bus.BusTransferSchemes;
import galvotia.yl.traffic.busmap.overlay.ItemListOverlay;
import galvotia.yl.traffic.busmap.util.AppConfig;

public class TrainOnSaleDetail extends TitleMapActivity {

	/**
	 * Degrees read from the extras, defaulting to 0.0 when absent. They serve both as the map
	 * point and as the route destination.
	 */
	private Double latitude;
	private Double longitude;
	private String remark;
	private String name;
	private String details;
	private Button busTransferButton;
	private Button driveButton;
	private TextView nameView;
	private TextView detailView;
	private TextView remarkView;
	private Drawable pointIcon;
	private ItemListOverlay overlay;
	/**
	 * Inflated once, added to the map while hidden, and handed to the overlay together with
	 * popupOverlay.
	 */
	private View popupView;
	// 定义弹窗显示的文字
	private TextView popupTitleView = null;

	// 定义弹窗覆盖物
	PopupOverlay popupOverlay = null;

	// 地图显示控件-------------------------
	MapView mapView = null;// 显示地图
	private int zoomLevel = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_onsale_detail);
		showTitle("代售点详情", false);

		mapLoader = new QueryMapHandler(this);
		// 获取传过来的代售点 信息
		Intent intent = getIntent();
		latitude = intent.getDoubleExtra("Latitude", 0.0);
		longitude = intent.getDoubleExtra("Longitude", 0.0);
		remark = intent.getStringExtra("Remark");
		name = intent.getStringExtra("Name");
		details = intent.getStringExtra("Details");

		nameView = (TextView) findViewById(R.id.textOnsaleName);
		nameView.setText(name);
		detailView = (TextView) findViewById(R.id.textOnsaleDetail);
		detailView.setText("地址：" + details);
		remarkView = (TextView) findViewById(R.id.textOnsaleRemark);
		// Only an exactly empty remark gets the no-phone placeholder. Any other value is shown
		// after the phone label.
		if ("".equals(remark))
			remarkView.setText("电话:无火车票代售点电话信息");
		else
			remarkView.setText("电话：" + remark);

		busTransferButton = (Button) findViewById(R.id.btnBusTransfer);
		busTransferButton.setOnClickListener(this);
		driveButton = (Button) findViewById(R.id.btnMydrive);
		driveButton.setOnClickListener(this);

		// Runs after setContentView and after the coordinates are read, because it needs both.
		wechatShareParams();
	}

	private void wechatShareParams() {
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);
		// The map API takes integer micro-degrees: latitude 39.915 becomes 39915000, and the cast
		// drops any further digits.
		int lat = (int) (latitude * 1E6);
		int lon = (int) (longitude * 1E6);
		GeoPoint p = new GeoPoint(lat, lon);
		mapView.getController().setCenter(p);
		// The map opens at its maximum zoom level.
		mapView.getController().setZoom(mapView.getMaxZoomLevel());
		mapView.setTraffic(false);

		// 加载popupView
		popupView = getLayoutInflater().inflate(
				R.layout.view_select_station, null);
		popupTitleView = (TextView) popupView.findViewById(R.id.textTitle);
		mapView.addView(popupView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));

		// Hidden right after it is added, so it takes no space until it is made visible.
		popupView.setVisibility(View.GONE);
		// 创建popupListener，popupOverlay
		PopupClickListener popupListener = new TrainOnSaleDetailPopupListener(
				this);
		popupOverlay = new PopupOverlay(mapView, popupListener);
		// Clearing first leaves the agency marker as the only overlay this method adds.
		mapView.getOverlays().clear();

		// The icon is loaded once and given bounds at its intrinsic size. A Drawable needs bounds
		// before it can be drawn as a marker.
		if (pointIcon == null) {
			pointIcon = this.getResources().getDrawable(
					R.drawable.icon_map_point_onsale);
			pointIcon.setBounds(0, 0, pointIcon.getIntrinsicWidth(),
					pointIcon.getIntrinsicHeight());
		}
		overlay = new ItemListOverlay(pointIcon, mapView, popupView,
				popupOverlay);
		// Uses the same micro-degree conversion as the map centre, with the agency name as the
		// title and the address as the snippet.
		OverlayItem item = new OverlayItem(new GeoPoint(
				(int) (latitude * 1E6), (int) (longitude * 1E6)), name, details);
		overlay.addItem(item);
		mapView.getOverlays().add(overlay);
		// Redraws the map so that the new overlay appears.
		mapView.refresh();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnMydrive:
			// The route runs from AppConfig's stored start point to this agency. The id 1 is
			// passed to BMapRoutePlan unchanged.
			intent = new Intent(TrainOnSaleDetail.this, BMapRoutePlan.class);
			intent.putExtra("startLon", AppConfig.startLon);
			intent.putExtra("startLat", AppConfig.startLat);
			intent.putExtra("endLon", longitude);
			intent.putExtra("endLat", latitude);
			intent.putExtra("id", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.btnBusTransfer:
			// Records an analytics event tagged "trainOnsale" before the transfer search opens.
			MobclickAgent.onEvent(this, "getBusTransferScheme", "trainOnsale");
			intent = new Intent(TrainOnSaleDetail.this, BusTransferSchemes.class);
			// Uses the same start point as the driving route, plus names for both ends:
			// AppConfig.address and the agency name.
			intent.putExtra("startLon", AppConfig.startLon);
			intent.putExtra("startLat", AppConfig.startLat);
			intent.putExtra("startName", AppConfig.address);
			intent.putExtra("endLon", longitude);
			intent.putExtra("endLat", latitude);
			intent.putExtra("endName", name);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 百度地图组件
	 */
	@Override
	protected void onResume() {
		// The MapView needs the activity lifecycle forwarded to it. mapView is set in
		// wechatShareParams during onCreate, so it exists before these callbacks run.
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
		// Destroys the map before the activity itself is torn down.
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Map state is saved into, and restored from, the same Bundle the activity uses.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

}
