/*
 * Shows a paged list of either followed users or fans, chosen by the "type" extra, with
 * pull-to-refresh and load-more. loadData runs on a background thread: it fetches one page of
 * UserFriend rows, then fetches the matching Accounts and PersonalInfos for each row, and posts
 * all three lists to the handler in a map. The handler runs on the main thread and either replaces
 * or extends the three parallel lists that the adapter was given, then notifies it. currentPage is
 * shared between refresh, load-more and the fallback for an empty page.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.AttentionAdapter;
import com.evsanor.HelloRunner.customcontrol.AutoListView;
import com.evsanor.HelloRunner.customcontrol.CircularImage;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.UserFriend;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.service.UserFriendSevice;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注界面
 */
public class AttentionActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, com.evsanor.HelloRunner.customcontrol.AutoListView.OnLoadListener {
	CircularImage imgHead;
	private TextView textTitle, textNet;
	/**
	 * "guanzhu" selects the following list; any other value, including null, selects the fans
	 * list, which changes the title, the query used and which id each row points to.
	 */
	private String type="guanzhu";
	private ImageView imgback;
	private AutoListView testListView;
	private RelativeLayout layout;
	private CatchExcep application;
	private AccountsService accounts;
	private PersonalInfosService personInfoService;
	private UserFriendSevice attentionService;
	private AttentionAdapter adapter;
	/**
	 * plist, ulist and alist are parallel: the same index describes the same row, and all three
	 * are passed to the adapter.
	 */
	private List<PersonalInfos> plist;
	private List<UserFriend> ulist;
	private List<Accounts> alist;
	private List<Bitmap> bList;
	private ProgressDialog dialog;
	/**
	 * 1-based page number, changed only inside loadData's background thread.
	 */
	private int currentPage = 1; //当前页码
	private int maxNum = AppConfig.MaxNum; //每页最大值
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attention);
		SysApplication.getInstance().addActivity(this);
		init();
		setLister();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras(); //获得界面数据数据
		if (bundle != null) {
			// Bundle.getString returns null when the key is absent, which puts the screen into
			// fans mode.
			type = bundle.getString("type");
		}
		accounts = new AccountsService();
		personInfoService = new PersonalInfosService();
		attentionService = new UserFriendSevice();
		plist = new ArrayList<PersonalInfos>();
		ulist = new ArrayList<UserFriend>();
		alist = new ArrayList<Accounts>();
		bList = new ArrayList<Bitmap>();
		textTitle = (TextView) findViewById(R.id.text_title_attention);
		imgback = (ImageView) findViewById(R.id.img_back_attention);
		imgback.setImageResource(R.drawable.back);
		testListView = (AutoListView) findViewById(R.id.list_activities_attention);
		imgHead = (CircularImage) testListView
				.findViewById(R.id.img_head_attention);
		adapter = new AttentionAdapter(this, alist,plist,ulist,type,testListView);
		testListView.setAdapter(adapter);
		testListView.setOnRefreshListener(this);
		testListView.setOnLoadListener(this);

		layout = (RelativeLayout) findViewById(R.id.id_hide_attention);
		textNet = (TextView) findViewById(R.id.text_net_attention);
		if (!"guanzhu".equals(type))
			textTitle.setText("粉丝");
		// Without a network the list is hidden and the retry text is shown instead, and no load is
		// started.
		if (NetworkUtil.isNetworkConnectes(this)) {
			loadData(0);
		} else {
			layout.setVisibility(View.VISIBLE);
			testListView.setVisibility(View.GONE);
		}
	}

	private void setLister() {
		imgback.setOnClickListener(this);
		textNet.setOnClickListener(this);
		testListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_attention:
			TimeUtil.avoidClickRepeat(v, 1000);
			finish();
			break;
		// textNet doubles as a retry button; if the network is still down the click does nothing.
		case R.id.text_net_attention:
			TimeUtil.avoidClickRepeat(v, 2000);
			if (NetworkUtil.isNetworkConnectes(AttentionActivity.this)) {
				testListView.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
				loadData(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// position 0 is the list header, data rows start at 1
		if(arg2 >= 1 && arg2<=alist.size()){
			Intent intent = new Intent(AttentionActivity.this,
					XiangqingActivity.class);
			Bundle bundle = new Bundle();
			// Position 1 maps to alist.get(0); a null entry, stored when an account lookup
			// returned nothing, opens no detail screen.
			Accounts account = alist.get(arg2-1);
			if (account != null) {
				bundle.putString("otherId", account.ID);
				bundle.putString("type", XiangqingActivity.XIANGQING);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what is -1 for an empty or failed page; arg1 still holds the original mode, so the
			// matching completion call is made below.
			if (msg.what != -1) {
				List<UserFriend> userFriends = null;
				List<PersonalInfos> personalInfos = null;
				List<Accounts> accounts = null;
				userFriends = (List<UserFriend>) ((Map<String, Object>)msg.obj).get("userFriends");
				personalInfos = (List<PersonalInfos>) ((Map<String, Object>)msg.obj).get("personalInfos");
				accounts = (List<Accounts>) ((Map<String, Object>)msg.obj).get("accounts");
				// Refresh clears the lists before adding; load-more appends the next page to the
				// rows already shown.
				switch (msg.what) {
				case 0:
					testListView.onRefreshComplete();
					plist.clear();
					ulist.clear();
					alist.clear();
					break;
				case 1:
					testListView.onLoadComplete();
					break;
				}
				// On load-more the new page is appended after the existing rows, so the three
				// lists grow together and stay aligned.
				ulist.addAll(userFriends);
				alist.addAll(accounts);
				plist.addAll(personalInfos);
				// Passes the number of rows in this page only, not the total shown.
				testListView.setResultSize(userFriends.size());
				adapter.notifyDataSetChanged();
				layout.setVisibility(View.GONE);
				testListView.setVisibility(View.VISIBLE);
			} else {
				if (msg.arg1 == 0) {
					testListView.onRefreshComplete();
				} else {
					testListView.onLoadComplete();
				}
				// "No data" replaces the list only when nothing is shown at all; an empty
				// load-more page leaves the existing rows visible.
				if (ulist.size() == 0) {
					layout.setVisibility(View.VISIBLE);
					textNet.setText("无数据!");
					testListView.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	// what: 0 = refresh, 1 = load next page
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<UserFriend> userFriends = new ArrayList<UserFriend>();
				List<PersonalInfos> personalInfos = new ArrayList<PersonalInfos>();
				List<Accounts> accounts = new ArrayList<Accounts>();
				Message msg=new Message();
				// arg1 keeps the mode because what may be overwritten with -1 further down.
				msg.what=what;
				msg.arg1=what;
				
				// Refresh restarts at page 1 and load-more asks for the next page, for example
				// page 2 after a refresh.
				switch (what) {
				case 0:
					currentPage = 1;
					break;
				case 1:
					currentPage++;
					break;
				}
				
				// 访问网络
				if ("guanzhu".equals(type)) {
					userFriends = attentionService.GetUserFriendsByFriendKey(AppConfig.accounts.ID, currentPage+"", maxNum+"", "YES");
				}else {
					userFriends = attentionService.GetUserFriendsByAccountKey(AppConfig.accounts.ID, currentPage+"", maxNum+"", "YES");
				}
				// A page counts as data only if it is non-empty and AppConfig.CountPage is
				// nonzero; otherwise it is reported as -1.
				if (userFriends != null && userFriends.size() > 0 && AppConfig.CountPage != 0) {
					// Each row costs two more blocking requests, and their results are added in
					// row order, null or not, so that index i matches in all three lists.
					for(int i=0; i<userFriends.size(); i++){
						UserFriend tempU = userFriends.get(i);
						String aId = tempU.AccountId;
						if (!"guanzhu".equals(type))
							aId = tempU.FriendId;
						Accounts temp = AttentionActivity.this.accounts.GetAccountByKey(aId);
						PersonalInfos personalInfo = personInfoService.GetPersonalInfoByAccountKey2(aId);
						accounts.add(temp);
						personalInfos.add(personalInfo);
					}
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("userFriends", userFriends);
					map.put("personalInfos", personalInfos);
					map.put("accounts", accounts);
					msg.obj = map;
				} else {
					if(userFriends != null){
						userFriends.clear();
						personalInfos.clear();
						accounts.clear();
					}
					msg.what=-1;// 区分数据为null与有数据
					// An empty load-more page undoes the increment, for example from 3 back to 2,
					// so the next load-more asks for page 3 again.
					if (what == 1) {
						currentPage -= 1;
					}
				}
				// The handler was created with the activity on the main thread, so handleMessage
				// runs there and may touch views.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
