/*
 * Shows a swipeable guide of four full-screen images, one GuideItemFragment per drawable in
 * imagIds, with a circle indicator tracking the pager. A page listener shows the enter button only
 * on the last page. Its click finishes this screen, clears the static firstLaunch flag and opens
 * LoadActivity.
 */
package com.evsanor.HelloRunner.wel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.LoadActivity;
import com.evsanor.HelloRunner.customcontrol.CirclePageIndicator;
import com.evsanor.HelloRunner.util.SysApplication;

public class GuideActivity extends FragmentActivity {
	/**
	 * Static, so the value lasts for the whole process and is cleared only in onClick.
	 */
	public static boolean firstLaunch = true;
	private ImageButton goMainBtn;

	private int[] imagIds = 
		{R.drawable.guide_img_01,
		R.drawable.guide_img_02,
		R.drawable.guide_img_03,
		R.drawable.peipao3};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.g_activity_guide);
		
		SysApplication.getInstance().addActivity(this);
		
		goMainBtn = (ImageButton) findViewById(R.id.goMainBtnId);
		
		ViewPager myPager = (ViewPager) findViewById(R.id.guidePagerId);
		GuideAdapter adapter = new GuideAdapter(getSupportFragmentManager());
		myPager.setAdapter(adapter);
		
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator1);
		indicator.setRadius(5);   
		indicator.setStrokeWidth(0);
        indicator.setFillColor(Color.WHITE);
        indicator.setViewPager(myPager);
        indicator.setOnPageChangeListener(new GuidePagerListener());
	}
	
	public void onClick(View v) {
		final Intent intent = new Intent();
		intent.setClass(GuideActivity.this, LoadActivity.class);
		// Finishing before starting the next activity takes the guide off the back stack, so Back
		// from LoadActivity does not return here.
		GuideActivity.this.finish();

		firstLaunch = false;
		startActivity(intent);
	}
	
	class GuidePagerListener extends BasePagerChangeListener{
		//自定义监听器，监听页面的滑动，来设置按钮的隐藏和显示
		@Override
		public void onPageSelected(int position) {
			// Index 3 is the last of the four entries in imagIds, so this constant must change if
			// that array changes length.
			if(position == 3){
				goMainBtn.setVisibility(View.VISIBLE);
			}else {
				goMainBtn.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	class GuideAdapter extends FragmentPagerAdapter{
		public GuideAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return imagIds.length;
		}

		@Override
		public Fragment getItem(int position) {
			final GuideItemFragment frg = new GuideItemFragment();
			frg.setGuideItemimageId(imagIds[position]);//将图片资源添加到碎片
			return frg;
		}
	}

}
