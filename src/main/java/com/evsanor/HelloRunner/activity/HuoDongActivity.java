/*
 * Screen with two tabs that swap an event-list fragment in the frame_content_main container, plus
 * a back button and an add link. onCreate calls init to find the views and create both fragments,
 * wires one click listener, and then shows the PaoYouEventFragment first. Each radio click
 * replaces the container's content with the kept fragment instance for that tab, so each tab
 * reuses one object while the activity lives.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.ViewPagerLR;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;

public class HuoDongActivity extends FragmentActivity implements
		View.OnClickListener {

	ViewPagerLR viewPagerLR1;
	ImageView back;
	TextView tianjia;
	RadioButton paotuan, paoyou;
	private FragmentManager fm;

	private FragmentTransaction transaction;
	/**
	 * Created once in init and reused on every tab switch; the null checks recreate one only if
	 * the field was cleared.
	 */
	PaoTuanEventFragment paoTuanEventFragment;
	PaoYouEventFragment paoYouEventFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huo_dong);
		SysApplication.getInstance().addActivity(this);// 加入到SysApplication管理容器
		init();
		setLister();
		// A fresh transaction is needed here because a FragmentTransaction can be committed only
		// once.
		transaction = fm.beginTransaction();
		if (paoYouEventFragment == null) {
			paoYouEventFragment = new PaoYouEventFragment();
		}

		// replace removes whatever fragment the container holds and adds this one, which makes the
		// PaoYou tab the initial view.
		transaction.replace(R.id.frame_content_main, paoYouEventFragment);
		transaction.commit();
	}

	private void init() {

		back = (ImageView) findViewById(R.id.back);
		tianjia = (TextView) findViewById(R.id.tianjia);
		paotuan = (RadioButton) findViewById(R.id.paotuan);
		paoyou = (RadioButton) findViewById(R.id.paoyou);

		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();

		paoTuanEventFragment = new PaoTuanEventFragment();
		paoYouEventFragment = new PaoYouEventFragment();

	}

	private void setLister() {
		back.setOnClickListener(this);
		tianjia.setOnClickListener(this);
		paotuan.setOnClickListener(this);
		paoyou.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.huo_dong, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			TimeUtil.avoidClickRepeat(v, 1000);
			finish();
			break;
		// Opens the event creation screen on top of this one without closing it.
		case R.id.tianjia:
			TimeUtil.avoidClickRepeat(v, 1000);
			Intent intent = new Intent(this, CreateHuoDongActivity.class);
			startActivity(intent);
			break;

		case R.id.paoyou:
			TimeUtil.avoidClickRepeat(v, 1000);
			// Each tab click starts its own transaction and swaps the container to that tab's
			// fragment; clicking the tab already shown replaces the fragment with itself.
			transaction = fm.beginTransaction();
			if (paoYouEventFragment == null) {
				paoYouEventFragment = new PaoYouEventFragment();
			}
			transaction.replace(R.id.frame_content_main, paoYouEventFragment);
			transaction.commit();
			break;

		case R.id.paotuan:
			TimeUtil.avoidClickRepeat(v, 1000);
			transaction = fm.beginTransaction();
			if (paoTuanEventFragment == null) {
				paoTuanEventFragment = new PaoTuanEventFragment();
			}
			transaction.replace(R.id.frame_content_main, paoTuanEventFragment);
			transaction.commit();
			break;
		}

	}

}
