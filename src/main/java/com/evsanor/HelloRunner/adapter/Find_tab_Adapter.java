/*
 * Serves a fixed list of Fragments to a ViewPager, one per page, with page titles taken from a
 * parallel list of strings.
 */
package com.evsanor.HelloRunner.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 活动页顶部标签的ViewPager适配器：第i页是list_fragment的第i个Fragment，标题是list_title的第i个
 */
public class Find_tab_Adapter extends FragmentPagerAdapter {

	private List<Fragment> list_fragment;
	private List<String> list_title;

	public Find_tab_Adapter(FragmentManager fm, List<Fragment> list_fragment, List<String> list_title) {
		super(fm);
		this.list_fragment = list_fragment;
		this.list_title = list_title;
	}

	@Override
	public Fragment getItem(int position) {
		return list_fragment.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from the fragment list alone.
		return list_fragment.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles wrap around: with 4 fragments and 3 titles, page 3 gets title 0.
		return list_title.get(position % list_title.size());
	}
}
