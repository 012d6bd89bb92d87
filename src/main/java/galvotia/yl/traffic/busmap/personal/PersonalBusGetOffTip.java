/*
 * Lets the user create a bus get-off reminder. When it is opened without a StationName extra, only
 * the line search box shows, and its button sends the typed name on to PersonalSelectBusLine. When
 * it is opened with the station, line, direction and coordinates, the chosen line and station show
 * instead. Confirming checks that a station is chosen and a distance typed, then submits a JSON
 * reminder through the inherited loading flow. On success message 0 it opens PersonBusArriveTip
 * with Tiptype set to getoff.
 */
package galvotia.yl.traffic.busmap.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.ActivityContainer;
import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.DesCrypto;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * @content 添加下车提醒
 */
public class PersonalBusGetOffTip extends TitleActivity {

	private EditText lineEdit;						//搜索线路内容
	private EditText distanceEdit;					//输入的提醒距离
	private String lineId,lineName,lineDetail;		//线路ID，名称，详细名称
	private TextView tipLineText,tipStationText;						//选择的提醒线路,提醒站点
	private String stationName;						//选择的提醒站点名称
	private String stationId;						//选择的提醒站点ID
	private String direct,directName;				//选择的方向，方向名称
	private Double longitude,latitude;				//选择的坐标点
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.personal_bus_get_off);
		setTitleText("添加下车提醒", false);
		// The extras must be read first and the views found next, because buildWechatParams tests
		// stationName and writes into tipLineText; loader is created before any click can lead to
		// startLoading.
		shareWechat();
		shareWechatMoments();
		buildWechatParams();
		loader=new QueryHandler(this);
		buildWechatMomentsParams();
	}
	
	/**
	 * @content 接收上一个页面传递的参数
	 */
	private void shareWechat(){
		stationName =getIntent().getStringExtra("StationName");
		stationId =getIntent().getStringExtra("StationId");
		lineId =getIntent().getStringExtra("LineId");
		direct =getIntent().getStringExtra("Direct");
		directName =getIntent().getStringExtra("DirectName");
		lineName =getIntent().getStringExtra("LineName");
		lineDetail =getIntent().getStringExtra("LineDetail");
		// Missing Lon or Lat extras default to 0, so a screen opened without coordinates would
		// submit 0 and 0 rather than fail.
		longitude=getIntent().getDoubleExtra("Lon", 0);
		latitude=getIntent().getDoubleExtra("Lat", 0);
	}
	
	/**
	 * @content 初始化控件
	 */
	private void shareWechatMoments(){
		lineEdit=(EditText)findViewById(R.id.etLine);
		distanceEdit=(EditText)findViewById(R.id.etMile);
		tipLineText=(TextView)findViewById(R.id.tvTipLine);
		tipStationText=(TextView)findViewById(R.id.tvTipStation);
	}
	
	/**
	 * @content 显示传递过来的搜索结果
	 */
	private void buildWechatParams() {
		// StationName decides the mode: null means no stop is picked yet, so only the search row
		// is visible; otherwise the search row hides and the chosen line detail and station are
		// shown.
		if (stationName==null) {
			findViewById(R.id.layoutSearch).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutTipLine).setVisibility(View.GONE);
			findViewById(R.id.layoutTipStation).setVisibility(View.GONE);
		}else {
			findViewById(R.id.layoutSearch).setVisibility(View.GONE);
			findViewById(R.id.layoutTipLine).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutTipStation).setVisibility(View.VISIBLE);
			tipLineText.setText("提醒线路："+lineDetail);
			tipStationText.setText("提醒站点："+stationName);
		}
	}

	private void buildWechatMomentsParams() {
		findViewById(R.id.vSearch).setOnClickListener(this);
		findViewById(R.id.btnCancle).setOnClickListener(this);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vSearch:
			if(AppUtils.checkInputNotEmpty(this, lineEdit, "线路名不能为空")){
				// The shared PersonConstants.currentIndex is set to 1 before the line picker opens
				// with the typed line name.
				PersonConstants.currentIndex =1;
				AppUtils.hideSoftInput(this);
				AppUtils.startActivityWithExtras(this, PersonalSelectBusLine.class,
						new BasicNameValuePair("LineName", lineEdit.getText().toString()));
			}
			break;
		case R.id.btnConfirm:
			if(checkDistanceInput()){
				showCancelableProgress("提交数据中.");
				startLoading();
			}
			break;
		case R.id.btnCancle:
			finishActivity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * @content 发送数据前检查输入是否完整.
	 * @return 是否通过检查
	 */
	private boolean checkDistanceInput() {
		boolean passCheck=false;
		// A null stationName blocks submission before the distance is even checked, so the user
		// sees one toast at a time.
		if (stationName==null) {
			AppUtils.showToast(this, "请先搜索线路名");
		}else if (AppUtils.checkInputNotEmpty(this, distanceEdit, "搜索距离不能为空")) {
			passCheck=true;
		}
		return passCheck;
	}

	@Override
	public boolean shouldLoad() {
		boolean shouldLoad=false;
		try {
			//设置请求Url
			String serviceUrl=HttpUtil.baseUrl;
			String applicaitonKey="?application="+HttpUtil.appName;
			// Only the operation name is DES-encrypted and URL-encoded; the result is baseUrl
			// followed by manager/user/notification/busdown/?application=…&code=…&user=…&key=….
			String codeKey="&code="+AppUtils.urlEncode(DesCrypto.encryptString("PostBusDownRemindNotification"));
			String userKey="&user="+AppConfig.userPhone;
			String keyKey="&key="+ AppConfig.userKey;
			String httpUrl=serviceUrl+"manager/user/notification/busdown/"+applicaitonKey+codeKey+userKey+keyKey;
			List<String> stringListData =new ArrayList<String>();
			//生成Json对象
			JSONObject tempObject=new JSONObject();
			// The ids and direction arrive as strings and are parsed to integers here; a null or
			// non-numeric value, or a non-numeric distance below, throws into the catch, is only
			// logged, no loader message is posted, and the method returns false.
			tempObject.put("Direct", Integer.valueOf(direct));
			tempObject.put("DirectName", directName);
			tempObject.put("LineId", Integer.valueOf(lineId));
			// LineName is filled from lineDetail, the detailed name shown on screen, not from
			// lineName.
			tempObject.put("LineName", lineDetail);
			tempObject.put("StationId", Integer.valueOf(stationId));
			tempObject.put("StationName", stationName);
			tempObject.put("Type", 2);
			tempObject.put("Distance", Integer.valueOf(distanceEdit.getText().toString()));
			tempObject.put("Phone",AppConfig.userPhone);
			tempObject.put("Latitude", latitude);
			tempObject.put("Longitude", longitude);
			// The single JSON object is wrapped in a list because postJsonCheck takes a List of
			// strings.
			stringListData.add(tempObject.toString());
			//发起提交请求，并检查提交结果
			String reportResponse =HttpUtil.postJsonCheck(httpUrl, stringListData);
			// Only the exact reply "success" posts 0 and returns true; any other reply, including
			// null, posts -1.
			if ("success".equals(reportResponse)) {
				loader.sendEmptyMessage(0);
				shouldLoad=true;
			}else {
				loader.sendEmptyMessage(-1);
			}
		} catch (Exception e2) {
			AppLogger.getInstance().log(e2.toString());
		}
		return shouldLoad;
	}

	@Override
	public void onLoadStart() {
		// Only message 0 is acted on; other codes do nothing in this method.
		switch (loader.lastWhat) {
		case 0:
			// exitAllActivity is called before the new screen is started, and that screen receives
			// Tiptype set to getoff.
			ActivityContainer.getInstance().exitAllActivity();
			AppUtils.startActivityWithExtras(this, PersonBusArriveTip.class,
					new BasicNameValuePair("Tiptype", "getoff"));
			break;
		default:
			break;
		}
	}
}
