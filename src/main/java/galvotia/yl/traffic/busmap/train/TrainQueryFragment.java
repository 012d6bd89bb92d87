/*
 * Builds a three-page train query screen inside a flipper page: a ViewPager holds the
 * train-number, start-and-end-station and ticket-outlet pages, kept in step with three radio tabs
 * through setPageView and pager.setCurrentItem. Each query button checks the network and its
 * input, then starts a sub-query activity with the typed text as extras. The outlet page's nearby
 * search runs isLoading on a NearbySearchThread, which fetches and parses a JSON outlet list into
 * nearbyData and posts a result code to rightFlipper; that handler's lastWhat then drives
 * onPageShown. Checkbox filters gather into two lists that the station query publishes to
 * AppConfig.
 */
package galvotia.yl.traffic.busmap.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.BMapActivity;
import galvotia.yl.traffic.busmap.BaseHandler;
import galvotia.yl.traffic.busmap.FlipperPageView;
import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.model.NearbyServiceData;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

public class TrainQueryFragment extends FlipperPageView implements View.OnClickListener {
	private View rootView;
	private ViewPager pager;
	private EditText trainNumInput;
	private EditText startInput;
	private EditText endInput;
	private List startHistory;
	private List endHistory;

	private RadioButton tabOne, tabTwo,tabThree;

	/**
	 * The three pages: by train number, by start and end station, and ticket outlets.
	 */
	private List pageViews = new ArrayList();

	public TrainQueryFragment(Context context, Activity activity,
			FlipperLayout.FlipListener listener) {
		super(context, activity, listener);
		this.context = context;
		this.activity = activity;
		rootView = LayoutInflater.from(context).inflate(R.layout.train_query, null);
		addView(rootView);
		// rightFlipper must exist before any nearby search runs, because isLoading posts its
		// result codes to it.
		rightFlipper = new BaseHandler(this.activity, this);
		startLoad("火车查询");
		initViews();
	}

	/**
	 * The add order of pageViews fixes page indexes 0, 1 and 2, which setPageView, the tab clicks
	 * and the pager adapter all assume.
	 */
	private void initViews() {
		View numView = LayoutInflater.from(context).inflate(R.layout.train_num_query, null);
		View stationView = LayoutInflater.from(context).inflate(R.layout.train_station_query, null);
		View onSaleView = LayoutInflater.from(context).inflate(R.layout.train_onsale_query, null);
		pageViews.add(numView);
		pageViews.add(stationView);
		pageViews.add(onSaleView);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setAdapter(new TrainPagerAdapter());
		pager.setOnPageChangeListener(new TrainPageChangeListener(this));

		tabOne = (RadioButton) rootView.findViewById(R.id.buttonQuery1);
		tabOne.setOnClickListener(this);
		tabTwo = (RadioButton) rootView.findViewById(R.id.buttonQuery2);
		tabTwo.setOnClickListener(this);
		tabThree = (RadioButton) rootView.findViewById(R.id.buttonQuery3);
		tabThree.setOnClickListener(this);

		trainNumInput = (EditText) numView.findViewById(R.id.editStationNum);
		numView.findViewById(R.id.BtnTrainNumQuery).setOnClickListener(this);

		startInput = (EditText) stationView.findViewById(R.id.editStart);
		endInput = (EditText) stationView.findViewById(R.id.editEnd);
		stationView.findViewById(R.id.BtnTrainStationQuery).setOnClickListener(this);
		// Departure-time boxes fill startHistory, train-type boxes fill endHistory; each box's
		// tag is the value sent.
		startHistory = new ArrayList();
		endHistory = new ArrayList();
		int[] timeBoxes = { R.id.checkBox6, R.id.checkBox7, R.id.checkBox8,
				R.id.checkBox9, R.id.checkBox10, R.id.checkBox11 };
		for (int i = 0; i < timeBoxes.length; i++) {
			((CheckBox) stationView.findViewById(timeBoxes[i]))
					.setOnCheckedChangeListener(new FilterCheckListener(startHistory));
		}
		// The type boxes share endHistory the same way; both lists are created once here and live
		// as long as the fragment, and the station query hands these same objects to AppConfig.
		int[] typeBoxes = { R.id.checkBox1, R.id.checkBox2, R.id.checkBox3,
				R.id.checkBox4, R.id.checkBox5 };
		for (int i = 0; i < typeBoxes.length; i++) {
			((CheckBox) stationView.findViewById(typeBoxes[i]))
					.setOnCheckedChangeListener(new FilterCheckListener(endHistory));
		}

		// locateLayout and locateText are reset while locating and filled by showNearbyList;
		// resultList receives the outlet rows.
		onSaleInput = (EditText) onSaleView.findViewById(R.id.editPoint);
		onSaleView.findViewById(R.id.buttonQueryOnSale).setOnClickListener(this);
		onSaleView.findViewById(R.id.buttonNearbyOnsale).setOnClickListener(this);
		onSaleView.findViewById(R.id.onsale_buttom_local).setOnClickListener(this);
		locateLayout = (LinearLayout) onSaleView.findViewById(R.id.onsale_nearby_layout);
		locateText = (TextView) onSaleView.findViewById(R.id.local_address);
		resultList = (ListView) onSaleView.findViewById(R.id.on_sale_nearby_list);
	}

	/**
	 * Serves the three page views; each page object is its own view.
	 */
	private class TrainPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Always 3, one for each inflated page.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The identity check works because instantiateItem returns the page view itself as the
			// key object.
			return arg0 == arg1;
		}

		/**
		 * The view is removed from the pager but kept in pageViews, so a page scrolled back into
		 * range is re-added as the same instance, with its typed text and checkbox states intact.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) pageViews.get(position));
			return pageViews.get(position);
		}
	}

	/**
	 * Shows the guide image and lets GuideTouchListener hide it and record that it was seen.
	 */
	@Override
	protected void onFirstRun() {
		ImageView guide = (ImageView) rootView.findViewById(R.id.ivMainGuide);
		guide.setVisibility(View.VISIBLE);
		guide.setOnTouchListener(new GuideTouchListener(this, guide));
	}

	/**
	 * Checks the tab for the given page and colours it blue and the others grey. Nothing changes
	 * when index equals pageIndex, and values outside 0 to 2 are ignored. pageIndex starts at 0,
	 * so a first call with 0 does nothing and the first tab keeps its layout state.
	 */
	void setPageView(int index) {
		switch (index) {
		case 0:
			if (pageIndex != 0) {
				pageIndex = 0;
				tabOne.setChecked(true);
				tabTwo.setChecked(false);
				tabThree.setChecked(false);
				tabOne.setTextColor(getResources().getColor(R.color.bus_select_blue));
				tabTwo.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
				tabThree.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
			}
			break;
		case 1:
			if (pageIndex != 1) {
				pageIndex = 1;
				tabOne.setChecked(false);
				tabTwo.setChecked(true);
				tabThree.setChecked(false);
				tabOne.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
				tabTwo.setTextColor(getResources().getColor(R.color.bus_select_blue));
				tabThree.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
			}
			break;
		case 2:
			if (pageIndex != 2) {
				pageIndex = 2;
				tabOne.setChecked(false);
				tabTwo.setChecked(false);
				tabThree.setChecked(true);
				tabOne.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
				tabTwo.setTextColor(getResources().getColor(R.color.bus_nomal_grey));
				tabThree.setTextColor(getResources().getColor(R.color.bus_select_blue));
				// Entering the outlet page resets the location label, hides the address row and
				// raises the static locating flag.
				locateText.setText("正在定位...");
				locateLayout.setVisibility(View.GONE);
				locating = true;
			}
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		return super.onTouchEvent(arg0);
	}

	  private LinearLayout locateLayout;
	  
	/**
	 * Tab clicks only move the pager. Query clicks check the network before their input and return
	 * early, leaving the screen unchanged, when either check fails.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.buttonQuery1:
			 pager.setCurrentItem(0);
			 break;
		 case R.id.buttonQuery2:
			 pager.setCurrentItem(1);
			 break;
		 case R.id.buttonQuery3:
			 // The outlet page's location UI is reset here as well, because setPageView skips that
			 // step when pageIndex is already 2.
			 locateText.setText("正在定位...");
			 locateLayout.setVisibility(View.GONE);
			 locating = true;
			 pager.setCurrentItem(2);
			 break;
		case R.id.BtnTrainNumQuery: {
			if (!MyApplication.getNetworkNotified()) {
				AppUtils.showNetworkErrorToast(activity);
				return;
			}

			// The train number is compared untrimmed, so only a fully empty box is rejected and a
			// box holding spaces goes through.
			if ("".equals(trainNumInput.getText().toString())) {
				AppUtils.showToast(activity, "车次不能为空!");
				return;
			}
			MobclickAgent.onEvent(context, "CountTrainNum");
			AppUtils.hideSoftInput(activity);
			String trainNum = trainNumInput.getText().toString();

			Intent intent = new Intent();
			intent.putExtra("trainNum", trainNum);
			intent.setClass(activity, TrainNumSubQuery.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);

			break;
		}
		case R.id.buttonQueryOnSale: {
			if (!MyApplication.getNetworkNotified()) {
				AppUtils.showNetworkErrorToast(activity);
				return;
			}

			String onsaleName = onSaleInput.getText().toString();
			// Unlike the train number, the place name is trimmed before the empty check, so "  "
			// is rejected; the untrimmed text is what gets sent.
			if ("".equals(onsaleName.trim())) {
				AppUtils.showToast(activity, "请先输入地名");
				return;
			}
			MobclickAgent.onEvent(context, "CountTrainOnsale");
			AppUtils.hideSoftInput(activity);

			Intent intent = new Intent(activity, TrainOnsaleSelect.class);
			intent.putExtra("onsaleName", onsaleName);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);

			break;
		}
		case R.id.buttonNearbyOnsale:
			// Precondition: a nearby search must already have succeeded, since nearbyData supplies
			// the points. Static setters on BMapActivity centre the map on the current start
			// coordinates at zoom 18 before the activity opens.
			BMapActivity.setCenter2(AppConfig.startLon, AppConfig.startLat, "",
					-1, "", 0, 0);
			BMapActivity.initPoints(nearbyData.longitudes, nearbyData.latitudes,
					nearbyData.names, null, nearbyData.details, 4, 1);
			BMapActivity.setDefaultZoom(18);
			Intent localIntent = new Intent();
			localIntent.putExtra("title", "附近代售点");
			localIntent.setClass(context, BMapActivity.class);
			activity.startActivity(localIntent);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.onsale_buttom_local:
			// The label shows the locating text even when the network check below fails and
			// returns.
			locateText.setText("正在定位...");
			if (!MyApplication.getNetworkNotified()) {
				AppUtils.showNetworkErrorToast(activity);
				return;
			}

			// reuse the last position if it is less than 30 seconds old
			if (AppConfig.startLon > 0 && AppConfig.startLat > 0
					&& System.currentTimeMillis() - AppConfig.lastUpdateTime < 30000) {
				// For example, with both coordinates positive and lastUpdateTime 20000 ms ago,
				// 20000 < 30000 and the search starts now; at 40000 ms ago, or with either
				// coordinate at 0 or below, only the locating flag is raised.
				searchNearby();
			} else {
				locating = true;
			}
			break;
		case R.id.BtnTrainStationQuery: {
			if (!MyApplication.getNetworkNotified()) {
				AppUtils.showNetworkErrorToast(activity);
				return;
			}

			// Start is checked before end, so when both are empty only the start message shows.
			if ("".equals(startInput.getText().toString())) {
				AppUtils.showToast(activity, "起点不能为空!");
				return;
			} else if ("".equals(endInput.getText().toString())) {
				AppUtils.showToast(activity, "终点不能为空!");
				return;
			}
			// Each filter list is published only when it is non-empty, and otherwise the previous
			// AppConfig value stays. The assignment shares the list object, so any later change to
			// that list is also seen through AppConfig.
			if (startHistory.size() > 0) {
				AppConfig.favoriteBuses = startHistory;
				AppLogger.getInstance().log("" + AppConfig.favoriteBuses);
			}
			if (endHistory.size() > 0) {
				AppConfig.recentSearches = endHistory;
				AppLogger.getInstance().log("" + AppConfig.recentSearches);
			}
			MobclickAgent.onEvent(context, "CountTrainStation");
			AppUtils.hideSoftInput(activity);
			String fromName = startInput.getText().toString();
			String endName = endInput.getText().toString();
			AppUtils.startActivityWithExtras(activity, TrainStationSubQuery.class,
					new BasicNameValuePair[] {
							new BasicNameValuePair("startStation", fromName),
							new BasicNameValuePair("endStation", endName) });
			break;
		}
		}
	}

	private EditText onSaleInput;
	private ListView resultList;
	/**
	 * Built by isLoading and swapped into nearbyData only after every row has parsed, so a failure
	 * midway leaves the previous result in place.
	 */
	private NearbyServiceData pendingData;
	/**
	 * The last successful outlet result. Its parallel lists share indexes, and both
	 * OnSaleItemClickListener and the map button read it.
	 */
	NearbyServiceData nearbyData;
	private StripedSimpleAdapter listAdapter;
	/**
	 * distance and typeList are sent unchanged as the distance and typelist query parameters.
	 */
	private int distance = 5000;
	private int typeList = 15;
	/**
	 * When set, the next isLoading call drops its response and clears the flag.
	 */
	private boolean skipLoad;
	/**
	 * Static and public, so one value is shared by every instance.
	 */
	public static boolean locating;
	private int pageIndex;
	private Context context;
	public TextView locateText;
	/**
	 * Static aliases of the latest result's details and remarks lists, replaced on each successful
	 * parse.
	 */
	public static List nearbyDetails = new ArrayList(), nearbyRemarks = new ArrayList();
	Activity activity;

    /**
     * Counts the analytics event, then starts a fresh NearbySearchThread so that isLoading's
     * network call runs off the calling thread; each call starts its own thread.
     */
    public void searchNearby()
    {
        MobclickAgent.onEvent(context, "CountTrainNearbyStation");
        (new NearbySearchThread(this)).start();
    }
    

    @Override
    public boolean isLoading()
    {
        boolean flag = false;
        // The query is built from the current start coordinates, for example
        // longitude=X&latitude=Y&distance=5000&typelist=15. The request is made even when skipLoad
        // will discard it.
        String s = HttpUtil.httpGetWithQuery("service/nearby/", "FindNearbyService", (new StringBuilder("longitude=")).append(AppConfig.startLon).append("&latitude=").append(AppConfig.startLat).append("&distance=").append(distance).append("&typelist=").append(typeList).toString());
        AppLogger.getInstance().log((new StringBuilder("onsale-data--")).append(s).toString());
        if(skipLoad)
        {
            skipLoad = false;
        } else
        {
            // Codes posted to rightFlipper are -1 for no response, 1 for an empty ServiceList, 2
            // for any parse or field error and 0 for success; true is returned only with code 0.
            if(s == null)
            {
                rightFlipper.sendEmptyMessage(-1);
                return flag;
            }
            try
            {
                JSONArray jsonarray = (new JSONObject(s)).getJSONArray("ServiceList");
                int i = jsonarray.length();
                if(i == 0)
                {
                    rightFlipper.sendEmptyMessage(1);
                    return flag;
                }
                pendingData = new NearbyServiceData();
                pendingData.details = new ArrayList();
                pendingData.latitudes = new ArrayList();
                pendingData.longitudes = new ArrayList();
                pendingData.names = new ArrayList();
                pendingData.remarks = new ArrayList();
                pendingData.distances = new ArrayList();
                pendingData.ids = new ArrayList();
                int j = 0;
                // Fills seven parallel lists with one entry per outlet, so index j names the same
                // outlet in each; a missing key or a wrong type throws and ends in code 2.
                while(j < i) 
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(j);
                    pendingData.details.add(jsonobject.getString("Details"));
                    pendingData.latitudes.add(Double.valueOf(jsonobject.getDouble("Latitude")));
                    pendingData.longitudes.add(Double.valueOf(jsonobject.getDouble("Longitude")));
                    pendingData.names.add(jsonobject.getString("Name"));
                    pendingData.remarks.add(jsonobject.getString("Remark"));
                    pendingData.distances.add(jsonobject.getString("Distance"));
                    pendingData.ids.add(Integer.valueOf(jsonobject.getInt("Id")));
                    j++;
                }
                // count equals the JSON array length, and showNearbyList uses it as the row count.
                pendingData.count = i;
                nearbyDetails = pendingData.details;
                nearbyRemarks = pendingData.remarks;
                // nearbyDetails and nearbyRemarks already point at the new lists before the old
                // object is cleared.
                if(nearbyData != null)
                    nearbyData.clear();
                nearbyData = pendingData;
            }
            catch(Exception exception)
            {
                rightFlipper.sendEmptyMessage(2);
                return flag;
            }
            rightFlipper.sendEmptyMessage(0);
            flag = true;
        }
        return flag;
    }
    
    @Override
    public void onPageShown()
    {
        // Acts on the last code recorded by rightFlipper: 0 shows the list, 1 and 2 show a toast,
        // and -1 or any other value does nothing here.
        switch(rightFlipper.lastWhat)
        {
        case 0:
            showNearbyList();
            break;

        case 1:
            AppUtils.showToast(activity, "周边无代售点");
            break;

        case 2:
            AppUtils.showToast(activity, "数据解析错误");
            break;
        }
    }
    
    private void showNearbyList()
    {
    	// Shows the address row with AppConfig.address as its text.
    	locateLayout.setVisibility(View.VISIBLE);
    	locateText.setText(AppConfig.address);
    	
        Object obj = new ArrayList();
        // Adds one row per outlet in index order, keyed Name and distance; a Distance of "350"
        // becomes "350米".
        for(int i = 0; i < nearbyData.count; i++)
        {
            HashMap hashmap = new HashMap();
            hashmap.put("Name", nearbyData.names.get(i));
            hashmap.put("distance", (new StringBuilder(String.valueOf((String)nearbyData.distances.get(i)))).append("米").toString());
            ((List) (obj)).add(hashmap);
        }

        // A new adapter and a new item listener are set on each call, replacing any previous ones.
        listAdapter = new StripedSimpleAdapter(activity, ((List) (obj)), R.layout.train_onsale_query_list, new String[] {
            "Name", "distance"
        }, new int[] {
            R.id.textName, R.id.textDistance
        });
        resultList.setAdapter(listAdapter);
        obj = new OnSaleItemClickListener(this);
        resultList.setOnItemClickListener(((android.widget.AdapterView.OnItemClickListener) (obj)));
    }
	
}
