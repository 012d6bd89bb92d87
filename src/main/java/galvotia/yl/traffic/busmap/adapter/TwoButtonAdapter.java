/*
 * Shows a list of HashMap rows where every key except the last two fills a TextView and the last
 * two keys name two Buttons. keys and viewIds are parallel, so keys {"a","b","ok","del"} give text
 * views for ids 0 and 1, button from viewIds[2] and secondButton from viewIds[3]. Each button gets
 * the listener registered under its own key, attached only when a row is first inflated, so
 * listeners must be registered before rows are drawn. All views carry the row position as a tag so
 * a shared listener can find its row.
 */
package galvotia.yl.traffic.busmap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class TwoButtonAdapter extends BaseAdapter {
	//数据
	private List items;
	//每列显示的数据
	private String[] keys;
	//布局文件
	private LayoutInflater inflater;
	private int[] viewIds;
	private int columnCount;
	//每行样式
	private int layoutId;
	//每行某个事件的点击事件
	private HashMap listeners;
	public final class TwoButtonHolder {
		/**
		 * Built in getView once columnCount is set; the array leaves out the two button keys.
		 */
		public TextView[] textViews = new TextView[columnCount - 2];
		public Button button = null;
		public Button secondButton = null;
	}

	public TwoButtonAdapter(Context context, List items, int layoutId,
			String[] keys, int[] viewIds) {
		this.items = items;
		this.layoutId = layoutId;
		this.keys = keys;
		this.viewIds = viewIds;
		inflater = LayoutInflater.from(context);
		
		columnCount = keys.length;
		
	}
	public void setItemClickListener(String key, OnClickListener listener) {
		if (listeners == null)
			listeners = new HashMap();
		listeners.put(key, listener);
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TwoButtonHolder holder;
		if (convertView == null) {
			holder = new TwoButtonHolder();
			convertView = inflater.inflate(layoutId, null);
			for (int i = 0; i < columnCount - 2; i++) {
				holder.textViews[i] = (TextView) convertView
						.findViewById(viewIds[i]);
				holder.textViews[i].setTag(position);
			}
			holder.button = (Button) convertView
					.findViewById(viewIds[columnCount - 2]);
			holder.button.setTag(position);
			// Each button looks up its listener by its own key, so one key can be left without a
			// listener.
			if (listeners != null && listeners.containsKey(keys[columnCount - 2])) {
				holder.button.setOnClickListener((OnClickListener) listeners
						.get(keys[columnCount - 2]));
			}
			holder.secondButton = (Button) convertView
					.findViewById(viewIds[columnCount - 1]);
			holder.secondButton.setTag(position);
			if (listeners != null && listeners.containsKey(keys[columnCount - 1])) {
				holder.secondButton.setOnClickListener((OnClickListener) listeners
						.get(keys[columnCount - 1]));
			}
			convertView.setTag(holder);
		} else {
			// Reused rows keep their listeners; both buttons get the new position so a click maps
			// to the row now shown.
			holder = (TwoButtonHolder) convertView.getTag();
			for (int i = 0; i < columnCount - 2; i++) {
				holder.textViews[i].setTag(position);
			}
			holder.button.setTag(position);
			holder.secondButton.setTag(position);
		}
		for (int i = 0; i < columnCount - 2; i++) {
			Object content = ((HashMap) items.get(position)).get(keys[i]);
			// Null or empty values blank the cell, clearing text from a reused row.
			if (null == content || "".equals(content)) {
				holder.textViews[i].setText("");
			} else {
				holder.textViews[i].setText(content.toString());
			}
		}
		return convertView;
	}
}
