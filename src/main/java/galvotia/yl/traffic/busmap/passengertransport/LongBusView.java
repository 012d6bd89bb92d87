/*
 * A flipper page for coach travel with two ViewPager pages, a query form and a station address
 * list, switched by two radio tabs. initViews inflates both pages, sets the date to tomorrow,
 * seeds a date picker with it and fills the address list from string resources. The query button
 * checks the network flag and that both city fields are non-blank, then opens LongBusSubQuery with
 * "start", "end" and "date" extras. dateView and currentPage are static, so every instance shares
 * them.
 */
package galvotia.yl.traffic.busmap.passengertransport;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import galvotia.yl.traffic.busmap.BaseHandler;
import galvotia.yl.traffic.busmap.FlipperPageView;
import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.main.FlipperLayout;
import galvotia.yl.traffic.busmap.util.AppUtils;

public class LongBusView extends FlipperPageView implements View.OnClickListener {
	private EditText startEdit, endEdit;
	private Button queryButton;
	private DatePickerDialog datePicker;
	/**
	 * Static and package-visible. Its text is sent as the "date" extra and is first set in
	 * yyyy-MM-dd form.
	 */
	static TextView dateView;
	private List pageViews;
	private StripedSimpleAdapter startAdapter, endAdapter;
	private PopupWindow startPopup, endPopup;
	private LayoutInflater popupInflater = null;
	private View popupView = null;
	private ListView addressList;
	private List startCities, endCities;
	private int startSelected, endSelected;
	private String[] startAreas, endAreas;
	private View queryPage = null;
	private View addressPage = null;
	private StripedSimpleAdapter addressAdapter;
	private Activity activity;
	private Context context;
	private View mainView;
	RadioButton queryTab, addressTab;
	private RadioGroup tabGroup;
	private LayoutInflater inflater;
	ViewPager viewPager;
	private LongBusPagerAdapter pagerAdapter;
	/**
	 * Shared by all instances. initViews opens the pager on this page and colors the tabs to match
	 * it.
	 */
	public static int currentPage = 0;

	public LongBusView(Context context, Activity activity,
			FlipperLayout.FlipListener pageLoadCallback) {
		super(context, activity, pageLoadCallback);
		this.context = context;
		this.activity = activity;
		mainView = LayoutInflater.from(context).inflate(
				R.layout.passenger_transport, null);

		rightFlipper = new BaseHandler(this.activity, this);
		addView(mainView);
		startLoad("长途客运");
		// Runs after addView, because initViews finds viewpagerLayout through this view's own
		// findViewById, which searches the children just added.
		initViews();

	}

	@SuppressWarnings("deprecation")
	public void initViews() {
		inflater = activity.getLayoutInflater();
		pageViews = new ArrayList();
		queryPage = inflater.inflate(
				R.layout.passenger_transport_query, null);
		addressPage = inflater.inflate(
				R.layout.passenger_transport_address, null);

		// The add order fixes the page indices: 0 is the query form and 1 the address list.
		// onClick and setColor rely on this order.
		pageViews.add(queryPage);
		pageViews.add(addressPage);

		pagerAdapter = new LongBusPagerAdapter();
		viewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		tabGroup = (RadioGroup) mainView.findViewById(R.id.longbus_radiogroup);
		queryTab = (RadioButton) mainView.findViewById(R.id.rbPassengerQuery);
		queryTab.setOnClickListener(this);
		addressTab = (RadioButton) mainView.findViewById(R.id.rbPassengerAddr);
		addressTab.setOnClickListener(this);

		// The tab colors are set directly for the starting page, alongside the pager's own
		// position.
		viewPager.setCurrentItem(currentPage);
		setPageView(currentPage);

		startEdit = (EditText) queryPage.findViewById(R.id.edtStart);

		endEdit = (EditText) queryPage.findViewById(R.id.edtEnd);
		startAreas = getResources().getStringArray(R.array.start_area);
		endAreas = getResources().getStringArray(R.array.end_area);

		dateView = (TextView) queryPage.findViewById(R.id.tvStarDate);
		dateView.setOnClickListener(this);
		queryButton = (Button) queryPage.findViewById(R.id.buttonQuery);
		queryButton.setOnClickListener(this);

		GregorianCalendar calender = new GregorianCalendar();
		// Field 6 is Calendar.DAY_OF_YEAR, so this moves one day ahead and the default date is
		// tomorrow.
		calender.add(6, 1);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		String str = df.format(calender.getTime());
		// The parts are cut back out of the formatted string at fixed offsets: in yyyy-MM-dd the
		// year is characters 0–3, the month 5–6 and the day from 8 on.
		int year = Integer.parseInt(str.substring(0, 4));
		int month = Integer.parseInt(str.substring(5, 7));
		int date = Integer.parseInt(str.substring(8));
		dateView.setText(str);

		DatePickedListener cal = new DatePickedListener(
				this);
		// DatePickerDialog expects a zero-based month, so a parsed month of 1 becomes 0.
		datePicker = new DatePickerDialog(context, cal, year, month - 1, date);

		// The loop below indexes addr and phone by the length of names, so all three arrays must
		// have the same length, here four entries each.
		String[] names = { getResources().getString(R.string.hz_bus_station1),
				getResources().getString(R.string.hz_bus_station2),
				getResources().getString(R.string.hz_bus_station3),
				getResources().getString(R.string.hz_bus_station4), };
		String[] addr = {
				getResources().getString(R.string.hz_bus_station1_addr),
				getResources().getString(R.string.hz_bus_station2_addr),
				getResources().getString(R.string.hz_bus_station3_addr),
				getResources().getString(R.string.hz_bus_station4_addr), };
		String[] phone = {
				getResources().getString(R.string.hz_bus_station1_tel),
				getResources().getString(R.string.hz_bus_station2_tel),
				getResources().getString(R.string.hz_bus_station3_tel),
				getResources().getString(R.string.hz_bus_station4_tel), };

		List list = new ArrayList();
		for (int index = 0; index < names.length; ++index) {
			HashMap item = new HashMap();

			item.put("name", names[index]);
			item.put("addr", addr[index]);
			item.put("tel", phone[index]);
			list.add(item);
		}
		addressList = (ListView) addressPage
				.findViewById(R.id.lvStationAddr);
		// Each map's "name", "addr" and "tel" entries fill the matching text views of one row.
		addressAdapter = new StripedSimpleAdapter(addressPage.getContext(),
				list, R.layout.passenger_transport_address_list,
				new String[] { "name", "addr", "tel" }, new int[] { R.id.tvStation,
						R.id.tvStation_addr, R.id.tvStation_tel });

		addressList.setAdapter(addressAdapter);

	}

	@Override
	protected void onFirstRun() {
		ImageView hint = (ImageView) mainView.findViewById(R.id.ivMainGuide);
		hint.setVisibility(VISIBLE);
		hint.setOnTouchListener(new FlipHintTouchListener(this, hint));
	}

	/**
	 * Flag 0 highlights the query tab and greys the address tab. Flag 1 does the reverse, and any
	 * other value leaves both colors unchanged.
	 */
	final void setColor(int flag) {
		switch (flag) {
		case 0:
			addressTab.setTextColor(getResources().getColor(
					R.color.bus_nomal_grey));
			queryTab.setTextColor(getResources().getColor(
					R.color.bus_select_blue));
			break;
		case 1:
			addressTab.setTextColor(getResources().getColor(
					R.color.bus_select_blue));
			queryTab.setTextColor(getResources().getColor(
					R.color.bus_nomal_grey));
			break;
		}
	}

	/**
	 * Only 0 and 1 are passed on to setColor. Other values do nothing.
	 */
	private void setPageView(int flag) {
		switch (flag) {
		case 0:
			setColor(flag);
			break;
		case 1:
			setColor(flag);
			break;
		}
	}

	/**
	 * A single handler for every view that registered this listener, chosen by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rbPassengerQuery:
			// The tabs only move the pager. Any tab recoloring comes from the page change
			// listener.
			viewPager.setCurrentItem(0);

			break;
		case R.id.rbPassengerAddr:
			viewPager.setCurrentItem(1);

			break;
		case R.id.edtStart:
			if (startCities != null) {
				startCities.clear();
				for (int idex = 0; idex < startAreas.length; ++idex) {
					HashMap item = new HashMap();
					item.put("cityname", startAreas[idex]);
					startCities.add(item);
				}
				startAdapter.notifyDataSetChanged();
			}
			// The selection index is reset to 0 each time the dropdown opens.
			startSelected = 0;

			// The dropdown is shown anchored below the field, shifted 4 pixels right.
			startPopup.showAsDropDown(startEdit, 4, 0);
			break;
		case R.id.edtEnd:
			if (endCities != null) {
				endCities.clear();
				for (int idex = 0; idex < endAreas.length; ++idex) {
					HashMap item = new HashMap();
					item.put("cityname", endAreas[idex]);
					endCities.add(item);
				}
				endAdapter.notifyDataSetChanged();
			}
			endSelected = 0;

			endPopup.showAsDropDown(endEdit, 4, 0);
			break;
		case R.id.tvStarDate:
			datePicker.show();

			break;
		case R.id.buttonQuery:
			// The query needs the network flag from MyApplication. Without it, only the error
			// toast shows.
			if (!(MyApplication.getNetworkNotified())) {
				AppUtils.showNetworkErrorToast(activity);

			} else {

				String start = startEdit.getText().toString();
				String end = endEdit.getText().toString();

				// Whitespace-only input counts as empty, but the untrimmed text is what gets sent.
				if (!("".equals(start.trim()))) {
					if (!("".equals(end.trim()))) {
						AppUtils.hideSoftInput(activity);

						Intent intent = new Intent();
						intent.putExtra("start", start);
						intent.putExtra("end", end);
						// The date sent is whatever dateView currently shows, which starts as
						// tomorrow.
						intent.putExtra("date", dateView.getText().toString());
						intent.setClass(context, LongBusSubQuery.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					} else {
						AppUtils.showToast(activity, "请输入终点");
					}
				} else {
					AppUtils.showToast(activity, "请输入起点!");
				}
			}
			break;
		}
	}

	public View getMainView() {
		return mainView;
	}

	// 适配器
	private class LongBusPagerAdapter extends PagerAdapter {

		/**
		 * Pages live in pageViews for the adapter's lifetime. destroyItem only detaches a view,
		 * and instantiateItem reattaches the same instance.
		 */
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView((View) pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView((View) pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public int getCount() {
			// Two pages, from the two views added in initViews.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

	}

}
