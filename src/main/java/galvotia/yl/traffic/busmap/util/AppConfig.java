/*
 * Holds application-wide state in public static fields that any class reads and writes directly;
 * the class has no methods and no locking. The fields cover device data, screen metrics, location
 * and geocoding results, login data, cached lists and UI selections. HttpUtil sends userAgent as a
 * request header and writes errorMessage when a request fails. Fields without an initializer keep
 * the Java defaults (null, 0, false) until other code assigns them.
 */
package galvotia.yl.traffic.busmap.util;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import galvotia.yl.traffic.busmap.main.DesktopView;
import galvotia.yl.traffic.busmap.model.BusRecord;

/**
 * 整个系统的配置信息类
 */
public class AppConfig {

	/**
	 * 错误信息提示
	 */
	public static String errorMessage;
	
	
	/**
	 * 用户主界面对象
	 */
	public static DesktopView mainHolder;
	
	
	
	/**
	 * 当前版本号
	 */
	public static String appVersion;
	
	
	/**
	 * 设备编号（IMEI）
	 */
	public static String deviceId;
	
	
	/**
	 * 服务器返回的最新版本信息
	 */
	public static String latestInfo;
	
	/**
	 * 网页的 User-Agent
	 */
	public static String userAgent;
	
	/**
	 * 频道编号
	 */
	public static String channelId;
	
	/**
	 * 本机手机号
	 */
	public static String phoneNumber;
	
	/**
	 * 默认城市代码
	 */
	public static String defaultCity = "0";
	
	
	
	
	// Settings
	/**
	 * 设置信息
	 */
	public static SharedPreferences preferences;
	
	//算路选项
	
		/**
		 * 地理位置搜索
		 */		
		public static int searchRadius;
		
		/**
		 * 一页搜索结果数量
		 */	
		public static int maxResults;
		
	// Interface
	/**
	 * 屏幕高度（像素）
	 */
	public static int screenHeight;
	
	/**
	 * Stays 0.0 until assigned, and 0.0 is also a real latitude, so the default cannot be told
	 * apart from an actual position.
	 */
	public static double currentLat;
	
	/**
	 * 屏幕密度
	 */
	public static double screenDensity;
	
	
	
	/**
	 * 当前位置地址解析所得的纬度
	 */
	public static double  addressLat;
	
	
	
	
	/**
	 * 个人信息页面(起点输入框和终端输入框都有的时候)--起点纬度
	 */
	public static double  startLat;
	
	

	/**
	 * 个人信息页面(起点输入框和终端输入框都有的时候)--起点经度
	 */
	public static double  startLon;
	
	
	
	
	
	
	

	/**
	 * 当前位置的区、街道和门牌号
	 */
	public static String streetAddress;
	
	
	/**
	 * 当前位置的完整地址
	 */
	public static String address;
	
	
	/**
	 * GPS定位的纬度
	 */
	public static double gpsLat;
	
	
	/**
	 * GPS定位的经度
	 */
	public static double gpsLon;
	
	
	/**
	 * An int pixel coordinate that defaults to 0 until a touch handler sets it.
	 */
	public static int touchX;

	
	/**
	 * 地图刷新锁定
	 */
	public static boolean isTouching;
	
	
	/**
	 * 当前位置地址解析的时间
	 */
	public static long addressTime;

	/**
	 * 设备最后更新时间
	 */
	public static long lastUpdateTime;
	
	
	/**
	 * Screen width in pixels, paired with screenHeight. Both stay 0 until set, so integer division
	 * by either one before then throws ArithmeticException.
	 */
	public static int screenWidth;
	
	
	/**
	 * 当前位置地址解析所得的经度
	 */
	public static double addressLon;
	
	// User
	/**
	 * 下车提醒的GPS定位是否已开启
	 */
	public static boolean gpsTracking=false;
	
	
	/**
	 * 当前临时公交数据缓存
	 */
	public static BusRecord currentBus;	
	/**
	 * 判断用户是否第一次启动
	 */
	public static boolean isFirstLaunch=true;	
	
	
	/**
	 * 保存公交站的list
	 */
	public static List favoriteBuses=new ArrayList();
	

	/**
	 * 搜索记录的list
	 */
	public static List recentSearches=new ArrayList();
	
	/**
	 * 用户最喜爱的城市
	 */
	public static String cityName="杭州";
	
	
	/**
	 * 已登录用户的手机号
	 */
	public static String userPhone;
	
	
	
	/**
	 * 已登录用户的登录密钥
	 */
	public static String userKey;
	
	
	
	/**
	 * 主菜单当前选中的页面
	 *
	 */
	public static int selectedPage=3;
	
	
	
	
	
	/*
	 * 确定TAB选项卡在“公交抽屉”中的位置 默认为“附近站点”
	 *  0为附近站点
	 *  1为最喜爱的线路 
	 *  2为搜索历史记录
	 *  3为用户的个人设置（）默认为用户的家的位置
	 */
	public static int selectedTab=0;
	
	
	/**
	 * 起点终端都有的时候，默认名字词条记录 ，存储起来（例如：Tab2中点击一条最喜爱的线路 --记录他的起点和终端名字）
	 * 如果没有起点，保存默认起点名字（我的位置）
	 * 
	 */
	public static String lastStartName ="";
	
	
	
	/**
	 * 起点终端都有的时候，默认名字词条记录 ，存储起来（例如：Tab2中点击一条最喜爱的线路 --记录他的起点和终端名字）
	 * 如果没有终点，保存默认起点名字（为空）
	 *
	 */
	public static String lastEndName ="";
	
	
	/**
	 * 默认路线 选择的城市
	 */
	public static String lastCity="";

}
