/*
 * Shows a list of HashMap rows in one layout where every key but the last fills a TextView and the
 * last key names a Button. keys and viewIds are parallel, so keys[i] is read from each row map and
 * shown in the view with id viewIds[i]. The listener registered under the last key is attached
 * only when a row view is first inflated, so it must be registered before rows are drawn. Every
 * view is tagged with its row position so a shared listener can find its row.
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

public class TextListAdapter extends BaseAdapter {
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
	private Context context;
	//每行某个事件的点击事件
	private HashMap listeners;
	public final class TextHolder {
		/**
		 * columnCount is already set when getView builds the holder; the button key gets no text
		 * slot.
		 */
		public TextView[] textViews = new TextView[columnCount - 1];
		public Button button = null;
	}

	public TextListAdapter(Context context, List items, int layoutId,
			String[] keys, int[] viewIds) {
		this.items = items;
		this.layoutId = layoutId;
		this.keys = keys;
		this.viewIds = viewIds;
		
		inflater = LayoutInflater.from(context);
		columnCount = keys.length;
        this.context=context;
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
		TextHolder holder;
		if (convertView == null) {
			holder = new TextHolder();
			convertView = inflater.inflate(layoutId, null);
			for (int i = 0; i < columnCount - 1; i++) {
				holder.textViews[i] = (TextView) convertView
						.findViewById(viewIds[i]);
				holder.textViews[i].setTag(position);
			}
			holder.button = (Button) convertView
					.findViewById(viewIds[columnCount - 1]);
			holder.button.setTag(position);
			// 设置button的点击事件
			if (listeners != null && listeners.containsKey(keys[columnCount - 1])) {
				holder.button.setOnClickListener((OnClickListener) listeners
						.get(keys[columnCount - 1]));
			}
			convertView.setTag(holder);
		} else {
			// Reused rows keep holder and listener; only the position tags change, because the row
			// now stands for another item.
			holder = (TextHolder) convertView.getTag();
			for (int i = 0; i < columnCount - 1; i++) {
				holder.textViews[i].setTag(position);
			}
			holder.button.setTag(position);
		}

		for (int i = 0; i < columnCount - 1; i++) {
			Object content = ((HashMap) items.get(position)).get(keys[i]);
			// Null or empty values blank the cell, clearing text left from a reused row.
			if (null == content || "".equals(content)) {
				holder.textViews[i].setText("");
			} else {
				holder.textViews[i].setText(content.toString());
			}
		}
		return convertView;
	}
}
