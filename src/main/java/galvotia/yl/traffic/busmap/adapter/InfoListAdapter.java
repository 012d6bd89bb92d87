/*
 * Binds HashMap rows like the other text-and-button adapters, except that empty values are left
 * blank and the second column can be partly colored. keys and viewIds are parallel, with the last
 * pair naming the Button, whose listener is looked up by the last key and attached once per newly
 * inflated row, so it must be registered first. Views carry the row position as a tag so a shared
 * listener can find its row, and getItems returns the same list object the adapter reads.
 */
package galvotia.yl.traffic.busmap.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import galvotia.yl.traffic.busmap.R;

public class InfoListAdapter extends BaseAdapter {
	// 数据
	private List items;
	// 每列显示的数据
	private String[] keys;
	// 布局文件
	private LayoutInflater inflater;
	private int[] viewIds;
	private int columnCount;
	
	//每行的样式
	private int layoutId;
	
	private Context context;
	
	// 每行某个按钮的点击事件
	private HashMap listeners;
	
	public final class InfoHolder {
		/**
		 * columnCount is already set when getView builds the holder, giving one text view per key
		 * except the last.
		 */
		public TextView[] textViews = new TextView[columnCount - 1];
		public Button button = null;
	}
	
	public InfoListAdapter(Context context, List items, int layoutId, String[] keys,
			int[] viewIds) {
		this.items = items;
		this.layoutId = layoutId;
		this.keys = keys;
		this.viewIds = viewIds;
		
		inflater = LayoutInflater.from(context);
		
		columnCount = keys.length;
		this.context = context;
	}

	public void setItemClickListener(String key, OnClickListener listener) {
		if (listeners == null)
			listeners = new HashMap();
		listeners.put(key, listener);
	}
	public List getItems(){
		return items;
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
		InfoHolder holder;
		if (convertView == null) {
			holder = new InfoHolder();
			convertView = inflater.inflate(layoutId, null);
			for (int i = 0; i < columnCount-1; i++) {
				// 初始化textView
				holder.textViews[i] = (TextView) convertView.findViewById(viewIds[i]);
				holder.textViews[i].setTag(position);
			}		
			// 查找button
			holder.button = (Button) convertView.findViewById(viewIds[columnCount - 1]);
			
			holder.button.setTag(position);
			
			// 设置button的点击事件
			if (listeners != null && listeners.containsKey(keys[columnCount - 1])) {
				holder.button.setOnClickListener((OnClickListener) listeners
						.get(keys[columnCount - 1]));
			}
			
			convertView.setTag(holder);
		} else {
			holder = (InfoHolder) convertView.getTag();
			for (int i = 0; i < columnCount - 1; i++) {
				holder.textViews[i].setTag(position);
			}
			holder.button.setTag(position);
		}
		
		for (int i = 0; i < columnCount - 1; i++) {
			Object content = ((HashMap) items.get(position))
					.get(keys[i]);
			if (null == content || "".equals(content)) {
				// Blanking the cell clears text a reused row may still hold.
				holder.textViews[i].setText("");
			} else {
				// Only column 1 is colored, and only when its text is longer than 6 characters and
				// splits on commas into exactly three segments; anything else is shown as plain
				// text.
				if(i==1){
					if(content.toString().length()>6){
						SpannableString s=null;
						int keyCount=content.toString().length();
						String [] text=content.toString().split(",");
						// 内容以逗号分为三段时，为其中的数量部分着色
						if(text.length==3){
							s = new SpannableString(content.toString());
							// Each span skips the first two and the last character of its segment:
							// for "ab12c,de34f,gh56i" (length 17) the spans are [2,4) "12", [8,10)
							// "34" and [14,16) "56", the first in one color resource and the other
							// two in a second. The length check keeps the first span's end from
							// falling before its start.
							if (text[0].length() >= 3)
								s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.has_bike_count)), 2, text[0].length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.has_bike_count2)), text[0].length()+3, keyCount-text[2].length()-2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.has_bike_count2)), keyCount-text[2].length()+2, keyCount-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.textViews[i].setText(s);
						}else{
							holder.textViews[i].setText(content.toString());;
						}
					}else{
						holder.textViews[i].setText(content.toString());
					}
					
				}else{
					holder.textViews[i].setText(content.toString());
				}
			}
		}
		return convertView;
	}
}
