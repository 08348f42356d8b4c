/*
 * Shows one running activity, received as JSON through the launching Intent, and lets the current
 * user sign up for it or leave it, with its member avatars and its comments listed below. onCreate
 * builds the screen through init, which parses the activity and starts worker threads: one fetches
 * the organiser's user type, one (getAndInit) fetches the user's join record, and one (loadDate)
 * fetches the members and then the first comment page. Worker threads never touch views; they post
 * integer codes to mHandler or use runOnUiThread, and the handler updates the grid, counter,
 * buttons and comment list on the main thread. Signup counts are shared with PaoYouEventFragment
 * through its static map_bal, keyed by activity ID.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.RunActivityCommentService;
import com.evsanor.HelloRunner.service.RunActivityJoinService;
import com.evsanor.HelloRunner.service.RunActivityService;
import com.evsanor.HelloRunner.service.RunGroupJoinService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.GoTosss;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 跑友报名活动页面
 */
public class EnrollPaoYouActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	/**
	 * Organiser avatar; shows the Bitmap passed in the "imghead" extra, and a tap opens the
	 * organiser's profile with a snapshot of it.
	 */
	private ImageView circularImageView1;
	ImageView back, imgHead, jiaolian;
	/**
	 * Application instance, cast to CatchExcep, then initialised and given this activity in
	 * onCreate.
	 */
	private CatchExcep application;
	TextView textView1, name, num, leixing, xingming;
	ImageView sex, dengji, xinyu;
	private Button more_a;
	private ImageView imageView5;
	/**
	 * Comment list; its height is set to the sum of its rows by the ListView overload of
	 * setListViewHeightBasedOnChildren.
	 */
	private NoScrollListView list001;
	Button button1, button2;
	/**
	 * Member avatar grid, rebuilt with a fresh adapter over imgPaths on each call to
	 * initGridview001.
	 */
	private GrapeGridview gridView001; // android中的组件
	private LinearLayout lll;
	GridView gridView1;
	/**
	 * Status text from the "huodong" extra; signup and leaving are offered only when it equals
	 * "活动报名中".
	 */
	private String huodong;
	Accounts accounts, account;
	AccountsService accountsService;
	/**
	 * list holds the nickname of each member whose account was found, and its size is the fallback
	 * signup count; ID holds their account IDs in grid order so a tapped position maps back to an
	 * account.
	 */
	List<String> list, ID;
	TextView address, theme, starttime, endtime, chakan, more;
	RequestQueue queue;
	RunActivity runActivity;
	RunActivityService runActivityService;
	ImageLoader mVolleyImageLoader = null;
	/**
	 * One map per join record under key "itemname", cleared at the start of each member load.
	 */
	List<Map<String, Object>> data_list;
	/**
	 * Scratch values written by the member-loading thread for the record being processed.
	 */
	String id;
	RunActivityJoinService runActivityJoinService;
	List<RunActivityJoin> runActivityJoins;
	SimpleAdapter sim_adapter;
	String names;
	RunActivityJoin activityJoin;
	Bitmap bitmap;
	/**
	 * Avatar URLs for the grid, added in the same step as the matching entry in ID so both share
	 * an index.
	 */
	private List<String> imgPaths;
	private final int ISNOJOIN = 0;// 未报名
	private final int ISJOINS = 1;// 已报名
	/**
	 * Count shown as "N人报名"; seeded by message 2, raised by message 1, lowered by message 3 and
	 * never below zero.
	 */
	private int signUpCount;
	private int type = 0;
	/**
	 * Model built by GetModel for the last signup request; message 1 marks its Reserve1.
	 */
	RunActivityJoin runActivityJoin;
	/**
	 * Current user's join record for this activity, or null; set by getAndInit and by the signup
	 * button's thread, and deleteData reads its ID.
	 */
	RunActivityJoin s;
	private RunGroupJoinService runGroupJoinService;
	Boolean isClick = true;// 是否允许点击添加、删除会员，。
	/**
	 * When true, loadDate skips loading comments; onRefresh sets it.
	 */
	private boolean isRefresh = false;// 是否点击了刷新
	/**
	 * Comment page to fetch; onLoadMore raises it before fetching, and an empty fetch lowers it
	 * again so the next attempt asks for the same page.
	 */
	private int currentPage = 1; // 默认起始页为1
	/**
	 * The four comment lists are appended page by page; img_comment gains an entry for every
	 * comment, but name_comment only for commenters whose account is found.
	 */
	private List<RunActivityComment> list_comment = new ArrayList<RunActivityComment>();
	private List<String> content_comment = new ArrayList<String>();
	private List<String> img_comment = new ArrayList<String>();
	private List<String> name_comment = new ArrayList<String>();
	private AccountsService accountsService1;
	ProgressDialog dialog11;

	/**
	 * Order matters: the window feature must be requested before setContentView, and views must
	 * exist before setlistener attaches listeners to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enroll_paoyou);
		SysApplication.getInstance().addActivity(this);
		// 捕获异常
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);
		// 初始化控件
		init();
		// 设置监听
		setlistener();
		runGroupJoinService = new RunGroupJoinService();
	}

	/*
	 * 初始化控件
	 */
	@SuppressLint("CutPasteId")
	private void init() {
		// Every view lookup below needs the layout set in onCreate.
		imageView5 = (ImageView) findViewById(R.id.imageView5);// 查看图标
		lll = (LinearLayout) findViewById(R.id.lll);// 点击查看跑友的整个布局

		more_a = (Button) findViewById(R.id.more_a);

		list001 = (NoScrollListView) findViewById(R.id.list001);
		gridView001 = (GrapeGridview) findViewById(R.id.grid001);
		ID = new ArrayList<String>();
		accounts = new Accounts();
		list = new ArrayList<String>();
		runActivityService = new RunActivityService();
		accountsService = new AccountsService();
		runActivity = new RunActivity();
		// One Volley queue serves the image loader, which keeps decoded bitmaps in a BitmapCache.
		queue = Volley.newRequestQueue(this);
		gridView1 = (GridView) findViewById(R.id.gridView1);

		data_list = new ArrayList<Map<String, Object>>();
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());

		runActivityJoinService = new RunActivityJoinService();// 活动Join
		runActivityJoins = new ArrayList<RunActivityJoin>();
		// 下面安卓的UI界面
		textView1 = (TextView) findViewById(R.id.textView1);
		// The extras carry the activity as a JSON string ("runActivity"), the organiser avatar as
		// a Parcelable Bitmap ("imghead") and the status text ("huodong").
		Bundle bundle = this.getIntent().getExtras();
		// 获取活动数据
		if (bundle != null) {
			String json = bundle.getString("runActivity");
			bitmap = bundle.getParcelable("imghead");
			huodong = bundle.getString("huodong");
			// getString throws when a key is missing; the catch only logs it, so fields read
			// before the failure keep their values and later ones stay as the new RunActivity left
			// them.
			try {
				JSONObject jsonObject = new JSONObject(json);
				runActivity.ID = jsonObject.getString("ID");
				runActivity.AccountID = jsonObject.getString("AccountID");
				runActivity.Type = jsonObject.getString("Type");
				runActivity.ActivityTheme = jsonObject
						.getString("ActivityTheme");
				runActivity.ActivityAddress = jsonObject
						.getString("ActivityAddress");
				runActivity.ActivityTime = jsonObject.getString("ActivityTime");
				runActivity.Reserve1 = jsonObject.getString("Reserve1");
				runActivity.ActivityChief = jsonObject
						.getString("ActivityChief");
				runActivity.LimitPersonNum = jsonObject
						.getString("LimitPersonNum");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 头像控件
		circularImageView1 = (ImageView) findViewById(R.id.circularImageView1);
		if (bitmap != null) {
			circularImageView1.setImageBitmap(bitmap);
		}
		back = (ImageView) findViewById(R.id.back);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		jiaolian = (ImageView) findViewById(R.id.jiaolian);
		textView1.setText(runActivity.ActivityChief);// 群主名字
		sex = (ImageView) findViewById(R.id.sex);
		// These three icons are fixed resources and do not depend on the activity data.
		sex.setImageResource(R.drawable.boy);
		dengji = (ImageView) findViewById(R.id.dengji);
		dengji.setImageResource(R.drawable.dengji);
		xinyu = (ImageView) findViewById(R.id.xinyu);
		xinyu.setImageResource(R.drawable.xinyu);
		// 人数

		num = (TextView) findViewById(R.id.num);
		more = (TextView) findViewById(R.id.more);
		leixing = (TextView) findViewById(R.id.leixing);
		// For Type "0" the organiser account is looked up off the main thread and its UserType is
		// posted as message 0, which labels the organiser as coach when it is 1.
		if ("0".equals(runActivity.Type)) {

			// Copied into a final local so the anonymous Runnable can read it.
			final String id = runActivity.AccountID;
			new Thread(new Runnable() {
				@Override
				public void run() {
					account = new AccountsService().GetAccountByKey(id);
					if (account != null) {
						int type = account.UserType;
						Message msg = new Message();
						msg.what = 0;
						Bundle bundle = new Bundle();
						bundle.putInt("type", type);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				}
			}).start();
		}
		name = (TextView) findViewById(R.id.name);
		name.setText(runActivity.ActivityChief);
		//姓名
		xingming=(TextView) findViewById(R.id.xingming);
		//活动主题
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(runActivity.ActivityTheme);
		// 活动地点
		address = (TextView) findViewById(R.id.address);
		address.setText(runActivity.ActivityAddress);
		// 活动时间
		starttime = (TextView) findViewById(R.id.time);
		// Every '-' is removed from the start time before display, so "a-b-c" shows as "abc".
		starttime.setText("开始时间:"
				+ runActivity.ActivityTime.replace("-", ""));
		// 结束
		endtime = (TextView) findViewById(R.id.time1);
		endtime.setText("结束时间:" + runActivity.Reserve1.trim());
		// 查看跑友
		chakan = (TextView) findViewById(R.id.chakan);

		button1 = (Button) findViewById(R.id.button1_b);
		button2 = (Button) findViewById(R.id.button2_p);// 评论查看按钮，
		button1.setBackgroundResource(R.drawable.button_style);
		// 如果自己是活动发起者则隐藏报名和评论按钮
		if (!runActivity.AccountID.equals(AppConfig.accounts.ID)) {
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
		} else {
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
		}

		// Outside the signup state the button turns grey, shows that signup has ended and stops
		// taking clicks.
		if (!huodong.equals("活动报名中")) {
			button1.setBackgroundResource(R.drawable.button_style2);
			button1.setText("活动报名已结束");
			button1.setClickable(false);
		} else {

			// The global flag is consumed here: after switching the button to its leave state it
			// is reset, so it affects only one opening; getAndInit later sets the text again from
			// the server.
			if (AppConfig.isRunActivity) {
				button1.setBackgroundResource(R.drawable.button_style1);
				button1.setText("点击退出活动");
				AppConfig.isRunActivity = false;
			}

		}
		// 判断是否报名过
		getAndInit();
		// Members (and through them the first comment page) load only with a network; otherwise a
		// toast is shown and the grid stays empty.
		if (NetworkUtil.isNetworkConnectes(this)) {

			loadDate();
		} else {
			ViewUtil.ToastShow(this, "无网络访问！");
		}
	}

	/**
	 * Only while signup is open, the server is asked whether the current user already joined; the
	 * answer goes into s and the button label is set on the UI thread.
	 */
	private void getAndInit() {
		if (huodong.equals("活动报名中")) {
			new Thread(new Runnable() {

				public void run() {
					s = new RunActivityJoinService()
							.GetRunActivityJoinByAccountIDAndRunActivityID(
									AppConfig.accounts.ID, runActivity.ID);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (s != null) {
								button1.setText("点击退出活动");
								button1.setBackgroundResource(R.drawable.button_style1);
							} else {
								button1.setText("我要报名");
								button1.setBackgroundResource(R.drawable.button_style);
							}
							String b1 = button1.getText().toString();
						}
					});
				}
			}).start();

		}
	}

	/*
	 * 加载报名成员数据
	 */
	private void loadDate() {
		// Loads the first page of up to 20 join records, then looks up each member's account one
		// by one on the same worker thread.
		if (NetworkUtil.isNetworkConnectes(this)) {
			new Thread(new Runnable() {

				public void run() {
					// 在有网络的情况下获取数据
					if (data_list.size() > 0) {
						data_list.clear();
					}

					imgPaths = new ArrayList<String>();
					// 获取活动报名列表数据
					runActivityJoins = runActivityJoinService
							.GetRunActivityJoins("1", "20", runActivity.ID);
					if (runActivityJoins != null) {
						for (int i = 0; i < runActivityJoins.size(); i++) {
							activityJoin = runActivityJoins.get(i);

							id = activityJoin.AccountId;

							accounts = accountsService
									.GetAccountByKey(id);
							// Members whose account lookup fails are left out of ID, list and
							// imgPaths, yet the map below is still added for them with whatever
							// names held last.
							if (accounts != null) {
								// 成员列表不为空
								ID.add(id);
								names = accounts.Nickname;
								// 群名称
								list.add(names);
								// 获取群成员头像
								imgPaths.add(getImagePath(accounts.HeadPortrait));

							}
							// 群名称
							Map<String, Object> data = new HashMap<String, Object>();
							data.put("itemname", names);
							data_list.add(data);
						}
					}
					// Posted only after the lists are filled, so the grid and count are built on
					// the main thread from complete data.
					mHandler.sendEmptyMessage(2);
					// 如果不是点击刷新才加载评论
					if (!isRefresh) {
						// Starts its own thread, so comments load in parallel with the handler
						// drawing the members.
						loadRunactivityComent(runActivity.ID);
					}
				}
			}).start();
		}
	}

	/**
	 * Fetches page currentPage of at most 5 comments, appends them to the shared lists, fills
	 * avatars and names, and then posts 99; an empty or null page posts 67 and steps the page
	 * back.
	 */
	private void loadRunactivityComent(final String iD) {
		new Thread(new Runnable() {

			public void run() {
				// 获取活动评论；
				List<RunActivityComment> comments = new ArrayList<RunActivityComment>();
				comments = new RunActivityCommentService()
						.GetRunActivityComments(
								String.valueOf(currentPage), "5", iD);
				if (comments != null && comments.size() > 0) {
					list_comment.addAll(comments);

					for (int i = 0; i < comments.size(); i++) {
						// String.valueOf turns a null Content into the text "null" instead of
						// failing.
						content_comment.add(new StringBuilder(String
								.valueOf(comments.get(i).Content)).toString());
					}

					// 获取活动评论头像和名字;
					getcommentImg(comments);

					mHandler.sendEmptyMessage(99);
				} else {
					mHandler.sendEmptyMessage(67);
					currentPage--;
				}
			}
		}).start();
	}

	/**
	 * Does one account lookup per comment, on the caller's thread, which must not be the main
	 * thread since each lookup is a service call.
	 */
	private void getcommentImg(List<RunActivityComment> comments) {
		// 获取活动评论；
		accountsService1 = new AccountsService();
		for (int i = 0; i < comments.size(); i++) {
			Accounts accounts = accountsService1
					.GetAccountByKey(comments.get(i).AccountID);
			if (accounts != null) {
				img_comment.add(getImagePath(accounts.HeadPortrait));
				name_comment.add(accounts.Nickname);
			}
			// 找不到评论者账号时给默认头像
			else
				img_comment.add("http://cdn.example/1.png");
		}
	}

	// 补全图片显示路径
	private String getImagePath(String imgPath) {
		// imgPath must not be null, since startsWith is called on it.
		String picPath;
		// Relative avatar paths are prefixed with the CDN base; absolute "http" paths are returned
		// unchanged.
		if (imgPath.startsWith("http")) {
			picPath = imgPath;
		} else {
			picPath = "http://cdn.example/" + imgPath;
		}
		return picPath;
	}

	/*
	 * 根据上下文获取view绑定的onclick事件
	 */
	private void setlistener() {
		// All clicks go to this activity's onClick; both grids share onItemClick, which reads ID
		// by position.
		circularImageView1.setOnClickListener(this);
		more_a.setOnClickListener(this);
		button2.setOnClickListener(this);
		gridView001.setOnItemClickListener(this);
		// 返回上一页
		back.setOnClickListener(this);
		// 查看群成员
		chakan.setOnClickListener(this);
		// 我要报名
		button1.setOnClickListener(this);
		gridView1.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs for every click before dispatch; some cases call it again with their own interval.
		TimeUtil.avoidClickRepeat(v, 1000);
		switch (v.getId()) {
		case R.id.back:// 返回onclick返回上一页
			TimeUtil.avoidClickRepeat(v, 1000);
			finish();
			break;

		case R.id.circularImageView1:
			// The drawing cache is turned on only long enough to take a Bitmap snapshot for the
			// profile screen.
			circularImageView1.setDrawingCacheEnabled(true);
			Bitmap bitmap = circularImageView1.getDrawingCache();
			GoTosss.goPersonalInfo(this, runActivity.AccountID, bitmap);
			// 关闭图像缓冲，并回收位图，然后可以阻止OutofMemory异常。
			circularImageView1.setDrawingCacheEnabled(false);
			break;
		// 查看成员详细信息
		case R.id.chakan:
			TimeUtil.avoidClickRepeat(v, 2000);
			Intent i01 = new Intent(this, AccountListActivity.class);
			i01.putExtra("runActivityID", runActivity.ID);
			startActivity(i01);
			break;
		// 加载更多评论
		case R.id.more_a:
			TimeUtil.avoidClickRepeat(v, 2000);
			onLoadMore();
			break;
		// 活动报名onclick
		case R.id.button1_b:
			// The join state is asked of the server again rather than read from the button label,
			// so a record that exists leads to leaving and a missing one to joining.
			if (huodong.equals("活动报名中")) {

				new Thread(new Runnable() {

					public void run() {
						s = new RunActivityJoinService()
								.GetRunActivityJoinByAccountIDAndRunActivityID(
										AppConfig.accounts.ID, runActivity.ID);
						if (s != null) {
							deleteData();
						} else {
							// 判断报名人数是否满员
							if (Integer.parseInt(runActivity.LimitPersonNum) <= PaoYouEventFragment.map_bal
									.get(runActivity.ID)) {

								mHandler.sendEmptyMessage(100);

							} else {
								sendData();
							}

						}
					}
				}).start();

			} else {
				Toast.makeText(this, "活动报名已结束", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.button2_p:
			// Request code 1 ties the comment screen's result to onActivityResult, which refreshes
			// comments on success.
			Intent intent = new Intent(this, RunActivityCommentV.class);
			Bundle bundle = new Bundle();
			bundle.putString("runGroupId", runActivity.ID);// 跑吧ID；
			bundle.putInt("type", 0);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送跑友报名数据
	 */
	private void sendData() {
		// The model is serialised by StringUtil.reflect; the reply "fail" posts -1 and any other
		// reply posts 1.
		if (NetworkUtil.isNetworkConnectes(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					RunActivityJoin model = GetModel();
					String reflect = runActivityJoinService
							.CreateRunActivityJoin(StringUtil.reflect(model));
					if ("fail".equals(reflect)) {
						mHandler.sendEmptyMessage(-1);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			ViewUtil.ToastShow(this, "无网络访问！");
		}
	}

	/**
	 * 退出活动
	 */
	private void deleteData() {
		// Deletes by the ID of the record that the caller just put in s; only the reply "1" counts
		// as success (message 3).
		if (NetworkUtil.isNetworkConnectes(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String json = runActivityJoinService
							.DeleteRunActivityJoinByKey(s.ID);
					if ("1".equals(json)) {
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(-3);
					}
				}
			}).start();
		} else {
			ViewUtil.ToastShow(this, "无网络访问！");
		}
	}

	/**
	 * 获取构造实体类信息
	 */
	private RunActivityJoin GetModel() {
		// Kept in a field, not only returned, so message 1 can mark the same model after a signup
		// succeeds.
		runActivityJoin = new RunActivityJoin();
		runActivityJoin.AccountId = AppConfig.accounts.ID;
		runActivityJoin.RunActivityID = runActivity.ID;

		return runActivityJoin;
	}

	/*
	 * 点击成员头像查看个人信息
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes into ID, so the grid adapter must show avatars in the same order as ID.
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();
		GoTosss.goPersonalInfo(this, ID.get(position), bitmap);
		// 关闭图像缓冲，并回收位图，然后可以阻止OutofMemory异常。
		view.setDrawingCacheEnabled(false);
	}

	/**
	 * Reads the grid's requested column count and horizontal spacing through reflection;
	 * getDeclaredField searches only the runtime class itself, and on any failure both stay 0.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		// 获取adapter()
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int numColumns = 0;
		int horizontalBorderHeight = 0;
		Class<?> clazz = gridView.getClass();
		try {
			Field column = clazz.getDeclaredField("mRequestedNumColumns");
			column.setAccessible(true);
			numColumns = (Integer) column.get(gridView);
			Field horizontalSpacing = clazz
					.getDeclaredField("mRequestedHorizontalSpacing");
			horizontalSpacing.setAccessible(true);
			horizontalBorderHeight = (Integer) horizontalSpacing.get(gridView);
		} catch (Exception e) {
			e.printStackTrace();

		}
		// 根据列数计算行数
		int rows;
		// Rows are the item count divided by the columns, rounded up: 7 items in 3 columns gives 7
		// / 3 = 2, plus 1 for the remainder, so 3.
		if (listAdapter.getCount() % numColumns > 0) {
			rows = listAdapter.getCount() / numColumns + 1;
		} else {
			rows = listAdapter.getCount() / numColumns;
		}
		int totalHeight = 0;
		// Items 0 to rows-1 stand in for each row's height, and the spacing is added once between
		// rows.
		for (int i = 0; i < rows; i++) { // 只测算一列的每一项的高度
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + (rows - 1) * horizontalBorderHeight;
		gridView.setLayoutParams(params);
	}

	// 计算高度；思路行数=(动态变化)；
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取adapter()
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Assumes four columns: only items 0, 4, 8 and so on are measured, one per row, so 9 items
		// sum 3 heights.
		int num = 4;
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i = i + num) {// 只测算一列高度就是所有的。
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		// 设置边距
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	/**
	 * Resets to page 1 and swaps in new comment lists, so the adapter still holding the old lists
	 * keeps them until message 99 builds a new adapter; the 500 ms sleep blocks the calling
	 * thread.
	 */
	public void onRefresh() {
		isRefresh = true;
		currentPage = 1;
		clear();

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		loadRunactivityComent(runActivity.ID);

	}

	/**
	 * Raises the page before fetching; loadRunactivityComent steps it back if that page comes back
	 * empty.
	 */
	public void onLoadMore() {
		currentPage++;
		loadRunactivityComent(runActivity.ID);
	}

	/**
	 * Replaces the lists with new ones instead of clearing them.
	 */
	private void clear() {
		name_comment = new ArrayList<String>();
		list_comment = new ArrayList<RunActivityComment>();
		img_comment = new ArrayList<String>();
		content_comment = new ArrayList<String>();
	}

	/**
	 * 将ListView的高度设为所有子项高度与分隔线高度之和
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
		// Example: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Only request 1 with result code 1 is handled, and in that case data must not be null;
	 * comments reload when "isSuccess" is true.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 1:
				boolean isSuccess = data.getBooleanExtra("isSuccess", false);
				if (isSuccess) {
					onRefresh();
				}
				break;
			}
			break;
		}
	}

	/**
	 * 添加或减少活动成员；
	 * 
	 * @param isAdd
	 *            true添加，else移除
	 */

	public void addOrReduce(boolean isAdd) {
		// Both branches end by rebuilding the grid from imgPaths.
		if (isAdd) {

			// The current user is added only when their ID is not already present, so the grid
			// holds no duplicate; another member may share the same avatar URL.
			if (!ID.contains(AppConfig.accounts.ID)) {
				ID.add(AppConfig.accounts.ID);
				imgPaths.add(getImagePath(AppConfig.accounts.HeadPortrait));
			}
		} else {
			// The avatar at the ID's own index is removed with it, which keeps the two lists in
			// step.
			if (ID.contains(AppConfig.accounts.ID)) {
				imgPaths.remove(ID.indexOf(AppConfig.accounts.ID));
				ID.remove(AppConfig.accounts.ID);
			}
		}
		initGridview001();

	}

	/**
	 * Builds a new adapter over imgPaths each time; a transparent selector hides the press
	 * highlight, and height is computed only when there are avatars.
	 */
	private void initGridview001() {
		gridView001
				.setSelector(new ColorDrawable(Color.TRANSPARENT));
		GridView001 gridAdapter = new GridView001(imgPaths, this, false);
		gridView001.setAdapter(gridAdapter);
		if (imgPaths.size() > 0) {
			// 有成员时计算高度
			setListViewHeightBasedOnChildren(gridView001);
		}
	}

	/**
	 * Overwrites this activity's map_bal entry with 1, whatever it held; the containsKey branch
	 * does nothing.
	 */
	public void add() {
		if (PaoYouEventFragment.map_bal.containsKey(runActivity.ID)) {

		}
		PaoYouEventFragment.map_bal.put(runActivity.ID, 1);
	}

	/**
	 * Overwrites this activity's map_bal entry with -1, whatever it held.
	 */
	public void reduce() {

		if (PaoYouEventFragment.map_bal.containsKey(runActivity.ID)) {

		}
		PaoYouEventFragment.map_bal.put(runActivity.ID, -1);
	}

	/**
	 * Created as a field on the main thread, so it handles messages there. Codes: 0 organiser
	 * type, 2 members loaded, 1 joined, -1 join failed, 3 left, -3 leave failed, 99 comments
	 * ready, 67 no more comments, 100 activity full.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int type = msg.getData().getInt("type");
				if (type == 1) {
					leixing.setText("【教练】");
					jiaolian.setVisibility(View.VISIBLE);
				} else {
					leixing.setText("【跑友】");
				}
				break;
			case 2:
				initGridview001();
				// The member list size is used unless map_bal already holds a count: with 4
				// members loaded and an entry of 6, the screen shows 6.
				signUpCount = list.size();
				if (PaoYouEventFragment.map_bal.containsKey(runActivity.ID)) {
					signUpCount = PaoYouEventFragment.map_bal.get(runActivity.ID);
				}
				num.setText(String.valueOf(signUpCount) + "人报名");
				isVisible(signUpCount);

				break;

			// 报名成功
			case 1:
				signUpCount++;
				num.setText(String.valueOf(signUpCount) + "人报名");
				isVisible(signUpCount);
				// The new count is written back so PaoYouEventFragment reads the same value.
				PaoYouEventFragment.map_bal.put(runActivity.ID, signUpCount);
				addOrReduce(true);
				ViewUtil.ToastShow(EnrollPaoYouActivity.this, "报名成功！");
				// GetModel ran in sendData before message 1 was posted, so the field holds that
				// request's model.
				runActivityJoin.Reserve1 = "SUCCESS";
				button1.setBackgroundResource(R.drawable.button_style1);
				button1.setText("点击退出活动");
				break;
			// 退出活动失败；
			case -3:
				ViewUtil.ToastShow(EnrollPaoYouActivity.this, "退出跑友活动操作失败！");
				break;
			// 报名失败
			case -1:
				ViewUtil.ToastShow(EnrollPaoYouActivity.this, "报名失败！");
				break;

			// 退出活动成功；
			case 3:
				signUpCount--;
				// Clamped so repeated leave results cannot show a negative count.
				if (0 > signUpCount) {
					signUpCount = 0;
				}
				num.setText(String.valueOf(signUpCount) + "人报名");
				isVisible(signUpCount);
				PaoYouEventFragment.map_bal.put(runActivity.ID, signUpCount);
				addOrReduce(false);
				ViewUtil.ToastShow(EnrollPaoYouActivity.this, "已退出该跑友活动！");
				button1.setText("我要报名");
				button1.setBackgroundResource(R.drawable.button_style);
				break;
			// 显示评论列表
			case 99:
				// The adapter is built only when all three lists are non-empty, so a page whose
				// commenters all lack accounts leaves name_comment empty and no list is shown.
				if (list_comment.size() > 0 && img_comment.size() > 0
						&& name_comment.size() > 0) {
					ListView001 adapListView001 = new ListView001(list_comment,
							img_comment, name_comment,
							EnrollPaoYouActivity.this, true, mHandler);
					list001.setAdapter(adapListView001);
					setListViewHeightBasedOnChildren(list001);
				}

				// The load-more button shows once more than 3 comments are loaded in total; a
				// first page of 5 shows it.
				if (list_comment.size() > 3) {
					more_a.setVisibility(View.VISIBLE);
				} else {
					more_a.setVisibility(View.GONE);
				}
				break;
			case 100:
				ToastUtil.show(EnrollPaoYouActivity.this, "人数已满");
				break;

			case 67:
				ToastUtil.show(EnrollPaoYouActivity.this, "无更多评论");
				break;
			}
		};
	};

	/**
	 * A count above zero shows the view-members link and icon; otherwise they become INVISIBLE,
	 * which keeps their layout space.
	 */
	public void isVisible(int count) {
		if (count > 0) {
			chakan.setVisibility(View.VISIBLE);
			imageView5.setVisibility(View.VISIBLE);
		} else {
			chakan.setVisibility(View.INVISIBLE);
			imageView5.setVisibility(View.INVISIBLE);
		}
	}

}
