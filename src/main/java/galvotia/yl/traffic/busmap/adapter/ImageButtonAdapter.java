/*
 * Shows a list of HashMap rows in one layout where every key but the last fills a TextView and the
 * last key names an ImageView that acts as the row's button. keys and viewIds are parallel, so
 * keys[i] is read from each row map and shown in the view with id viewIds[i]. The listener
 * registered under the last key is set on the image only when a row is first inflated, so
 * listeners must be registered before rows are drawn.
 */
package galvotia.yl.traffic.busmap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ImageButtonAdapter extends BaseAdapter{
// 数据
	private List items;
	//每列显示的数据
	private String[] keys;
	//布局文件
	private LayoutInflater inflater;
	private int[] viewIds;
	private int count;
	// 每行样式
	private int layoutId;
	
	private Context context;
    //每列的点击事件
	private HashMap listeners;
	public final class ImageHolder {
		/**
		 * Built inside getView, when count is already set; one slot per key except the image key.
		 */
		public TextView[] textViews = new TextView[count - 1];
		public ImageView imageView = null;
	}
	public ImageButtonAdapter(Context context, List items, int layoutId,
			String[] keys, int[] viewIds) {
		this.items = items;
		this.layoutId = layoutId;
		this.keys = keys;
		this.viewIds = viewIds;
		inflater=LayoutInflater.from(context);
		this.count=keys.length;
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
		ImageHolder holder;
		if (convertView == null) {
			holder = new ImageHolder();
			convertView = inflater.inflate(layoutId, null);
			for (int i = 0; i < count - 1; i++) {
				holder.textViews[i] = (TextView) convertView.findViewById(viewIds[i]);
				holder.textViews[i].setTag(position);
			}
			holder.imageView=(ImageView)convertView.findViewById(viewIds[count - 1]);
			// The position tag is how a shared listener finds the row whose image was tapped.
			holder.imageView .setTag(position);
			
			if(listeners != null && listeners.containsKey(keys[count-1])){
				holder.imageView.setOnClickListener((OnClickListener) listeners.get(keys[count-1]));
			}
			convertView.setTag(holder);
		}else{
			// On reuse the holder and listener stay; the tags get the new position so clicks map
			// to the row now shown.
			holder = (ImageHolder) convertView.getTag();
			for (int i = 0; i < count - 1; i++) {
				holder.textViews[i].setTag(position);
			}
			holder.imageView.setTag(position);
		}
		for (int i = 0; i < count - 1; i++) {
			
			Object content = ((HashMap) items.get(position)).get(keys[i]);
			// Null or empty values show a fixed placeholder text.
			if (null == content || "".equals(content)) {
				holder.textViews[i].setText("暂无信息");
			} else {
				holder.textViews[i].setText(content.toString());
			}
		}
		return convertView;
	}

}
