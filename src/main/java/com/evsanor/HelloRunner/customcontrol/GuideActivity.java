/*
 * An onboarding screen that pages horizontally through a fixed list of drawables. Each page is a
 * GuideItemFragment given one image id. Tapping the back image finishes the activity.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;

/**
 *
 * 引导页
 */
public class GuideActivity extends FragmentActivity {

	//显示的图片
	private int[] imagIds = new int[] {
			R.drawable.welcome2,
			R.drawable.welcome3,
			R.drawable.welcome4,
			R.drawable.welcome5
	};
	
	//返回控件
	private ImageView welcome_back;
		public static boolean b = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_activity_guide);
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.guidePagerId);
		GuideAdapter adapter = new GuideAdapter(getSupportFragmentManager());
		// The adapter's page count and images both come from imagIds.
		viewPager.setAdapter(adapter);

		welcome_back=(ImageView) findViewById(R.id.welcome_back);
		welcome_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Finishing returns to whatever activity lies below this one on the back stack.
				finish();
			}
		});
	}
	
	class GuideAdapter extends FragmentPagerAdapter{

		public GuideAdapter(FragmentManager fm) {
			super(fm);
		}

		//获得页面数
		@Override
		public int getCount() {
			// One page per drawable, so adding an id to imagIds adds a page.
			return imagIds.length;
		}

		@Override
		public Fragment getItem(int position) {
			//创建每个页面对应的Fragment对象
			GuideItemFragment frg = new GuideItemFragment();
			// position always ranges from 0 to getCount()-1, so it is a valid index into imagIds.
			// FragmentPagerAdapter calls getItem only when it has no fragment for that position
			// yet.
			frg.setGuideItemimageId(imagIds[position]);
			return frg;
		}
	}

}
