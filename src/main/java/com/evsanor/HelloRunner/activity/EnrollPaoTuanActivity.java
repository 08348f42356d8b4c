/*
 * Shows one run activity passed in as JSON through the launching Intent, and lets the current
 * account sign up or withdraw, see who has signed up, and page through comments. Service calls run
 * on plain background threads that store their results in fields and then post numbered messages
 * to mHandler (or use runOnUiThread), so views are only changed on the UI thread. The sign-up
 * count is shared with PaoTuanEventFragment.map_bal, keyed by activity ID, and a cached value
 * there outranks the size of the freshly loaded list. init must run before setlistener, because
 * the listeners attach to views that init looks up. Participant account IDs and avatar paths (ID
 * and imgPaths) are added and removed together and feed both the avatar grid and item-click
 * navigation.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.AccountListActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.RunActivityCommentV;
import com.evsanor.HelloRunner.adapter.GridView001;
import com.evsanor.HelloRunner.adapter.ListView001;
import com.evsanor.HelloRunner.customcontrol.GrapeGridview;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.RunActivity;
import com.evsanor.HelloRunner.model.RunActivityComment;
import com.evsanor.HelloRunner.model.RunActivityJoin;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.RunActivityCommentService;
import com.evsanor.HelloRunner.service.RunActivityJoinService;
import com.evsanor.HelloRunner.service.RunActivityService;
import com.evsanor.HelloRunner.service.RunGroupJoinService;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.CircularImageView;
import com.evsanor.HelloRunner.util.GoTosss;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both click kinds itself; setlistener points every button and grid here, and onClick
 * switches on the view ID.
 */
public class EnrollPaoTuanActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	TextView theme, address,ptname,name,num,chakan,endtime,starttime,more ,leixing;
	ImageView imgHead,back;
	Bitmap bitmap;
	String id,name1;
	Button button1, button2;
	Accounts accounts;
	AccountsService accountsService;
	SimpleAdapter sim_adapter;
	GridView gridView1;
	List<HashMap<String, Object>> data_list;
	ProgressDialog dialog11;
	List<String> list;
	RequestQueue queue;
	RunActivity runActivity;
	RunActivityService runActivityService;
	RunActivityJoinService runActivityJoinService;
	RunActivityJoin runActivityJoin;
	List<RunActivityJoin> runActivityJoins;
	RunActivityJoin activityJoin;
	private GrapeGridview gridView001;
	private NoScrollListView list001;
	private CircularImageView circularImageView1;
	// 报名人数
	private int signUpCount;
	/**
	 * Status text from the Intent; only the exact value "活动报名中" enables sign-up. It must be
	 * present, since init calls equals on it.
	 */
	private String huodong;
	private RunGroupJoinService runGroupJoinService;
	private RunGroup runGroup;
	RunGroupService runGroupService;
	private AccountsService accountsService1;
	/**
	 * Join record of the current account for this activity, or null; set by getAndInit and the
	 * button1 handler, and read by deleteData, which needs it non-null.
	 */
	private RunActivityJoin s;
	private Button more_a;
	TextView xingming;
	/**
	 * Account IDs of resolved participants; onItemClick turns a grid position into an entry here.
	 */
	List<String> ID;
	private List<String> imgPaths;
	String names, ss;
	ImageLoader mVolleyImageLoader = null;
	private LinearLayout lll;
	/**
	 * One-based comment page; onLoadMore raises it before fetching, and an empty page lowers it
	 * back.
	 */
	private int currentPage = 1;
	/**
	 * These four comment lists grow across pages; clear() swaps in new empty lists instead of
	 * emptying them.
	 */
	private List<RunActivityComment> list_comment=new ArrayList<RunActivityComment>();
	private List<String> content_comment=new ArrayList<String>();
	private List<String> img_comment=new ArrayList<String>();
	private List<String> name_comment=new ArrayList<String>();
	private CatchExcep application;
	/**
	 * Message codes: -3 withdraw failed, -1 sign-up failed, 0 group loaded, 1 signed up, 2
	 * participants loaded, 3 withdrawn, 67 no more comments, 99 comment page arrived.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -3:
				ViewUtil.ToastShow(EnrollPaoTuanActivity.this, "退出跑友活动操作失败！");
				break;
			case -1:
				ViewUtil.ToastShow(EnrollPaoTuanActivity.this, "报名失败！");
				break;
			case 0:
				// runGroup was assigned by the background thread in init before it posted message
				// 0.
				name.setText(runGroup.RunGroupName);
				ptname.setText(runGroup.RunGroupName);
				break;
			case 1:
				// Raises the shown count and writes it back to map_bal, e.g. 5 becomes 6, so the
				// list screen shows the same number.
				signUpCount++;
				num.setText(String.valueOf(signUpCount) + "人报名");
				PaoTuanEventFragment.map_bal.put(runActivity.ID, signUpCount);
				addOrReduce(true);
				ViewUtil.ToastShow(EnrollPaoTuanActivity.this, "报名成功！");
				// Marks the model that sendData just posted, built by GetModel.
				runActivityJoin.Reserve1 = "SUCCESS";
				button1.setBackgroundResource(R.drawable.button_style1);
				button1.setText("点击退出活动");
				break;
			case 2:
				initGridview001();
				// The loaded list size is only the default; a cached map value wins, e.g. 3 names
				// loaded but 4 cached after a sign-up this session shows 4.
				signUpCount = list.size();
				if (PaoTuanEventFragment.map_bal.containsKey(runActivity.ID)) {
					signUpCount = PaoTuanEventFragment.map_bal.get(runActivity.ID);
				}
				num.setText(String.valueOf(signUpCount) + "人报名");
				break;
			case 3:
				signUpCount--;
				// Clamps at zero so a withdraw never shows a negative count.
				if (signUpCount < 0) {
					signUpCount = 0;
				}
				num.setText(String.valueOf(signUpCount) + "人报名");
				PaoTuanEventFragment.map_bal.put(runActivity.ID, signUpCount);
				addOrReduce(false);
				ViewUtil.ToastShow(EnrollPaoTuanActivity.this, "已退出该跑友活动！");
				button1.setText("我要报名");
				button1.setBackgroundResource(R.drawable.button_style);
				break;
			case 67:
				ToastUtil.show(EnrollPaoTuanActivity.this, "无更多评论");
				break;
			case 99:
				// Rebuilds the adapter over the whole accumulated list, then fixes the height,
				// because the list view is laid out at its full content height.
				if (list_comment.size()>0) {
					list001.setAdapter(new ListView001(list_comment, img_comment,name_comment,EnrollPaoTuanActivity.this,true,mHandler));
					setListViewHeightBasedOnChildren(list001);
				}
				// "More" is shown only once over three comments are loaded, e.g. a first page of
				// 4.
				if (list_comment.size()>3) {
					more_a.setVisibility(View.VISIBLE);
				}else {
					more_a.setVisibility(View.GONE);
				}
				break;
			}
		}

	};
	private final int ISNOJOIN = 0;
	private final int ISJOIN = 1;
	
	Boolean isClick = true;
	Boolean isAdd = false;
	/**
	 * Once onRefresh sets this, loadDate stops loading comments itself.
	 */
	private boolean isRefresh=false;
	private int maxNum = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enroll_paotuan);
		SysApplication.getInstance().addActivity(EnrollPaoTuanActivity.this);
		application = (CatchExcep) getApplication();
        application.init();
        application.addActivity(this);
		init();
		setlistener();
		runGroupJoinService = new RunGroupJoinService();
	}

	private void init() {
		lll = (LinearLayout) findViewById(R.id.lll);
		more_a = (Button) findViewById(R.id.more_a);
		list001 = (NoScrollListView) findViewById(R.id.list001);
		gridView001 = (GrapeGridview) findViewById(R.id.grid001);
		ID = new ArrayList<String>();
		accounts = new Accounts();
		list = new ArrayList<String>();
		runActivityService = new RunActivityService();
		accountsService = new AccountsService();
		runActivity = new RunActivity();
		queue = Volley.newRequestQueue(this);
		gridView1 = (GridView) findViewById(R.id.gridView1);
		data_list = new ArrayList<HashMap<String, Object>>();
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
		runActivityJoinService = new RunActivityJoinService();
		runActivityJoins =new ArrayList<RunActivityJoin>();
		runGroup=new RunGroup();
		runGroupService=new RunGroupService();
		// Expected extras: "runActivity" as a JSON string, "imghead" as a Bitmap, and "huodong" as
		// the status text.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String json1 = bundle.getString("runActivity");
			bitmap = bundle.getParcelable("imghead");
			huodong = bundle.getString("huodong");
			// getString throws on a missing key, so one absent key skips every field after it, and
			// later lines such as the time text need those fields.
			try {
				JSONObject jsonObject1 = new JSONObject(json1);
				runActivity.ID = jsonObject1.getString("ID");
				runActivity.AccountID = jsonObject1.getString("AccountID");
				runActivity.Type = jsonObject1.getString("Type");
				runActivity.ActivityTheme = jsonObject1.getString("ActivityTheme");
				runActivity.ActivityAddress = jsonObject1.getString("ActivityAddress");
				runActivity.ActivityTime = jsonObject1.getString("ActivityTime");
				runActivity.Reserve1 = jsonObject1.getString("Reserve1");
				runActivity.ActivityChief = jsonObject1.getString("ActivityChief");
				runActivity.RunGroupID = jsonObject1.getString("RunGroupID");
				runActivity.LimitPersonNum = jsonObject1.getString("LimitPersonNum");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		circularImageView1 = (CircularImageView) findViewById(R.id.circularImageView1);
		circularImageView1.setImageBitmap(bitmap);
		back = (ImageView) findViewById(R.id.back);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		num = (TextView) findViewById(R.id.num);
		more = (TextView) findViewById(R.id.more);
		xingming = (TextView) findViewById(R.id.xingming);
		leixing = (TextView) findViewById(R.id.leixing);
		// Only Type "1" gets the group label; other types keep the layout's text.
		if ("1".equals(runActivity.Type)) {
			leixing.setText("【跑团】");
		}

		ptname = (TextView) findViewById(R.id.ptname);
		name = (TextView) findViewById(R.id.name);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(runActivity.ActivityTheme);
		address = (TextView) findViewById(R.id.address);
		address.setText(runActivity.ActivityAddress);
		starttime = (TextView) findViewById(R.id.time);
		// Removes every "--" from the start time before showing it.
		starttime.setText("开始时间:" + runActivity.ActivityTime.replace("--", ""));
		endtime = (TextView) findViewById(R.id.time1);
		endtime.setText("结束时间:" + runActivity.Reserve1.trim());
		chakan = (TextView) findViewById(R.id.chakan);
		button1 = (Button) findViewById(R.id.button1_b);
		button2 = (Button) findViewById(R.id.button2_p);
		button1.setBackgroundResource(R.drawable.button_style);
		// The activity's own creator sees neither the sign-up nor the comment button.
		if (!runActivity.AccountID.equals(AppConfig.accounts.ID)) {
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
		} else {
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
		}
		if (!huodong.equals("活动报名中")) {
			button1.setBackgroundResource(R.drawable.button_style2);
			button1.setText("活动报名已结束");
			button1.setClickable(false);
		} else {
			// AppConfig.isRunActivity is a one-shot flag: it shows the withdraw state once and is
			// reset here.
			if (AppConfig.isRunActivity) {
				button1.setBackgroundResource(R.drawable.button_style1);
				button1.setText("点击退出活动");
				AppConfig.isRunActivity = false;
			}
		}
		// Runs asynchronously, and its result can overwrite the button state set just above.
		getAndInit();
		if (NetworkUtil.isNetworkConnectes(EnrollPaoTuanActivity.this)) {
			loadDate();
			
		} else {
			ViewUtil.ToastShow(EnrollPaoTuanActivity.this, "无网络访问！");
		}
		// Fetches the group in its own thread; message 0 then fills both name views.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				runGroup=runGroupService.GetRunGroupByKey(runActivity.RunGroupID);
				name1=runGroup.RunGroupName;
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Only while sign-up is open, asks the server whether this account has joined and switches
	 * button1 between withdraw and sign-up on the UI thread.
	 */
	private void getAndInit() {

		if (huodong.equals("活动报名中")) {
			// must from network
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 判断是否报名
					s = new RunActivityJoinService().GetRunActivityJoinByAccountIDAndRunActivityID(
							AppConfig.accounts.ID, runActivity.ID);
					EnrollPaoTuanActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (s != null) {
								button1.setText("点击退出活动");
								button1.setBackgroundResource(R.drawable.button_style1);;
							} else {
								button1.setText("我要报名");
								button1.setBackgroundResource(R.drawable.button_style);
							}
							button1.getText().toString();
						}
					});
				}
			}).start();
		}

	}

	/**
	 * Loads participants off the UI thread: for each join it looks up the account, and only a
	 * found account adds its ID and avatar path.
	 */
	private void loadDate() {
		if (NetworkUtil.isNetworkConnectes(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (data_list.size() > 0) {
						data_list.clear();
					}
					// A new list each run; initGridview001 in message 2 needs it non-null.
					imgPaths=new ArrayList<String>();
					runActivityJoins = runActivityJoinService.GetRunActivityJoins("1",
							"13", runActivity.ID);
					if (runActivityJoins != null) {
						for (int i = 0; i < runActivityJoins.size(); i++) {
							activityJoin = runActivityJoins.get(i);
							id = activityJoin.AccountId;
							accounts = accountsService.GetAccountByKey(id);
							if (accounts != null) {
								ID.add(id);
								names = accounts.Nickname;
								imgPaths.add(getImagePath(accounts.HeadPortrait));
							}
							// list gets one entry per join even when no account was found, so
							// list.size() in message 2 counts joins, while ID and imgPaths count
							// only resolved accounts.
							list.add(names + "");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("itemname", names + "");
							data_list.add(map);
						}
					}
					// Posted only after the loop, so the handler sees the complete lists.
					mHandler.sendEmptyMessage(2);
					// 评论只加载一次
					if (!isRefresh) {
						loadRunactivityComent(runActivity.ID);
					}
				}
			}).start();
		}
	}

	/**
	 * Fetches comment page currentPage for the given activity and appends it to the shared comment
	 * lists.
	 */
	private void loadRunactivityComent(final String iD) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<RunActivityComment> list=new ArrayList<RunActivityComment>();
				list=new RunActivityCommentService().GetRunActivityComments(currentPage+"", "5", iD);
				// On a null or empty page, message 67 is sent and the page is rolled back, e.g.
				// empty page 3 returns to 2, so the next "more" asks for page 3 again.
				if (list!=null&&list.size()>0) {
					list_comment.addAll(list);
					for (int i = 0; i < list.size(); i++) {
						content_comment.add(list.get(i).Content+"");
					}
					// Avatars and names are resolved before message 99, so the adapter is built
					// from filled lists.
					getcommentImg(list);
					mHandler.sendEmptyMessage(99);						
				}else {
					mHandler.sendEmptyMessage(67);	
					currentPage-=1;
				}
			}
		}).start();
	}

	/**
	 * One account lookup per comment; img_comment gets an entry for every comment, with a default
	 * image when the account is missing, but name_comment only for found accounts.
	 */
	private void getcommentImg(List<RunActivityComment> list) {
		accountsService1=new AccountsService();		
		for (int i = 0; i < list.size(); i++) {
			Accounts accounts=accountsService1.GetAccountByKey(list.get(i).AccountID);
			if (accounts!=null) {
			img_comment.add(getImagePath(accounts.HeadPortrait));
			name_comment.add(accounts.Nickname);
			}else{
				img_comment.add("http://cdn.example/1.png");
			}
		}
	}

	/**
	 * Relative paths get the image host prefixed; anything starting with "http" (https included)
	 * is kept. imgPath must not be null.
	 */
	private String getImagePath(String imgPath) {
		if (!imgPath.startsWith("http")) {
			imgPath = "http://cdn.example/" + imgPath;
		}
		return imgPath;
	}

	/**
	 * Binds data_list to the plain grid, showing each map's "itemname" value in R.id.itemname.
	 */
	private void setGridViewData() {

		sim_adapter = new SimpleAdapter(this, data_list, R.layout.gridview,
				new String[] { "itemname" }, new int[] { R.id.itemname });
		// 配置适配器
		gridView1.setAdapter(sim_adapter);
	}

	private void setlistener() {
		circularImageView1.setOnClickListener(this);
		more_a.setOnClickListener(this);
		button2.setOnClickListener(this);
		gridView001.setOnItemClickListener(this);
		back.setOnClickListener(this);
		chakan.setOnClickListener(this);
		button1.setOnClickListener(this);
		gridView1.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// avoidClickRepeat takes a delay per button: 1000 for back, 2000 elsewhere.
			TimeUtil.avoidClickRepeat(v,1000);
			finish();
			break;
		case R.id.circularImageView1:
			// The drawing cache is turned on just long enough to snapshot the avatar bitmap for
			// the profile screen.
			circularImageView1.setDrawingCacheEnabled(true);  
		    Bitmap bitmap2 = circularImageView1.getDrawingCache();  
		    GoTosss.goPersonalInfo(this, runActivity.AccountID,bitmap2);
		    circularImageView1.setDrawingCacheEnabled(false);
			break;
		case R.id.chakan:
			TimeUtil.avoidClickRepeat(v,2000);
			Intent it = new Intent(this, AccountListActivity.class);
			it.putExtra("runActivityID", runActivity.ID);
			startActivity(it);
			break;
		case R.id.more_a:
			TimeUtil.avoidClickRepeat(v,2000);
			onLoadMore();
			break;
		case R.id.button1_b:
			TimeUtil.avoidClickRepeat(v,2000);
			// Asks the server again rather than trusting the button text, then withdraws if a join
			// exists or signs up otherwise.
			if (huodong.equals("活动报名中")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						/*
						 * 意思是点击按钮，判断数据库中是否有AccountID=AppConfig.accounts.ID &&
						 * RunActivityID=RunActivity.ID,如果有事件处于退出该活动状态，否则处于报名活动状态
						 * 
						 */
						s = new RunActivityJoinService().GetRunActivityJoinByAccountIDAndRunActivityID(
								AppConfig.accounts.ID, runActivity.ID);
						if (s != null) {
							// 退出活动
							deleteData();
						} else {
							// 如果报名活动，但报名人数超出了限制数量
							if (Integer.parseInt(runActivity.LimitPersonNum) <= PaoTuanEventFragment.map_bal.get(runActivity.ID)) {
								ToastUtil.show(EnrollPaoTuanActivity.this, "人数已满");
							} else {
								sendData();
							}
						}
					}
				}).start();
			} else {
				Toast.makeText(EnrollPaoTuanActivity.this, "活动报名已结束", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.button2_p:
			// 发表评论
			Intent intent = new Intent(this, RunActivityCommentV.class);
			Bundle data = new Bundle();
			// The activity ID goes under "runGroupId" with type 0; request code 1 is matched in
			// onActivityResult.
			data.putString("runGroupId", runActivity.ID);
			data.putInt("type", 0);
			intent.putExtras(data);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the join model, posts it serialized by StringUtil.reflect, and treats only the reply
	 * "fail" as failure.
	 */
	private void sendData() {
		if (NetworkUtil.isNetworkConnectes(EnrollPaoTuanActivity.this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 构造数据
					runActivityJoin = GetModel();                                                                                     
					// post数据
					String result = runActivityJoinService.CreateRunActivityJoin(StringUtil.reflect(runActivityJoin));
					if ("fail".equals(result)) {
						mHandler.sendEmptyMessage(-1);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			ViewUtil.ToastShow(EnrollPaoTuanActivity.this, "无网络访问！");
		}
	}

	/**
	 * Deletes the join held in s, so s must be set first, as the button1 thread does; only the
	 * reply "1" counts as success.
	 */
	private void deleteData() {
		if (NetworkUtil.isNetworkConnectes(EnrollPaoTuanActivity.this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					String result = runActivityJoinService.DeleteRunActivityJoinByKey(s.ID);
					if ("1".equals(result)) {
						// UI变化
						s = null;
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(-3);
					}
				}
			}).start();
		} else {
			ViewUtil.ToastShow(EnrollPaoTuanActivity.this, "无网络访问！");
		}
	}

	/**
	 * Also stores the new model in the runActivityJoin field, which message 1 later marks.
	 */
	private RunActivityJoin GetModel() {
		runActivityJoin = new RunActivityJoin();
		runActivityJoin.AccountId = AppConfig.accounts.ID;
		runActivityJoin.RunActivityID = runActivity.ID;
		return runActivityJoin;
	}

	/**
	 * Rebinds the avatar grid to imgPaths with a transparent selector and fits its height only
	 * when there are avatars.
	 */
	private void initGridview001() {
		gridView001.setSelector(new ColorDrawable(0));
		GridView001 gg = new GridView001(imgPaths, this,false);
		gridView001.setAdapter(gg);
		if (imgPaths.size() > 0) {
			setListViewHeightBasedOnChildren(gridView001);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		view.setDrawingCacheEnabled(true);  
	    Bitmap bitmap1 = view.getDrawingCache();  
	    GoTosss.goPersonalInfo(this, ID.get(position),bitmap1);
	    view.setDrawingCacheEnabled(false);
	}
	/**
	 * Opens XiangqingActivity for the participant at this position, passing its ID as "otherId".
	 */
	private void goPersonalInfo(int position) {
		Intent intent = new Intent(this, XiangqingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("otherId",ID.get(position));
		bundle.putString("type", XiangqingActivity.XIANGQING);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 不滚动gridview
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int col = 4;
		// 每行只取一个子项的高度
		for (int i = 0; i < listAdapter.getCount(); i += col) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight(); // 计算子项View 的宽高
		}
		// 不加分隔线，只加上所有子项的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		// 为了设置gridview的margin
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		mlp.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	/**
	 * 不滚动listview
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	 /**
	  * Raises the page first, so the fetch asks for the next page.
	  */
	 public void onLoadMore() {
	        //加载更多数据
		 currentPage++;
		 loadRunactivityComent(runActivity.ID);
	    }
	    /**
	     * Resets to page 1, clears the comment lists, waits 500 ms on the calling thread, and
	     * reloads comments.
	     */
	    public void onRefresh() {
	    	isRefresh=true;
	        //清除原有数据，刷新列表
	    	currentPage=1;
	    	clear();
	    	try {
				Thread.sleep(500);  //延时500ms   
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    	loadRunactivityComent(runActivity.ID);
	    }

		/**
		 * New lists rather than clearing, so an adapter built earlier keeps its old data until
		 * message 99 builds a new one.
		 */
		private void clear() {
			name_comment=new ArrayList<String>();
			list_comment=new ArrayList<RunActivityComment>();
			img_comment=new ArrayList<String>();
			content_comment=new ArrayList<String>();
		}
		/**
		 * Request 1 with result 1 and isSuccess true means a comment was posted, so comments are
		 * refreshed; data must be non-null then.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 1) {
				if (resultCode == 1) {
					boolean isupdate = data.getBooleanExtra("isSuccess", false);
					if (isupdate) {
						// 刷新数据
						onRefresh();
					}
				}
			}
		}
		/**
		 * Adding is skipped if the ID or the avatar path is already there; removing needs both.
		 * The grid is redrawn either way.
		 */
		public void addOrReduce(boolean b) {
			if (b) {
				if (ID.contains(AppConfig.accounts.ID) || imgPaths.contains(getImagePath(AppConfig.accounts.HeadPortrait))) {
				}else {
					// 添加人数到界面gridview上
					ID.add(AppConfig.accounts.ID);
					imgPaths.add(getImagePath(AppConfig.accounts.HeadPortrait));
				}
			}else {
				if (ID.contains(AppConfig.accounts.ID)&&imgPaths.contains(getImagePath(AppConfig.accounts.HeadPortrait))) {
					// 移除人数到界面gridview上
					ID.remove(AppConfig.accounts.ID);
					imgPaths.remove(getImagePath(AppConfig.accounts.HeadPortrait));
				}
			}
			initGridview001();
		}

}
