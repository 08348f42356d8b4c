/*
 * Shows a run group's members in a pull-to-refresh list and opens a member's details when a row is
 * tapped. loadData calls the services on a background thread, pairs each join record with its
 * account and personal info, and posts the three lists in a map to the handler. The handler
 * updates the shared lists on the UI thread and hands them to MemberAdapter. Code 1111 restarts at
 * page 1 and 2222 fetches the next page. The page counters are shared by the worker thread and the
 * handler, and page 1 puts the group owner first as a placeholder join row.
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
import com.evsanor.HelloRunner.adapter.MemberAdapter;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupJoin;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.service.RunGroupJoinService;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 跑团管理成员
 */

public class RunnerTeamMemberActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener ,XListView.IXListViewListener{

	/**
	 * Parallel lists where index i of each list describes the same row; a refresh replaces them
	 * and a load-more appends to them.
	 */
	private List<Accounts> accountsA;
	private List<PersonalInfos> personalInfosA;
	private List<RunGroupJoin> runGroupJoinsA;
	private RunGroupJoinService runGroupJoinService;
	private RunGroup runGroup;
	Boolean isCaptain =false;

	private ImageView imgback;
	private CatchExcep application;
	private AccountsService accountsService;
	private PersonalInfosService personInfoService;

	private RelativeLayout layout;
	private TextView textNet;
	private XListView member;
	private MemberAdapter adapter;
	private String runGroupID = "";
	/**
	 * One-based page index, advanced on the worker thread and moved back by the handler when a
	 * page comes back empty.
	 */
	private int currentPage = 1;
	private int maxNum = AppConfig.MaxNum;
	/**
	 * Layout of the status "0" rows across pages, computed on page 1: the total, the number of
	 * full pages, the mixed page number (0 when there are none) and the status "0" count on the
	 * mixed page.
	 */
	private  int join0Count = 0;
	private  int joinAPages = 0;
	private  int joinSPage = 0;
	private  int joinSNum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_runner_team_member);
		// 保存每次点击活动时加入到活动列表
		SysApplication.getInstance().addActivity(this);
		
		application =(CatchExcep) getApplication(); 
		application.init();
		application.addActivity(this);
		
		init();
		setLister();
	}

	private void init() {
		// runGroupID and runGroup are set only from the extras, and loadData reads
		// runGroup.AccountId on every call.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.runGroupID = bundle.getString("runGroupID");
			this.runGroup = RunGroupService.jsonToRunGroup(
					bundle.getString("runGroup"), false);
		}
		accountsService = new AccountsService();
		personInfoService = new PersonalInfosService();
		runGroupJoinService = new RunGroupJoinService();
		runGroupJoinsA = new ArrayList<>();
		accountsA = new ArrayList<>();
		this.personalInfosA = new ArrayList<>();
		imgback = (ImageView) this.findViewById(R.id.back);
		layout = (RelativeLayout) findViewById(R.id.id_hide_member);
		textNet = (TextView) findViewById(R.id.text_net_member);
		member = (XListView) this.findViewById(R.id.list_member);
		// The adapter starts with these list instances, but the handler replaces them on refresh,
		// so it passes them again through addAll.
		adapter = new MemberAdapter(this, this.accountsA, this.personalInfosA,
				this.runGroupJoinsA, this.member, this.runGroup);
		member.setAdapter(adapter);
		member.setXListViewListener(this);
		member.setPullLoadEnable(true);
		member.setPullRefreshEnable(true);
		// Without a network connection, the hidden layout with the retry text is shown instead of
		// the list; tapping that text retries the load.
		if (NetworkUtil.isNetworkConnectes(this)) {
			loadData(1111);	
		} else {
			this.layout.setVisibility(View.VISIBLE);
			this.member.setVisibility(View.GONE);
		}

	}

	private void setLister() {
		imgback.setOnClickListener(RunnerTeamMemberActivity.this);
		this.textNet.setOnClickListener(this);

		this.member.setOnItemClickListener(RunnerTeamMemberActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			TimeUtil.avoidClickRepeat(v,1000);
			this.finish();
			break;
		case R.id.text_net_member:
			TimeUtil.avoidClickRepeat(v,1000);
			// 判断网络连接情况
			if (NetworkUtil.isNetworkConnectes(RunnerTeamMemberActivity.this)) {
				this.member.setVisibility(View.VISIBLE);
				this.layout.setVisibility(View.GONE);
				loadData(1111);
			}

			break;
		default:
			break;
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if (position > 0 && position <= this.accountsA.size()) {
			// 给bundle设置参数
			Intent intent = new Intent(this, XiangqingActivity.class);
			Bundle bundle = new Bundle();
			Accounts accounts = this.accountsA.get(position-1);
			// Entries can be null because loadData adds each account lookup result without
			// checking it.
			if (accounts!=null) {
				bundle.putString("otherId", accounts.ID);
				bundle.putString("type", XiangqingActivity.XIANGQING);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			// A what of -1 marks a later page that returned no joins.
			if (msg.what != -1) {
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				List<RunGroupJoin> joins = (List<RunGroupJoin>) map
						.get("joins");
				List<Accounts> accounts = (List<Accounts>) map
						.get("accounts");
				List<PersonalInfos> infos = (List<PersonalInfos>) map
						.get("personalInfos");
				
				switch (msg.what) {
				case 1111:
					// A refresh starts with new lists so the old rows are dropped, while a
					// load-more keeps the existing rows and appends the new page.
					runGroupJoinsA = new ArrayList<>();
					accountsA = new ArrayList<>();
					personalInfosA = new ArrayList<>();
					break;
				case 2222:
					onLoad();
					break;
				default:
					break;
				}
				runGroupJoinsA.addAll(joins);
				accountsA.addAll(accounts);
				personalInfosA.addAll(infos);
				// The adapter receives the whole accumulated lists each time, not just the new
				// page.
				adapter.addAll(runGroupJoinsA, accountsA,
						personalInfosA);
				adapter.notifyDataSetChanged();
				
				layout.setVisibility(View.GONE);
				member.setVisibility(View.VISIBLE);
			} else {
				if (currentPage==1) {
					layout.setVisibility(View.VISIBLE);
					textNet.setText("暂无数据!");
					member.setVisibility(View.GONE);
				} 
				// Undoing the increment makes the next load-more ask for the same page again.
				currentPage = currentPage-1;
			}
			// Stops both spinners after every message, whether data arrived or not.
			onLoad();
		}
	};
	@Override
	public void onRefresh() {
		loadData(1111);
	}

	private void loadData(final int what) {
		if (NetworkUtil.isNetworkConnectes(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<RunGroupJoin> join0 = new ArrayList<>();
					List<RunGroupJoin> join1 = new ArrayList<>();
					List<RunGroupJoin> joins = new ArrayList<>();
					List<PersonalInfos> infos = new ArrayList<>();
					List<Accounts> accounts = new ArrayList<>();
					Message msg = new Message();
					msg.what = what;
					// The owner's account and info are fetched on every call but used only on page
					// 1.
					Accounts account1 = accountsService.GetAccountByKey(runGroup.AccountId);
					PersonalInfos info1 = personInfoService.GetPersonalInfoByAccountKey2(runGroup.AccountId);
					PersonalInfos info =null; 
					Accounts account = null;

					switch (what) {
					case 1111: 
						// The page counter changes here on the worker thread, before the page is
						// fetched.
						currentPage = 1; 
						break;
					case 2222: currentPage++;
						break;
					default:
						break;
					} 
					if (currentPage==1) {
						// Page 1 fetches the status "0" joins and, for the owner who alone sees
						// them, takes their total from AppConfig.CountPage, which the later page
						// arithmetic depends on. On page
						// 1 this list is reused below, so later pages must fetch their own.
						join0 = runGroupJoinService.GetRunGroupJoins(runGroupID, "0", currentPage+"", maxNum+"");
						join0Count = runGroup.AccountId.equals(AppConfig.accounts.ID) ? AppConfig.CountPage : 0;
						if (join0Count!=0) {
							// Splits the status "0" total into full pages plus one mixed page.
							// With maxNum 10 and 23 rows there are 2 full pages, the mixed page is
							// 3 and it holds 3 status "0" rows followed by 7 status "1" rows. An
							// exact multiple makes the next page the mixed page, holding no status
							// "0" rows.
							if (join0Count%maxNum==0) {
								joinAPages = join0Count/maxNum;
								joinSPage = joinAPages+1;
								joinSNum = 0;
							} else {
								joinAPages = join0Count/maxNum;
								joinSPage = joinAPages+1;
								joinSNum = (join0Count)%maxNum;
							}
						} else {
							// For a viewer who is not the owner, or when there are no status "0"
							// rows, joinSPage 0 sends every page, page 1 included, to the last
							// branch, which reads only status "1" rows.
							joinAPages = 0;
							joinSPage = 0;
							joinSNum = 0;
						}
					}
					// Pages before the mixed page show only status "0" rows, and only when the run
					// group's owner is the signed-in account. The status "1" branches below are
					// skipped for these pages.
					if (currentPage<joinSPage) {
						if (currentPage!=1) {
							join0 = runGroupJoinService.GetRunGroupJoins(runGroupID,
									"0",currentPage+"", maxNum+"");
						}
						if (join0!=null&&runGroup.AccountId.equals(AppConfig.accounts.ID)) {
							joins.addAll(join0);
						}
					} else if (currentPage==joinSPage) {
						if (currentPage!=1) {
							join0 = runGroupJoinService.GetRunGroupJoins(runGroupID,
									"0",currentPage+"", maxNum+"");
						}
						// The mixed page always reads the first maxNum-joinSNum status "1" rows;
						// with 23 status "0" rows and maxNum 10 that is 7 rows.
						join1 = runGroupJoinService.GetRunGroupJoins(runGroupID,
								"1","1", (maxNum-joinSNum)+"");
						
						if (join0!=null&&runGroup.AccountId.equals(AppConfig.accounts.ID)) {
							joins.addAll(join0);
						}
						if (join1!=null) {
							joins.addAll(join1);
						}
					} else {
						// Continues the status "1" rows after the mixed page. With 23 status "0"
						// rows and maxNum 10, page 4 starts at (4-1)*10-23 = 7. With no status "0"
						// rows, page 2 starts at 10.
						join1 = getJoin1Rows((currentPage-1)*maxNum-join0Count, maxNum);
						if (join1!=null) {
							joins.addAll(join1);
						}
					}
					
					// Each join gets exactly one account and one info, even when a lookup returns
					// null, so the three lists stay aligned by index.
					if (joins!=null&&joins.size()>0) {
						for (int i = 0; i < joins.size(); i++) {
							 RunGroupJoin model = joins.get(i);	
							 account =accountsService.GetAccountByKey(model.AccountId);
							 info =personInfoService.GetPersonalInfoByAccountKey2(model.AccountId);
							 accounts.add(account);
							 infos.add(info);
						} 
					} else {
						if (joins!=null) {
							joins.clear();
						}
						msg.what =-1;
					}
					
					Map<String, Object> map=new HashMap<>();
					// Page 1 always gets the owner placeholder and its original what back, so it
					// is never reported as empty, even with no joins.
					if (currentPage==1) {
						 joins.add(0, new RunGroupJoin());
						 accounts.add(0,account1);
						 infos.add(0,info1);
						msg.what =what;
					}
					 
					map.put("joins", joins);
					map.put("accounts", accounts);
					map.put("personalInfos", infos);
					
					msg.obj =map;
					// The handler was created on the main thread, so handleMessage runs on the UI
					// thread.
					handler.sendMessage(msg);	
				}
			}).start();
			
		}else {
			// With no connection, shows a toast and stops the spinners without changing the page
			// counter.
			ViewUtil.ToastShow(RunnerTeamMemberActivity.this, "无网络访问");
			onLoad();
		}
	}

	/**
	 * Returns up to count status "1" joins starting at the given row, read in pages of maxNum.
	 */
	private List<RunGroupJoin> getJoin1Rows(int start, int count) {
		List<RunGroupJoin> rows = new ArrayList<>();
		// Example: start 7, count 10, maxNum 10 gives skip 7 and pages 1 to 2. Page 1 adds rows 7
		// to 9 and page 2 adds 10 rows, and the 13 rows are cut to 10.
		int skip = start%maxNum;
		for (int page = start/maxNum+1; page <= (start+count-1)/maxNum+1; page++) {
			List<RunGroupJoin> list = runGroupJoinService.GetRunGroupJoins(runGroupID, "1", page+"", maxNum+"");
			if (list!=null) {
				// Math.min handles a page shorter than skip, which then adds nothing.
				rows.addAll(list.subList(Math.min(skip, list.size()), list.size()));
			}
			skip = 0;
		}
		return rows.size()>count ? rows.subList(0, count) : rows;
	}

	@Override
	public void onLoadMore() {
		loadData(2222);
	}
	private void onLoad() {
		// Called from both the refresh and the load-more paths, so it stops both indicators.
		member.stopRefresh();
		member.stopLoadMore(); 
		member.setRefreshTime("刚刚");
	}

}
