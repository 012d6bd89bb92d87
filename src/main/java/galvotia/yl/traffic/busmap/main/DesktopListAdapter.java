/*
 * Adapts DesktopView's raw lists to an ExpandableListView. groups holds maps with a "name" key,
 * and children is parallel to it: each entry is a list of maps with "icon" (a drawable id) and
 * "name". Views are recycled through a ViewHolder stored as the view's tag. A child row is
 * highlighted when its positions equal DesktopView's static selectedGroup and selectedChild.
 */
package galvotia.yl.traffic.busmap.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import galvotia.yl.traffic.busmap.R;

public class DesktopListAdapter extends BaseExpandableListAdapter {
	private Context context = null;

	private List groups = null;

	private List children = null;

	private LayoutInflater inflater = null;

	public DesktopListAdapter(Context context, List groups, List children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child lists are indexed by group position, so children needs one list per group.
		return ((List) this.children.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within a group, so the same id repeats across groups, and hasStableIds
		// reports them as unstable.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.desktop_list_child,null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.desktop_list_child_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.desktop_list_child_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The stored icon is turned back into an int through toString and parseInt, so a value
		// whose text is not a plain integer throws NumberFormatException.
		viewHolder.icon.setImageDrawable(context.getResources().getDrawable(
				Integer.parseInt(((Map) ((List) children.get(groupPosition))
						.get(childPosition)).get("icon").toString())));
		viewHolder.name.setText(((Map) ((List) children.get(groupPosition))
				.get(childPosition)).get("name").toString());
			// The background is set in both branches because a recycled view may still carry the
			// pressed background of the row it showed before.
			if (childPosition == DesktopView.selectedChild
					&& groupPosition == DesktopView.selectedGroup) {
				convertView
						.setBackgroundResource(R.drawable.desktop_list_item_pressed);
			} else {
				convertView
						.setBackgroundResource(R.drawable.desktop_linearlayout_bg);
			}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) this.children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Group rows use only the holder's groupName, while child rows use only icon and name.
			convertView = inflater.inflate(R.layout.desktop_list_group, null);
			viewHolder = new ViewHolder();
			viewHolder.groupName = (TextView) convertView
					.findViewById(R.id.desktop_list_group_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.groupName.setText(((Map) groups.get(groupPosition)).get(
				"name").toString());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolder {
		private TextView groupName;
		private ImageView icon;

		private TextView name;
	}
}
