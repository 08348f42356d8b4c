/*
 * Shows a paged feed of posts in a pull-to-refresh XListView: the popular feed, the followed-users
 * feed, or one account's posts when MainMyFragment.flag_TA is set. Each load queues ten tasks on a
 * single-thread executor, and each task fetches one post through getOneDynFromNetForModel. That
 * method builds a Model with author, image, relative time, up to four comment lines and like
 * names, and advances the shared page counter. Results are posted back through the static handler
 * and appended to XBaseAdapter. A generation counter, bumped by every page reset, makes tasks and
 * callbacks from an earlier load drop their results.
 */
package com.evsanor.HelloRunner.DT.xlistviewtest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.HelloRunner.DT.view.XListView;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.MainMyFragment;
import com.evsanor.HelloRunner.activity.PublishDTActivity;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.model.DynamicComment;
import com.evsanor.HelloRunner.model.DynamicZan;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.DynamicCommentService;
import com.evsanor.HelloRunner.service.DynamicService;
import com.evsanor.HelloRunner.service.DynamicZanService;
import com.evsanor.HelloRunner.util.AppConfig;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_xlist)
@Fullscreen
public class XListActivity extends Activity implements XListView.IXListViewListener,
		View.OnClickListener {

	/**
	 * Static and shared by every instance, so onDestroy only dismisses and clears it when this
	 * activity is its owner.
	 */
	public static ProgressDialog progDialog = null;

	/**
	 * When true, getListForComment takes every top-level comment instead of at most comment_size.
	 */
	protected static boolean b_more = false;

	public XBaseAdapter xBaseAdapter;
	protected XListView listView;
	ImageView back;
	ImageView dongtai_in;
	RadioButton guanzhu;
	RadioButton remen;
	private TextView title;
	/**
	 * Single-thread executor that runs the fetch tasks; replaced in afterViewInitList and
	 * onResume, and shut down by poolStop.
	 */
	static ExecutorService pool;
	static Handler handler = new Handler();
	int screenWidth;
	int screenHeight;
	/**
	 * Page number of the next fetch. Each request asks for one item, so it is also the 1-based
	 * position of the next post.
	 */
	public static int page = 1;
	private int pageShang;

	@ViewById
	EditText etComment;
	@ViewById
	Button btnSendComment;
	/**
	 * Limit on top-level comments taken per post. A post with more comments than this gets the
	 * "more" flag.
	 */
	private int comment_size = 4;

	Button btnComment;
	private RadioGroup selector_re_guan;
	/**
	 * true selects the popular feed, false the followed-users feed.
	 */
	protected boolean flag_Judge = true;
	DynamicZanService dynamicZanService = new DynamicZanService();
	private boolean isBreak = false;
	Model model2 = new Model();
	Model model = new Model();
	private int removePage = 0;
	private final Object pageLock = new Object();
	/**
	 * Read by worker tasks and written on the main thread, hence volatile. Only resetPage changes
	 * it.
	 */
	private volatile int loadGeneration = 0;

	@AfterViews
	void afterViewInitList() {
		// page is static and would otherwise carry over from an earlier instance.
		page = 1;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// With one worker thread, queued fetches run one after another, so each reads the page
		// left by the one before.
		pool = Executors.newFixedThreadPool(1);
		progDialog = new ProgressDialog(this);
		progDialog.setOwnerActivity(this);

		back = (ImageView) this.findViewById(R.id.img_back_dt);
		title = (TextView) this.findViewById(R.id.text_title_dt);
		dongtai_in = (ImageView) this.findViewById(R.id.img_many_dt);
		guanzhu = (RadioButton) this.findViewById(R.id.guanzu);
		remen = (RadioButton) this.findViewById(R.id.remen);

		selector_re_guan = (RadioGroup) findViewById(R.id.selector_re_guan);

		// 从我的动态或Ta的动态进入时，隐藏发布按钮和热门/关注切换
		if ("我的动态".equals(MainMyFragment.flag_TA)) {
			title.setText("我的动态");
			dongtai_in.setVisibility(View.GONE);
			selector_re_guan.setVisibility(View.GONE);
		}
		if ("Ta的动态".equals(MainMyFragment.flag_TA)) {
			title.setText("Ta的动态");
			dongtai_in.setVisibility(View.GONE);
			selector_re_guan.setVisibility(View.GONE);
		}

		remen.setOnClickListener(this);
		guanzhu.setOnClickListener(this);
		back.setOnClickListener(this);
		dongtai_in.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listView);
		xBaseAdapter = new XBaseAdapter(this);
		listView.setAdapter(xBaseAdapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		initXListData();
	}

	Model model1 = new Model();

	/**
	 * initXListData获取ListView中显示的数据
	 */
	void initXListData() {
		isBreak = false;
		showDialog();
		// Example: from page 1, task 0 fetches page 1 and page becomes 2, task 1 fetches page 2,
		// and so on. After ten successes page is 11.
		for (int i = 0; i < 10 && !isBreak; i++) {
			final int requestIndex = i;
			// Captured when the task is queued. A later resetPage makes the task return without
			// fetching, and makes its posted result be dropped.
			final int generation = loadGeneration;
			pool.execute(new Runnable() {
				@Override
				public void run() {
					if (generation != loadGeneration)
						return;
					// 记下取数时的热门/关注状态，取数后切换了的结果不再加入
					final boolean judge = flag_Judge;
					final Model model1 = getOneDynFromNetForModel(requestIndex, generation);
					// This Thread is never started. The handler just calls its run(), which runs
					// the inner runnable on the handler's looper.
					handler.post(new Thread(new Runnable() {
						@Override
						public void run() {
							if (model1 != null && judge == flag_Judge && generation == loadGeneration) {
								xBaseAdapter.addModel(model1);
							}
							// Only tasks 0, 2, 4, 6 and 8 stop the list indicators and schedule
							// the dialog dismissal, so this happens five times per load.
							if (requestIndex % 2 == 0) {
								onLoad();
								dismissDialog();
							}
						}
					}));
				}
			});
		}
	}

	@ItemClick(R.id.listView)
	public void onItemClick(int position) {
		if (xBaseAdapter.getModel(position - 1) != null) {
			Toast.makeText(this, "click Item...", Toast.LENGTH_SHORT).show();
		}
	}

	@Click(R.id.btnSendComment)
	void btnSendComment() {
		String comment = etComment.getEditableText().toString();
		Toast.makeText(this, comment, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onRefresh() {
		// Resetting first bumps the generation, so tasks still queued from the previous load
		// discard themselves. The new tasks then start at page 1.
		resetPage();
		xBaseAdapter.clear();
		isBreak = true;
		initXListData();
	}

	@UiThread
	void refreshListViewInBackground() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		loadMoreInBackground();
	}

	Model model3 = new Model();

	@UiThread
	void loadMoreInBackground() {
		// Continues from the current page, so new posts follow those already shown. Unlike
		// initXListData, results are not checked against the feed flag.
		isBreak = false;
		showDialog();
		for (int i = 0; i < 10 && !isBreak; i++) {
			final int requestIndex = i;
			final int generation = loadGeneration;
			pool.execute(new Thread(new Runnable() {
				@Override
				public void run() {
					if (generation != loadGeneration)
						return;
					final Model model3 = getOneDynFromNetForModel(requestIndex, generation);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (model3 != null && generation == loadGeneration) {
								xBaseAdapter.addModel(model3);
							}
							if (requestIndex % 2 == 0) {
								dismissDialog();
								onLoad();
							}
						}
					});
				}
			}));
		}
	}

	/**
	 * onLoad()函数
	 */
	private void onLoad() {
		// The one-second delay keeps the refresh header and load-more footer visible briefly
		// before they collapse.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime("刚刚");
			}
		}, 1000);
	}

	AccountsService accountsService = new AccountsService();

	/**
	 * getOneDynFromNet()这个函数的功能就是包装了一个model然后对model里的各种属性赋值
	 */
	@SuppressLint("ShowToast")
	private synchronized Model getOneDynFromNetForModel(int index, final int generation) {
		// Synchronized on the activity, so fetches from old and new executors still run one at a
		// time. page advances only after a non-empty list, so an empty reply leaves the next task
		// asking for the same page.
		Model model = new Model();
		DynamicService dynamicService = new DynamicService();
		List<Dynamic> dynamic_list = null;

		// A set flag_TA selects the posts of MainMyFragment.accountid, whatever flag_Judge says.
		if (MainMyFragment.flag_TA != null) {
			dynamic_list = dynamicService.GetDynamicsByAccountID(
					String.valueOf(page), "1", MainMyFragment.accountid);
			if (dynamic_list == null || dynamic_list.size() == 0) {
			} else {
				pageAddFor(generation);
			}
		} else {
			// 判断热门还是关注
			if (flag_Judge) {// 判断是热门的话,看全部，关注的话，看关注的人
				dynamic_list = dynamicService.GetDynamicsByHeat(
						String.valueOf(page), "1");

				if (dynamic_list == null || dynamic_list.size() == 0) {

				} else {
					pageAddFor(generation);
				}
			} else {
				// 这是判断关注的代码
				try {
					dynamic_list = dynamicService
							.GetDynamicsByAccountIDAndUserF(
									String.valueOf(page), "1",
									AppConfig.accounts.ID);
				} catch (Exception e) {
					// After a failure dynamic_list stays null, so besides this toast the method
					// returns null below.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(XListActivity.this, "暂无动态", Toast.LENGTH_SHORT).show();
						}
					});
				}

				if (dynamic_list == null || dynamic_list.size() == 0) {

				} else {
					pageAddFor(generation);
				}
			}
		}

		// An empty or null list closes the dialog and yields null, which the posting callbacks
		// skip.
		if (dynamic_list != null) {
			if (dynamic_list.size() > 0) {

			} else {
				dismissDialog();
				return null;
			}
		} else {
			dismissDialog();
			return null;
		}

		Dynamic dynamic = dynamic_list.get(0);
		model.setDynamic(dynamic);

		model.setAccountID(dynamic.AccountID);
		model.setContent(dynamic.Content);
		model.setDynid(dynamic.ID);
		model.setZanNum(dynamic.ZambiaNum);

		// The literal string "null" counts as no photo. Type 1 marks an entry with an image, type
		// 0 one without.
		if (dynamic.PhotoPath != null && !dynamic.PhotoPath.equals("null")) {
			model.setImgContent("http://cdn.example/"
					+ dynamic.PhotoPath);
			model.setType(1);
		} else {
			model.setType(0);
		}
		model.setDate(getTime(dynamic.CreteTime));
		model.setZanNum(dynamic.ZambiaNum);

		Accounts accounts = new Accounts();
		// 先获取昵称
		accounts = accountsService.GetAccountByKey(dynamic.AccountID);
		if (accounts != null)
			model.setName(accounts.Nickname);
		// 加入头像
		String headPath;
		if (accountsService.GetAccountByKey(dynamic.AccountID) != null) {
			headPath = accountsService.GetAccountByKey(dynamic.AccountID).HeadPortrait;
			if (accountsService.GetAccountByKey(dynamic.AccountID) != null)
				model.setImgHeadURl(headPath);
		}
		// 加入评论
		getCommentsListMore(model, dynamic);

		// 加入赞人名
		List<String> zansName = new ArrayList<String>();
		List<String> ZansID = new ArrayList<String>();
		DynamicZanService dynamicZanService = new DynamicZanService();
		List<DynamicZan> dynamicZans = dynamicZanService
				.GetDynamicaZans(dynamic.ID);
		DynamicZan dynamicZan = new DynamicZan();
		List<String> dynamicZanId = new ArrayList<String>();
		// Collects liker nicknames once per account ID, leaving out the current user. Example:
		// likes from A, A and the current user give ["A's nickname"]; if the server then reports
		// "1", "我" is appended with the current user's ID.
		for (int i = 0; i < dynamicZans.size(); i++) {
			dynamicZan = dynamicZans.get(i);

			// 当前用户的赞在下面单独以"我"加入
			if (dynamicZan.AccountID != null
					&& !dynamicZanId.contains(dynamicZan.AccountID)
					&& !dynamicZan.AccountID.equals(AppConfig.accounts.ID)) {

				Accounts accounts1 = accountsService
						.GetAccountByKey(dynamicZan.AccountID);
				// The ID is recorded even when the account lookup fails, so a repeated like from
				// that account is also skipped.
				dynamicZanId.add(dynamicZan.AccountID);
				if (accounts1 != null) {
					zansName.add(accounts1.Nickname);
					ZansID.add(accounts1.ID);
				}
			}
		}
		// 云端是否点赞
		String string = dynamicZanService
				.GetDynamicaZanByAccountKeyAndDynamicKey(AppConfig.accounts.ID,
						dynamic.ID);
		if (string.equals("1")) {
			model.setAgree(true);
			zansName.add("我");
			ZansID.add(AppConfig.accounts.ID);
		} else {
			model.setAgree(false);
		}
		model.setAgreeShow(zansName);
		model.setZansID(ZansID);
		model.setPhonemodel("Nexus 5");
		model.setAddress("南京市 高铁南站");

		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		return model;
	}

	// 以下是请到评论的代码

	public Model getCommentsListMore(Model model, Dynamic dynamic) {
		// Requests page 1 with a page size of 10000 to get all comments of the post in one call.
		DynamicCommentService dynamicCommentService = new DynamicCommentService();
		List<String> list_comment = new ArrayList<String>();
		DynamicComment comment = new DynamicComment();
		List<DynamicComment> list_dyn = dynamicCommentService
				.GetDynamicCommentsByDynamicID(String.valueOf(1),
						String.valueOf(10000), dynamic.ID);
		if (list_dyn != null && list_dyn.size() != 0) {
			list_comment = getListForComment(list_dyn, 1);
			model.setComments(list_comment);

			List<String> list_commentId = getListForComment(list_dyn, 2);
			model.setCommentsId(list_commentId);
			// 如果评论多于comment_size条，需要查看更多了
			if (list_dyn.size() > comment_size) {
				model.setB_more(true);
			} else {
				model.setB_more(false);
			}
		}
		return model;
	}

	/**
	 * Builds comment lines and their IDs in step, so index k of both lists describes the same
	 * entry. type 1 returns the lines and any other value returns the IDs.
	 */
	public List<String> getListForComment(List<DynamicComment> list_dyn,
			int type) {
		List<String> comments = new ArrayList<String>();
		List<String> commentsid = new ArrayList<String>();
		int i, j;
		// 这两个集合是区分大类的listview，1放评论，2放回复
		List<DynamicComment> list_pinglun = new ArrayList<DynamicComment>();
		List<DynamicComment> list_huifu = new ArrayList<DynamicComment>();
		// 先放到两个不同部分，然后，转为字符串的，显示在具体视图中
		for (i = 0; i < list_dyn.size(); i++) {
			if (list_dyn.get(i).AccountID != null) {
				// Type "0" marks a top-level comment. Anything else is a reply, linked to its
				// parent by DynamicCommentID.
				if (list_dyn.get(i).Type.equals("0")) {
					list_pinglun.add(list_dyn.get(i));
				} else {
					list_huifu.add(list_dyn.get(i));
				}
			}
		}
		int limit_size = b_more ? list_pinglun.size()
				: (list_pinglun.size() < comment_size ? list_pinglun.size()
						: comment_size);
		for (i = 0; i < limit_size; i++) {
			if (accountsService.GetAccountByKey(list_pinglun.get(i).AccountID) != null
					) {
				// Caps the output at four entries. Example: A with two replies and B with three
				// gives A, reply, reply, B, and then both loops stop.
				if(comments.size()>3){
					break;
				}
				String name_p = accountsService.GetAccountByKey(
						list_pinglun.get(i).AccountID).Nickname;
				String content_p = list_pinglun.get(i).Content;
				comments.add(name_p + ":" + content_p);
				commentsid.add(list_pinglun.get(i).ID);
			// 从list_huifu里面找和list_pinglun第i个相同dyid
				for (j = 0; j < list_huifu.size() && comments.size() <= 3; j++) {
					if (list_pinglun.get(i).ID.equals(
							list_huifu.get(j).DynamicCommentID)) {
						if (list_huifu.get(j).AccountID != null && !"null".equals(list_huifu.get(j).AccountID)) {
							Accounts replier = accountsService.GetAccountByKey(
									list_huifu.get(j).AccountID);
							if (replier != null) {
								comments.add(replier.Nickname
										+ " 回复 "
										+ name_p
										+ ":"
										+ list_huifu.get(j).Content);
								commentsid.add(list_huifu.get(j).ID);
							}
						}
					}
				}
			}
		}
		if (type == 1)
			return comments;
		else
			return commentsid;
	}

	// 从url加载Drawable
	private Drawable loadImageFromNetwork(String imageUrl) {
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(new URL(imageUrl).openStream(),
					"image.jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * 将发布时间转换为相对时间描述（秒前、分钟前、小时前或日期）
	 * 
	 * @param s
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime(String s) {
		// Parses s in the server's pattern. If parsing fails, the original string is returned
		// unchanged.
		Date dt = new Date();
		Long time = dt.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		Date date = null;
		try {
			date = sdf.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
			return s;
		}
		long longDate = date.getTime();

		int i = s.indexOf(" ");
		// Three minutes are added to the age. Example: a post from 10 minutes ago gives 780000 ms,
		// shown as "13分钟前". A post made just now shows "3分钟前".
		long timecc = time - longDate + 3 * 60 * 1000;
		// Ages over one day show only the text before the first space, which is the date part.
		// Otherwise the age is shown in whole hours, minutes or seconds.
		return timecc > 86400000 ? s.substring(0, i) : timecc > 3600 * 1000 ? String
				.valueOf((timecc) / 3600000) + "小时前"
				: timecc > 60 * 1000 ? String.valueOf((timecc) / 60000) + "分钟前"
						: String.valueOf((timecc) / 1000) + "秒前";
	}

	@UiThread
	public void clear() {
		// Notifying the adapter empties the visible list at once, before the reload adds anything.
		xBaseAdapter.clear();
		xBaseAdapter.notifyDataSetChanged();
	}

	/**
	 * 关于关注的点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_dt:
			this.finish();
			poolStop();
			break;
		case R.id.img_many_dt:
			Intent intent = new Intent(XListActivity.this,
					PublishDTActivity.class);
			startActivity(intent);
			break;
		case R.id.remen:
			// 清空listview动态显示内容
			resetPage();
			flag_Judge = true;
			clear();
			initXListData();
			break;
		case R.id.guanzu:
			resetPage();
			flag_Judge = false;
			clear();
			initXListData();
			break;
		}
	}

	/**
	 * 停止加载
	 */
	private void poolStop() {
		// shutdownNow interrupts the running fetch and drops queued tasks. It runs on its own
		// thread, off the caller.
		isBreak = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Runnable> list = pool.shutdownNow();
			}
		}).start();
	}

	/**
	 * 将page加一
	 */
	private void pageAdd() {
		this.page += 1;
	}

	private void pagereDuce() {
		this.page -= 1;
	}

	private void resetPage() {
		// Holding the lock means a fetch finishing at this moment cannot add to page after the
		// reset.
		synchronized (pageLock) {
			loadGeneration++;
			page = 1;
		}
	}

	private void pageAddFor(int generation) {
		// Only a fetch from the current load advances page, so a stale fetch cannot move a fresh
		// load past page 1.
		synchronized (pageLock) {
			if (generation == loadGeneration)
				pageAdd();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 进度条提示类
	 */
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置风格为圆形进度条
		progDialog.setIndeterminate(false);
		// 设置进度条是否为不明确
		progDialog.setCancelable(true);
		// 设置进度条是否可以按退回键取消
		progDialog.setMessage("正在获取地址");

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Dismissing first and then showing again keeps one visible dialog when several
				// loads start close together.
				if (progDialog != null && progDialog.isShowing())
					progDialog.dismiss();
				if (progDialog != null && !progDialog.isShowing())
					progDialog.show();
			}
		}, 0);
	}

	/**
	 * 延时一秒关闭进度条
	 */
	public void dismissDialog() {
		// The spinner stays for one more second after the load finishes, matching the one-second
		// delay in onLoad; the fetching threads call this too, so it posts to the main thread.
		Handler handler = new Handler(android.os.Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// onDestroy may already have set the static dialog to null before this delayed
				// runnable fires.
				if (progDialog != null)
					progDialog.dismiss();
			}
		}, 1000);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// Stops pending fetches so they do not keep calling the network after the activity closes.
		poolStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", page);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// A new executor on every resume. Tasks given to an earlier executor keep running there.
		pool = Executors.newFixedThreadPool(1);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing flag_TA makes the next opening show the popular or followed feed rather than an
		// account's posts.
		MainMyFragment.flag_TA = null;
		if (progDialog != null && progDialog.getOwnerActivity() == this) {
			progDialog.dismiss();
			progDialog = null;
		}
		super.onDestroy();
	}

}
