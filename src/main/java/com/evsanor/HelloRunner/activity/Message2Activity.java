/*
 * Displays a timeline list through TimelineAdapter and switches to an empty-state view whenever a
 * requery on resume returns no rows. It also serves as the adapter's callback, opening
 * XiangqingActivity for a tapped entry with a mode chosen from the entry's id and type. The back
 * key needs two presses, compared by time through DateUtil, before the whole app exits.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.TimelineAdapter;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.util.List;

public class Message2Activity extends Activity implements TimelineAdapter.ChecKOtherPersonInfo {
	private CatchExcep application;
	private LinearLayout net_no;
	private ListView listView;
	private TimelineAdapter timelineAdapter;
	List<String> data;

	// 双击退出
	private int flag = 0;
	private String aboveDate = "";
	private String nowDate = "";
	/**
	 * Passed as the limit to DateUtil.aboveByNowDate when comparing the two back-press times.
	 */
	private long date = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message2);
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);

		net_no = (LinearLayout) findViewById(R.id.net_no);
		listView = (ListView) findViewById(R.id.listview);
		listView.setDividerHeight(0);
		timelineAdapter = new TimelineAdapter(this, listView);
		timelineAdapter.setChecKOtherPersonInfo(this);
		listView.setAdapter(timelineAdapter);

	}

	

	@Override
	public void onResume() {
		super.onResume();

		// The list is requeried on every resume so it reflects changes made while another screen
		// was on top; a size of zero or less shows net_no instead of the list.
		int size = timelineAdapter.requery();

		if (size <= 0) {
			net_no.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			net_no.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public void post(String id, String type) {
		if (NetworkUtil.isNetworkConnectes(this)) {
			Intent intent = new Intent(Message2Activity.this, XiangqingActivity.class);
			Bundle bundle = new Bundle();
			if (id.contains(";")) {
				bundle.putString("otherId", id.replace(";", ""));
			} else {
				bundle.putString("otherId", id);
			}
			if (type.equals("1")) {
				if (id.contains(";")) {
					bundle.putString("type", XiangqingActivity.CHAKAN);
				} else {
					bundle.putString("type", XiangqingActivity.YUE);
				}
			} else if (type.equals("3")) {
				bundle.putString("type", XiangqingActivity.XIANGQING);
			}

			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	//双击返回
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (flag == 0) {
					ViewUtil.ToastShow(this, "再按一次退出陪跑");
					flag = 1;
					aboveDate = DateUtil.getCurrentDateStr();
					return false;
				} else {
					nowDate = DateUtil.getCurrentDateStr();
					// If aboveByNowDate is false for the two times, the app exits; otherwise the
					// press restarts the window with a fresh timestamp.
					if (!DateUtil.aboveByNowDate(aboveDate, nowDate, date)) {
						SysApplication.getInstance().exit();
					} else {
						ViewUtil.ToastShow(this, "再按一次退出陪跑");
						flag = 1;
						aboveDate = DateUtil.getCurrentDateStr();
						return false;
					}

				}
				return false;
			}
			return super.onKeyDown(keyCode, event);
		}
}
