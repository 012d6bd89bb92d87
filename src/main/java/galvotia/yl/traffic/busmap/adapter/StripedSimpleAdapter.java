/*
 * Extends SimpleAdapter so that rows bound by the superclass also get a background chosen by row
 * parity. Even positions take one background and odd positions the other, and the default pair is
 * used while both custom fields are still 0.
 */
package galvotia.yl.traffic.busmap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;

import galvotia.yl.traffic.busmap.R;

/**
 * 间隔背景色彩
 * 
 */

public class StripedSimpleAdapter extends SimpleAdapter {

	/**
	 * These fields hold resource ids passed to setBackgroundResource, not colour values.
	 */
	public int evenRowBackground = 0;// 双行背景色
	public int oddRowBackground = 0;// 单行背景色
	public int defaultEvenRowBackground = R.color.bus_page_bg;// 双行默认色
	public int defaultOddRowBackground = R.color.bus_page_bg;// 单行默认色

	public StripedSimpleAdapter(Context context, List data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	/**
	 * 设置间隔背景色
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = super.getView(position, convertView, parent);
		// The defaults apply only when both fields are 0. If just one is set, rows of the other
		// parity get resource 0, which removes their background.
		if (evenRowBackground == 0 && oddRowBackground == 0) {
			result.setBackgroundResource(position % 2 == 0 ? defaultEvenRowBackground
					: defaultOddRowBackground);
		} else {
			result.setBackgroundResource(position % 2 == 0 ? evenRowBackground
					: oddRowBackground);
		}
		return result;
	}

}
