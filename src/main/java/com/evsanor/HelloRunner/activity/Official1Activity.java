/*
 * Shows a paged list of activities that can be pulled to refresh and loaded further at the bottom.
 * loadData runs each request on a new thread: it adjusts the shared currentPage, fetches maxNum
 * items and posts a Message to handler. On the UI thread the handler replaces the list on refresh
 * or appends on load-more, then completes the matching list indicator. Tapping a row opens
 * OfficialMessageActivity with the row's ID, name, organizer and an isOver flag.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.Official1Adapter;
import com.evsanor.HelloRunner.customcontrol.AutoListView;
import com.evsanor.HelloRunner.model.Activitys;
import com.evsanor.HelloRunner.service.ActivitysService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class Official1Activity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AutoListView.OnLoadListener, AutoListView.OnRefreshListener {

	private ImageView imgBack;
	private RelativeLayout layout;
	private TextView textNet;

	/**
	 * One-based page number; it is read and changed on worker threads and also reset on the UI
	 * thread in onRefresh.
	 */
	private int currentPage = 1;
	/**
	 * Page size; each request asks for 8 items, sent as a string.
	 */
	private int maxNum = 8;

	private AutoListView listActivities;
	private List<Activitys> activitys;
	private Official1Adapter adapter;
	private CatchExcep application;

	private ActivitysService activitysService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offical1);
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep) this.getApplication();
		application.init();
		application.addActivity(this);
		init();
		setLister();
	}

	private void init() {
		activitysService = new ActivitysService();
		imgBack = (ImageView) findViewById(R.id.img_back_official);
		listActivities = (AutoListView) findViewById(R.id.list_activities_official);
		activitys = new ArrayList<Activitys>();
		adapter = new Official1Adapter(this, activitys,listActivities);
		listActivities.setAdapter(adapter);
		listActivities.setOnRefreshListener(this);
		listActivities.setOnLoadListener(this);

		layout = (RelativeLayout) findViewById(R.id.id_hide_official);
		textNet = (TextView) findViewById(R.id.text_net_official);
		// When offline at creation, the "no network" layout is shown and no request is made; only
		// a later successful response hides that layout again.
		if (!NetworkUtil.isNetworkConnectes(this)) {
			layout.setVisibility(View.VISIBLE);
			listActivities.setVisibility(View.GONE);
			return;
		} else {
			loadData(0);
		}
	}

	/**
	 * The argument is 0 for refresh and 1 for load-more. It is copied into both what and arg1
	 * because what may be replaced by -1, and the handler still needs arg1 to know which indicator
	 * to complete.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				List<Activitys> lists=new ArrayList<Activitys>();
				Message msg = new Message();
				msg.what = what;
				msg.arg1 = what;
				switch (what) {
				case 0:
					// A refresh always starts again from page 1.
					currentPage = 1;
					break;
				case 1:
					// Stepped back below when the request returns nothing.
					currentPage++;
					break;
				}
				lists = activitysService.GetActivitysOnPage(currentPage + "",
						maxNum + "");
				// A null or empty list, or a zero AppConfig.CountPage, becomes what = -1. The
				// handler then only completes the list's refresh or load indicator, chosen by
				// arg1.
				if (lists==null||lists.size() <= 0||AppConfig.CountPage==0) {
					// A non-null empty list is cleared and not attached; msg.obj stays null for
					// the -1 case.
					if (lists!=null) {
						lists.clear();
					}
					msg.what = -1;
					if (what == 1) {
						currentPage -= 1;
					}
				} else {
					msg.obj = lists;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Bound to the main thread's looper, so list, adapter and view updates here happen on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what != -1) {
				List<Activitys> result=new ArrayList<Activitys>();
				result = (List<Activitys>) msg.obj;

				switch (msg.what) {
				case 0:
					listActivities.onRefreshComplete();
					// A refresh replaces the contents of the same activitys list the adapter was
					// built with, so no new adapter is needed.
					activitys.clear();
					activitys.addAll(result);
					break;
				case 1:
					listActivities.onLoadComplete();
					// Load-more hands the page to the adapter's addListData instead of adding to
					// activitys directly.
					adapter.addListData(result);
					adapter.notifyDataSetChanged();
					break;
				}
				// Passes the list the number of rows in this page, from 1 to maxNum.
				listActivities.setResultSize(result.size());
				adapter.notifyDataSetChanged();
				layout.setVisibility(View.GONE);
				listActivities.setVisibility(View.VISIBLE);
			} else if (msg.arg1 == 0) {
				listActivities.onRefreshComplete();
			} else {
				listActivities.onLoadComplete();
			}
		}
	};

	@Override
	public void onRefresh() {
		// loadData(0) also resets the page, so the reset happens twice on refresh.
		currentPage = 1;
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	private void setLister() {
		imgBack.setOnClickListener(this);
		listActivities.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.offical1, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_official:

			finish();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one because of the list header, so position - 1 indexes
		// activitys.
		if (position >= 1 && position <= activitys.size()) {
			
			// An EndDate flag of "0" marks the activity as "over"; any other value sends "start"
			// in the isOver extra.
			String flag = TimeUtil.getDateString(activitys.get(position-1).EndDate);
			String isOver=null;
			if(!"0".equals(flag)){
				isOver="start";
			}else{
				isOver="over";
			}
			// The network is checked at tap time; when offline, only a toast is shown and nothing
			// opens.
			if (NetworkUtil.isNetworkConnectes(this)) {
				Intent intent = new Intent(this,
						OfficialMessageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ID", activitys.get(position-1).ID);
				bundle.putString("name", activitys.get(position-1).ActivityName);
				bundle.putString("organiger", activitys.get(position-1).Organiger);
				bundle.putString("isOver", isOver);
				
				intent.putExtras(bundle);
				startActivity(intent);
				
			} else {
				ViewUtil.ToastShow(this, "无网络连接！");
			}

		}
	}
}
