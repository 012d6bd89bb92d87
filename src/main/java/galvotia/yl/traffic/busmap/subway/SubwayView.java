/*
 * Shows a scrollable subway map page and turns taps on it into station selections, fares and links
 * to station exits. Parallel per-station arrays, all sharing one station index, hold names, ids,
 * grid positions, line membership and fares. layoutViews scales the grid to the screen width,
 * precomputes a tap rectangle for each station and attaches the listener classes. Those listeners
 * read and write this view's package-private fields, such as selectedIndex, startIndex, endIndex
 * and the shown and selected flags. They call showFarePopup once both ends are set to different
 * stations.
 */
package galvotia.yl.traffic.busmap.subway;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import galvotia.yl.traffic.busmap.BaseHandler;
import galvotia.yl.traffic.busmap.FlipperPageView;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.util.AppConfig;

public class SubwayView extends FlipperPageView {
	/**
	 * Each per-station array has this many entries, and MapClickListener loops over the same
	 * count.
	 */
	private final int stationCount=31;
	final int [] stationIds=new int []{21,7,9,27,14,
		16,29,22,20,19,13,11,12,18,17,31,30,4,25,23,6,15,5,3,24,10,8,1,26,2,28};
	String[] stationNames=new String[]{"文泽路", "高沙路", "金沙湖", "下沙西", "临平",
		"南苑", "余杭高铁", "翁梅", "乔司", "乔司南",
		"客运中心", "九堡", "九和路", "七堡", "彭埠",
		"火车东站", "闸弄口", "打铁关", "西湖文化广场", "武林广场",
		"凤起路", "龙翔桥", "定安路", "城站", "婺江路",
		"近江", "江陵路", "滨和路", "西兴", "滨康路",
		"湘湖"};
	/**
	 * A lower-triangular fare table read as fareTable[larger index][smaller index]; row i has one
	 * entry for each station with a smaller index, so row 0 is empty.
	 */
	private final int[][] fareTable={
		{},{2},
		{2,2},{2,2,2},
		{5,5,5,5},{5,5,5,5,2},
		{5,5,5,5,2,2},{5,5,4,4,3,2,2},
		{4,4,4,3,3,3,3,2},{4,4,4,3,4,4,3,3,2},
		{3,3,3,2,4,4,4,3,3,2},{4,3,3,3,5,5,4,4,3,3,2},
		{4,4,3,3,5,5,5,4,4,3,2,2},{4,4,4,3,5,5,5,4,4,3,3,2,2},
		{5,4,4,4,5,5,5,5,4,4,3,3,2,2},{5,5,4,4,6,5,5,5,5,4,3,3,3,2,2},
		{5,5,5,4,6,6,6,5,5,4,4,3,3,3,2,2},{5,5,5,5,6,6,6,5,5,5,4,4,3,3,3,2,2},
		{6,5,5,5,7,6,6,6,5,5,5,4,4,3,3,3,2,2},{6,6,5,5,7,6,6,6,6,5,5,4,4,4,3,3,2,2,2},
		{6,6,6,5,7,7,6,6,6,5,5,5,4,4,4,3,3,2,2,2},{6,6,6,5,7,7,7,6,6,6,5,5,5,4,4,3,3,3,2,2,2},
		{6,6,6,6,7,7,7,6,6,6,5,5,5,4,4,4,3,3,3,2,2,2},{7,6,6,6,7,7,7,7,6,6,5,5,5,5,4,4,4,3,3,3,2,2,2},
		{7,7,6,6,7,7,7,7,6,6,6,5,5,5,5,4,4,3,3,3,3,2,2,2},{7,7,7,7,7,7,7,7,7,6,6,6,5,5,5,5,4,4,3,3,3,3,2,2,2},
		{7,7,7,7,8,8,7,7,7,7,6,6,6,5,5,5,5,5,4,4,4,3,3,3,2,2},
		{7,7,7,7,8,8,8,7,7,7,7,6,6,6,5,5,5,5,4,4,4,4,3,3,3,2,2},
		{7,7,7,7,8,8,8,7,7,7,7,6,6,6,6,5,5,5,5,4,4,4,4,3,3,3,2,2},
		{8,7,7,7,8,8,8,8,7,7,7,7,6,6,6,6,5,5,5,5,4,4,4,4,3,3,2,2,2},
		{8,8,8,7,8,8,8,8,8,7,7,7,7,6,6,6,6,5,5,5,5,5,4,4,4,4,3,3,2,2}
	};
	/**
	 * Station positions in map grid units; multiplying by mapScale gives pixels on the map image,
	 * for example 11 units at mapScale 40 is 440 px.
	 */
	double[] stationXs={11,10,9,8,7.5,
			7.5,7.5,7.5,7.5,7.5,
			7,6,5,4,3,
			2,1,1,1,1,
			1,1,2,3,4,
			5,6,7,7,8,
			9};
	double[] stationYs={8,8,8,8,2,
			3,4,5,6,7,
			8,8,8,9,10,
			10,11,12,13,14,
			15,16,17,17,18,
			19,20,21,22,23,
			24};
	/**
	 * The length of each station's tap area along its lineTypes direction, in steps of two thirds
	 * of a grid unit.
	 */
	private int[] stationSpans={3,3,3,3,3,
			3,4,3,3,3,
			4,3,3,3,3,
			4,3,3,6,4,
			3,3,3,3,3,
			3,3,3,3,3,3};
	private final int arrowOffset=12;
	private final int dirUp=0;
	private final int dirLeft=1;
	private final int dirDown=2;
	private final int dirRight=3;
	/**
	 * The direction in which each station's tap rectangle extends from its point; the entries
	 * written as 0 equal dirUp.
	 */
	private int [] lineTypes={dirDown,dirDown,dirDown,dirDown,dirLeft,
			dirLeft,dirLeft,dirLeft,dirLeft,dirLeft,
			dirDown,dirDown,dirDown,0,0,0,
			dirRight,dirRight,dirRight,dirRight,dirRight,dirRight,
			dirDown,dirDown,dirDown,dirDown,dirDown,
			dirRight,dirRight,dirRight,dirRight};
	/**
	 * Holds {left, right, top, bottom} for each station in map image pixels; layoutViews fills it
	 * and MapClickListener tests against it.
	 */
	int [][]  hitBoxes=new int[stationCount][4];
	/**
	 * Each station's position along its line, counted from the station whose value is 0, used to
	 * count stops; lineIds gives the line each station belongs to.
	 */
	private int []stationNumbers=new int[]{4,3,2,1,6,5,4,3,2,1,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20};
	private int []lineIds=new int[]{0,0,0,0,1,1,1,1,1,1,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2};
	private Button startButton;
	private Button endButton;
	PopupWindow popWindow;
	int popupWidth,popupHeight,arrowWidth;
	boolean popupShown;


	//起终点
	View startContainer,endContainer,startMarker,endMarker;
	int markerWidth,markerHeight;
	boolean startSelected,endSelected;
	int startIndex,endIndex;
	/**
	 * These fields are static, so all instances share them and each layoutViews call replaces
	 * them.
	 */
	public static View popLayout;
	private View  priceView;
	private TextView routeText,fareText;
	public static PopupWindow priceWindow;

	boolean priceShown;
	int selectedIndex;
	ImageView flipButton;
	private ImageView userCenterButton;
	double mapScale;
	double touchX,touchY;
	double scrollOffsetY;
	View popDownLayout;
	private Button detailsButton;
	
	ScrollView mapScroll=null;
	private ImageView mapImage=null;  //地铁线路
	
	View topLayout=null;
	/**
	 * The map is 12 grid units across, so one grid unit is screenWidth/12 pixels.
	 */
	private int scaleDivisor = 12;
	Context context;
	Activity activity;
	private View mainView;
	
	public SubwayView(Context context, Activity activity,
			FlipperLayout.FlipListener listener
			) { //定义构造函数
		super(context, activity, listener);
		this.context=context;
		this.activity=activity;
		// addView has to come before layoutViews, because findViewById on this view only finds
		// children of the inflated layout once it is attached.
		mainView=LayoutInflater.from(context).inflate(R.layout.subway_query,null);
		rightFlipper=new BaseHandler(this.activity,this);
		
		addView(mainView);

        startLoad("地铁");
        /* 显示界面 */
		layoutViews();
    }
	
	/* 界面布局 */
	public void layoutViews(){
		//初始化控件
		mapScale=((double)AppConfig.screenWidth)/scaleDivisor;
		
		// Popup, arrow and marker sizes are given in density-independent units and scaled by
		// screen density.
		popupWidth=(int) (AppConfig.screenDensity*240);
		popupHeight=(int) (AppConfig.screenDensity*56);
		
		arrowWidth=(int) (AppConfig.screenDensity*32);
		
		// Example for station 0 (dirDown, span 3) at mapScale 40: hitDeltaS is 26.67, giving a box
		// of x 422..458 and y 320..412, which starts at the station and extends down three spans
		// plus 12 px.
		double hitDeltaS=mapScale*2/3;
		for (int i = 0; i < stationCount; i++) {
			switch (lineTypes[i]) {
			case dirUp:
				hitBoxes[i][0]=(int) ((stationXs[i]*mapScale)-mapScale/2+2);
				hitBoxes[i][1]=(int) ((stationXs[i]*mapScale)+mapScale/2-2);
				hitBoxes[i][2]=(int) ((stationYs[i]*mapScale)-stationSpans[i]*hitDeltaS)-12;
				hitBoxes[i][3]=(int) ((stationYs[i]*mapScale));
				break;
			case dirLeft:
				hitBoxes[i][0]=(int) ((stationXs[i]*mapScale)-stationSpans[i]*hitDeltaS)-12;
				hitBoxes[i][1]=(int) ((stationXs[i]*mapScale));
				hitBoxes[i][2]=(int) ((stationYs[i]*mapScale)-mapScale/2+2);
				hitBoxes[i][3]=(int) ((stationYs[i]*mapScale)+mapScale/2-2);
				break;
			case dirDown:
				hitBoxes[i][0]=(int) ((stationXs[i]*mapScale)-mapScale/2+2);
				hitBoxes[i][1]=(int) ((stationXs[i]*mapScale)+mapScale/2-2);
				hitBoxes[i][2]=(int) ((stationYs[i]*mapScale));
				hitBoxes[i][3]=(int) ((stationYs[i]*mapScale)+stationSpans[i]*hitDeltaS)+12;
				break;
			case dirRight:
				hitBoxes[i][0]=(int) ((stationXs[i]*mapScale));
				hitBoxes[i][1]=(int) ((stationXs[i]*mapScale)+stationSpans[i]*hitDeltaS)+12;
				hitBoxes[i][2]=(int) ((stationYs[i]*mapScale)-mapScale/2+2);
				hitBoxes[i][3]=(int) ((stationYs[i]*mapScale)+mapScale/2-2);
				break;

			default:
				break;
			}
		}
		topLayout=findViewById(R.id.top_layout);
		
		markerWidth=(int) (36*AppConfig.screenDensity);
		markerHeight=(int) (48*AppConfig.screenDensity);
		//起终点
		startContainer=findViewById(R.id.relativeStart);
		startMarker=findViewById(R.id.viewStart);
		startMarker.setVisibility(View.GONE);
		startMarker.setOnClickListener(new StartHideListener(this));
		
		endContainer=findViewById(R.id.relativeEnd);
		endMarker=findViewById(R.id.viewEnd);
		endMarker.setVisibility(View.GONE);
		endMarker.setOnClickListener(new EndHideListener(this));
		
		LayoutInflater  infate=activity.getLayoutInflater();
		//票价界面
		priceView=infate.inflate(R.layout.subway_popwindow_price, null);
		routeText=(TextView) priceView.findViewById(R.id.textStartToEnd);
		fareText=(TextView) priceView.findViewById(R.id.textInfo);
		
		priceWindow=new PopupWindow(priceView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		priceWindow.setAnimationStyle(R.style.subway_popupwindow_price_style);
		
		//弹出的起终点选择界面
		popLayout=infate.inflate(R.layout.subway_popwindow, null);
		popDownLayout=popLayout.findViewById(R.id.relativeDown);
		detailsButton = (Button) popLayout.findViewById(R.id.buttonDetais);
		detailsButton.setOnClickListener(new DetailsClickListener(this));
		
		startButton=(Button) popLayout.findViewById(R.id.buttonStart);
		startButton.setOnClickListener(new StartPickListener(this));
		
		endButton=(Button) popLayout.findViewById(R.id.buttonEnd);
		endButton.setOnClickListener(new EndPickListener(this));
		
		popWindow=new PopupWindow(popLayout,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		
		//初始化显示地图
		
		mapScroll = (ScrollView) findViewById(R.id.scrollMap);
		mapImage = (ImageView) findViewById(R.id.imageMap);
		// The height scales with the width by 1040/480, so a 480 px wide map is 1040 px tall.
		mapImage.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenWidth*1040/480));
		// The touch listener stores the coordinates first and returns false, so the click listener
		// then receives and uses them.
		mapImage.setOnClickListener(new MapClickListener(this));
		mapImage.setOnTouchListener(new MapTouchListener(this));
		flipButton=(ImageView) findViewById(R.id.flip);
		flipButton.setOnClickListener(new FlipClickListener(this));
		userCenterButton= (ImageView) findViewById(R.id.user_center);
		userCenterButton.setOnClickListener(new ResetFilterClickListener(this));
	}

	@Override
	protected void onFirstRun() {
		// The guide overlay is found inside mainView and gets its own touch listener, which hides
		// the overlay once it is dismissed.
		ImageView guideView = (ImageView) mainView.findViewById(R.id.ivMainGuide);
		guideView.setVisibility(View.VISIBLE);
		guideView.setOnTouchListener(new GuideTouchListener(this, guideView));
	}
	
	/**
	 * Both callers reach this only when startIndex and endIndex differ.
	 */
	public void showFarePopup(){
		//调整起终点标记的层级
		if(startIndex>endIndex){
			startContainer.bringToFront();
		}
		else{
			endContainer.bringToFront();
		}
		routeText.setText(stationNames[startIndex]+" -> "+stationNames[endIndex]);
		int stationNumber;
		if(lineIds[startIndex]!=lineIds[endIndex]){
			//不同线路之间，站数需要相加
			stationNumber=stationNumbers[startIndex]+stationNumbers[endIndex];
		}
		else if(stationNumbers[startIndex]>stationNumbers[endIndex]){
			stationNumber=stationNumbers[startIndex]-stationNumbers[endIndex];
		}
		else{
			stationNumber=stationNumbers[endIndex]-stationNumbers[startIndex];
		}
		
		int price;
		// The larger index is read first to match the triangular table; the same pair gives
		// fareTable[20][0]=6.
		if(startIndex>endIndex){
			price=fareTable[startIndex][endIndex];
		}
		else{
			price=fareTable[endIndex][startIndex];
		}
		fareText.setText("经过 "+stationNumber+" 站，票价 "+price+" 元");
		// priceShown lets MapTouchListener clear the fare and both markers on the next map touch.
		priceShown=true;
		priceWindow.showAsDropDown(topLayout);
		
	}
	
	public View getMainView() {
		return mainView;
	}
}
