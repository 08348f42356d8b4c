/*
 * Shows a paged list of run groups other than the user's own, with pull-to-refresh, load-more and
 * item taps that open a group's introduction. loadData fetches a page on a new worker thread
 * through RunGroupService and posts a Message whose what is 1111 (refresh), 2222 (next page) or -1
 * (nothing to show). The handler applies the result on the main thread and calls stop to end the
 * list's spinners. currentPage, isFirstLoad and the static belong are written on the worker thread
 * and read across calls.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.DT.view.XListView;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.RunnerTeamAdapter;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RunnerTeamActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener,XListView.IXListViewListener {
	private ImageView back;
	private RunnerTeamAdapter adapter;
	List<RunGroup> list;
	/**
	 * Static, so it refers to the add button of whichever instance ran init last.
	 */
	public static TextView tianjia;
	public static final int REQUESTCODE = 203;
	public static final int REQUESTCODE_A = 204;
	private RelativeLayout layout;
	private TextView net;
	private RunGroupService runGroupService;
	private List<RunGroup> listRunGroups;
	/**
	 * Set only by the first fetch of an instance, from the second element the service returns.
	 */
	public static boolean belong;
	private XListView runnerteam;
	
	
	private final String loadingMessage="正在获取数据";
	
	private final String createdTeamMessage="您已经建立了跑团";
	private String loadingHint=loadingMessage;
	
	private boolean isLoading=false;
	private int currentPage=1;//初始化时加载页数
	private int maxNum=8;//每页最大条数
	private boolean isFirstLoad=true;//只在第一次加载时获取belong

	
	
	
	
	String accountID;
	private CatchExcep application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_runner_team);
		SysApplication.getInstance().addActivity(RunnerTeamActivity.this);
		accountID = AppConfig.accounts.ID;
		init();
		setlistener();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		runGroupService=new RunGroupService();
		tianjia = (TextView) findViewById(R.id.tianjia);
		runnerteam = (XListView) findViewById(R.id.runnerteam);
		layout = (RelativeLayout) findViewById(R.id.id_hide);
		net = (TextView) findViewById(R.id.text_net);
		
		listRunGroups=new ArrayList<RunGroup>();
		
		// The adapter shares listRunGroups, so the handler changes the list in place and only
		// notifies the adapter.
		adapter = new RunnerTeamAdapter(this,listRunGroups ,runnerteam);
		runnerteam.setAdapter(adapter);
		runnerteam.setXListViewListener(this);
		runnerteam.setPullLoadEnable(true);
		runnerteam.setPullRefreshEnable(true);
		// When offline, the hidden layout is shown instead of the list; tapping text_net retries a
		// refresh.
		if(NetworkUtil.isNetworkConnectes(this)){
		loadData(1111);
		}else{
			layout.setVisibility(View.VISIBLE);
			runnerteam.setVisibility(View.GONE);
		}
		
		}


	private void setlistener() {
		back.setOnClickListener(this);
		tianjia.setOnClickListener(this);
		net.setOnClickListener(this);
		runnerteam.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back:
			TimeUtil.avoidClickRepeat(v, 1000);
			finish();
			break;
		case R.id.tianjia:
			intent = new Intent(this, ApplyTeamActivity.class);
			startActivity(intent);
			break;
		case R.id.text_net:
			TimeUtil.avoidClickRepeat(v, 2000);
			loadData(1111);
			break;
		}

	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A -1 message carries no list, so only stop runs.
			if(msg.what!=-1){
				List<RunGroup> result=(List<RunGroup>)msg.obj;
				switch(msg.what){
				case 1111:
					listRunGroups.clear();
					listRunGroups.addAll(result);
					break;
				case 2222:
					listRunGroups.addAll(result);
					break;
				}
				adapter.notifyDataSetChanged();
				layout.setVisibility(View.GONE);
				runnerteam.setVisibility(View.VISIBLE);
				// A full page of 8 sets the first footer label, so another page may exist; a
				// shorter or empty page sets the second label.
				if(result.size()==maxNum){
					runnerteam.stopLoadMore("查看更多");
				}else{
					runnerteam.stopLoadMore("已加载全部");
				}
			}
			stop();
		}
	};

	private void loadData(final int what){
		
		if(NetworkUtil.isNetworkConnectes(this)){
			new Thread(new Runnable() {
			@Override
			public void run() {
			List<RunGroup> listRunGroups=new ArrayList<RunGroup>();
			Message msg=new Message();
					msg.what=what;

					// currentPage moves before the fetch: refresh resets it to 1 and load-more
					// advances it, e.g. from 2 to 3.
					switch (what) {
					case 1111:
						currentPage=1;
						break;
					case 2222:
						currentPage=currentPage+1;
						break;
					}
					// Both branches make the same request; the first also keeps the flag from
					// results[1], then clears isFirstLoad.
					if (isFirstLoad) {
						Object[] results=runGroupService.GetRunGroupsNoMine(currentPage+"", maxNum+"", true);
						listRunGroups=(List<RunGroup>)results[0];
						belong=(Boolean)results[1];
						isFirstLoad = false;

					} else  {
						Object[] results=runGroupService.GetRunGroupsNoMine(currentPage+"", maxNum+"", true);
						listRunGroups=(List<RunGroup>)results[0];
					}
			
					// A null or empty page, or AppConfig.CountPage of zero, counts as no data even
					// if rows came back.
					if(listRunGroups==null||listRunGroups.size()<=0||AppConfig.CountPage==0)	{
						if(listRunGroups!=null)
						listRunGroups.clear();
						msg.what= -1;
						// A failed load-more steps currentPage back, e.g. 3 to 2, so the next
						// load-more asks for page 3 again.
						if (what == 2222) {
							currentPage -= 1;
						} else if (listRunGroups != null) {
							// An empty refresh empties the shown list as well.
							msg.what = what;
							msg.obj = listRunGroups;
						}
					}else{
						msg.obj=listRunGroups;
					}
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			// Offline, no thread starts; the spinners stop and the list keeps its rows.
			stop();
		}

	}
	
	@Override
	public void onRefresh() {
		loadData(1111);
		
	}

	@Override
	public void onLoadMore() {
		loadData(2222);
	
	}

	/**
	 * Ends both the refresh and load-more indicators and sets the refresh time label.
	 */
	private void stop(){
		  runnerteam.stopRefresh();
		  runnerteam.stopLoadMore();
		   runnerteam.setRefreshTime("刚刚");
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		Intent intent;
		// List positions are one ahead of list indices: position 1 opens item 0, and position 0 or
		// any position past the last item is ignored.
		if (position >= 1 && position <= listRunGroups.size()) {
			intent = new Intent(RunnerTeamActivity.this,
					RunnerTeamIntruductionActivity.class);
			Bundle bd=new Bundle();
			RunGroup b=listRunGroups.get(position-1);
			// The group is passed as a string from StringUtil.reflect, together with its ID.
			bd.putString("runGroup", StringUtil.reflect(b));
			bd.putString("runGroupID", b.ID);
			intent.putExtras(bd);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For either request code, any result other than cancelled reloads from page 1;
		// REQUESTCODE also shows a toast first.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case REQUESTCODE:
				ViewUtil.ToastShow(this, "test");
				loadData(1111);
				
				break;
			case REQUESTCODE_A:
				
				loadData(1111);
				break;

			}
		}
	}
}
