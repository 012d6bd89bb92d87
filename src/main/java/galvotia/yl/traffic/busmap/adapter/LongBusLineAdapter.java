/*
 * Shows a list of RecordInfo objects in a fixed five-column row layout with alternating row
 * backgrounds. The superclass gets no data, so this class keeps its own list and binds each row
 * itself, using only the background fields it inherits. Each row's views are tagged with its
 * position.
 */
package galvotia.yl.traffic.busmap.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.model.RecordInfo;

public  class LongBusLineAdapter extends StripedSimpleAdapter {
	//数据
	private List items;
	//布局文件
	private LayoutInflater inflater;
	//每列对应的控件id
	private int[] viewIds={R.id.tvlongBusNumber,R.id.tvlongBusLineName,R.id.tvlongBusLineTime,
		    R.id.tvlongBusLineprice,R.id.tvlongBusLineVehicle};

	public LongBusLineAdapter(Context context, List items) {
		// Null data and keys are passed because getCount, getItem and getView here read only this
		// class's own list.
		super(context, null, 0, null, null);

		inflater = LayoutInflater.from(context);
        this.items=items;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LongLineHolder holder=null;
		if (convertView == null) {
			holder=new LongLineHolder();
			convertView=inflater.inflate(R.layout.passenger_transport_line_detail_list, null);
			for (int i=0; i<viewIds.length; i++) {
                holder.textViews[i] = (TextView) convertView.findViewById(viewIds[i]);
                holder.textViews[i].setTag(position);
            }
			convertView.setTag(holder);
		} else {
			holder = (LongLineHolder)convertView.getTag();
			for (int i=0; i<viewIds.length; i++) {
                holder.textViews[i].setTag(position);
            }
		}
		// When neither custom background is set (both 0), the default pair is used; position 4
		// gets the even background and 5 the odd one.
		if (evenRowBackground == 0 && oddRowBackground == 0) {
			convertView.setBackgroundResource(position % 2 == 0 ? defaultEvenRowBackground : defaultOddRowBackground);
		} else {
			convertView.setBackgroundResource(position % 2 == 0 ? evenRowBackground : oddRowBackground);
		}
		RecordInfo recordInfo=(RecordInfo)items.get(position);
		Log.i("info", "getVehicle:"+recordInfo.getRecordRemark());
		// info[i] is shown in viewIds[i], so the order of these five getters must match the order
		// of the ids.
		Object[] info={recordInfo.getRecordId(),recordInfo.getRecordTitle(),recordInfo.getRecordContent(),recordInfo.getRecordTime(),recordInfo.getRecordRemark()};
		Log.i("info","info[]:"+info);
		for (int i = 0; i < viewIds.length; i++) {
			Object content=info[i];
			if (!"".equals(content)) {
                holder.textViews[i].setText(content.toString());
            } else {
                holder.textViews[i].setText("");
            }
		}
		return convertView;
	}
	
	
	 public final class LongLineHolder{
	    /**
	     * Sized from viewIds, which is set before any holder is built, so it holds 5 text views.
	     */
	    public TextView[] textViews=new TextView[viewIds.length];  
	}

}
