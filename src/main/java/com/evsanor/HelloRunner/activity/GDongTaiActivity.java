/*
 * Shows a paged feed of posts in a ListView, fetched either by heat or by the logged-in account's
 * followed users, with a footer button that loads the next page. Network calls run on a
 * single-thread executor. getData turns each page of Dynamic objects into row maps holding avatar
 * URL, text, like count, comment count, like state and up to two comments with their replies. The
 * rows go back to the UI thread through the handler's message codes. flag_Judge picks the feed,
 * and remen_i and guanzhu_i hold each feed's current page; these fields are read on the pool
 * thread and written on the UI thread. The radio buttons reset a feed to page 1 and reload it,
 * while the footer button advances the page.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.model.DynamicComment;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.DynamicCommentService;
import com.evsanor.HelloRunner.service.DynamicService;
import com.evsanor.HelloRunner.service.DynamicZanService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 更多动态
 * */
public class GDongTaiActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	ImageView back;
	ImageView dongtai_in;
	/**
	 * True selects the heat feed and false the followed feed; getDataFromService and loadData read
	 * it on the pool thread.
	 */
	boolean flag_Judge = true;
	private ListView listView;
	private View loadMoreView;
	private Button loadMoreButton;
	public GDListViewAdapter adapter;
	private RadioButton guanzhu;
	private CatchExcep application;

	/** 热门计数 */
	private int remen_i = 1;
	/** 关注计数 */
	private int guanzhu_i = 1;

	/**
	 * Most recent page returned by DynamicService, overwritten by each fetch on the pool thread
	 * and checked by the handler when case 222 picks the footer text.
	 */
	List<Dynamic> items;

	int j;
	private List<DynamicComment> dynamicComments;

	Dynamic dynamic;
	/**最后的条目索引*/
	private int visibleLastIndex = 0;
	public PopupWindow mPopupWindow;

	Map<String, Object> map;
	/**可见条目数*/
	private int visibleItemCount = 0;
	/**
	 * Row maps backing the adapter; replaced wholesale by getDataFromService and emptied in place
	 * when a feed tab is clicked.
	 */
	private List<Map<String, Object>> mList;
	/**
	 * A single thread means fetches queue and run one at a time in the order they were submitted.
	 */
	ExecutorService pool;
	String dynamicCommentID;
	String textxin11;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			// 111 means a first page is ready and a new adapter is bound over mList; 222 follows a
			// load-more; 333 rebinds an adapter; 444 scrolls one row further than 222.
			switch (msg.what) {
			case 111:
				if (items != null && mList != null) {
					loadMoreButton.setText("查看更多信息");
					loadMoreButton.setClickable(true);
					initAdapter();
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(GDongTaiActivity.this, "无任何动态", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 222:
				adapter.notifyDataSetChanged();
				// visibleLastIndex - visibleItemCount + 1 equals the firstVisibleItem seen in
				// onScroll. For example, first 4 and count 3 give last 6, and 6 - 3 + 1 = 4, so
				// the list stays on the row that was at the top.
				listView.setSelection(visibleLastIndex - visibleItemCount + 1);
				// A page is requested with a size of 2, so a full page means more may follow; a
				// short page or a null result from loadData makes the text read "no more
				// content".
				if (items != null && items.size() >= 2) {
					loadMoreButton.setText("加载更多");
				} else {
					loadMoreButton.setText("无更多内容");
				}
				break;
			case 333:
				adapter=new GDListViewAdapter(mList, GDongTaiActivity.this);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 444:
				listView.setSelection(visibleLastIndex - visibleItemCount + 2);
				break;
			}
		}
	};

	DynamicService dynamicService = new DynamicService();
	DynamicCommentService commentService = new DynamicCommentService();
	DynamicZanService dynamicZanService = new DynamicZanService();
	DynamicCommentService  dynamicCommentServiceService=new DynamicCommentService();
	AccountsService accountsService = new AccountsService();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first because getDataFromService below submits to pool.
		initVar();
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gdong_tai);
		SysApplication.getInstance().addActivity(this);

		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The fetch starts before the views are looked up. It still works because its results
		// reach the views only through the handler, and the main thread handles those messages
		// after onCreate returns.
		getDataFromService();
		initView();
		setListener();
	}

	private void initVar() {
		pool = Executors.newSingleThreadExecutor();
		dynamicService = new DynamicService();
	}

	private void initAdapter() {
		adapter = new GDListViewAdapter(mList, GDongTaiActivity.this);
	}

	/*
	 * 从网络获得数据
	 */
	private void getDataFromService() {
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				items = new ArrayList<Dynamic>();
				if (flag_Judge == true) {
					// Requests a page of size 2; the page number is the feed's counter, which is 1
					// on a fresh load.
					items = dynamicService.GetDynamicsByHeat(String.valueOf(remen_i),
                            String.valueOf(2));
				} else {
					items = dynamicService.GetDynamicsByAccountIDAndUserF(String.valueOf(guanzhu_i),
                            String.valueOf(2), AppConfig.accounts.ID);
				}
				if (items != null) {
					mList = getData();
					 handler.sendEmptyMessage(111); }
					else {
					// Posted to the handler because views may only be touched on the main thread;
					// a null page leaves the footer disabled.
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadMoreButton.setText("无更多信息");
							loadMoreButton.setClickable(false);
						}
					});
				}
			}
		}));
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}));
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		items = new ArrayList<Dynamic>();
		back = (ImageView) findViewById(R.id.img_back_dt);
		dongtai_in = (ImageView) findViewById(R.id.img_many_dt);
		
		listView = (ListView) findViewById(R.id.listview1);
		loadMoreView = getLayoutInflater().inflate(
				R.layout.activity_gdong_tai_loodmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadmore);
		// On older Android versions a footer must be added before setAdapter, which happens only
		// later in the handler.
		listView.addFooterView(loadMoreView);
		guanzhu = (RadioButton) findViewById(R.id.guanzu);
		remen = (RadioButton) findViewById(R.id.remen);
	}

	/*
	 * 注册监听器
	 */
	private void setListener() {
		back.setOnClickListener(this);
		dongtai_in.setOnClickListener(this);
		remen.setOnClickListener(this);
		guanzhu.setOnClickListener(this);
		listView.setOnItemSelectedListener(onItemSelectedListener);
		listView.setOnScrollListener(this);
		loadMoreButton.setOnClickListener(this);
	}

	/**
	 * Item 选择监听器
	 */
	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Lets the list itself take focus before row children, whether or not a row is
			// selected.
			parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		}
	};

	private RadioButton remen;

	/*
	 * 控件点击事件
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img_back_dt: // 返回
			TimeUtil.avoidClickRepeat(arg0, 1000);
			this.finish();
			break;
		case R.id.img_many_dt: // 更多
			TimeUtil.avoidClickRepeat(arg0, 1000);
			Intent intent = new Intent(GDongTaiActivity.this,
					PublishDTActivity.class);
			startActivity(intent);
			break;
		case R.id.remen: // 热门
			TimeUtil.avoidClickRepeat(arg0, 2000);
			loadMoreButton.setText("加载中...");
			// Switches to the heat feed and restarts at page 1. mList is emptied in place so the
			// current adapter shows no rows, then getDataFromService replaces mList and message
			// 111 binds a fresh adapter.
			flag_Judge = true;
			remen_i = 1;
			if (mList != null) {
				// removeAll with the list itself removes every element.
				mList.removeAll(mList);
			}
			adapter = new GDListViewAdapter(mList, GDongTaiActivity.this);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			getDataFromService();
			break;
		case R.id.guanzu: // 关注
			TimeUtil.avoidClickRepeat(arg0, 2000);
			loadMoreButton.setText("加载中...");
			// Same reset as the heat branch, but for the followed feed and its counter.
			flag_Judge = false;
			guanzhu_i = 1;
			if (mList != null) {
				mList.removeAll(mList);
			}
			adapter = new GDListViewAdapter(mList, GDongTaiActivity.this);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			getDataFromService();
			break;
		case R.id.loadmore: // 加载更多
			TimeUtil.avoidClickRepeat(arg0, 2000);
			getMoreData();
			break;
		}
	}

	private void getMoreData() {
		loadMoreButton.setText("正在加载...");
		// Runs loadData on the pool thread and then sends 222 even when the page was null, so the
		// footer text is updated either way.
		pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				loadData();
				// The handler runs in FIFO order, so the addItem posted inside loadData runs
				// before this 222 calls notifyDataSetChanged.
				handler.sendEmptyMessage(222);
			}
		}));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount; // 可见条目数
		// For example, first visible 4 and 3 visible give 4 + 3 - 1 = 6, the index of the last
		// visible row; the footer counts as a row here.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll start or stop drops list focus and closes a comment popup that the adapter
		// may be showing.
		listView.setFocusable(false); // 取消焦点
		if (adapter.mPopupWindow != null && adapter.mPopupWindow.isShowing()) {
			adapter.mPopupWindow.dismiss();
		}
		int itemsLastIndex = adapter.getCount() - 1;// 最后条目索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
	}

	private void loadData() {
		// Cleared first so that the handler sees null when the service returns null.
		items = null;
		if (flag_Judge == true) {
			// The pre-increment means a feed loaded at page 1 asks for page 2 on the first
			// load-more; the counter advances even if the fetch fails.
			items = dynamicService.GetDynamicsByHeat(String.valueOf(++remen_i),
                    String.valueOf(2));
		} else {
			items = dynamicService.GetDynamicsByAccountIDAndUserF(
					String.valueOf(++guanzhu_i),
                    String.valueOf(2), AppConfig.accounts.ID);
		}
		// 把新取到的数据放到mList里面
		if (items != null) {
			// Rows are built on the pool thread and appended on the UI thread, before
			// notifyDataSetChanged is sent through message 222.
			final List<Map<String, Object>> data = getData();
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.addItem(data);
				}
			});
		}
	}

	/**
	 * Builds one row per post whose author account lookup succeeds; posts whose lookup returns
	 * null are left out. Each row triggers several blocking service calls, so this must run off
	 * the main thread. An empty list is returned when items is null.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		AccountsService accountsService = new AccountsService();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				dynamic = items.get(i);

				if (accountsService.GetAccountByKey(dynamic.AccountID) != null) {
					String strqq = "http://cdn.example/"+ accountsService
							.GetAccountByKey(dynamic.AccountID).HeadPortrait;
					loadImageFromNetwork(strqq);
					List<DynamicComment> dynamicComments = commentService
							.GetDynamicCommentsByDynamicID(String.valueOf(1), String.valueOf(2), dynamic.ID);
					// 昵称内容
					String name = accountsService.GetAccountByKey(dynamic.AccountID).AccountName;
					String txt_xin_num;
					if (dynamic.ZambiaNum == null || "null".equals(dynamic.ZambiaNum) || "fail".equals(dynamic.ZambiaNum)) {
						txt_xin_num = "0";
					} else {
						txt_xin_num = dynamic.ZambiaNum;
					}
					// The avatar URL goes in as the first argument and is stored under "head";
					// AppConfig.CountPage fills the textxiaoxi slot.
					list.add(getMap(strqq, dynamic.CreteTime, dynamic.Content,
							dynamic.PhotoPath, txt_xin_num,String.valueOf(AppConfig.CountPage), name,
							dynamic.ID, dynamic.AccountID));
				}
			}
			return list;
		} else {
			return list;
		}

	}

	/*
	 * 动态
	 */
	private Map<String, Object> getMap(String Name, String Date,
			String Message, String Photo, String textxin, String textxiaoxi,
			String gdname, String Dynamic_id, String accountID) {
		// The "textxin" like count comes from DynamicZanService rather than from the textxin
		// argument; null or "null" becomes "0".
		map = new HashMap<String, Object>();
		map.put("head", Name);
		map.put("date", Date);
		map.put("message", Message);
		map.put("accountID", accountID);
		map.put("photo", "http://cdn.example/"+Photo);
		map.put("imgxin", R.drawable.xin_h);
		// 用于获取文本点赞数量的传递参数
		textxin11 = dynamicZanService.GetDynamicaZanCount(Dynamic_id);

		if (textxin11 == null || "null".equals(textxin11)) {
			map.put("textxin", "0");
		} else {
			map.put("textxin", textxin11);
		}

		map.put("imgxiaoxi", R.drawable.xiaoxi);
		// 用于取得动态评论的数量参数
		dynamicComments =dynamicCommentServiceService.GetDynamicCommentsByDynamicID(String.valueOf(1),
				String.valueOf(100), Dynamic_id);
		if (dynamicComments != null) {
			map.put("textxiaoxi", String.valueOf(dynamicComments.size()));
		} else {
			map.put("textxiaoxi", 0);
		}

		map.put("gdname", gdname);
		map.put("Dynamic_id", Dynamic_id);

		// 用于获取点赞状态数量的传递参数
		s_zan = dynamicZanService.GetDynamicaZanByAccountKeyAndDynamicKey(
				AppConfig.accounts.ID, Dynamic_id);
		map.put("zan", s_zan);
		//用于获取评论数据的传递参数
		dynamicComments = dynamicCommentServiceService
				.GetDynamicCommentsByDynamicID(String.valueOf(1), String.valueOf(2), Dynamic_id);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (dynamicComments != null && dynamicComments.size() != 0) {
			// j is a field, not a local. s_name is reset after each comment, so a comment whose
			// author lookup fails gets a null name, which the three-argument getMap renders as
			// "null:".
			for (j = 0; j < dynamicComments.size(); j++) {
				if (accountsService.GetAccountByKey(dynamicComments.get(j).AccountID) != null) {
					s_name = accountsService
							.GetAccountByKey(dynamicComments.get(j).AccountID).Nickname;
				}
				// Comments with null content add no entry.
				if (dynamicComments.get(j).Content != null) {
					list.add(getMap(s_name, dynamicComments.get(j).Content,
							dynamicComments.get(j).ID));
				}
				s_name = null;
			}
		}
		map.put("list", list);
		return map;
	}

	// 用于放置动态评论的数
	public Map<String, Object> getMap(String nickname, String content, String dyID) {
		// One comment row: the nickname with ":" appended, its content and id, plus the first page
		// of up to 5 replies looked up by the comment id.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("nickname", nickname + ":");
		map.put("content", content);
		map.put("dyID", dyID);
		List<DynamicComment> list11 = commentService
				.GetDynamicCommentsByDynamicCommentID(String.valueOf(1),
						String.valueOf(5), dyID);
		map.put("list11", list11);
		return map;
	}

	String s_name = null;
	String s_zan = "";

	/**
	 * 从服务器端获取图片
	 * */
	private Drawable loadImageFromNetwork(String imageUrl) {
		// Opens the URL and decodes the stream with a blocking network read; returns null on any
		// IOException.
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(
					new URL(imageUrl).openStream(), "image.jpg");
		} catch (IOException e) {
			return null;
		}
		return drawable;
	}

	/**
	 * 下拉刷新且没有更多数据的时候显示最后一条的位置
	 * */
	public void setListposition() {
		// Returns the list to the row that was first visible at the last onScroll, as case 222
		// does.
		listView.setSelection(visibleLastIndex - visibleItemCount + 1);
	}

	@Override
	protected void onDestroy() {
		// Queued fetches may still finish, but no new tasks are accepted after this.
		pool.shutdown();
		super.onDestroy();
	}

	private void getPopupWindowInstance() {
        // Acts as a toggle: an existing popup is dismissed, and one is built only when none exists
        // yet.
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }
    private TextView mCommentEditText;
    private ImageButton mFaceSwitchBtn;
    private ImageButton mSendMsgBtn;
	private void initPopuptWindow() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popupWindow = layoutInflater.inflate(R.layout.comment_input, null);
		mCommentEditText = (EditText) popupWindow.findViewById(R.id.input);
		mFaceSwitchBtn = (ImageButton) popupWindow.findViewById(R.id.face_switch_btn);
		mSendMsgBtn = (ImageButton) popupWindow.findViewById(R.id.send);
		// Fixed size of 600 by 130 pixels.
		mPopupWindow = new PopupWindow(popupWindow, 600, 130);
		// Any touch on the popup's content closes it and consumes the event.
		mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});
	}

}
