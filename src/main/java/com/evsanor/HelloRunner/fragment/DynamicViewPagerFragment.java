/*
 * Hosts two DynamicListViewFragment pages, hot and followed, in a ViewPager and keeps it in step
 * with a radio group on the hosting activity. onCreateView creates the pager and a
 * FragmentPagerAdapter on the child fragment manager that gives each page its position as "pos",
 * then wires both listeners. Swiping checks the matching radio button, and checking a button moves
 * the pager. The radio group must already be in the activity's layout when onCreateView runs.
 */
package com.evsanor.HelloRunner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evsanor.HelloRunner.R;

/**
 * 该类加载了热门和关注两个动态列表，使用子fragment管理器进行管理
 */
public class DynamicViewPagerFragment extends Fragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{
	public static final int HOT_FEED = 0;
	public static final int ATTENTION_FEED = 1;

	private ViewPager viewPager;//定义了ViewPager
	private static FragmentManager fragmentManager;//管理fragment类
	private FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(DynamicViewPagerFragment.fragmentManager){
		@Override
		public int getCount()
		{
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			return new DynamicListViewFragment();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //创建用于切换页面的ViewPager
		viewPager = new ViewPager(getActivity());
        //这个获取的是一个Fragment的管理器，可以使用它来进行切换
		fragmentManager = getChildFragmentManager();
		FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(fragmentManager){
			@Override
			public int getCount()
			{
				return 2;
			}
			
			@Override
			public Fragment getItem(int position) {
                //这个可以把fragment放到两个页面中
				DynamicListViewFragment dynamicListViewFragment = new DynamicListViewFragment();
				Bundle bundle = new Bundle();
				// Position 0 or 1 becomes "pos", which makes the page load hot or followed posts;
				// page 0 also registers itself with DynamicActivity.
				bundle.putInt("pos", position);
				dynamicListViewFragment.setArguments(bundle);
				return dynamicListViewFragment;
			}
			
		};

        //设置适配器
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setId(3);//ViewPager需要id才能承载FragmentPagerAdapter
		viewPager.setOnPageChangeListener(this);

        //下面是实现radioButton的监听事件
        RadioGroup dynamicGroup=(RadioGroup)getActivity().findViewById(R.id.bottom_radio_group_dynamic);
        dynamicGroup.setOnCheckedChangeListener(this);
		return viewPager;
	}

	/**
	 * ViewPager的页面滑动的时候，不进行操作
	 * @param position
	 * @param positionOffset
	 * @param positionOffsetPixels
     */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * ViewPager页面切换的时候，选中对应的radioButton
	 * @param position
     */
	@Override
	public void onPageSelected(int position) {
		switch (position)
		{
		case HOT_FEED:
			RadioButton hotRadioButton = (RadioButton)getActivity().findViewById(R.id.hot_bottom_dynamic_dynamic);
			// setChecked fires onCheckedChanged, which asks for the page already shown, so
			// ViewPager does nothing further and the two listeners do not loop.
			hotRadioButton.setChecked(true);
			break;
		case ATTENTION_FEED:
			RadioButton themeRadioButton =(RadioButton)getActivity().findViewById(R.id.attention_bottom_dynamic);
			themeRadioButton.setChecked(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	//radioButton的事件监听器会触发ViewPager的滑动
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId) 
		{
		case R.id.hot_bottom_dynamic_dynamic:
			// Indexes 0 and 1 match HOT_FEED and ATTENTION_FEED used in onPageSelected.
			viewPager.setCurrentItem(0);
			break;
		case R.id.attention_bottom_dynamic:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}		
	}
}
