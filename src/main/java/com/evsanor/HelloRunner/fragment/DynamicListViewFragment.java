/*
 * Shows a list of feed posts in one of three modes picked by the "pos" argument. Positions 0 and 1
 * build a scrolling ListView and start load, which fetches the first page of posts on a background
 * thread and posts the converted models back to the main thread through a Handler. Mode 0 also
 * stores itself on the hosting DynamicActivity so add can push new posts to the top. Any other
 * value builds a NoScrollListView with an empty adapter, sized to its content, and loads nothing.
 */
package com.evsanor.HelloRunner.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evsanor.HelloRunner.activity.DynamicActivity;
import com.evsanor.HelloRunner.adapter.DynamicListFragmentAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.DynamicModel;
import com.evsanor.HelloRunner.model.Dynamic_new;
import com.evsanor.HelloRunner.service.Dynamic_new_Service;

import java.util.ArrayList;
import java.util.List;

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
		// The default 2 means a missing "pos" picks the non-scrolling branch; getArguments itself
		// must still be non-null.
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
			setListViewHeightBasedOnChildren(noScrollListView);
			return noScrollListView;
		}

		//热门和关注两个页面共用下面的初始化
		dynamicListFragmentAdapter = new DynamicListFragmentAdapter(new ArrayList<DynamicModel>(0), getActivity());
		listView.setAdapter(dynamicListFragmentAdapter);
		listView.setFastScrollEnabled(false);
		listView.setBackgroundColor(0x00ffffff);
		load(num, UserContract.getInstance(getActivity()).userId);
		return listView;
	}

	/**
	 * 子线程取第一页动态（热门或关注的），加到列表里：发布人昵称和全部图片（Reserve1 以 "@" 分隔，没有时为 PhotoPath）
	 */
	private void load(final int num, final String accountID) {
		// Created on the main thread inside onCreateView, so its posted runnable runs there, where
		// adapter changes are allowed.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Dynamic_new_Service service = new Dynamic_new_Service();
				// num 0 calls GetDynamicReplyByHeat and any other value
				// GetDynamicsByAccountIDAndUserF, both for page "1" of size "20" with the current
				// user's ID.
				List<Dynamic_new> list = num == 0 ? service.GetDynamicReplyByHeat("1", "20", accountID)
						: service.GetDynamicsByAccountIDAndUserF("1", "20", accountID);
				final ArrayList<DynamicModel> models = new ArrayList<DynamicModel>();
				for (int i = 0; list != null && i < list.size(); i++) {
					Dynamic_new dynamic = list.get(i);
					// The literal text "null" counts as missing, so Reserve1 falls back to
					// PhotoPath both when it is null and when it holds "null".
					String names = dynamic.Reserve1 != null && !"null".equals(dynamic.Reserve1) ? dynamic.Reserve1 : dynamic.PhotoPath;
					DynamicModel model = new DynamicModel();
					model.nickName = dynamic.NickName;
					model.addressList = new ArrayList<String>();
					for (String name : names == null || "null".equals(names) ? new String[0] : names.split("@")) {
						model.addressList.add("http://cdn.example/" + name);
					}
					models.add(model);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// addLast appends the page after any entries already present, including
						// ones add put at the top meanwhile.
						dynamicListFragmentAdapter.addLast(models);
					}
				});
			}
		}).start();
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
			// Each item view is built fresh with no convertView and measured unconstrained by
			// measure(0, 0), which is UNSPECIFIED in both directions.
			View listItem = listAdapter.getView(i, null, listView);   
			listItem.measure(0, 0); // 计算子项View 的宽高  
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
		}    
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Item heights plus one divider between each pair: e.g. three 100px items with 2px
		// dividers give 300 + 2*2 = 304px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
		listView.setLayoutParams(params);
	}


	/**
	 * 在列表顶部添加一条动态
	 * @param dynamicModel
	 */
	public void add(DynamicModel dynamicModel)
	{
		// Reached through the reference stored on DynamicActivity in the pos 0 branch; before
		// onCreateView runs, the adapter field is still null.
		dynamicListFragmentAdapter.addFirst(dynamicModel);
	}
}
