/*
 * Group chat settings screen: it binds a grid and a list (the list gets a GroupChatSetAdapter),
 * lets the user edit a name through a dialog, and closes on back or exit. init() binds the views
 * and attaches the adapter, then starts loadDate() only when online; otherwise it shows a
 * no-network toast. The name edit changes only chat_name and the groupname text on screen. Umeng
 * analytics gets the resume and pause calls.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.GroupChatSetAdapter;
import com.evsanor.HelloRunner.customcontrol.MyDialog;
import com.evsanor.HelloRunner.customcontrol.NoScrollGridView;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.customcontrol.OnMyDialog;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupChatSettingActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private List<Map<String, Object>> data_list;
	private List<String> mlist;
	private TextView group_num;
	private GroupChatSetAdapter adapter;
	private NoScrollGridView gv;
	private String name;
	private Button btn_exit;
	private NoScrollListView list;
	private ImageView groupchatset_back;
	private RelativeLayout name_rl;
	private TextView groupname;
	/**
	 * Current name, used as the dialog's initial text; null until the user first saves one.
	 */
	private String chat_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with CatchExcep before super.onCreate, the same order the other activities
		// use.
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_setting);
		init();
		setlistener();
	}

	private void init() {
		group_num = (TextView) findViewById(R.id.group_num);
		groupname = (TextView) findViewById(R.id.groupname);
		name_rl = (RelativeLayout) findViewById(R.id.name_rl);
		data_list = new ArrayList<Map<String, Object>>();
		gv = (NoScrollGridView) findViewById(R.id.gv);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		groupchatset_back = (ImageView) findViewById(R.id.groupchatset_back);
		list = (NoScrollListView) findViewById(R.id.group_chat_set_list);
		adapter = new GroupChatSetAdapter(this);
		list.setAdapter(adapter);
		if (NetworkUtil.isNetworkConnectes(GroupChatSettingActivity.this)) {
			// The network is checked both here and inside loadDate(), so when offline the toast
			// appears and loadDate() does nothing.
			loadDate();
		} else {
			ToastUtil.ToastShow(GroupChatSettingActivity.this, "无网络访问！");
		}
	}

	private void loadDate() {
		if (NetworkUtil.isNetworkConnectes(GroupChatSettingActivity.this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker only assigns a new empty list to mlist, and that assignment
					// happens off the UI thread.
					mlist = new ArrayList<String>();
				}
			}).start();
		}
	}

	private void setlistener() {
		btn_exit.setOnClickListener(this);
		groupchatset_back.setOnClickListener(this);
		name_rl.setOnClickListener(this);
		gv.setOnItemClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupchatset_back:
			finish();
			break;
		case R.id.name_rl:
			// 自定义对话框－修改真实姓名
			final MyDialog dialog = new MyDialog(GroupChatSettingActivity.this,
					R.style.myDialog);
			dialog.setContentView(R.layout.dialog_my);
			// The dialog is prefilled with the label and the current chat_name; the edited text
			// comes back through setEditText.
			dialog.setText("真实姓名", chat_name);
			dialog.setOnMyDialog(new OnMyDialog() {
				@Override
				public void setEditText(String text) {
					// Empty or whitespace-only input is rejected with a toast and the old name is
					// kept; any other text is stored untrimmed and shown in groupname.
					if (!"".equals(text.trim()) && text != null) {
						chat_name = text;
						groupname.setText(text);
					} else {
						ToastUtil.ToastShow(GroupChatSettingActivity.this, "真实姓名不能为空！");
					}
				}
			});
			dialog.show();
			break;
		case R.id.btn_exit:
			// Behaves the same as the back arrow: the activity only closes.
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
