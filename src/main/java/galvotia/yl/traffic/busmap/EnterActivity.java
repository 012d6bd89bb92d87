/*
 * The start menu. Its image tiles open MainActivity with a page-type code, or open dedicated
 * activities for flights, road video, violations and reports. onCreate binds the tiles, prepares
 * the exit toast and queues messages 103 and 100 on an EnterHandler. Pressing back twice within
 * two seconds stops the network service and finishes. onDestroy then kills the whole process.
 */
package galvotia.yl.traffic.busmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import galvotia.yl.traffic.busmap.break_rule.Jubao;
import galvotia.yl.traffic.busmap.break_rule.PlaneBus;
import galvotia.yl.traffic.busmap.break_rule.WzChaXun;
import galvotia.yl.traffic.busmap.break_rule.WzChuLi;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.road_video.RoadVideoMain;

public class EnterActivity extends Activity implements View.OnClickListener {
	/**
	 * Static reference to the current menu, set in onCreate.
	 */
	public static EnterActivity instance=null;
	
	private long lastBackTime = 0;  //上次点击退出事件
	/**
	 * Static, so the exit toast is shared by every instance; initToast replaces it on each create.
	 */
	private static Toast toast;  //退出提示
	private boolean exiting = false;
	
	private SharedPreferences loginPrefs;
	private String userName;
	private String password;
	
	ImageView busImage;
	ImageView planeImage;
	
	ImageView bikeImage;
	ImageView roadImage;
	ImageView subwayImage;
	
	ImageView longBusImage;
	ImageView parkImage;
	ImageView videoImage;
	ImageView driveImage;
	
	ImageView hangzhouImage;
	ImageView historyImage;
	ImageView mineImage;
	
	ImageView wzQueryImage;
	ImageView wzHandleImage;
	ImageView jubaoImage;
	
	
	Handler handler;
	private final int startMessage = 100;
	
	String[] packageNames = new String[] {"com.yl.mobiletraffic"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter2);
		bindViews();
		instance=this;
		initToast();
		initHandler();
		// Both messages are queued in this order, so EnterHandler handles 103 before startMessage
		// (100).
		handler.sendEmptyMessage(103);
		handler.sendEmptyMessage(startMessage);
	}
	
	
	/**
	 * Every tile image gets this activity as its click listener; of the layoutN containers, only
	 * layout7 and layout9 are given it here.
	 */
	private void bindViews(){
		busImage = (ImageView) this.findViewById(R.id.hz_bus_img);
		busImage.setOnClickListener(this);
		planeImage = (ImageView) this.findViewById(R.id.hz_plane_img);
		planeImage.setOnClickListener(this);
		bikeImage = (ImageView) this.findViewById(R.id.hz_bike_img);
		bikeImage.setOnClickListener(this);
		subwayImage = (ImageView) this.findViewById(R.id.hz_subway_img);
		subwayImage.setOnClickListener(this);
		roadImage = (ImageView) this.findViewById(R.id.hz_road_img);
		roadImage.setOnClickListener(this);
		longBusImage = (ImageView) this.findViewById(R.id.hz_longbus_img);
		longBusImage.setOnClickListener(this);
		parkImage = (ImageView) this.findViewById(R.id.hz_park_img);
		parkImage.setOnClickListener(this);
		driveImage = (ImageView) this.findViewById(R.id.hz_drive_img);
		driveImage.setOnClickListener(this);
		wzQueryImage = (ImageView) this.findViewById(R.id.hz_wzchaxun_img);
		wzQueryImage.setOnClickListener(this);
		wzHandleImage = (ImageView) this.findViewById(R.id.hz_wzchuli_img);
		wzHandleImage.setOnClickListener(this);
		historyImage = (ImageView) this.findViewById(R.id.hz_history_img);
		historyImage.setOnClickListener(this);
		hangzhouImage = (ImageView) this.findViewById(R.id.hz_hangzhou_img);
		hangzhouImage.setOnClickListener(this);
		mineImage = (ImageView) this.findViewById(R.id.hz_mine_img);
		mineImage.setOnClickListener(this);
		videoImage = (ImageView) this.findViewById(R.id.hz_video_img);
		videoImage.setOnClickListener(this);
		jubaoImage = (ImageView) this.findViewById(R.id.hz_jubao_img);
		jubaoImage.setOnClickListener(this);
		findViewById(R.id.layout7).setOnClickListener(this);
		findViewById(R.id.layout9).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	private void initHandler(){
		handler = new EnterHandler(this);
	}
	
	/**
	 * 跳转到首页
	 * @param type 页面类型
	 */
	public void startMainActivity(int type){
		// The type extra tells MainActivity which page to open; the transition slides in from the
		// left.
		Intent i = new Intent();
		i.putExtra("type", type);
		i.setClass(this, MainActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);		
	}
	
	@Override
	public void onClick(View v) {
		// Replaced in the cases that launch a specific activity; the startMainActivity cases
		// ignore it.
		Intent intent = new Intent();
		// Tiles map to MainActivity types as bus 3, bike 4, subway 5, park 6, road 7, drive 8,
		// long-distance bus 10, history 1 and mine 0, matching the layoutN cases.
		switch (v.getId()) {
		case R.id.layout1:
			this.startMainActivity(3);
			break;
		case R.id.layout2:
			this.startMainActivity(4);
			break;
		case R.id.layout3:
			this.startMainActivity(5);
			break;
		case R.id.layout4:
			this.startMainActivity(6);
			break;
		case R.id.layout5:
			this.startMainActivity(7);
			break;
		case R.id.layout6:
			this.startMainActivity(8);
			break;
		case R.id.layout7:
			this.startMainActivity(9);
			break;
		case R.id.layout8:
			this.startMainActivity(10);
			break;
		case R.id.layout9:
			// Opens the flight search web page inside WebActivity, with the title and URL passed
			// as extras.
			intent=new Intent(this, WebActivity.class);
			intent.putExtra("title", "航班查询");
			intent.putExtra("url", "http://touch.qunar.com/h5/flight/");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.layout10:
			this.startMainActivity(1);
			break;
		case R.id.layout11:
			this.startMainActivity(0);
			break;
		case R.id.layout12:    //杭州政务
			// Opens the installed app if AppLauncher reports success; otherwise it offers a
			// download dialog.
			if (!AppLauncher.startAppIfInstalled(this, "com.jielan.hangzhou.ui")) {
				AppLauncher.showDownloadDialog(this);
			} 
			break;
		
		case R.id.hz_bus_img:
			this.startMainActivity(3);
			break;
			
		case R.id.hz_plane_img:
			intent=new Intent(this, PlaneBus.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.hz_video_img:
			intent=new Intent(this, RoadVideoMain.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.hz_road_img:
			this.startMainActivity(7);
			break;
			
			
		case R.id.hz_bike_img:
			this.startMainActivity(4);
			break;
			
			
		case R.id.hz_wzchaxun_img:
			intent=new Intent(this, WzChaXun.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.hz_wzchuli_img:
			intent=new Intent(this, WzChuLi.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.hz_park_img:
			this.startMainActivity(6);
			break;
			
		case R.id.hz_jubao_img:
			intent=new Intent(this, Jubao.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.hz_subway_img:
			this.startMainActivity(5);
			break;
			
		case R.id.hz_longbus_img:
			this.startMainActivity(10);
			break;
			
		case R.id.hz_drive_img:
			this.startMainActivity(8);
			break;
			
		case R.id.hz_history_img:
			this.startMainActivity(1);
			break;
			
		case R.id.hz_mine_img:
			this.startMainActivity(0);
			break;
			
		case R.id.hz_hangzhou_img:    //杭州政务
			if (!AppLauncher.startAppIfInstalled(this, "com.jielan.hangzhou.ui")) {
				AppLauncher.showDownloadDialog(this);
			} 
			break;
		}
	}
	
	/**
	 * A non-empty saved "user" opens WzChuLi with that name. An empty or missing one shows a toast
	 * and opens MainActivity at type 0.
	 */
	public void checkLogin(){
		loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);
		userName = loginPrefs.getString("user", "");
		password = loginPrefs.getString("pwd", "");
		if(!"".equals(userName)){
			loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);
			userName = loginPrefs.getString("user", "");
			Intent intent=new Intent(this, WzChuLi.class);
			intent.putExtra("user", userName);
			startActivity(intent);
		}else{
			AppUtils.showToast(this, "请先登录");
			startMainActivity(0);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Killing the process after super.onDestroy ends everything running in it, including any
		// services still started.
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}
	
	/**
	 * 设置退出Toast
	 */
	private void initToast() {
		// Built once with a custom layout so that it can be shown and cancelled on later back
		// presses.
		toast = new Toast(this);
		toast.setView(LayoutInflater.from(this).inflate(R.layout.toast, null));  //通过id获取视图
		toast.setDuration(Toast.LENGTH_SHORT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("keydown");
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// lastBackTime starts at 0, so the first press always shows the toast. Presses at t=0
			// and t=1500 ms exit; presses at t=0 and t=2500 ms only show the toast again and
			// restart the window.
			if(System.currentTimeMillis() - this.lastBackTime > 2000){   //每次点击退出间隔均需大于两秒
				toast.show();  //显示退出提示框
				lastBackTime = System.currentTimeMillis();
			}else{
				toast.cancel();
				// The network service is stopped before finish, since onDestroy will kill the
				// process.
				this.stopService(new Intent("galvotia.yl.bashiditu.network").setPackage(getPackageName()));
				exiting = true;
				finish();
			}
			handled = true;
		}else{
			// Any key other than back gets the default handling.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
