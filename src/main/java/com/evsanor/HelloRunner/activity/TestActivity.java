/*
 * Shows a paged list of Dynamic items for the account in AppConfig.accounts, fetched through
 * DynamicService on a worker thread. loadData(0) restarts at page 1 (at creation and on
 * pull-to-refresh), and loadData(1) asks for the following page (on load-more). The worker posts a
 * Message to handler, which runs on the main thread. The handler replaces or extends the shared
 * dynamics list that the adapter renders, or swaps the list for the hidden layout when nothing
 * came back. currentPage is the state carried between calls.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.evsanor.HelloRunner.adapter.TestAddpter;
import com.evsanor.HelloRunner.customcontrol.AutoListView;
import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.service.DynamicService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.SysApplication;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity implements AdapterView.OnItemClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private CatchExcep application;
	private AutoListView nListView;
	private TestAddpter adapter;
	private ImageView img_dian; // 下拉列表
	private ImageView img_back; // 后退键
	private TextView net;
	/**
	 * Backing list handed to the adapter; only the handler changes it, and each change is followed
	 * by notifyDataSetChanged.
	 */
	private List<Dynamic> dynamics = new ArrayList<Dynamic>();
	private DynamicService dynamicService = new DynamicService();
	private RelativeLayout layout;
	/**
	 * One-based page number sent to the service as a string; loadData sets or advances it before
	 * each request.
	 */
	private int currentPage = 1;
	private int maxNum = AppConfig.MaxNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_test);
		// 收集创建的活动页面
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);
		init();
	}

	private void init() {
		layout = (RelativeLayout) findViewById(R.id.id_hide);
		net = (TextView) findViewById(R.id.text_net);
		img_dian = (ImageView) findViewById(R.id.img_many);
		img_dian.setImageResource(R.drawable.dian);
		img_back = (ImageView) findViewById(R.id.img_back);
		nListView = (AutoListView) findViewById(R.id.alistview);
		adapter = new TestAddpter(this, dynamics, nListView);
		nListView.setAdapter(adapter);
		nListView.setOnRefreshListener(this);
		nListView.setOnLoadListener(this);
		nListView.setOnItemClickListener(this);
		// With no network at start no request is made, and the hidden layout is shown in place of
		// the list.
		if (NetworkUtil.isNetworkConnectes(this)) {
			// 准备加载数据
			loadData(0);

		} else {
			layout.setVisibility(View.VISIBLE);
			nListView.setVisibility(View.GONE);
		}

	}

	/**
	 * onLoad requests the next page; a refresh, like onCreate, starts again at the first.
	 */
	@Override
	public void onLoad() {
		loadData(1);

	}

	@Override
	public void onRefresh() {
		loadData(0);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A what of -1 means the request returned nothing; arg1 still carries the original
			// mode, so the matching refresh or load completion is ended.
			if (msg.what != -1) {
				@SuppressWarnings("unchecked")
				List<Dynamic> result = (List<Dynamic>) msg.obj;
				switch (msg.what) {
				case 0:
					nListView.onRefreshComplete();
					dynamics.clear();
					dynamics.addAll(result);
					break;
				case 1:
					nListView.onLoadComplete();
					dynamics.addAll(result);
					break;
				}

				// 更新数据
				nListView.setResultSize(result.size());
				adapter.notifyDataSetChanged();

				layout.setVisibility(View.GONE);
				nListView.setVisibility(View.VISIBLE);
			} else {
				if (msg.arg1 == 0) {
					nListView.onRefreshComplete();
				} else {
					nListView.onLoadComplete();
				}
				layout.setVisibility(View.VISIBLE);
				// The text is only replaced while connected, so with no network the layout keeps
				// its existing text.
				if (NetworkUtil.isNetworkConnectes(TestActivity.this)) {
					net.setText("无符合条件数据!");
				}
				nListView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * A what of 0 resets to page 1, and a what of 1 advances one page. For example, from page 3 a
	 * load requests page 4; if that returns nothing, currentPage drops back to 3.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Dynamic> result = new ArrayList<Dynamic>();

				Message msg = new Message();
				msg.what = what;
				// The mode is copied into arg1 because what may be overwritten with -1 below.
				msg.arg1 = what;
				switch (what) {
				case 0:
					currentPage = 1;
					break;
				case 1:
					// Stepped back below when the request returns nothing.
					currentPage = currentPage + 1;
					break;
				}
				result = dynamicService.GetDynamicsByAccountID(currentPage + "",
						maxNum + "", AppConfig.accounts.ID);
				// A result counts as empty when AppConfig.CountPage is 0, even if it holds items.
				if (result != null && result.size() > 0
						&& AppConfig.CountPage != 0) {
					msg.obj = result;
				} else {
					if (result != null)
						result.clear();
					msg.what = -1;
					if (what == 1) {
						currentPage -= 1;
					}
				}
				// The handler was created on the main thread, so the message is handled there and
				// can touch views.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
