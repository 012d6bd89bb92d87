/*
 * Fills a route-plan list in which each row shows an icon and a line of text for one step.
 * transferTypes[pos] picks the row's icon and how its text is handled. For the codes that add
 * links, the text is split on fixed Chinese markers and the named parts are wrapped in
 * StationLinkSpan objects built from stationList.get(pos - 1). The holder keeps a single ImageView
 * and a single TextView per row, stored as the row view's tag.
 */
package galvotia.yl.traffic.busmap.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.model.RouteInfo;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.widget.StationLinkSpan;

public class RouteDetailAdapter extends BaseAdapter {
	public int firstRowIndex = 0;
	public int lastRowIndex = 0;
	private int columnCount;
	private List data;
	private int layoutResId;
	private String[] keys;
	private int[] viewIds;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds one code per data row. The icon switch draws a picture for -1, -2, 0, 1 and 3, and
	 * clears the background for 2 and 4.
	 */
	private int[] transferTypes = null;

	private Activity activity;

	/**
	 * type must have an entry for every row of data. bt is read as RouteInfo at index pos - 1, so
	 * it runs one behind the rows. ac is passed to every StationLinkSpan.
	 */
	public RouteDetailAdapter(Context context, List data, int resId,
			String[] keys, int[] viewIds, Activity ac, int[] type,
			List bt) {
		this.data = data;
		this.layoutResId = resId;
		this.keys = keys;
		this.viewIds = viewIds;
		inflater = LayoutInflater.from(context);
		columnCount = keys.length;
		this.context = context;
		this.activity = ac;
		this.transferTypes = type;
		stationList = bt;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int pos) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		RouteViewHolder holder;
		if (view == null) {
			holder = new RouteViewHolder();
			view = inflater.inflate(layoutResId, null);

			// After each loop the holder keeps only the last view it found. The icon ends up as
			// viewIds[columnCount - 2] and the text as viewIds[columnCount - 1]; with two keys
			// that is viewIds[0] and viewIds[1].
			for (int i = 0; i < columnCount - 1; i++) {
				holder.icon = (ImageView) view.findViewById(viewIds[i]);
				holder.icon.setTag(pos);
			}
			for (int i = 1; i < columnCount; i++) {
				holder.text = (TextView) view.findViewById(viewIds[i]);
				holder.text.setTag(pos);
			}
			view.setTag(holder);
		} else {
			holder = (RouteViewHolder) view.getTag();
			for (int i = 0; i < columnCount - 1; i++) {
				holder.icon.setTag(pos);
			}
			for (int i = 1; i < columnCount; i++) {
				holder.text.setTag(pos);
			}
		}

		for (int i = 0; i < columnCount; i++) {
			// Each element of data is cast to HashMap; keys[0] feeds the icon and keys[1] feeds
			// the text.
			Object text = ((HashMap) data.get(pos)).get(keys[i]);
			AppLogger.getInstance().log(
					"text       " + text + "   position   " + pos + "   i  " + i);
			// An empty or missing value leaves that view exactly as the recycled row last set it.
			if (text == null || "".equals(text)) {
				continue;
			}
			// The key's value only gates this branch; the icon itself depends only on
			// transferTypes[pos], and a code outside the switch leaves the background unchanged.
			if (i == 0) {
				Object obj = ((HashMap) data.get(pos)).get(keys[i]);
				switch (this.transferTypes[pos]) {
				case -1:
					holder.icon
							.setBackgroundResource(R.drawable.icon_transfer_start);
					break;
				case -2:
					holder.icon
							.setBackgroundResource(R.drawable.icon_transfer_end);
					break;
				case 0:
					holder.icon
							.setBackgroundResource(R.drawable.icon_transfer_walk);
					break;
				case 1:
					holder.icon
							.setBackgroundResource(R.drawable.icon_transfer_bus);
					break;
				case 2:
					holder.icon
							.setBackgroundResource(0);
					break;
				case 3:
					holder.icon
							.setBackgroundResource(R.drawable.icon_transfer_subway);
					break;
				case 4:
					holder.icon
							.setBackgroundResource(0);
					break;
				}
			} else if (i == 1) {
				int flagIndex = transferTypes[pos];
				Object obj = ((HashMap) data.get(pos)).get(keys[i]);
				SpannableString spanText = new SpannableString(obj.toString());
				// Link spans that end at the text's end are placed by counting back from max. For
				// example, if the text is 12 characters and the piece after the marker is 3, the
				// span covers 9 to 12.
				int max = obj.toString().length();
				switch (flagIndex) {
				case -2:
					holder.text.setText(spanText);
					break;
				case -1:
					holder.text.setText(spanText);
					break;
				// Only the piece after the first "到达" becomes a link. This and cases 1 and 3 call
				// stationList.get(pos - 1), so they require pos of at least 1.
				case 0:
					String[] dstptr = obj.toString().split("到达");
					if (dstptr.length > 1) {
						StationLinkSpan spanStation = new StationLinkSpan(
								dstptr[1], this.context, activity, 0,
								(RouteInfo) stationList.get(pos - 1));
						AppLogger.getInstance().log(
								"bt.get(position)"
										+ ((RouteInfo) stationList.get(pos - 1))
												.getStationCount());
						spanText.setSpan(spanStation,
								max - dstptr[1].length(), max,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.text.setText(spanText);
						// LinkMovementMethod routes touches in the text to its clickable spans;
						// without it the spans would be drawn but could not be tapped.
						holder.text.setMovementMethod(LinkMovementMethod
								.getInstance());
					} else {
						holder.text.setText(spanText);
					}
					break;
				case 1:
					// busptr[1] is the text between the first "乘坐" and the first "经过". When "到达"
					// is present, "乘坐" must also appear before "经过", or reading busptr[1] throws
					// ArrayIndexOutOfBoundsException.
					String[] arcptr = obj.toString().split("到达");
					String[] stationptr = obj.toString().split("经过");
					String[] busptr = stationptr[0].split("乘坐");
					if (arcptr.length > 1) {
						StationLinkSpan spanArc = new StationLinkSpan(
								arcptr[1], this.context, activity, 0,
								(RouteInfo) stationList.get(pos - 1));
						spanText.setSpan(spanArc, max - arcptr[1].length(), max,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						StationLinkSpan spanStationName = new StationLinkSpan(
								busptr[1], this.context, activity, 1,
								(RouteInfo) stationList.get(pos - 1));
						// The span starts at index 2, skipping a two-character lead. For example,
						// if stationptr[0] is "乘坐5路", the span covers 2 to 4 and links "5路".
						spanText.setSpan(spanStationName, 2,
								stationptr[0].length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						holder.text.setText(spanText);
						holder.text.setMovementMethod(LinkMovementMethod
								.getInstance());
					} else {
						holder.text.setText(spanText);
					}
					break;
				case 2:
					holder.text.setText(spanText);
					break;
				case 3:
					// Same as case 0, except that the link is created with mode 3 instead of 0.
					String[] dstptr2 = obj.toString().split("到达");
					if (dstptr2.length > 1) {
						StationLinkSpan spanArc = new StationLinkSpan(
								dstptr2[1], this.context, activity, 3,
								(RouteInfo) stationList.get(pos - 1));
						AppLogger.getInstance().log(
								"bt.get(position)"
										+ ((RouteInfo) stationList.get(pos - 1))
												.getStationCount());
						spanText.setSpan(spanArc, max - dstptr2[1].length(),
								max, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.text.setText(spanText);
						holder.text.setMovementMethod(LinkMovementMethod
								.getInstance());
					} else {
						holder.text.setText(spanText);
					}
					break;
				case 4:
					holder.text.setText(spanText);
					break;
				}
			}
		}

		return view;
	}

	/**
	 * One RouteInfo per linked step, read at row index minus one.
	 */
	private List stationList;

	public final class RouteViewHolder {
		public TextView text = null;

		public ImageView icon = null;
	}

}
