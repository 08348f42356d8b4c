/*
 * Shows a paged list of nearby people, filtered by sex, age and a third criterion read from intent
 * extras, with a radio button that switches between two query kinds. Each load runs
 * PersonalRangeService on a background thread, which moves currentPage and posts a Message whose
 * what is 1111 for a first page, 2222 for a next page or -1 when nothing came back. The handler
 * then replaces or appends rows through the adapter and sets the XListView footer text. The static
 * flag b is read by the loader thread and picks query kind "0" or "1". When loading fails on an
 * empty list, a hidden layout is shown, and its text can be tapped to retry.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.DT.view.XListView;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.PersonalRangeAdapter;
import com.evsanor.HelloRunner.model.PersonalRange;
import com.evsanor.HelloRunner.service.PersonalRangeService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人
 */
public class PersonalRangeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, XListView.IXListViewListener {
	private CatchExcep application;
	private RelativeLayout layout;
	private TextView net;
	private XListView nListView;
	private List<PersonalRange> listRanges;
	/**
	 * When true the service is asked with kind "0", which the loader marks as running, and
	 * otherwise with "1"; it is static, so its value outlives this screen, and the back button
	 * sets it to true again.
	 */
	public static boolean b = true;
	private ImageView img_back_nearby;
	private ImageView imgMany;
	private RadioButton pao_radio, jiao_radio;
	RadioGroup selector_pao_jiao;
	private ProgressDialog dialog;
	private PersonalRangeService personalRangeService;
	/**
	 * The three filter values are passed straight to the service, and "不限" is what each falls back
	 * to when its extra is absent.
	 */
	private String sex = "不限";
	private String age = "不限";
	private String page = "不限";
	private PersonalRangeAdapter adapter;
	/**
	 * Set to true whenever a ProgressDialog is shown, so that the handler knows it has a dialog to
	 * dismiss; no code here sets it back to false.
	 */
	Boolean isShowDialog = false;
	/**
	 * A 1-based page index, written by the loader threads and read by the next load.
	 */
	private int currentPage = 1;
	/**
	 * The page size, sent to the service; a page of exactly this many rows tells the handler that
	 * more may follow.
	 */
	private int maxNum = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_personal_range);
		// 添加Activity，方便结束
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(PersonalRangeActivity.this);

		init();
		setLister();

	}

	/**
	 * Reads the filters from the extras, binds the views and the adapter, and then loads page one
	 * if the network is up; otherwise it shows the offline layout instead of the list.
	 */
	private void init() {
		// 读取传入的筛选条件
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sex = bundle.getString("Sex");
			if (sex == "null" || sex == null) {
				sex = "不限";
			}
			// Age keeps only its first two characters, so for example "30-40" is sent as "30";
			// "不限" is kept whole, and a missing extra leaves the field default.
			String ss = bundle.getString("Age");
			if (!"不限".equals(ss)) {
				if (ss != "null" && ss != null) {
					age = ss.substring(0, 2);
				}

			} else {
				age = ss;
			}
			page = bundle.getString("Page");
			if (page == "null" || page == null) {
				page = "不限";
			}
		} else {
			sex = "不限";
			age = "不限";
			page = "不限";

		}
		personalRangeService = new PersonalRangeService();
		img_back_nearby = (ImageView) findViewById(R.id.img_back_nearby);
		imgMany = (ImageView) findViewById(R.id.img_many_nearby);
		imgMany.setImageResource(R.drawable.dian);
		pao_radio = (RadioButton) findViewById(R.id.pao_radio);
		jiao_radio = (RadioButton) findViewById(R.id.jiao_radio);
		selector_pao_jiao = (RadioGroup) findViewById(R.id.selector_pao_jiao);
		layout = (RelativeLayout) findViewById(R.id.id_hide);
		net = (TextView) findViewById(R.id.text_net);
		nListView = (XListView) findViewById(R.id.activity_list_personalRange);
		listRanges = new ArrayList<PersonalRange>();
		nListView.setXListViewListener(this);
		nListView.setPullLoadEnable(true);
		nListView.setPullRefreshEnable(true);
		adapter = new PersonalRangeAdapter(this, listRanges, nListView);
		nListView.setAdapter(adapter);
		if (NetworkUtil.isNetworkConnectes(this)) {
			loadData(1111);
		} else {
			layout.setVisibility(View.VISIBLE);
			nListView.setVisibility(View.GONE);
		}
	}

	private void setLister() {
		// Fires both when the button is checked and when it is unchecked, so every toggle shows a
		// dialog, sets b from the new state and reloads page one.
		pao_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				dialog = ProgressDialog.show(PersonalRangeActivity.this, null,
						"加载中...", true);
				isShowDialog = true;
				if (buttonView.isChecked()) {
					b = true;
				} else {
					b = false;
				}
				loadData(1111);
			}
		});
		imgMany.setOnClickListener(this);
		net.setOnClickListener(this);
		nListView.setOnItemClickListener(this);
		img_back_nearby.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_nearby:
			b = true;
			finish();
			break;
		case R.id.img_many_nearby:
			PersonalRangeActivity.this.finish();
			Intent intent = new Intent(PersonalRangeActivity.this,
					SeletionActivity.class);
			startActivity(intent);
			break;
		case R.id.text_net:
			TimeUtil.avoidClickRepeat(v, 1000);
			isShowDialog = true;
			dialog = ProgressDialog.show(PersonalRangeActivity.this, null,
					"加载中...", true);
			loadData(1111);
			break;
		default:
			break;
		}
	}

	/**
	 * The what value decides the paging: 1111 restarts at page 1 and 2222 moves one page on. The
	 * service call is blocking, which is why it runs off the main thread.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				List<PersonalRange> newRanges = new ArrayList<PersonalRange>();
				Message msg = new Message();
				msg.what = what;
				switch (what) {
				case 1111:
					currentPage = 1;
					break;
				case 2222:
					currentPage += 1;
					break;
				default:
					break;
				}
				// 跑步为TRUE
				if (b) {
					newRanges = personalRangeService
							.GetRangesByAccountIDAndWhere(sex, age, page, "0",
									currentPage + "", maxNum + "");
				} else {
					newRanges = personalRangeService
							.GetRangesByAccountIDAndWhere(sex, age, page, "1",
									currentPage + "", maxNum + "");
				}
				// A null or empty result, or AppConfig.CountPage equal to 0, becomes -1. For a
				// load-more the step forward is undone, so a failed page 3 puts the index back to
				// 2 and the next pull asks for 3 again.
				if (newRanges == null || newRanges.size() <= 0
						|| AppConfig.CountPage == 0) {
					msg.what = -1;
					if (what == 2222) {
						currentPage -= 1;
					}
				} else {
					msg.obj = newRanges;
				}
				// The handler was created on the main thread, so sending it the message moves all
				// view updates back onto that thread.
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isShowDialog) {
				dialog.dismiss();
			}
			if (msg.what != -1) {
				List<PersonalRange> result = (List<PersonalRange>) msg.obj;
				switch (msg.what) {
				case 1111:
					// Only a first-page load clears the shared list before adding, so a refresh
					// replaces the rows while a load-more appends to them.
					listRanges.clear();
					break;
				default:
					break;
				}
				adapter.addListData(result);
				adapter.notifyDataSetChanged();
				layout.setVisibility(View.GONE);
				nListView.setVisibility(View.VISIBLE);
				// With maxNum 10, a page of 10 rows leaves "查看更多" in the footer, while a page of 7
				// shows "已加载全部".
				if (result.size() == maxNum) {
					nListView.stopLoadMore("查看更多");
				} else {
					nListView.stopLoadMore("已加载全部");
				}
			} else {
				// A -1 result shows the message layout only while the device is online and nothing
				// is listed yet; rows already shown stay visible.
				if (NetworkUtil.isNetworkConnectes(PersonalRangeActivity.this)
						&& listRanges.size() == 0) {
					layout.setVisibility(View.VISIBLE);
					net.setText("加载完毕!");
					nListView.setVisibility(View.GONE);
				}
			}
			// Runs for every message, so the header and footer loading states stop whatever the
			// result was.
			onLoad();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and position p maps to row p-1, so tapping position 3 opens
		// details for the person at index 2.
		if (position >= 1 && position <= listRanges.size()) {
			Intent intent = new Intent(PersonalRangeActivity.this,
					XiangqingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("otherId", listRanges.get((position-1)).OtherID);
			bundle.putString("type", XiangqingActivity.XIANGQING);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * The ViewPager callbacks are empty, so page changes have no effect.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onLoadMore() {
		// loadData(2222) already advances currentPage
		loadData(2222);
	}

	@Override
	public void onRefresh() {
		// loadData(1111) also resets the page; this line does the same thing earlier, on the main
		// thread.
		currentPage = 1;
		loadData(1111);
	}
	private void onLoad() {
		nListView.stopRefresh();
		nListView.stopLoadMore();
		nListView.setRefreshTime("刚刚");
	}
	@Override
	public void onStart() {
		// Redraws the list each time the screen becomes visible again.
		adapter.notifyDataSetChanged();
		super.onStart();
	}
	
}
