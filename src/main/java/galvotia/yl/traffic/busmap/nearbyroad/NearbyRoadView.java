/*
 * Lists congested road segments and road accident reports, and launches the nearby-road map and
 * road-name search screens. Busy roads load in isLoading, and accidents load in getTroubleInfo on
 * a TroubleInfoThread. Each parses a JSON List into a fresh data object, swaps it into the current
 * field and posts a result code to rightFlipper. onPageShown reads rightFlipper.lastWhat to build
 * the matching list adapter. setQuery switches roadList between the cached busy and accident
 * adapters and fetches when one is missing, with queryType as the shared state deciding which list
 * owns roadList.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.BaseHandler;
import galvotia.yl.traffic.busmap.FlipperPageView;
import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.model.AccidentData;
import galvotia.yl.traffic.busmap.model.NearbyRoadData;
import galvotia.yl.traffic.busmap.model.RoadQueryData;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class NearbyRoadView extends FlipperPageView implements View.OnClickListener {
	public static boolean isQuerying;
    private Activity activity;
    private Context context;
    private View rootView;
    private View queryView;
    private EditText roadNameEdit;
    private ImageView nearbyRoadButton;
    private Button queryRoadButton;
    private ListView roadList;
    RadioButton busyRadio;
    RadioButton accidentRadio;
	ViewPager pager;

    private AccidentData accidentInfo;
    private AccidentData accidentBuild;
    private RoadQueryData busyInfo;
    private NearbyRoadData queryInfo = null;

    private RoadQueryData currentBusyInfo = null;
    private RoadPagerAdapter pagerAdapter;
    private TroubleInfoThread troubleThread;
	/**
	 * When set, the next busy-road result is dropped and the flag cleared, so only one load is
	 * skipped. resumeLoad clears it before refreshing.
	 */
	protected boolean skipNextLoad;

	/**
	 * Appended to the accident request path in getTroubleInfo.
	 */
	private int cityCode = 440100;
	/**
	 * These final fields have constant initializers, which makes them constant variables that Java
	 * accepts as case labels in onPageShown. isLoading and getTroubleInfo post them to report
	 * success.
	 */
	private final int busyDoneCode = 100;
	private final int accidentDoneCode = 101;
	/**
	 * 0 selects the busy-road list and any other value selects accidents. It starts at 0, so the
	 * first busy load fills roadList directly.
	 */
	private int queryType;
	
	/**
	 * Backs RoadPagerAdapter, and a view's index here is its page index. RoadPageChangeListener
	 * maps page 0 to the busy query and page 1 to accidents.
	 */
	private List pageViews = new ArrayList();
	private StripedSimpleAdapter busyAdapter;
	private StripedSimpleAdapter accidentAdapter;

	public NearbyRoadView(Context context, Activity activity,FlipperLayout.FlipListener listener) {
		super(context, activity, listener);
		this.context = context;
		this.activity = activity;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.nearbyroad, null);
        this.addView(this.rootView);
        startLoad("实时路况");
        // rightFlipper must exist before any load result is posted, since isLoading,
        // getTroubleInfo and onPageShown all go through it.
        rightFlipper=new BaseHandler(this.activity,this);
        initViews();
	}
	
	private void initViews() {
        pager = (ViewPager) this.rootView.findViewById(R.id.nearbyroad_pager);
        this.queryView = LayoutInflater.from(this.context).inflate(R.layout.nearby_road, null);
        this.pageViews.add(this.queryView);
        this.pagerAdapter = new RoadPagerAdapter();
        this.pager.setAdapter(this.pagerAdapter);
        
        this.queryRoadButton = ((Button)this.queryView.findViewById(R.id.buttonQueryRoad));
        queryRoadButton.setOnClickListener(this);
        this.nearbyRoadButton = ((ImageView)this.queryView.findViewById(R.id.buttonNearbyRoad));
        this.nearbyRoadButton.setOnClickListener(this);
        this.busyRadio = ((RadioButton)this.queryView.findViewById(R.id.buttonQuery1));
        this.busyRadio.setOnClickListener(this);
        this.accidentRadio = ((RadioButton)this.queryView.findViewById(R.id.buttonQuery2));
        this.accidentRadio.setOnClickListener(this);
        this.roadNameEdit = ((EditText)this.queryView.findViewById(R.id.editRoad));
        this.roadList = ((ListView)this.queryView.findViewById(R.id.listNearbyRoad));
        this.roadList.setOnItemClickListener(new RoadItemClickListener(this));
    	this.pager.setOnPageChangeListener(new RoadPageChangeListener(this));
        // Called last, after roadList and the buttons are wired, so loaded data has views to land
        // in.
        startRefresh();
    }

    @Override
    protected void onFirstRun() {
        // Shows the guide overlay and leaves its dismissal to GuideTouchListener, which hides it
        // and records the main_filp preference.
        ImageView guide = (ImageView)rootView.findViewById(R.id.ivMainGuide);
        guide.setVisibility(View.VISIBLE);
        guide.setOnTouchListener(new GuideTouchListener(this, guide));
    }

    /**
     * Serves the prebuilt views in pageViews instead of creating pages. instantiateItem attaches
     * the stored view and returns that same view as the page key, and destroyItem detaches it
     * again. saveState returns null, so the pager keeps no adapter state.
     */
    private class RoadPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View)pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView((View)pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * 加载拥堵路段数据，成功时返回true，否则返回false。
     * @return boolean
     */
	@Override
	public boolean isLoading() {
		// Result codes posted to rightFlipper: -1 for no response, 1 for an empty List, 2 for a
		// parse error, and busyDoneCode (100) on success.
		boolean result = false;

		com.umeng.analytics.MobclickAgent.onEvent(context, "getCityBusyInfo");
        String data = HttpUtil.httpGetWithCode("road/busy/","GetBusyRoad");
        // The HTTP request has already run at this point, so a skipped load still costs a request;
        // only its result is discarded.
        if (this.skipNextLoad) {
        	this.skipNextLoad = false;
			return result;
		}
        if (data == null) {
            rightFlipper.sendEmptyMessage(-1);
            return result;
        }
        try {
            JSONObject json = new JSONObject(data);
            JSONArray list = json.getJSONArray("List");


            int number = list.length();
            if(number == 0) {
                rightFlipper.sendEmptyMessage(1);
                return result;
            }

            // Parsed into a new object and swapped in only at the end, so an exception midway
            // leaves the previous currentBusyInfo and its list untouched.
            busyInfo = new RoadQueryData();
            busyInfo.names=new ArrayList<String>();
            busyInfo.directNames=new ArrayList<String>();
            busyInfo.startNames=new ArrayList<String>();
            busyInfo.endNames=new ArrayList<String>();
            busyInfo.speeds=new ArrayList<String>();
            busyInfo.lengths=new ArrayList<String>();
            for (int i = 0; i < number; i++) {
            	JSONObject jsonObj = list.getJSONObject(i);
                busyInfo.names.add(jsonObj.getString("Name"));
                busyInfo.directNames.add(jsonObj.getString("DirectName"));
                busyInfo.startNames.add(jsonObj.getString("StartName"));
                busyInfo.endNames.add(jsonObj.getString("EndName"));
                busyInfo.speeds.add( jsonObj.getString("Speed"));
                busyInfo.lengths.add(jsonObj.getString("Length"));
            }
            
            busyInfo.count = number;

        // The old data is cleared before the new object replaces it.
        if (currentBusyInfo != null) {
        	currentBusyInfo.clear();
        	currentBusyInfo = null;
		}	
        currentBusyInfo = busyInfo;
		} catch (Exception e) {
            rightFlipper.sendEmptyMessage(2);
            return result;
        }
        rightFlipper.sendEmptyMessage(busyDoneCode);
        result = true;
		return result ;
	}

    /**
     * 外部接口：加载数据结束
     * @return void
     */
	@Override
	public void onPageShown() {
		// Only the two success codes rebuild a list; error codes leave roadList as it was before
		// super.onPageShown runs.
		switch (rightFlipper.lastWhat) {
		case busyDoneCode:
			showBusyList();
			break;
		case accidentDoneCode:
			showAccidentList();
			break;
		default:
			break;
		}
		super.onPageShown();
	}
	  
    /**
     * @Description: 更新当前页面
     * @return void
     */
    private void showBusyList(){
        // Each row maps fields onto the text views. For example, Name A, DirectName X, StartName
        // B, EndName C and Speed 12 give "A", "X,", "B至", "C" and "车速为12km/h", with length left
        // empty.
        ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < currentBusyInfo.count; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", currentBusyInfo.names.get(i));
            // JSONObject.getString returns the text "null" for a JSON null, which is replaced by a
            // bare comma.
            if (!"null".equals(currentBusyInfo.directNames.get(i))){
            	 map.put("directName", currentBusyInfo.directNames.get(i)+",");
            }else
            	 map.put("directName", ",");
            map.put("startName", currentBusyInfo.startNames.get(i)+"至");
            map.put("endName", currentBusyInfo.endNames.get(i));
            map.put("speed", "车速为"+currentBusyInfo.speeds.get(i)+"km/h");
            map.put("length", "");
            listItem.add(map);
       }
        this.busyAdapter=new StripedSimpleAdapter(this.context, listItem, R.layout.nearby_road_busy_list,
                new String[] { "name", "directName", "startName", "endName", "speed", "length"},
                new int[] { R.id.textName, R.id.textDirectName, R.id.textStartName, R.id.textEndName, R.id.textSpeed, R.id.textLength});
    	
        // If the accident tab is showing, the new busy adapter is only cached; setQuery(0)
        // installs it later.
        if (this.queryType == 0) {
            this.roadList.setAdapter(busyAdapter);
        }
        this.roadList.setDivider(getResources().getDrawable(R.drawable.bus_buttom_separator));
        this.roadList.setDividerHeight(1);
    };
    
    private void showAccidentList(){
        ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        // Dates get the 报道于 prefix, and messages pass through AppUtils.toHalfWidth before display.
        for (int i = 0; i < accidentInfo.count; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("date", "报道于 " + accidentInfo.dates.get(i));
            map.put("message", AppUtils.toHalfWidth((String) accidentInfo.messages.get(i)));
            listItem.add(map);
        }
        this.accidentAdapter=new StripedSimpleAdapter(this.context,
                listItem, R.layout.nearby_road_accident_list,
                new String[] { "date", "message" },
                new int[] { R.id.tvDate, R.id.tvMsg });
    	
        this.roadList.setAdapter(accidentAdapter);
        this.roadList.setDivider(getResources().getDrawable(R.drawable.bus_buttom_separator));
        this.roadList.setDividerHeight(1);
    };
    
    
    /**
     * Example: queryType 0 and setQuery(1) swaps the radio colours. With no accidentAdapter, it
     * empties roadList and starts a fetch thread. A later setQuery(0) then reattaches busyAdapter
     * because sameQuery is false. Repeating setQuery(0) while busyAdapter exists does nothing.
     */
    public void setQuery(int paramInt) {
        boolean sameQuery = true;

        if (paramInt != this.queryType) {
            sameQuery = false;
            this.queryType = paramInt;

            if(paramInt == 0) {
                busyRadio.setTextColor(getResources().getColor(R.color.bus_select_blue));
                accidentRadio.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
            } else {
                busyRadio.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
                accidentRadio.setTextColor(getResources().getColor(R.color.bus_select_blue));
            }

        }
        if (paramInt == 0) {
            // With no busy adapter yet, the list is emptied and a refresh is started, rather than
            // showing the other query's rows.
            if( this.busyAdapter == null ){
                roadList.setAdapter(null);
                startRefresh();
            } else if (!sameQuery) {
                roadList.setAdapter(busyAdapter);
            }
		} else {
            if (this.accidentAdapter == null) {
                roadList.setAdapter(null);
                // A new thread is started only if none has run or the last one has finished, so
                // repeated taps during a fetch don't start parallel requests.
                if (this.troubleThread == null || !this.troubleThread.isAlive()) {
                    this.troubleThread = new TroubleInfoThread(this);
                    this.troubleThread.start();
                }
            } else {
                roadList.setAdapter(this.accidentAdapter);
            }
		}
	}

	/**
	 * Clears skipNextLoad first so the refresh it starts is not discarded.
	 */
	public void resumeLoad() {
		skipNextLoad = false;
        startRefresh();
	}

	/**
	 * Runs on TroubleInfoThread. Every failure, including an empty List, posts -1; only success
	 * posts accidentDoneCode (101), which onPageShown turns into the accident list.
	 */
	public boolean getTroubleInfo() {
		boolean result = false;

		String data = HttpUtil.httpGetWithCode("road/accident/"+cityCode+"/","GetRoadAccident");
		Log.i("info", "get- data:"+data);
		if (data == null) {
            rightFlipper.sendEmptyMessage(-1);
            return result;
        }
        try {
            JSONObject json = new JSONObject(data);
            JSONArray list = json.getJSONArray("List");

            int number = list.length();
            Log.i("FindNearbyRoad", "number"+number);
            if(number == 0) {
                rightFlipper.sendEmptyMessage(-1);
                return result;
            }

            this.accidentBuild = new AccidentData();
            this.accidentBuild.messages= new ArrayList<String>();
            this.accidentBuild.dates=new ArrayList<String>();
            for (int i = 0; i < number; i++) {
            	JSONObject jsonObj = list.getJSONObject(i);
            	this.accidentBuild.messages.add(jsonObj.getString("Message"));
            	this.accidentBuild.dates.add( jsonObj.getString("Date"));
            }
            this.accidentBuild.count = number;
            
            // As with busy data, the old object is cleared and replaced only after the whole List
            // parsed without error.
            if (this.accidentInfo != null) {
                this.accidentInfo.clear();
                this.accidentInfo = null;
			}
            this.accidentInfo = this.accidentBuild;
		} catch (Exception e) {
            rightFlipper.sendEmptyMessage(-1);
            return result;
        }
        rightFlipper.sendEmptyMessage(accidentDoneCode);
        result = true;
		return result;
	}


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonQuery1:
                setQuery(0);
                break;

            case R.id.buttonQuery2:
                setQuery(1);
                break;

            //搜周边道路
            case R.id.buttonNearbyRoad:
                // Both launch buttons stop with a network error toast when
                // MyApplication.getNetworkNotified returns false.
                if(!MyApplication.getNetworkNotified()) {
                    AppUtils.showNetworkErrorToast(activity);
                    break;
                }
                com.umeng.analytics.MobclickAgent.onEvent(context, "getNearByRoadInfo");
                AppUtils.hideSoftInput(activity);
                Intent nearByIntent = new Intent();
                // The stored start coordinates go to NearbyRoadLocal as the myLon and myLat
                // extras.
                nearByIntent.putExtra("myLon", AppConfig.startLon);
                nearByIntent.putExtra("myLat", AppConfig.startLat);
                nearByIntent.setClass(activity, NearbyRoadLocal.class);
                context.startActivity(nearByIntent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            	break;
 
            //搜索指定道路
            case R.id.buttonQueryRoad:
                if(!MyApplication.getNetworkNotified()) {
                    AppUtils.showNetworkErrorToast(activity);
                    break;
                }
                String searchName = this.roadNameEdit.getText().toString();
                // An empty road name shows a toast instead of opening NearbyRoads, which would
                // otherwise query with an empty name.
                if (searchName.equals("")) {
                	 AppUtils.showToast(activity,"路名不能为空");
					break;
				}
                AppUtils.hideSoftInput(activity);
                AppUtils.startActivityWithExtras(activity, NearbyRoads.class,
                        new BasicNameValuePair("searchName", searchName));
            	break;
            default:
                break;
        }
    }

}
