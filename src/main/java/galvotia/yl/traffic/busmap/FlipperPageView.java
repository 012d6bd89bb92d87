/*
 * Base ViewGroup for the app's flipping pages: it places every child at the top-left corner,
 * measured with the parent's full specs. startLoad runs ViewInitThread, which calls initTopBar and
 * then showGuideIfNeeded; startRefresh runs BusMapWorker. Both keep their thread in t, so t refers
 * to the latest thread started. onFirstRun, onPageShown and isLoading do nothing here and are the
 * hooks for subclasses.
 */
package galvotia.yl.traffic.busmap;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.widget.LoadingDialog;

/**
 * 所有流动页面的父类
 * 
 */
public class FlipperPageView extends ViewGroup {

	public Float startY;

	public FlipperLayout.FlipListener pageListener;
	protected FlipperLayout flipperLayout;
	public ImageView flipButton;
	ImageView userCenterButton;
	TextView topNameView;
	LinearLayout topLayout;

	protected BaseHandler leftFlipper;
	protected BaseHandler rightFlipper;

	public Activity activity;

	private Context myContext;

	public Float startX;
	private Thread t;

	protected LoadingDialog mLoadingDialog;

	public FlipperPageView(Context ctx, Activity activity,
			FlipperLayout.FlipListener listener) {
		super(ctx);
		// Created up front so it is available until dismissDialog clears it.
		mLoadingDialog = new LoadingDialog(ctx, R.style.dialog);
		myContext = ctx;
		this.pageListener = listener;
		this.activity = activity;
	}

	/**
	 * 页面初始化
	 */
	public void startLoad(String str) {
		t = new ViewInitThread(this, str);
		t.start();

	}

	public void onPageShown() {

	}

	/**
	 * 初始化顶部菜单栏
	 * 
	 * @param pageTitle
	 *            页面标题，动态显示
	 */
	public void initTopBar(String pageTitle) {
		// The page's layout must already be a child, with top_layout, top_name, user_center and a
		// flip view inside top_layout; a missing id gives null and the next call throws.
		flipperLayout = FlipperLayout.getInstance(myContext);
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		topNameView = (TextView) findViewById(R.id.top_name);
		topNameView.setText(pageTitle);
		// flip返回页
		flipButton = (ImageView) topLayout.findViewById(R.id.flip);
		flipButton.setOnClickListener(new RouteClickListener(this));
		// 用户中心
		userCenterButton = (ImageView) findViewById(R.id.user_center);
		userCenterButton.setOnClickListener(new ResetClickListener(this));
	}

	protected void showGuideIfNeeded() {
		// Created lazily; WelcomeStartClickListener also assigns this field, using the same file
		// name.
		if (AppConfig.preferences == null) {
			AppConfig.preferences = myContext.getSharedPreferences("sp_guide", 0);
		}
		// A missing "main_filp" key reads as false, so onFirstRun runs on each call until that
		// flag is stored as true; this method only reads it.
		if (!AppConfig.preferences.getBoolean("main_filp", false)) {
			onFirstRun();
		}
	}

	/**
	 * 引导尚未显示过时调用
	 */
	protected void onFirstRun() {
	}

	/*
	 * 布局
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			int childHeight = child.getMeasuredHeight();
			// Every child goes at (0,0) with its measured size, so children overlap.
			child.layout(0, 0, child.getMeasuredWidth(), childHeight);
		}
	}

	/*
	 * 测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// An exact 480x800 spec gives the page 480x800, and each child is measured with those same
		// specs.
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 子类异步刷新
	 */
	public void startRefresh() {
		t = new BusMapWorker(this);
		t.start();
	}

	/**
	 * 是否正在刷新数据
	 * 
	 * @return
	 */
	public boolean isLoading() {
		return false;
	}

	public void dismissDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			// Nulling the field makes later calls do nothing.
			mLoadingDialog = null;
		}

	}

}
