/*
 * Hosts two activity-based tabs inside a fragment, running RunnerTeamActivity and OfficialActivity
 * in a TabHost through a LocalActivityManager. A bottom RadioGroup switches between the tabs and
 * restyles the buttons. The manager is created in onCreateView and is passed the fragment's resume
 * and pause, so the embedded activities follow the fragment's lifecycle.
 */
package com.evsanor.HelloRunner.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;

public class GuanChangActivity extends Fragment{

	private CatchExcep application;
	private RadioGroup main_radiogroup; // 底部按键
	private LocalActivityManager localActivityManager;
	private RadioButton tab_icon_paotuan;
	private RadioButton tab_icon_guanfang; 
	private TabHost tabhost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_guan_chang, container, false);
		// True sets single mode, in which only one embedded activity is resumed at a time.
		localActivityManager = new LocalActivityManager(getActivity(), true); 
	    localActivityManager.dispatchCreate(savedInstanceState);  
		init(view);
		return view;
	}
	
	@Override  
    public void onResume() {
        super.onResume();  
        localActivityManager.dispatchResume();  
    }  
    @Override  
    public void onPause() {  
        super.onPause();  
        // Passes whether the host is finishing so the embedded activities can finish with it.
        localActivityManager.dispatchPause(this.getActivity().isFinishing());
    } 

	private void init(View view) {
		//底部按钮
		main_radiogroup = (RadioGroup) view.findViewById(R.id.main_radiogroup1);
		tab_icon_paotuan = (RadioButton) view.findViewById(R.id.tab_icon_paotuan);
		tab_icon_guanfang = (RadioButton) view.findViewById(R.id.tab_icon_guanfang);
		
		tabhost = (TabHost) view.findViewById(R.id.tabhost);
		// Intent-based tabs need the TabHost set up with the activity manager before addTab;
		// otherwise TabHost throws.
		tabhost.setup(localActivityManager);
		tabhost.addTab(tabhost
				.newTabSpec("tag1")
				.setIndicator("0")
				.setContent(
						new Intent(getActivity(),
								RunnerTeamActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("tag2")
				.setIndicator("1")
				.setContent(new Intent(getActivity(),
						OfficialActivity.class)));
		
		//初始化
		tab_icon_paotuan.setTextColor(getResources().getColor(R.color.white));
		tab_icon_guanfang.setTextColor(getResources().getColor(R.color.white));
		tab_icon_paotuan.setBackgroundColor(getResources().getColor(R.color.backg));
		tab_icon_guanfang.setBackgroundColor(getResources().getColor(R.color.backg));
		// Replaces the colour set two lines above, so the team tab starts out looking selected,
		// matching setCurrentTab(0).
		tab_icon_paotuan.setBackgroundResource(R.drawable.tab_bg_selected);
		
		checkListener checkradio= new checkListener();
		main_radiogroup.setOnCheckedChangeListener(checkradio);
		tabhost.setCurrentTab(0);
	}
	
	/**
	 * 设置radiobuttons监听
	 */
	public class checkListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked button to tab index 0 or 1, marks that button selected and restores
			// the plain background on the other.
			switch (checkedId) {
			case R.id.tab_icon_paotuan:
				tabhost.setCurrentTab(0);
				tab_icon_guanfang.setTextColor(getResources().getColor(R.color.white));
				tab_icon_paotuan.setBackgroundResource(R.drawable.tab_bg_selected);
				tab_icon_guanfang.setBackgroundColor(getResources().getColor(R.color.backg));
				break;
			case R.id.tab_icon_guanfang:
				tabhost.setCurrentTab(1);
				tab_icon_paotuan.setTextColor(getResources().getColor(R.color.white));
				tab_icon_guanfang.setBackgroundResource(R.drawable.tab_bg_selected);
				tab_icon_paotuan.setBackgroundColor(getResources().getColor(R.color.backg));
				break;
			default:
				break;
			}
		}
	}
}
