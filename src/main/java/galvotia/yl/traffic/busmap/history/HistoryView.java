/*
 * Builds a seven-page swipeable history screen with one ListView for each record kind: lines,
 * stations, transfers, subways, bikes, parks and roads. Each list is filled from BusMapDatabase
 * rows stored as JSON strings. The constructor inflates the layout, calls initViews to create the
 * pages and attach the click and long-click listeners, then calls loadLines to fill the lines page
 * only. Every other page, and the lines page again, is filled by refreshLists, which reloads just
 * the kinds whose public static dirty flag is set. Listeners in this package read the raw record
 * lists by row position, and long presses open a two-item dialog through the show…Menu methods.
 */
package galvotia.yl.traffic.busmap.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.FlipperPageView;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.util.AppLogger;

/**
 * Holds, for each record kind, a raw JSON string list, a ListView and the adapter bound to it. The
 * listeners take the raw list entry at the tapped row's position.
 */
public class HistoryView extends FlipperPageView{
	
	private View mainView;
	private View linesView,stationsView,transfersView,subwaysView,bikesView,parksView,roadsView;
	/**
	 * Raw history records as JSON strings, read directly by the listeners in this package. Each
	 * list is null until its loader runs; the constructor loads only lines.
	 */
	List<String> lines;
	List<String> stations;
	List<String> transfers;
	List<String> bikes;
	List<String> subways;
	List<String> parks;
	List<String> roads;
	ListView linesList;  //定义要显示有多条线列表选择的ListView
	ListView stationsList;
	ListView transfersList;
	ListView subwaysList;
	ListView bikesList;
	ListView parksList;
	ListView roadsList;
	/**
	 * One inflated page view for each record kind. The pager adapter's count, instantiate and
	 * destroy all index this list, so its order defines the page positions.
	 */
	private List pageViews = new ArrayList();
	
	protected ViewPager pager;
	protected TitlePageIndicator indicator;
	/**
	 * One title for each page, in the same order as pageViews. getTitle indexes this array, so
	 * adding, removing or reordering a page means changing both.
	 */
	protected String [] pageTitles = {"公交线路","公交站点","公交换乘","地铁","自行车","停车诱导","实时路况"};
	/**
	 * Items for the long-press dialog: delete this record, and clear the history. The dialog
	 * listener receives the tapped item's index, with 0 for the first item.
	 */
	private String [] dialogItems = {"删除此条记录","清空历史记录"};
	/**
	 * These flags are static, so every HistoryView shares them and any code can set them without
	 * an instance. refreshLists reloads only the lists whose flag is true and then resets it to
	 * false. All flags start false, so until one is set only the lines page has data.
	 */
	public static boolean linesDirty = false;
	public static boolean transfersDirty = false;
	public static boolean stationsDirty = false;
	public static boolean subwaysDirty = false;
	public static boolean bikesDirty = false;
	public static boolean parksDirty = false;
	public static boolean roadsDirty = false;
	
	HistoryPagerAdapter pagerAdapter;
	StripedSimpleAdapter linesAdapter;  //创建线路名称的simpleAdapter
	StripedSimpleAdapter transfersAdapter;
	StripedSimpleAdapter stationsAdapter;
	StripedSimpleAdapter subwaysAdapter;
	StripedSimpleAdapter roadsAdapter;
	StripedSimpleAdapter bikesAdapter;
	StripedSimpleAdapter parksAdapter;
	/**
	 * Kept so the listeners and dialogs can reach them. context3 is used for inflating views,
	 * opening the database, building dialogs and analytics. activity4 is used for toasts, hiding
	 * the keyboard and starting screens.
	 */
	Context context3;
	Activity activity4;
	public HistoryView(Context context, Activity activity,
			FlipperLayout.FlipListener flipListener) {
		super(context, activity, flipListener);
		activity4 = activity;
		context3 = context;
		// The layout is inflated with a null parent and attached through addView on the next line.
		mainView = LayoutInflater.from(context).inflate(R.layout.history, null);
		addView(mainView);
		
		startLoad("历史记录");
		// initViews must run before loadLines, because loadLines sets an adapter on linesList and
		// initViews is what creates linesList.
		initViews();
		loadLines();
	}

	private void initViews() {
			
		indicator = (TitlePageIndicator)mainView.findViewById(R.id.getgoldcoins_indicator);
		pager = (ViewPager)mainView.findViewById(R.id.getgoldcoins_pager);
		
		// Each page inflates its own layout with a null parent. The pager adapter adds the page to
		// the ViewPager later, when it is instantiated.
		linesView = LayoutInflater.from(context3).inflate(R.layout.history_bus_lines, null);  //加载多条线路选择布局
		linesList = (ListView) linesView.findViewById(R.id.history_bus_lines_list);  //获取多条线路选择列表显示控件
		linesList.setOnItemClickListener(new BusLineClickListener(this));  //给ListView添加事件处理
		linesList.setOnItemLongClickListener(new LineLongClickListener(this));
		
		stationsView = LayoutInflater.from(context3).inflate(R.layout.history_bus_stations, null);
		stationsList = (ListView) stationsView.findViewById(R.id.history_bus_stations_list);
		stationsList.setOnItemClickListener(new StationItemClickListener(this));  //给ListView添加事件处理
		stationsList.setOnItemLongClickListener(new StationLongClickListener(this));
		
		transfersView = LayoutInflater.from(context3).inflate(R.layout.history_bus_transfer, null);
		transfersList = (ListView) transfersView.findViewById(R.id.history_bus_transfer_list);
		transfersList.setOnItemClickListener(new TransferItemClickListener(this));  //给ListView添加事件处理
		transfersList.setOnItemLongClickListener(new TransferLongClickListener(this));
		
		parksView = LayoutInflater.from(context3).inflate(R.layout.history_park, null);
		parksList = (ListView) parksView.findViewById(R.id.history_park_list);
		parksList.setOnItemClickListener(new ParkItemClickListener(this));  //给ListView添加事件处理
		parksList.setOnItemLongClickListener(new ParkLongClickListener(this));
		
		bikesView = LayoutInflater.from(context3).inflate(R.layout.history_bike, null);
		bikesList = (ListView) bikesView.findViewById(R.id.history_bike_list);
		bikesList.setOnItemClickListener(new BikeItemClickListener(this));  //给ListView添加事件处理
		// The bikes list uses BusLineLongClickListener as its long-click handler, and that
		// listener opens showBikeMenu with the entry from bikes.
		bikesList.setOnItemLongClickListener(new BusLineLongClickListener(this));
		
		subwaysView = LayoutInflater.from(context3).inflate(R.layout.history_subway, null);
		subwaysList = (ListView) subwaysView.findViewById(R.id.history_subway_list);
		subwaysList.setOnItemClickListener(new SubwayClickListener(this));  //给ListView添加事件处理
		subwaysList.setOnItemLongClickListener(new SubwayLongClickListener(this));
		
		roadsView = LayoutInflater.from(context3).inflate(R.layout.history_road, null);
		roadsList = (ListView) roadsView.findViewById(R.id.history_road_list);
		roadsList.setOnItemClickListener(new RoadClickListener(this));  //给ListView添加事件处理
		roadsList.setOnItemLongClickListener(new RoadLongClickListener(this));
		
        // The order of these add calls fixes each page's position and must match the order of
        // pageTitles.
        pageViews.add(linesView);
        pageViews.add(stationsView);
        pageViews.add(transfersView);
        pageViews.add(subwaysView);
        pageViews.add(bikesView);
        pageViews.add(parksView);
        pageViews.add(roadsView);
        
        pagerAdapter = new HistoryPagerAdapter();
		
		// The adapter is set on the pager before the indicator is bound, because the indicator
		// reads the page count and titles from it.
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
		indicator.setOnPageChangeListener(new PageChangeListener(this));
	}

	//内部类：各历史记录分页的适配器
	private class HistoryPagerAdapter extends PagerAdapter implements com.viewpagerindicator.TitleProvider
	{

		/**
		 * Removes the page from the pager but keeps it in pageViews. The same view, with its list,
		 * adapter and listeners, is added again by instantiateItem when the user swipes back.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView((View)pageViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		/**
		 * Returns the page view itself as the page key, which lets isViewFromObject match pages by
		 * identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager)arg0).addView((View)pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * No pager state is saved, and restoreState ignores whatever it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		/**
		 * The pager asks for positions 0 to getCount()-1. This stays inside pageTitles only while
		 * the array has an entry for every view in pageViews, seven of each at present.
		 */
		@Override
		public String getTitle(int position) {
			return pageTitles[position];
		}
		
	}
	
	/**
	 * Reads the recent lines from a new BusMapDatabase connection and shows each record's lineName
	 * as one striped row. Entries that fail to parse are logged and left out. A null or empty
	 * result removes the list's adapter. This does not touch linesDirty.
	 */
	public void loadLines()
	{
		BusMapDatabase db = new BusMapDatabase(context3);
		lines = db.getRecentLines();
		if(lines != null && lines.size() != 0)
		{
	    	// Each row is a map with the single key textInfo, which the adapter binds to the
	    	// R.id.textInfo view in bus_query_list. For example, the record {"lineName":"12",...}
	    	// becomes a row showing "12".
	    	List <Map<String ,String >> listems = new ArrayList<Map<String,String>>(); 
	    	for(int i=0;i<lines.size();i++)  
	    	{  
	    		try
	    		{
		    		JSONObject json = new JSONObject((String)lines.get(i));
		    		String lineName = json.getString("lineName");
		    		Map<String ,String>excelMap = new HashMap<String,String>(); 
			    	excelMap.put("textInfo",lineName); 
			    	listems.add(excelMap);
	    		}
	    		catch(JSONException e)
	    		{
	    			AppLogger.getInstance().log(e.toString());
	    		}
	    	}  
	        	  
	    	linesAdapter = new StripedSimpleAdapter(context3,listems,R.layout.bus_query_list,
		                                           
		                                           new String[] {"textInfo"}, new int[] {R.id.textInfo});
		    
		    linesList.setAdapter(linesAdapter);        //为ListView绑定适配器
		}
		else
		{
			// A null adapter empties the list when there is no history, so rows from an earlier
			// load do not remain.
			linesList.setAdapter(null);
		}
		
		// The connection is opened for each call and closed once the rows have been built.
		db.close();
	}
	
	public View getMainView() {
		return mainView;
	}

	/**
	 * Every show…Menu method opens the same two-item dialog; only the listener differs. The
	 * listener receives this view and the raw record string s so that it can act on that record.
	 */
	public void showLineMenu(String s)
	{
		new AlertDialog.Builder(context3)  
	        .setItems(dialogItems, new LineDialogListener(this, s))  
	        .show();
	}
	
	public void showStationMenu(String s)
	{
		new AlertDialog.Builder(context3)  
	        .setItems(dialogItems, new StationDialogListener(this, s))  
	        .show();
	}
	
	public void showTransferMenu(String s)
	{
		new AlertDialog.Builder(context3)  
	        .setItems(dialogItems, new TransferDialogListener(this, s))  
	        .show();
	}
	
	public void showParkMenu(String s)
	{
		new AlertDialog.Builder(context3)  
	        .setItems(dialogItems, new ParkDialogListener(this, s))  
	        .show();
	}
	
	public void showBikeMenu(String s)
	{
		new AlertDialog.Builder(context3)  
	        .setItems(dialogItems, new BikeDialogListener(this, s))  
	        .show();
	}
	
	/**
	 * Subway records are handled by BusDialogListener.
	 */
	public void showSubwayMenu(String s)
	{
		new AlertDialog.Builder(context3)  
	        .setItems(dialogItems, new BusDialogListener(this, s))  
	        .show();
	}
	
	/**
	 * Road records are handled by QueryDialogListener.
	 */
	public void showRoadMenu(String s)
	{
		new AlertDialog.Builder(context3)  
	        .setItems(dialogItems, new QueryDialogListener(this, s))  
	        .show();
	}
	
	public void refreshLists()   //更新所有浏览记录数据
	{
		// Checks the flags in this order: transfers, lines, stations, subways, bikes, parks,
		// roads. Each branch opens its own database connection, builds single-key textInfo rows
		// the same way loadLines does, installs a new adapter (or null when nothing is stored),
		// closes the connection and clears its flag. Lists whose flag is false keep their current
		// rows and raw list.
		if(transfersDirty)
		{
			BusMapDatabase db = new BusMapDatabase(context3);
			transfers = db.getTransfers();
			if(transfers != null && transfers.size() != 0)
			{
		    	List <Map<String ,String >> listems = new ArrayList<Map<String,String>>(); 
		    	for(int i=0;i<transfers.size();i++)  
		    	{  
		    		try
		    		{
			    		JSONObject json = new JSONObject((String)transfers.get(i));
			    		String startName = json.getString("startName");
			    		String endName = json.getString("endName");
			    		Map<String ,String>excelMap = new HashMap<String,String>(); 
				    	// Start and end names are joined with an arrow. For example, startName "A"
				    	// and endName "B" give the row text "A->B".
				    	excelMap.put("textInfo",startName+"->"+endName); 
				    	listems.add(excelMap);
		    		}
		    		catch(JSONException e)
		    		{
		    			AppLogger.getInstance().log(e.toString());
		    		}
		    	}  
		        	  
		    	transfersAdapter = new StripedSimpleAdapter(context3,listems,R.layout.bus_query_list,
			                                           
			                                           new String[] {"textInfo"}, new int[] {R.id.textInfo});
			    
			    transfersList.setAdapter(transfersAdapter);        //为ListView绑定适配器
			}
			else
			{
				transfersList.setAdapter(null);
			}
			
			db.close();
			// The flag is cleared only after the reload, so the next refresh skips this list until
			// it is marked dirty again. A JSONException drops just that one row; the branch still
			// finishes and clears its flag.
			transfersDirty = false;
		}
		
		if(linesDirty)
		{
			BusMapDatabase db = new BusMapDatabase(context3);
			lines = db.getRecentLines();
			if(lines != null && lines.size() != 0)
			{
		    	List <Map<String ,String >> listems = new ArrayList<Map<String,String>>(); 
		    	for(int i=0;i<lines.size();i++)  
		    	{  
		    		try
		    		{
			    		JSONObject json = new JSONObject((String)lines.get(i));
			    		String lineName = json.getString("lineName");
			    		Map<String ,String>excelMap = new HashMap<String,String>(); 
				    	excelMap.put("textInfo",lineName); 
				    	listems.add(excelMap);
		    		}
		    		catch(JSONException e)
		    		{
		    			AppLogger.getInstance().log(e.toString());
		    		}
		    	}  
		        	  
		    	linesAdapter = new StripedSimpleAdapter(context3,listems,R.layout.bus_query_list,
			                                           
			                                           new String[] {"textInfo"}, new int[] {R.id.textInfo});
			    
			    linesList.setAdapter(linesAdapter);        //为ListView绑定适配器
			}
			else
			{
				linesList.setAdapter(null);
			}
			
			db.close();
			linesDirty = false;
		}
		
		if(stationsDirty)
		{
			BusMapDatabase db = new BusMapDatabase(context3);
			stations = db.getRecentStations();
			if(stations != null && stations.size() != 0)
			{
		    	List <Map<String ,String >> listems = new ArrayList<Map<String,String>>(); 
		    	for(int i=0;i<stations.size();i++)  
		    	{  
		    		try
		    		{
			    		JSONObject json = new JSONObject((String)stations.get(i));
			    		// Station records use the key stationName.
			    		String gatName = json.getString("stationName");
			    		Map<String ,String>excelMap = new HashMap<String,String>(); 
				    	excelMap.put("textInfo",gatName); 
				    	listems.add(excelMap);
		    		}
		    		catch(JSONException e)
		    		{
		    			AppLogger.getInstance().log(e.toString());
		    		}
		    	
			        	  
				    stationsAdapter = new StripedSimpleAdapter(context3,listems,R.layout.bus_query_list,
				                                           
				                                           new String[] {"textInfo"}, new int[] {R.id.textInfo});
				    
				    stationsList.setAdapter(stationsAdapter);        //为ListView绑定适配器
		    	}
			}
			else
			{
				stationsList.setAdapter(null);
			}
			
			db.close();
			stationsDirty = false;
		}
		
		if(subwaysDirty)
		{
			BusMapDatabase db = new BusMapDatabase(context3);
			subways = db.getSubways();
			if(subways != null && subways.size() != 0)
			{
		    	List <Map<String ,String >> listems = new ArrayList<Map<String,String>>(); 
		    	for(int i=0;i<subways.size();i++)  
		    	{  
		    		try
		    		{
			    		JSONObject json = new JSONObject((String)subways.get(i));
			    		// Subway records use the capitalised key Name, unlike parks and roads,
			    		// which use name.
			    		String subwayName = json.getString("Name");
			    		Map<String ,String>excelMap = new HashMap<String,String>(); 
				    	excelMap.put("textInfo",subwayName); 
				    	listems.add(excelMap);
		    		}
		    		catch(JSONException e)
		    		{
		    			AppLogger.getInstance().log(e.toString());
		    		}
		    	}  
		        	  
		    	subwaysAdapter = new StripedSimpleAdapter(context3,listems,R.layout.bus_query_list,
			                                           
			                                           new String[] {"textInfo"}, new int[] {R.id.textInfo});
			    
			    subwaysList.setAdapter(subwaysAdapter);        //为ListView绑定适配器
			}
			else
			{
				subwaysList.setAdapter(null);
			}
			
			db.close();
			subwaysDirty = false;
		}
		
		if(bikesDirty)
		{
			BusMapDatabase db = new BusMapDatabase(context3);
			// Bike records use the key Name for the name and Count for the count.
			bikes = db.getBikes();
			if(bikes != null && bikes.size() != 0)
			{
		    	List <Map<String ,String >> listems = new ArrayList<Map<String,String>>(); 
		    	for(int i=0;i<bikes.size();i++)  
		    	{  
		    		try
		    		{
			    		JSONObject json = new JSONObject((String)bikes.get(i));
			    		String bikeName = json.getString("Name");
			    		String bikeCount = json.getString("Count");
			    		Map<String ,String>excelMap = new HashMap<String,String>(); 
				    	// The name and count are joined with no separator. For example, Name "X"
				    	// and Count "5" give "X5".
				    	excelMap.put("textInfo",bikeName+bikeCount); 
				    	listems.add(excelMap);
		    		}
		    		catch(JSONException e)
		    		{
		    			AppLogger.getInstance().log(e.toString());
		    		}
		    	}  
		        	  
		    	bikesAdapter = new StripedSimpleAdapter(context3,listems,R.layout.bus_query_list,
			                                           
			                                           new String[] {"textInfo"}, new int[] {R.id.textInfo});
			    
			    bikesList.setAdapter(bikesAdapter);        //为ListView绑定适配器
			}
			else
			{
				bikesList.setAdapter(null);
			}
			
			db.close();
			bikesDirty = false;
		}
		
		if(parksDirty)
		{
			BusMapDatabase db = new BusMapDatabase(context3);
			parks = db.getParks();
			if(parks != null && parks.size() != 0)
			{
		    	List <Map<String ,String >> listems = new ArrayList<Map<String,String>>(); 
		    	for(int i=0;i<parks.size();i++)  
		    	{  
		    		try
		    		{
			    		JSONObject json = new JSONObject((String)parks.get(i));
			    		// Park records use the lowercase key name.
			    		String parkName = json.getString("name");
			    		Map<String ,String>excelMap = new HashMap<String,String>(); 
				    	excelMap.put("textInfo",parkName); 
				    	listems.add(excelMap);
		    		}
		    		catch(JSONException e)
		    		{
		    			AppLogger.getInstance().log(e.toString());
		    		}
		    	}  
		        	  
		    	parksAdapter = new StripedSimpleAdapter(context3,listems,R.layout.bus_query_list,
			                                           
			                                           new String[] {"textInfo"}, new int[] {R.id.textInfo});
			    
			    parksList.setAdapter(parksAdapter);        //为ListView绑定适配器
			}
			else
			{
				parksList.setAdapter(null);
			}
			
			db.close();
			parksDirty = false;
		}
		
		if(roadsDirty)
		{
			BusMapDatabase db = new BusMapDatabase(context3);
			// Road records come from getNearbyRoads and use the lowercase key name.
			roads = db.getNearbyRoads();
			if(roads != null && roads.size() != 0)
			{
		    	List <Map<String ,String >> listems = new ArrayList<Map<String,String>>(); 
		    	for(int i=0;i<roads.size();i++)  
		    	{  
		    		try
		    		{
			    		JSONObject json = new JSONObject((String)roads.get(i));
			    		String roadName = json.getString("name");
			    		Map<String ,String>excelMap = new HashMap<String,String>(); 
				    	excelMap.put("textInfo",roadName); 
				    	listems.add(excelMap);
		    		}
		    		catch(JSONException e)
		    		{
		    			AppLogger.getInstance().log(e.toString());
		    		}
		    	}  
		        	  
		    	roadsAdapter = new StripedSimpleAdapter(context3,listems,R.layout.bus_query_list,
			                                           
			                                           new String[] {"textInfo"}, new int[] {R.id.textInfo});
			    
			    roadsList.setAdapter(roadsAdapter);        //为ListView绑定适配器
			}
			else
			{
				roadsList.setAdapter(null);
			}
			
			db.close();
			roadsDirty = false;
		}
	}
}
