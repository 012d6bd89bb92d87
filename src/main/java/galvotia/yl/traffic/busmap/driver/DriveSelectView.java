/*
 * Shows a list of companies from the nearby-service query and lets the user call one. isLoading
 * downloads and parses the list into a fresh DriveCompanyData, swaps it into driveData and posts a
 * result code to leftFlipper; onPageShown rebuilds the rows from driveData only when the last code
 * was 0. Row taps and call-button taps both read driveData by row position and end in
 * showCallDialog, whose positive button dials the number.
 */
package galvotia.yl.traffic.busmap.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.BaseHandler;
import galvotia.yl.traffic.busmap.FlipperPageView;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.adapter.ImageButtonAdapter;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.model.DriveCompanyData;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.HttpUtil;
import galvotia.yl.traffic.busmap.widget.LoadingDialog;

public class DriveSelectView extends FlipperPageView {

	Context context;
	
	private View mainView;
	
	private List driveList;
	private ImageButtonAdapter adapter;
	private ListView listView;

	private ImageView flipButton2;

	/**
	 * Current company data, read by fillList and by the row and call-button listeners through the
	 * same index; isLoading replaces it only after a full successful parse.
	 */
	DriveCompanyData driveData;
	private DriveCompanyData newDriveData;
	private Activity activity2;

	public DriveSelectView(Context context, Activity activity,
			FlipperLayout.FlipListener listener) {
		super(context, activity, listener);

		this.context = context;
		this.activity2 = activity;
		mainView = LayoutInflater.from(context).inflate(
				R.layout.ch_drive_select_point, null);
		addView(mainView);
		startLoad("酒后代驾");
		// initViews assigns leftFlipper, which isLoading posts its results to, and mLoadingDialog.
		initViews();
	}

	public void initViews() {
		mLoadingDialog = new LoadingDialog(context, R.style.dialog);
		flipButton2 = (ImageView) mainView.findViewById(R.id.flip);
		flipButton2.setOnClickListener(new FlipClickListener(this));
		leftFlipper = new BaseHandler(this.activity2, this);

		listView = (ListView) findViewById(R.id.list);
		
	}

	@Override
	protected void onFirstRun() {
		ImageView view = (ImageView) mainView
				.findViewById(R.id.ivMainGuide);
		view.setVisibility(View.VISIBLE);
		view.setOnTouchListener(new GuideTouchListener(this, view));
	}

	public View getMainView() {
		return mainView;
	}

	public void getData() {
		startRefresh();
	}

	@Override
	public boolean isLoading() {
		// Requests services of type 16 with an empty name; a null reply posts -1 and reports
		// failure.
		String httpRet = HttpUtil.httpGetWithQuery(
				"service/","QueryNearbyService", "name=&typelist=16");
		AppLogger.getInstance().log("代驾公司信息---" + httpRet);
		if (httpRet == null) {
			leftFlipper.sendEmptyMessage(-1);
			return false;
		}

		try {
			JSONObject jsonData = new JSONObject(httpRet);
			// A new object is filled first, so a parse failure part-way leaves the previous
			// driveData in place.
			newDriveData = new DriveCompanyData();
			newDriveData.addresses = new ArrayList<String>();
			newDriveData.ids = new ArrayList<String>();
			newDriveData.latitudes = new ArrayList<String>();
			newDriveData.longitudes = new ArrayList<String>();
			newDriveData.names = new ArrayList<String>();
			newDriveData.phones = new ArrayList<String>();
			newDriveData.serviceTypes = new ArrayList<String>();

			// Seven parallel lists get one entry per ServiceList element, so index i means the
			// same company in every list; the phone list is filled from the Remark field.
			JSONArray driveJsonArray = jsonData
					.getJSONArray("ServiceList");
			int ct = driveJsonArray.length();
			
			// An empty list posts 1, but the method still goes on with count 0, replaces driveData
			// and posts 0 at the end as well.
			if(ct == 0) {
				leftFlipper.sendEmptyMessage(1);
			}
			
			newDriveData.count = ct;
			for (int i = 0; i < newDriveData.count; i++) {
				JSONObject jObject = driveJsonArray.getJSONObject(i);

				newDriveData.addresses.add(jObject
						.getString("Details"));
				newDriveData.ids.add(jObject
						.getString("Id"));
				newDriveData.latitudes.add(jObject
						.getString("Latitude"));
				newDriveData.longitudes.add(jObject
						.getString("Longitude"));
				newDriveData.names.add(jObject
						.getString("Name"));
				newDriveData.phones.add(jObject
						.getString("Remark"));
				newDriveData.serviceTypes.add(jObject
						.getString("ServiceType"));
			}

			// fillList copied the old values into its own maps, so rows already shown keep their
			// text after this clear.
			if (driveData != null) {
				driveData.clear();
			}
			driveData = newDriveData;

		} catch (Exception e) {
			// Any JSON error, such as a missing key in one element, posts -1 and returns false
			// with driveData unchanged.
			leftFlipper.sendEmptyMessage(-1);
			return false;
		}
		leftFlipper.sendEmptyMessage(0);
		return true;
	}

	@Override
	public void onPageShown() {
		// Only result 0 rebuilds the list; -1 and 1 leave the rows as they were.
		switch (leftFlipper.lastWhat) {
		case 0:
			fillList();
			break;

		}
	}

	private void fillList() {
		List citys = null;
		List<Map<String, Object>> nonHtmlCitys = null;

		citys = new ArrayList<Map<String, Object>>();

		// One map per company, keyed by the adapter's from-names; ivCallCompany gets no value, and
		// the adapter only attaches CallCompanyListener to it.
		for (int i = 0; i < driveData.count; i++) {
			Map<String, Object> item = new HashMap<String, Object>();

			item.put("tvDriveCompanyName", driveData.names.get(i));
			item.put("tvDriveCompanyTel", driveData.phones.get(i));
			item.put("tvDriveCompanyAddr", driveData.addresses.get(i));
			citys.add(item);

		}

		nonHtmlCitys = citys;

		driveList = nonHtmlCitys;

		adapter = new ImageButtonAdapter(
				context,
				driveList,
				R.layout.item_chauffeue_drive,
				new String[] { "tvDriveCompanyName", "tvDriveCompanyTel",
						"tvDriveCompanyAddr", "ivCallCompany" },
				new int[] { R.id.tvDriveCompanyName, R.id.tvDriveCompanyTel,
						R.id.tvDriveCompanyAddr, R.id.ivCallCompany });

		// CallCompanyListener reads view.getTag() as the row Integer, so the adapter must tag this
		// button with the row position.
		adapter.setItemClickListener("ivCallCompany", new CallCompanyListener(this));

		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(R.color.bg_list_line));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(new CompanyItemClickListener(this));
	}

	/**
	 * Asks before calling: the message shows name and number on two lines, the negative button
	 * does nothing and the positive one dials phoneNO through DirectCallListener.
	 */
	public void showCallDialog(String companyTitle, String phoneNO) {
		new AlertDialog.Builder(context).setMessage(
				companyTitle + "\n" + phoneNO).setNegativeButton("暂不呼叫",
				new NotCallListener(this)).setPositiveButton("直接呼叫",
				new DirectCallListener(this,phoneNO)).show();

	}
		
	
}
