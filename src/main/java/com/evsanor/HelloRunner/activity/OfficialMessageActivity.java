/*
 * Shows one event, fetching its record on a background thread and loading the record's Prize URL
 * into a WebView, then lets the user join or leave it through a single button. Worker threads make
 * each service call and report back through mHandler, whose codes (1 loaded, 3 leave, 4 join, 5
 * joined, -3 join failed) apply the UI changes on the main thread. isBaoMing runs once from
 * onCreate to label the button and again on each button tap to choose between leaving and joining.
 * ID and isOver are read from the launching Intent in init and must be set before loadDate or
 * isBaoMing run.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.ActivityJoins;
import com.evsanor.HelloRunner.model.Activitys;
import com.evsanor.HelloRunner.service.ActivityJoinsService;
import com.evsanor.HelloRunner.service.ActivitysService;
import com.evsanor.HelloRunner.service.ImageManager;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.util.Map;

/**
 * 官方消息（活动）
 */
public class OfficialMessageActivity extends Activity implements View.OnClickListener {
	/**
	 * Activitys表主键
	 */
	private String ID;
	/**
	 * 加载进度条
	 */
	private ProgressDialog dialog;
	/**
	 * 报名信息
	 */
	ActivityJoins activityJoins;
	/**
	 * 活动是否已结束（"over"）
	 */
	private String isOver;
	/**
	 * 活动名称
	 */
	String name;
	/**
	 * activitysModel
	 */
	private Activitys activitys  = null;
	/**
	 * 图片加载类
	 */
	private ImageManager imgImageManager;
	/**
	 * xml中的各个控件
	 */
	private WebView webView;
	private TextView textTitle;
	private ImageView imgBack;
	private Button btnBaoming;
	private RelativeLayout layout;
	private TextView textNet;
	private ScrollView scrollView;
	private CatchExcep application;
	/**
	 * 服务层
	 */
	private ActivitysService activitysService;
	private ActivityJoinsService activityJoinsService;
	private Map<String, Object> map;
	/**
	 * xml中控件
	 */
	private View view;
	
	/**
	 * 接收消息Handler
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler(){
		// The handler is created with the Activity, so this runs on the main thread; worker
		// threads either send it a code or post runnables to it.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Code 1 is sent only after loadDate got a non-null record, so activitys is set
				// here and its Prize field is used as the page URL.
				webView.loadUrl(activitys.Prize);
				webView.invalidate();
				dialog.dismiss();
				break;
			case -3:
				dialog.dismiss();
				ViewUtil.ToastShow(OfficialMessageActivity.this,"报名失败！");
				// After a failed join the screen closes rather than letting the user retry.
				finish();
				break;
			case 5:
				view = (View) msg.obj;
				dialog.dismiss();
				// getModel assigned the object that baoMing sent to the server to the
				// activityJoins field, so the same join is saved to local storage here.
				activityJoinsService.SQLliteCreateActivityJoin(OfficialMessageActivity.this, activityJoins);
				ViewUtil.ToastShow(OfficialMessageActivity.this,"报名成功！");
				((Button) view).setClickable(false);
				((Button) view).setText("您已报名");
				finish();
				break;
			case 3:
				// Code 3 means a join already exists and the user tapped the button, so the join
				// is deleted on a new thread and the outcome is posted back.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String result = new ActivityJoinsService().DeleteActivityJoin(activitys.ID, AppConfig.accounts.ID);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// A "fail" or empty reply leaves the button unchanged; any other
								// reply turns it back into the join button.
								if("fail".equals(result) || "".equals(result)){
									Toast.makeText(OfficialMessageActivity.this, "服务器维护，请稍后再试", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(OfficialMessageActivity.this, "已退出活动", Toast.LENGTH_SHORT).show();
									btnBaoming.setText("我要报名");
									btnBaoming.setClickable(true);
									btnBaoming.setBackgroundResource(R.drawable.button_login);
								}
							}
						});
					}
				}).start();
				break;
			case 4:
				// Case 4 means the query found no join, so sign-up starts here. The activity
				// finishes once message 5 or -3 has dismissed the dialog and shown the result.
				baoMing(btnBaoming);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_official_message);
		
		SysApplication.getInstance().addActivity(this); // 这里基本页面添加到SysApplication中
		// The application object is cast to CatchExcep and this screen is registered with it as
		// well as with SysApplication.
		application = (CatchExcep) this.getApplication();
		application.init();
		application.addActivity(this);
		
		// init must run first, because it looks up the views and reads ID and isOver, which
		// setLister and isBaoMing both use.
		init();
		setLister();
		isBaoMing(false);
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		Intent intent = getIntent();
		isOver = intent.getStringExtra("isOver");
		// This extra decides the button's visibility: a value containing "1", such as "21", shows
		// it; null, the text "null", or any value without "1" hides it.
		String organizer = intent.getStringExtra("organiger");
		name = intent.getStringExtra("name");
		ID = intent.getStringExtra("ID");
		
		activityJoins = new ActivityJoins();
		
		webView = (WebView) findViewById(R.id.webview);
		setWebViewSettings(webView);
		
		activityJoinsService = new ActivityJoinsService();
		activitysService = new ActivitysService();
		imgImageManager =  new ImageManager(this);
		map = AppConfig.map;
		
		imgBack = (ImageView) findViewById(R.id.img_back_officialmessage);
		imgBack.setImageResource(R.drawable.back);
		textTitle = (TextView) findViewById(R.id.text_title_officialmessage);
		textTitle.setText(name);
		btnBaoming = (Button) findViewById(R.id.btn_baoming_officialmessage);
		
		if(organizer != null && !"null".equals(organizer)) {
			if(organizer.contains("1")) {
				btnBaoming.setVisibility(View.VISIBLE);
			}else {
				btnBaoming.setVisibility(View.GONE);
			}
		}else {
			btnBaoming.setVisibility(View.GONE);
		}
		
		// Only the label changes here; isBaoMing(false) later disables the button and swaps its
		// background.
		if("over".equals(isOver)) {
			btnBaoming.setText("活动已结束");
		}
		
		scrollView = (ScrollView) findViewById(R.id.scroll_message_officialmessage);
		scrollView.smoothScrollTo(0, 0);
		
		layout = (RelativeLayout) findViewById(R.id.id_hide_official);
		textNet = (TextView) findViewById(R.id.text_net_official);
 		// Without a connection the content is hidden and the offline layout is shown; tapping
 		// textNet retries through onClick.
 		if(NetworkUtil.isNetworkConnectes(this)) {
			loadDate();
 		}else {
			layout.setVisibility(View.VISIBLE);
 			scrollView.setVisibility(View.GONE);
 		}
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void setWebViewSettings(WebView webview) {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setBlockNetworkImage(false);
	}

	/**
	 * 控件点击监听
	 */
	private void setLister() {
		imgBack.setOnClickListener(this);
		btnBaoming.setOnClickListener(this);
		textNet.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// Applied to every clicked view before dispatching, with a 1000 ms window.
		TimeUtil.avoidClickRepeat(view,1000);
		switch (view.getId()) {
		case R.id.text_net_official:
			if(NetworkUtil.isNetworkConnectes(this)) {
				scrollView.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
				loadDate();
			}
			break;
		case R.id.img_back_officialmessage:
			finish();
			break;
		case R.id.btn_baoming_officialmessage:
			if("over".equals(isOver)) {
				Toast.makeText(this, "活动已结束", Toast.LENGTH_SHORT).show();
				return ;
			} 
			// A tap doesn't join directly: isBaoMing(true) queries first, then sends code 3 to
			// leave if a join exists or code 4 to join if not.
			if(NetworkUtil.isNetworkConnectes(this)) {
				/**
				 * 查询自己是否已经报名
				 */
				this.isBaoMing(true);
			}else {
				ViewUtil.ToastShow(this, "无网络访问！");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 是否报名
	 * @param signUp true 时按查询结果退出或报名活动，false 时只刷新按钮状态
	 */
	private void isBaoMing(final boolean signUp) {
		// The lookup runs off the main thread, so every button change is handed to mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When the activity is over, this branch changes the button by posting to
				// mHandler, as the other branches do.
				if("over".equals(isOver)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							btnBaoming.setClickable(false);
							btnBaoming.setBackgroundResource(R.drawable.button_tuichu);
							btnBaoming.setText("活动已结束");
						}
					});
				}else {
					ActivityJoins activityJoins = activityJoinsService.GetActivityJoinByAccountIdAndActivityId(ID,AppConfig.accounts.ID);
					// A returned join whose ID is null means this account hasn't joined the
					// activity.
					if(activityJoins.ID != null) {
						if(signUp) {
							Message msg = new Message();
							msg.what = 3;
							mHandler.sendMessage(msg);
						}else {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									btnBaoming.setClickable(true);
									btnBaoming.setBackgroundResource(R.drawable.button_tuichu);
									btnBaoming.setText("退出活动");
								}
							});
						}
					}else {
						if(signUp) {
							Message msg = new Message();
							msg.what = 4;
							mHandler.sendMessage(msg);
						}else {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									// Even with no join found, a set AppConfig.isRunActivity flag
									// makes the button read as leave once; the flag is then
									// cleared, so later refreshes show the join label.
									if(AppConfig.isRunActivity) {
										btnBaoming.setClickable(true);
										btnBaoming.setBackgroundResource(R.drawable.button_tuichu);
										btnBaoming.setText("退出活动");
										AppConfig.isRunActivity = false;
									}else {
										btnBaoming.setText("我要报名");
										btnBaoming.setClickable(true);
										btnBaoming.setBackgroundResource(R.drawable.button_login);
									}
								}
							});
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * 开启线程加载活动内容
	 */
	public void loadDate(){
		// The dialog field is replaced here and in baoMing, and the handler dismisses whichever
		// dialog was shown last.
		dialog = ProgressDialog.show(this, null, "加载中...", true);
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Looks up the record by the ID extra read in init.
				activitys = activitysService.GetActivityByKey(ID);
				// When the lookup returns null, the progress dialog is dismissed on the main
				// thread without loading content.
				if(activitys != null) {
					Message msg  = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 添加活动参加信息
	 */
	protected void baoMing(final View view) {
		// The model is built on the main thread before the worker starts, so the account, activity
		// and both timestamps are fixed at tap time.
		final ActivityJoins activityJoins = getModel();
		dialog = ProgressDialog.show(this, null, "加载中...", true);
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The model is turned into a string by StringUtil.reflect and passed to
				// CreateActivityJoin; any reply other than "fail", an empty one included, is
				// treated as success.
				String data = StringUtil.reflect(activityJoins);
				String res = activityJoinsService.CreateActivityJoin(data);
				if(!"fail".equals(res)) {
					Message msg = new Message();
					msg.what = 5;
					msg.obj = view;
					mHandler.sendMessage(msg);
				}else {
					Message msg = new Message();
					msg.what = -3;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * 获取报名信息
	 * @return ActivityJoins
	 */
	private ActivityJoins getModel() {
		// Reassigning the field lets code 5 store the same object locally; ApplyTime and
		// ConfirmTime come from two separate DateUtil.getDate calls.
		activityJoins = new ActivityJoins();
		activityJoins.AccountId = AppConfig.accounts.ID;
		activityJoins.ActivityId = ID;
		activityJoins.ApplyTime = DateUtil.getDate();
		activityJoins.ConfirmTime = DateUtil.getDate();
		return activityJoins;
	}
	
	/**
	 * 在 WebView 内打开链接
	 */
	private class webViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in the same view and returning true keeps link navigation inside
			// this WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
