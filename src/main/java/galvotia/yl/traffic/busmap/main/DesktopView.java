/*
 * Builds the side-menu view. It inflates the desktop layout, loads titles and item names from
 * string arrays, and assigns icon ids by hand. It then fills parallel groups and children lists
 * and shows them through a DesktopListAdapter with every group expanded. The adapter, the selected
 * group and child, and the select listener are static. ChildClickListener and the adapter reach
 * them through the class, and building a later DesktopView replaces them for all instances.
 */
package galvotia.yl.traffic.busmap.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.R;

public class DesktopView {
	private TextView topName;
	public ExpandableListView listView;
	public static DesktopListAdapter adapter;
	private String[] groupTitles;
	private String[] favoriteNames;
	private int[] favoriteIcons;
	private String[] actionNames;
	private int[] actionIcons;
	private String[] myTrafficNames;
	private int[] myTrafficIcons;
	/**
	 * The menu starts on group 1, child 0, the favourites row that buildChildren marks with
	 * "click" true.
	 */
	public static int selectedGroup = 1;
	public static int selectedChild = 0;
	private List groups = new ArrayList();
	private List children = new ArrayList();
	private View view;
	Context context;
	Activity activity;

	FlipperLayout flipperLayout;

	public DesktopView(MyApplication myApplication, Context mContext,
			Activity mActivity) {
		context = mContext;
		activity = mActivity;
		view = LayoutInflater.from(context).inflate(R.layout.desktop, null);
		// Order matters: initViews must find the list before initAdapter sets it, and the
		// listeners are bound last.
		initViews();
		initAdapter();
		bindListeners();
	}

	private void initViews() {
		topName = (TextView) view.findViewById(R.id.desktop_top_name);
		listView = (ExpandableListView) view.findViewById(R.id.desktop_list);
	}

	private void bindListeners() {
		listView.setOnGroupClickListener(new GroupClickListener(this));
		listView.setOnChildClickListener(new ChildClickListener(this));
	}

	private void initAdapter() {
		loadData();
		adapter = new DesktopListAdapter(context, groups, children);
		listView.setAdapter(adapter);
		// Every group is expanded after setAdapter. Because GroupClickListener consumes header
		// taps, the user cannot collapse them.
		for (int i = 0; i < groups.size(); i++) {
			listView.expandGroup(i);
		}
	}

	private void loadData() {
		groupTitles = context.getResources().getStringArray(
				R.array.desktop_list_head_strings);
		myTrafficNames= context.getResources().getStringArray(R.array.desktop_list_item_my_traffic);
		favoriteNames = context.getResources().getStringArray(
				R.array.desktop_list_item_favorite_strings);

		actionNames = context.getResources().getStringArray(
				R.array.desktop_list_item_action_strings);

		// favoriteIcons is sized from the favourites string array but filled by hand at indices 0
		// to 12, so that array needs at least 13 entries. The other two icon arrays are fixed at 2
		// and 3, and buildChildren indexes them up to the length of their name arrays.
		favoriteIcons = new int[favoriteNames.length];
		actionIcons = new int[2];
		myTrafficIcons=new int[3];
		myTrafficIcons[0]=R.drawable.desk_top_user_icon;
		myTrafficIcons[1]=R.drawable.desk_top_history_icon;
		myTrafficIcons[2]=R.drawable.desk_top_around_icon;
		favoriteIcons[0] = R.drawable.desk_top_bus_icon;
		favoriteIcons[2] = R.drawable.desk_top_bike_icon;
		favoriteIcons[1] = R.drawable.desk_top_plane_icon;
		favoriteIcons[3] = R.drawable.desk_top_subway_icon;
		favoriteIcons[4]=R.drawable.desk_top_park_icon;
		favoriteIcons[5]=R.drawable.desk_top_road_icon;
		favoriteIcons[6]=R.drawable.desk_top_drink_icon;
		favoriteIcons[7]=R.drawable.desk_top_longbus_icon;
		favoriteIcons[8]=R.drawable.desk_top_hangzhou_icon;
		favoriteIcons[9]=R.drawable.desk_top_jiabixin_icon;
		favoriteIcons[10]=R.drawable.rule_s;
		favoriteIcons[11]=R.drawable.desk_top_video_icon;
		favoriteIcons[12]=R.drawable.desk_top_jubao_icon;
		actionIcons[0] = R.drawable.desk_top_settings_icon;
		actionIcons[1] = R.drawable.desk_top_log_out_icon;
		buildGroups();
		buildChildren();
	}

	private void buildGroups() {
		for (int i = 0; i < groupTitles.length; i++) {
			Map groupName = new HashMap();
			groupName.put("name", groupTitles[i]);
			groups.add(groupName);
		}
	}

	private void buildChildren() {
		// Children are added in group order so that index i in children lines up with group i.
		// Only the first three groups get child lists.
		for (int i = 0; i < groupTitles.length; i++) {
			if (i==0) {
				List child = new ArrayList();
				for (int j = 0; j < myTrafficNames.length; j++) {
					Map favoriteName = new HashMap();
					favoriteName.put("icon", myTrafficIcons[j]);
					favoriteName.put("name", myTrafficNames[j]);
					favoriteName.put("click", false);
					child.add(favoriteName);
				}
				children.add(child);
			} else if (i == 1) {
				List child = new ArrayList();
				for (int j = 0; j < favoriteNames.length; j++) {
					Map favoriteName = new HashMap();
					favoriteName.put("icon", favoriteIcons[j]);
					favoriteName.put("name", favoriteNames[j]);
					favoriteName.put("click", false);
					child.add(favoriteName);
				}
				children.add(child);
			} else if (i == 2) {
				List child = new ArrayList();
				for (int j = 0; j < actionNames.length; j++) {
					Map actionName = new HashMap();
					actionName.put("icon", actionIcons[j]);
					actionName.put("name", actionNames[j]);
					actionName.put("click", false);
					child.add(actionName);
				}
				children.add(child);
			}
		}
		// The first favourites entry is replaced with a copy whose "click" is true. The adapter
		// reads only "icon" and "name".
		Map name = new HashMap();
		name.put("icon", favoriteIcons[0]);
		name.put("name", favoriteNames[0]);
		name.put("click", true);
		((List) children.get(1)).set(0, name);
	}

	public View getView() {
		return view;
	}

	/**
	 * Being static, the listener is shared: setOnSelectListener on any DesktopView replaces the
	 * one that ChildClickListener calls.
	 */
	public static OnSelectListener onSelectListener;

	public interface OnSelectListener {
		public void onSelect(int onWhichSlected);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		DesktopView.onSelectListener = onSelectListener;
	}

	public OnSelectListener getOnSelectListener() {
		return onSelectListener;
	}
}
