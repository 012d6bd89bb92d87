/*
 * Shows a list of HashMap rows, each inflated from one layout where every key but the last fills a
 * TextView and the last key names a Button. keys and viewIds are parallel, so keys[i] is read from
 * the row map and shown in the view with id viewIds[i]. A listener registered under the last key
 * is attached only when a row view is first inflated, so setItemClickListener has to run before
 * rows are drawn.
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

public class ButtonTextAdapter extends BaseAdapter {
	// 数据
	private List items;
	// 每列显示的数据
	private String[] keys;
	// 布局文件
	private LayoutInflater inflater;
	private int[] viewIds;
	private int count;
	// 每行样式
	private int layoutId;

	private Context context;

	// 每行某个按钮的点击事件
	private HashMap listeners;

	/**
	 * As an inner class it reads count when built in getView, after the constructor has set it;
	 * keys of length 3 give 2 text views.
	 */
	public final class ButtonHolder {
		public TextView[] textViews = new TextView[count - 1];
		public Button button = null;
	}

	public ButtonTextAdapter(Context context, List items, int layoutId,
			String[] keys, int[] viewIds) {
		this.items = items;
		this.layoutId = layoutId;
		this.keys = keys;
		this.viewIds = viewIds;
		
		inflater = LayoutInflater.from(context);
		
		count = keys.length;
		this.context = context;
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
		ButtonHolder holder;
		if (convertView == null) {
			holder = new ButtonHolder();
			convertView = inflater.inflate(layoutId, null);
			for (int i = 0; i < count-1; i++) {
				// 初始化textView
				holder.textViews[i] = (TextView) convertView.findViewById(viewIds[i]);
				holder.textViews[i].setTag(position);
			}		
			// 查找button
			holder.button = (Button) convertView.findViewById(viewIds[count - 1]);
			
			// The position tag lets one shared click listener tell which row's button was pressed.
			holder.button.setTag(position);
			
			// 设置button的点击事件
			if (listeners != null && listeners.containsKey(keys[count - 1])) {
				holder.button.setOnClickListener((OnClickListener) listeners
						.get(keys[count - 1]));
			}
			
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder and its listener; only the position tags change,
			// since it may now show a different row.
			holder = (ButtonHolder) convertView.getTag();
			for (int i = 0; i < count - 1; i++) {
				holder.textViews[i].setTag(position);
			}
			holder.button.setTag(position);
		}
		
		for (int i = 0; i < count - 1; i++) {
			Object content = ((HashMap) items.get(position))
					.get(keys[i]);
			// Null or empty values show a fixed placeholder text instead of a blank cell.
			if (null == content || "".equals(content)) {
				holder.textViews[i].setText("暂无信息");
			} else {
				holder.textViews[i].setText(content.toString());
			}
		}
		return convertView;
	}
	
	
}
