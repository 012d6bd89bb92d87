/*
 * Shows a list of trains in which each HashMap row supplies 19 fields, such as name, stations,
 * times and seat columns, written into matching TextViews of a fixed layout. A field whose text
 * contains "--" hides its column. getView fully replaces the superclass binding, so the resource 0
 * and null mappings given to the superclass are never used to draw a row.
 */
package galvotia.yl.traffic.busmap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import galvotia.yl.traffic.busmap.R;

public class TrainStationAdapter extends StripedSimpleAdapter {
	/**
	 * viewIds and keys are parallel and both hold 19 entries. The loops index keys by
	 * viewIds.length, so keys must never be shorter.
	 */
	private int[] viewIds = { R.id.tvTrainName, R.id.tvStationStart, R.id.tvStationEnd, R.id.tvShiFashi, R.id.tvDaodashi, 
			R.id.tvZongLishi, R.id.tvseat1, R.id.tvseat2, R.id.tvseat3, R.id.tvseat4, 
			R.id.tvseat5, R.id.tvseat6, R.id.tvseat7, R.id.tvseat8, R.id.tvseat9, R.id.tvseat10
			,R.id.tvseat11,R.id.tvseat12, R.id.tvseat13};
	private String[] keys = { "CheCiMingCheng", "ShiFaZhan", "ZhongDianZhan", "FaShi", "DaoShi", "LiShi", 
			"YIdengZuo", "ErDengZuo", "ShangWuZuo", "TeDengZuo", "GaoJiRuanWoShang", "GaoJiRuanWoXia", "RuanWoShang", "RuanWoXia",	"YingWoShang", "YingWoZhong", "YingWoXia", "RuanZuo","YingZuo"};
	private List data;
	private LayoutInflater inflater;

	/**
	 * data is kept here because getView reads rows itself rather than through SimpleAdapter.
	 */
	public TrainStationAdapter(Context context, List data) {
		super(context, data, 0, null, null);
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		TrainViewHolder holder;
		if (view == null) {
			holder = new TrainViewHolder();
			view = inflater.inflate(R.layout.train_station_sub_query_list, null);
			for (int i = 0; i < viewIds.length; i++) {
				holder.views[i] = (TextView) view.findViewById(viewIds[i]);
				holder.views[i].setTag(holder);
			}
			view.setTag(holder);
		} else {
			holder = (TrainViewHolder) view.getTag();
			for (int i = 0; i < viewIds.length; i++) {
				holder.views[i].setTag(pos);
			}
		}

		HashMap text = (HashMap) data.get(pos);
		for (int i = 0; i < viewIds.length; i++) {
			// Every key must map to a non-null value, or toString throws. The text "--" anywhere
			// in a value, for example "--" or "1--2", hides the view.
			if (text.get(keys[i]).toString().contains("--")) {
				holder.views[i].setVisibility(View.GONE);
			} else {
				// a recycled row may have hidden this column for an earlier item
				holder.views[i].setVisibility(View.VISIBLE);
				holder.views[i].setText(text.get(keys[i]).toString());
			}
		}

		return view;
	}

	public final class TrainViewHolder {
		/**
		 * The array length comes from the outer viewIds, so each holder has one slot per column.
		 */
		public TextView[] views = new TextView[viewIds.length];
	}
}
