/*
 * Drives an expandable list in which each group is a string key in list_group and its children are
 * the members stored under that key in map_children. Every child lookup first maps groupPosition
 * to its key and then to the map's list. Each key in list_group therefore needs a non-null entry,
 * or getChild, getChildrenCount and getChildView throw NullPointerException. Group headers are
 * fresh TextViews made by getGroupViewStub. Child rows reuse a ViewHolder and show the nickname
 * and distance.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.InfomationRunGroupMember;

import java.util.ArrayList;
import java.util.Map;

public class InfoBaseExpandableListAdapter extends BaseExpandableListAdapter {

	private ArrayList<String> list_group;
	private Map<String, ArrayList<InfomationRunGroupMember>> map_children;
	private Context context;
	private LayoutInflater mInflater;

	public InfoBaseExpandableListAdapter(ArrayList<String> list_group,
			Map<String, ArrayList<InfomationRunGroupMember>> map_children,
			Context context) {
		super();
		this.list_group = list_group;
		this.map_children = map_children;
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		mInflater = ((Activity) context).getLayoutInflater();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Two-step lookup: groupPosition to key in list_group, key to member list, then
		// childPosition within that list.
		return map_children.get(list_group.get(groupPosition)).get(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so they are unique only within a group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null root, so the layout's root layout params are not resolved
			// against parent.
			convertView = mInflater.inflate(R.layout.item_member_run_group,
					null);
			holder = new ViewHolder();
			holder.item_member_run_group_nickName = (TextView) convertView
					.findViewById(R.id.item_member_run_group_nickName);
			holder.item_member_run_group_distance = (TextView) convertView
					.findViewById(R.id.item_member_run_group_distance);
			holder.item_member_run_group_headURL = (ImageView) convertView
					.findViewById(R.id.item_member_run_group_headURL);
			holder.item_member_run_group_coach = (ImageView) convertView
					.findViewById(R.id.item_member_run_group_coach);
			holder.item_member_run_group_level = (ImageView) convertView
					.findViewById(R.id.item_member_run_group_level);
			holder.item_member_run_group_gender = (ImageView) convertView
					.findViewById(R.id.item_member_run_group_gender);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The member is found by the same key lookup that getChild uses.
		InfomationRunGroupMember info = map_children.get(
				list_group.get(groupPosition)).get(childPosition);
		/**
		 * item_member_run_group_headURL需要知道headURL里的类型
		 */
		holder.item_member_run_group_headURL
				.setImageResource(R.mipmap.ic_launcher);
		// The coach, level and gender icons, like the head image, get the same launcher icon for
		// every member; only the two text fields use info.
		holder.item_member_run_group_coach.setImageResource(R.mipmap.ic_launcher);
		holder.item_member_run_group_level.setImageResource(R.mipmap.ic_launcher);
		holder.item_member_run_group_gender
				.setImageResource(R.mipmap.ic_launcher);
		holder.item_member_run_group_nickName.setText(info.nickName);
		// Shows the string form of info.distance followed by "km".
		holder.item_member_run_group_distance.setText(info.distance + "km");
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is the size of the list stored under this group's key.
		return map_children.get(list_group.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list_group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list_group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Ignores convertView and isExpanded and builds a new header view on every call from the
		// group key's toString.
		return getGroupViewStub(getGroup(groupPosition).toString());
	}

	@Override
	public boolean hasStableIds() {
		// Ids are not stable, so the list cannot assume an id names the same item after the data
		// changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	/**
	 * The root of item_text must be a TextView, or the cast throws ClassCastException; it is
	 * inflated with no parent.
	 */
	public TextView getGroupViewStub(String text) {
		TextView textView = (TextView) mInflater.inflate(R.layout.item_text,
				null);
		textView.setText(text);
		return textView;
	}

	private class ViewHolder {
		public TextView item_member_run_group_nickName;
		public TextView item_member_run_group_distance;
		public ImageView item_member_run_group_headURL;
		public ImageView item_member_run_group_coach;
		public ImageView item_member_run_group_level;
		public ImageView item_member_run_group_gender;

	}

}
