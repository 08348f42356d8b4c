package com.evsanor.HelloRunner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evsanor.HelloRunner.activity.DynamicActivity;
import com.evsanor.HelloRunner.adapter.DynamicListFragmentAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.model.DynamicModel;

import java.util.ArrayList;

/**
 * 该类实现了动态中的列表信息
 */
public class DynamicListViewFragment extends Fragment {
	private ListView listView;//热门和关注动态的列表
	private NoScrollListView noScrollListView;//嵌入其他页面时使用的不滚动列表
	private DynamicListFragmentAdapter dynamicListFragmentAdapter;

	/**
	 * 下面是重写方法，用来设定fragment的界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// "pos" 0 is the hot list and registers itself on DynamicActivity, 1 is the attention
		// list, and anything else, including the default 2, is the embedded non-scrolling list.
		final int num = getArguments().getInt("pos", 2);
		switch(num)
		{
		case 0:
			listView = new ListView(getActivity());
			((DynamicActivity) getActivity()).dynamicListViewFragment = this;
			break;
		case 1:
			listView = new ListView(getActivity());
			break;
		default:
			noScrollListView = new NoScrollListView(getActivity());
			getArguments().getString("AccountID");
			dynamicListFragmentAdapter = new DynamicListFragmentAdapter(new ArrayList<DynamicModel>(0), getActivity());
			noScrollListView.setAdapter(dynamicListFragmentAdapter);
			noScrollListView.setFastScrollEnabled(false);
			noScrollListView.setBackgroundColor(0x00ffffff);
			// Measured while the adapter is still empty, so the height comes out from zero items.
			setListViewHeightBasedOnChildren(noScrollListView);
			return noScrollListView;
		}

		//热门和关注两个页面共用下面的初始化
		dynamicListFragmentAdapter = new DynamicListFragmentAdapter(new ArrayList<DynamicModel>(0), getActivity());
		listView.setAdapter(dynamicListFragmentAdapter);
		listView.setFastScrollEnabled(false);
		listView.setBackgroundColor(0x00ffffff);
		return listView;
	}

	//计算设置ListView的高度
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter(); 
		if (listAdapter == null)
			return;  
		int totalHeight = 0;  
		final int len = listAdapter.getCount();
		for (int i=0; i<len; i++)
		{ // listAdapter.getCount()返回数据项的数目  
			View listItem = listAdapter.getView(i, null, listView);   
			listItem.measure(0, 0); // 计算子项View 的宽高  
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
		}    
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Height is the sum of item heights plus dividers between items. For 3 items of 100px with
		// 2px dividers that gives 300 + 2×2 = 304. With zero items the divider term goes negative.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
		listView.setLayoutParams(params);
	}


	/**
	 * 在列表顶部添加一条动态
	 * @param dynamicModel
	 */
	public void add(DynamicModel dynamicModel)
	{
		// Only works after onCreateView has created the adapter.
		dynamicListFragmentAdapter.addFirst(dynamicModel);
	}
}
