/*
 * Builds a full-height popup listing push entries. StripedSimpleAdapter binds each map to three
 * text views, PushItemClickListener opens the detail screen on a tap, and PushTouchListener
 * dismisses the popup on touches left of the panel. The popup is as wide as the screen minus 54dp,
 * and the caller must show it.
 */
package galvotia.yl.traffic.busmap.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.util.AppConfig;

public class PushPopupWindow extends PopupWindow {

	/**
	 * Package-visible so PushTouchListener can find the Layoutpush panel inside it.
	 */
	View contentView;
	private ListView listView;

	@SuppressWarnings("deprecation")
	public PushPopupWindow(Activity mContext, List list) {
		super(mContext);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.personal_user_push, null);
		listView = (ListView) contentView.findViewById(R.id.list);
		// Keys map to views in order: type to tv1, name to tv2 and time to tv3.
		listView.setAdapter(new StripedSimpleAdapter(mContext, list,
				R.layout.personal_user_push_item, new String[] { "type", "name",
						"time" }, new int[] { R.id.tv1, R.id.tv2, R.id.tv3 }));
		// The adapter and the click listener get the same list instance, so a tapped position
		// indexes the entry shown in that row.
		listView.setOnItemClickListener(new PushItemClickListener(this,
				mContext, list));
		this.setContentView(contentView);

		// Converts 54dp to pixels for this display. For example, at density 2.0 this is 108 px, so
		// a 1080 px screen gives a popup 972 px wide.
		int px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 54, mContext.getResources()
						.getDisplayMetrics());
		// The width is AppConfig.screenWidth minus the margin; a negative result gives a broken
		// width.
		this.setWidth(AppConfig.screenWidth - px);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		// 设置弹出后的动画
		this.setAnimationStyle(R.style.AnimRight);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 实现点击PopupWindow外部，PopupWindow收起

		contentView.setOnTouchListener(new PushTouchListener(this));
	}
}
