/*
 * Manages the offline map for one fixed city id, 179, through MKOfflineMap. onCreate builds a
 * MapView only to get a MapController for MKOfflineMap.init and registers this activity as the
 * state listener; shareWechat then wires the two buttons and shows 100% if that city is fully
 * downloaded. The download button starts the download, progress arrives in onGetOfflineMapState
 * and is written to downloadStatus, onPause pauses it and onDestroy releases it. The delete button
 * only opens a confirmation dialog whose buttons go to separate listener classes.
 */
package galvotia.yl.traffic.busmap.more;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;

public class OffMap extends TitleActivity implements View.OnClickListener, MKOfflineMapListener {
	TextView downloadStatus;

	/**
	 * Created and initialised in onCreate; onPause and onDestroy call into it, so they rely on
	 * onCreate having finished.
	 */
	MKOfflineMap offlineMap = null;
	private MapView mapView = null;
	private MapController mapController = null;
	private ArrayList updateList = null;
	private Button deleteButton;
	private Button downloadButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offmap); // 为该Acitivity指定要使用的布局资源
		setTitleText("离线地图", true);

		mapView = new MapView(this);
		mapController = mapView.getController();
		offlineMap = new MKOfflineMap();
		offlineMap.init(mapController, this);

		// 获取已下过的离线地图信息
		ArrayList localMapList = offlineMap.getAllUpdateInfo();
		if (localMapList != null && !localMapList.isEmpty()) {
			// Reads index 0 only when getAllUpdateInfo returned at least one entry.
			int status = ((MKOLUpdateElement) localMapList.get(0)).status;
		}
		// 获取离线地图城市列表
		ArrayList oflineCityList = offlineMap.getHotCityList();
		if (oflineCityList != null) {
			Log.d("OfflineDemo", String.format("has %d hot city", oflineCityList.size()));
		}

		shareWechat();
	}
	public void shareWechat(){
		deleteButton = (Button) findViewById(R.id.btnDelete);// 进入删除监听
		downloadButton = (Button) findViewById(R.id.btnDownLoad);// 进入下载监听
		deleteButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		downloadStatus = (TextView) findViewById(R.id.txv_download);
		// A null result is replaced by an empty list, so the size check and the loop below need no
		// null guard.
		updateList = offlineMap.getAllUpdateInfo();

		if (updateList == null) {
			updateList = new ArrayList();
		}

		if (updateList.size() != 0) {

			for (int i = 0; i < updateList.size(); i++) {
				// Only an entry for city 179 with ratio 100 changes the label; a partial download
				// or no entry keeps the layout's default text.
				if (((MKOLUpdateElement) updateList.get(i)).cityID == 179)
				{
					// 查看下载进度
					if (((MKOLUpdateElement) updateList.get(i)).ratio == 100) {
						downloadStatus.setText("已下载 : " + "100%");
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDownLoad:
			// 若已下载
			if (downloadStatus.getText().toString().trim().equals("已下载 : 100%")){
				Toast.makeText(this, "已下载", Toast.LENGTH_SHORT).show();
			} else {
				//若未下载
				offlineMap.start(179);
				Toast.makeText(this, "开始下载离线地图，请稍等 ", Toast.LENGTH_SHORT).show();
				// The label shows "--" until the first progress callback replaces it.
				downloadStatus.setText("--");
			}
			break;
		case R.id.btnDelete:
			shareWechatMoments();
			break;
		default:
			break;
		}
	}

	public void shareWechatMoments(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(Html.fromHtml("离线地图能为你节省流量，删除<br><br>之后将无法恢复，确定要删除?"));
		dialog.setPositiveButton("确定", new OffMapDeleteListener(this));
		dialog.setNegativeButton("取消", new OffMapCancelListener(this));
		dialog.create().show();
	}

	/** pause the offline map download**/
	@Override
	protected void onPause() {
		// Pauses the same city id that onClick starts.
		offlineMap.pause(179);
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	/** release the offline map data**/
	@Override
	protected void onDestroy() {
		offlineMap.destroy();
		mapView.destroy();
		super.onDestroy();
	} 

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case 0:
			// For type 0, state is passed to getUpdateInfo as the id to look up. With ratio 42 the
			// label reads "已下载 : 42%"; a null lookup leaves the label as it was.
			MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
			Log.i("CSN", "update--->" + update);
			if (update != null) {
				// 下载百分比
				downloadStatus.setText(String.format("%s : %d%%", "已下载", update.ratio));
			}
			break;
		case 6:
			// Type 6 is only logged, with state as the count; all other types are ignored.
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		default:
			break;
		}
	}
}
