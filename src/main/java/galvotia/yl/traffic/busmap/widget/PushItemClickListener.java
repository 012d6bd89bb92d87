/*
 * Opens PersonalPushDetail for the tapped entry and passes its time, type and name as extras. The
 * list must hold HashMaps with String values under those keys. It must also be the same list the
 * adapter shows, because the tapped position indexes it directly.
 */
package galvotia.yl.traffic.busmap.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.personal.PersonalPushDetail;

class PushItemClickListener implements AdapterView.OnItemClickListener {
	final PushPopupWindow popup;
	private final Activity activity;
	private final List items;

	PushItemClickListener(PushPopupWindow pushPopupWindow, Activity mContext,
			List list) {
		this.popup = pushPopupWindow;
		this.activity = mContext;
		this.items = list;
	}

	/**
	 * A non-String value under any of the three keys throws ClassCastException; a missing key
	 * passes a null value in its pair.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 将对应的数据传递到详情页
		AppUtils.startActivityWithExtras(activity, PersonalPushDetail.class,
				new BasicNameValuePair("time", (String) ((HashMap) items.get(position)).get("time")), 
				new BasicNameValuePair("type", (String)((HashMap)items.get(position)).get("type")),
				new BasicNameValuePair(
						"name", (String) ((HashMap) items.get(position))
								.get("name")));
	}
}
