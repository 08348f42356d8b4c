/*
 * Shows a list of activities passed in the "activities" argument and opens a detail screen when a
 * row is tapped. onCreateView reads the list from the arguments, builds a ListView with
 * ActiveRecordListAdapter over it and registers the fragment as the click listener. onItemClick
 * then picks the target screen by the row's activityType and passes that row's Activity under the
 * key "activity".
 */
package com.evsanor.HelloRunner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evsanor.HelloRunner.activity.EventDetails;
import com.evsanor.HelloRunner.activity.OfficialDetailActivity;
import com.evsanor.HelloRunner.adapter.ActiveRecordListAdapter;
import com.evsanor.HelloRunner.model.Activity;

import java.util.List;

public class ActiveRecordListFragment extends Fragment implements AdapterView.OnItemClickListener {
	//用于呈现“活动记录”中的内容
	
	private ListView listView;
	private List<Activity> activities;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//在这里写界面。使用ListView
		final Bundle bundle = getArguments();
		if (null != bundle) {
			// With no arguments bundle, activities stays null and is handed to the adapter as
			// null.
			activities = (List<Activity>) bundle.getSerializable("activities");
		}
		listView = new ListView(getActivity());
		listView.setAdapter(new ActiveRecordListAdapter(getActivity(), activities));
		listView.setVerticalScrollBarEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Type 4 goes to OfficialDetailActivity; every other value, including unknown ones, goes
		// to EventDetails, and both receive the same "activity" extra.
		if(activities.get(position).activityType == 4) { // 官方活动
			Intent intent = new Intent(getActivity(), OfficialDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("activity", activities.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		} else { // 普通活动
			Intent intent = new Intent(getActivity(), EventDetails.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("activity", activities.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
