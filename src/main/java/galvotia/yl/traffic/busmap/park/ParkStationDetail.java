/*
 * Shows one parking lot's details and its place on a map, all taken from intent extras sent by the
 * list screens. onCreate reads the extras into fields and then calls three setup methods in a
 * fixed order: the first binds the text views and navigation button, the second centres the map on
 * the lot and builds the popup, and the third places a single pin using the point, popup view and
 * popup overlay the second created. The map view's lifecycle is forwarded from the activity's own
 * callbacks.
 */
package galvotia.yl.traffic.busmap.park;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleMapActivity;
import galvotia.yl.traffic.busmap.overlay.ItemListOverlay;
import galvotia.yl.traffic.busmap.util.AppConfig;

/**
 * 停车场详细信息
 */
public class ParkStationDetail extends TitleMapActivity {

	/** 停车场名称 */
	private String stationName;
	/** 停车场地址 */
	private String stationAddress;
	/** 停车场空闲状态 */
	private int stationState;
	/** 停车场价格 */
	private String stationPrice;
	/** 停车场经度 */
	double longitude;
	/** 停车场纬度 */
	double latitude;
	
	/** 地图视图 */
	MapView mapView;
	/** 停车场名称视图 */
	private TextView nameView;
	/** 停车场地址视图 */
	private TextView addressView;
	/** 空闲状态视图 */
	private TextView freeStateView;
	/** 价格视图 */
	private TextView priceView;
	/** 导航按钮 */
	private Button navigationButton;
	/** 地图初始位置 */
	private GeoPoint geoPoint;

	/** 地图显示级别 */
	private int zoomLevel = 15;

	/** 弹出窗口 */
	private View popupView;
	private Drawable pinDrawable;
	/** 站点Overlay */
	private ItemListOverlay parkOverlay;
	private TextView placeholderView = null;
	/**
	 * Indexed by the state extra; codes outside 1 to 4 use entry 0.
	 */
	private final String[] stateLabels = { "[其他]", "[泊位已基本停满]", "[有极少量泊位可以停车]",
			"[有部分泊位可以停车]", "[还有较多泊位可以停车]" };
	private LinearLayout buttonLayout;
	PopupOverlay popupOverlay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_station_detail);
		showTitle("停车场详情", false);

		Intent intent = getIntent();
		stationName = intent.getStringExtra("name");
		// Without "lon" and "lat" extras, the map centres on the located address.
		longitude = intent.getDoubleExtra("lon", AppConfig.addressLon);
		latitude = intent.getDoubleExtra("lat", AppConfig.addressLat);
		stationAddress = intent.getStringExtra("address");
		// A missing "state" extra gives 0, which getStateText shows as [其他].
		stationState = intent.getIntExtra("state", 0);
		stationPrice = intent.getStringExtra("price");
		// These calls must keep this order: shareWechat uses geoPoint, popupView and popupOverlay,
		// all set by wechatMomentsShareParams.
		wechatShareParams();
		wechatMomentsShareParams();
		shareWechat();
	}

	public void wechatShareParams() {
		mapView = (MapView) findViewById(R.id.bmapView);
		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
		// 透明度 200
		buttonLayout.getBackground().setAlpha(200);
		nameView = (TextView) findViewById(R.id.txv_name);
		addressView = (TextView) findViewById(R.id.txv_address);
		freeStateView = (TextView) findViewById(R.id.txv_free_state);
		priceView = (TextView) findViewById(R.id.txv_price);
		navigationButton = (Button) findViewById(R.id.navigation_button);

		navigationButton
				.setOnClickListener(new DetailRoutePlanClickListener(this));

		nameView.setText("停车场名称：" + stationName);
		addressView.setText("详细地址：" + stationAddress);
		freeStateView.setText("空闲状态：" + getStateText(stationState));
		priceView.setText("参考价格：" + stationPrice);
	}

	/**
	 * Same mapping as ParkPage: 3 gives [有部分泊位可以停车], while 0 or 5 give [其他].
	 */
	private String getStateText(int state) {
		if (state < 1 || state > 4) {
			return stateLabels[0];
		}
		return stateLabels[state];
	}

	public void wechatMomentsShareParams() {
		mapView = (MapView) findViewById(R.id.bmapView);
		// 设置启用内置的缩放控件
		mapView.setBuiltInZoomControls(true);
		// 定位到停车场
		geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		mapView.getController().setCenter(geoPoint);
		mapView.getController().setZoom(mapView.getMaxZoomLevel());

		if (!MyApplication.debugEnabled) {
			// 隐藏ZoomControler
			mapView.removeViewAt(1);
		}

		popupView = this.getLayoutInflater().inflate(
				R.layout.view_select_station, null);
		DetailPopupClickListener listener = new DetailPopupClickListener(this);
		// 创建弹出窗口
		popupOverlay = new PopupOverlay(mapView, listener);
	}

	public void shareWechat() {
		mapView.getController().setCenter(geoPoint);
		mapView.getController().setZoom(mapView.getMaxZoomLevel());
		// Existing overlays are removed first, so repeating this method still leaves one pin.
		mapView.getOverlays().clear();

		// The marker drawable is loaded once and given bounds of its own size; a drawable without
		// bounds has zero size and draws nothing.
		if (pinDrawable == null) {
			pinDrawable = getResources().getDrawable(
					R.drawable.icon_map_point_park);
			// 为maker定义位置和边界
			pinDrawable.setBounds(0, 0, pinDrawable.getIntrinsicWidth(),
					pinDrawable.getIntrinsicHeight());
		}
		parkOverlay = new ItemListOverlay(pinDrawable, mapView, popupView,
				popupOverlay);
		OverlayItem item = new OverlayItem(new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6)), stationName, stationAddress);
		parkOverlay.addItem(item);
		mapView.getOverlays().add(parkOverlay);
		mapView.refresh();
	}

	/**
	 * mapView is assigned in onCreate, which runs before onResume, so it is set by the time these
	 * callbacks forward to it.
	 */
	@Override
	protected void onResume() {
		// mapView 生命周期与Activity同步，当activity恢复时需调用mapView.onResume()
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// mapView 生命周期与Activity同步，当activity挂起时需调用mapView.onPause()
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// mapView 生命周期与Activity同步，当activity销毁时需调用mapView.destroy()
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState(outState)，实现地图生命周期管理
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 在activity执行onRestoreInstanceState时执行mapView.onRestoreInstanceState(savedInstanceState)，实现地图生命周期管理
		mapView.onRestoreInstanceState(savedInstanceState);
	}
}
