/*
 * Feeds a fixed array of strings into a list as one TextView row per string. Recycled rows carry a
 * ViewHolder in their tag, so each row looks up its text view only once, when it is first
 * inflated.
 */
package galvotia.yl.traffic.busmap.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galvotia.yl.traffic.busmap.R;

public class MenuPopupAdapter extends BaseAdapter {

	private String[] items;// 每个条目的名字

	private LayoutInflater inflater;// 加载布局的对象
	private Context context;

	/**
	 * 构造
	 * 
	 * @param ctx
	 * @param i
	 *            每个条目的名字
	 */
	public MenuPopupAdapter(Context ctx, String[] i) {
		context = ctx;
		inflater = LayoutInflater.from(context);
		items = i;
	}

	/**
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null array makes this throw; an empty array gives an empty list.
		return items.length;
	}

	/**
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items[position];
	}

	/**
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids only stay stable while the array order stays the
		// same.
		return position;
	}

	/**
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; otherwise the holder stored in
		// its tag gives the text view directly.
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the item layout's root are not
			// applied.
			convertView = inflater.inflate(R.layout.menu_popupwindow_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.menu_pop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(items[position]);
		// 设置popup内容的背景颜色
		convertView.setBackgroundResource(R.color.bus_page_bg);
		return convertView;
	}

	// 相应条目的内部结构
	class ViewHolder {
		TextView nameView;
	}
}
