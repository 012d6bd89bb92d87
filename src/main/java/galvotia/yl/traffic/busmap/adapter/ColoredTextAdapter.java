/*
 * Binds a list of HashMap rows to a row layout, copying the value under each key into the TextView
 * at the same index of the id array. The column at index 1 gets special handling: text longer than
 * ten characters is split at its first comma and two parts of it are coloured. Every other column,
 * and shorter text, is shown plainly, and a null or empty value clears the view. The row's
 * TextViews are found once and kept in a holder stored as the row view's tag, so recycled rows
 * skip the lookups.
 */
package galvotia.yl.traffic.busmap.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppLogger;

/**
 * 设置颜色属性
 * 
 */
public class ColoredTextAdapter extends BaseAdapter {
	/**表徽的列数**/
	private int columnCount;
	/**数据资源**/
	private List data;
	/**整行样式布局**/
	private int layoutResId;
	/**数据资源相对应列的名字列表**/
	private String[] keys;
	/**表格的列在给定样式里的Id**/
	private int[] viewIds;
	private LayoutInflater inflater;
	private Context context;
	public int firstColor = 0;
	public int secondColor = 0;
	
	/**
	 * keys and viewIds are parallel arrays; columnCount comes from keys.length, so viewIds needs
	 * at least that many ids. Every element of data must be a HashMap, because getView casts each
	 * one.
	 */
	public ColoredTextAdapter(Context context,List data,int resId,String[] keys,int[] viewIds){
		this.data = data;
		this.layoutResId = resId;
		this.keys = keys;
		this.viewIds = viewIds;
		inflater = LayoutInflater.from(context);
		columnCount = keys.length;
		this.context = context;
	}
	/**
	 * One list row per element of data.
	 */
	public int getCount() {
		return data.size();
	}

	public Object getItem(int pos) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		TextViewHolder holder;
		if(view == null){
			holder = new TextViewHolder();
			view = inflater.inflate(layoutResId, null);
			
			for(int i=0;i<columnCount;i++){
			holder.texts[i] = (TextView) view.findViewById(viewIds[i]);
			// Each TextView is tagged with the row position it currently shows; recycled rows
			// overwrite this tag below.
			holder.texts[i].setTag(pos);
			}
			view.setTag(holder);
		}else{
			holder = (TextViewHolder) view.getTag();
			for(int i=0;i<columnCount;i++){
				holder.texts[i].setTag(pos);
			}
		}
		
		for(int i=0;i<columnCount;i++){
			// A row that is not a HashMap throws ClassCastException here, and a missing key yields
			// null, which is treated like an empty value.
			Object text = ((HashMap)data.get(pos)).get(keys[i]);
				
			// Null or empty values set an empty string so a recycled view does not keep an earlier
			// row's text.
			if(text != null && !"".equals(text)){
				if (i == 1) {
					// Only text of eleven or more characters is coloured; for example a
					// ten-character value falls through to plain setText.
					if(text.toString().length() > 10){
						String[] parts = text.toString().split(",");
						SpannableString ss = new SpannableString(text.toString());
						AppLogger.getInstance().log("length" + parts.length);
						// Colours character 5 up to one before the first comma, then from 4 past
						// the comma to the end; e.g. with parts[0] of length 9 the spans are 5..8
						// and 13..end. A span whose range would be empty or out of bounds is
						// skipped.
						if (parts[0].length() - 1 > 5) {
							ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.has_bike_count2)), 5, parts[0].length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (parts[0].length() + 4 < text.toString().length()) {
							ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.has_bike_count2)), parts[0].length() + 4, text.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						holder.texts[i].setText(ss);
					}else{
						holder.texts[i].setText(text.toString());
					}
				}else {
					holder.texts[i].setText(text.toString());
				}
			}else{
				holder.texts[i].setText("");
			}
		}
		
		return view;
	}
	
	/**
	 * The array length is read from the outer adapter's columnCount when the holder is created, so
	 * each holder has one slot per key.
	 */
	public final class TextViewHolder{
		public TextView[] texts = new TextView[columnCount];
	}

	
}
