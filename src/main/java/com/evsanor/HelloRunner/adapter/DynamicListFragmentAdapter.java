/*
 * Binds a list of DynamicModel posts to rows holding a nickname, a number and a non-scrolling
 * image grid. getView recycles rows through a ViewHolder kept in the view's tag. It then gives
 * each row's grid a new DynamicGridviewAdapter over that post's addressList, and a tap on a grid
 * cell passes the list and cell index to the hosting DynamicActivity. addFirst and addLast change
 * the held list and redraw.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.DynamicActivity;
import com.evsanor.HelloRunner.customcontrol.NoScrollGridView;
import com.evsanor.HelloRunner.model.DynamicModel;

import java.util.ArrayList;

public class DynamicListFragmentAdapter extends BaseAdapter {
	private ArrayList<DynamicModel> arrayList;
	private LayoutInflater mInflater;
	private Context context;
	ViewGroup.LayoutParams params1;
	AbsListView.LayoutParams params;

	/**
	 * The context is cast to Activity for its inflater, and grid clicks later cast it to
	 * DynamicActivity. The list is stored by reference, so addFirst and addLast also change the
	 * caller's list.
	 */
	public DynamicListFragmentAdapter(ArrayList<DynamicModel> arrayList,
			Context context) {
		this.arrayList = arrayList;
		this.context = context;
		mInflater = ((Activity) context).getLayoutInflater();
		 params = new AbsListView.LayoutParams(1, 1);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A row is inflated only when no recycled view is offered; otherwise the holder in the tag
		// gives back the child views without another findViewById.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_dynamic, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.noScrollGridView = (NoScrollGridView) convertView
					.findViewById(R.id.img_dynamic);
			viewHolder.item_member_run_group_distance = (TextView) convertView
					.findViewById(R.id.item_member_run_group_distance);
			viewHolder.item_member_run_group_nickName = (TextView) convertView
					.findViewById(R.id.item_member_run_group_nickName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (position % 10 <= 0 && (arrayList == null || arrayList.size() <= 0)) {
			// 不显示gridview
			viewHolder.noScrollGridView.setVisibility(View.GONE);
		} else {
			// setGridViewParams writes into the nickname view, so the real nickname must be set
			// after this call, as the next line does.
			setGridViewParams(getCount(), viewHolder);
			viewHolder.item_member_run_group_nickName.setText(arrayList.get(position).nickName);
			// Set on every bind because a recycled row may have been hidden by the other branch.
			viewHolder.noScrollGridView.setVisibility(View.VISIBLE);
			final ArrayList<String> list = (ArrayList<String>) arrayList
					.get(position).addressList;
			// The grid adapter is replaced on each bind with one built from getCount() and this
			// post's address list.
			viewHolder.noScrollGridView
					.setAdapter(new DynamicGridviewAdapter(getCount(), context,
							list));
			viewHolder.noScrollGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// This position is the tapped grid cell, not the row, since it shadows the
						// outer parameter; setTransaction gets an index into list.
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							((DynamicActivity) context).setTransaction(list,
									position);
						}
					});

			// Shows the row position modulo 10: position 23 gives "3".
			viewHolder.item_member_run_group_distance.setText(position % 10
					+ "");
		}

		return convertView;
	}

	private final class ViewHolder {
		public TextView item_member_run_group_distance;
		public TextView item_member_run_group_nickName;
		public NoScrollGridView noScrollGridView;
	}

	/**
	 * Column count is always 3 (getView then shows the poster's nickname); the length argument
	 * does not change the output.
	 */
	private void setGridViewParams(int length, ViewHolder stub) {
		int mSize = length % 10;

		stub.noScrollGridView.setNumColumns(3);
		stub.item_member_run_group_nickName.setText("3");
	}

	/**
	 * Inserts at the head, moving every other post down by one, then asks the list to rebind its
	 * rows.
	 */
	public void addFirst(DynamicModel dm) {
		arrayList.add(0, dm);
		notifyDataSetChanged();
	}

	/**
	 * Appends the batch in order; an empty batch still triggers a redraw.
	 */
	public void addLast(ArrayList<DynamicModel> addArrayList) {
		this.arrayList.addAll(addArrayList);
		notifyDataSetChanged();
	}

}
