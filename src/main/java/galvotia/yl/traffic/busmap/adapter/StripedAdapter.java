/*
 * Extends SimpleAdapter's row binding by giving the first, middle and last rows different
 * backgrounds, which callers can swap through the public fields before rows are drawn.
 */
package galvotia.yl.traffic.busmap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;

import galvotia.yl.traffic.busmap.R;

public class StripedAdapter extends SimpleAdapter {
	private int itemCount=0;;
	public int selectedPosition = 0;
	public int clickedPosition = 0;
	// 第一行背景
	public int firstBackground = R.drawable.list_1;
	// 中间行背景
	public int middleBackground = R.drawable.list_2;
	// 最后一行背景
	public int lastBackground = R.drawable.list_3;
	

	public StripedAdapter(Context context, List data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		// Taken once here, so the last row is judged by the list size at construction.
		itemCount=data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=super.getView(position, convertView, parent);
		
		// With 3 rows: row 0 first, row 1 middle, row 2 last; a single row counts as first.
		if (position == 0) {
			v.setBackgroundResource(firstBackground);			
		}else if (position == this.itemCount-1) {
			v.setBackgroundResource(lastBackground);
		}else {
			v.setBackgroundResource(middleBackground);
		}
		
		return v;
	}


}
