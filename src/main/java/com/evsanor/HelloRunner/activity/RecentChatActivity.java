/*
 * Lists recent conversations from a cursor-backed RecentChatAdapter in a swipe list. It re-queries
 * the adapter on resume and whenever INewMessage reports a new message. Tapping a row's front view
 * opens ChatActivity for that row's jid when the network is up, and tapping the back view closes
 * any open rows. The back key needs a second press, checked against the first with DateUtil,
 * before SysApplication exits the app.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.evsanor.HelloRunner.ASmack.INewMessage;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.RecentChatAdapter;
import com.evsanor.HelloRunner.swipelistview.BaseSwipeListViewListener;
import com.evsanor.HelloRunner.swipelistview.SwipeListView;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.ViewUtil;
import com.evsanor.HelloRunner.util.XMPPHelper;

public class RecentChatActivity extends Activity implements INewMessage,
		View.OnClickListener {

	private RecentChatAdapter mRecentChatAdapter;
	private SwipeListView mSwipeListView;
	private CatchExcep application;

	@Override
	public void onResume() {
		super.onResume();
		mRecentChatAdapter.requery();// 更新recentchat的消息
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recent_chat);
		// 添加Activity，方便结束
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(RecentChatActivity.this);
		initView();
	}

	private void initView() {
		mSwipeListView = (SwipeListView) findViewById(R.id.recent_listview);
		mRecentChatAdapter = new RecentChatAdapter(this, mSwipeListView);
		mSwipeListView.setEmptyView(findViewById(R.id.recent_empty));
		mSwipeListView.setAdapter(mRecentChatAdapter);
		mSwipeListView.setSwipeListViewListener(mSwipeListViewListener);

	}

	BaseSwipeListViewListener mSwipeListViewListener = new BaseSwipeListViewListener() {

		@Override
		public void onClickFrontView(int position) {
			if (NetworkUtil.isNetworkConnectes(RecentChatActivity.this)) {
				try {
					Cursor clickCursor = mRecentChatAdapter.getCursor();
					// The cursor is moved to the tapped row so that its "jid" column can be read.
					// The jid becomes both the intent's data Uri and, split by XMPPHelper, the
					// username extra.
					clickCursor.moveToPosition(position);// 获取点击时候的cursor
					String jid = clickCursor.getString(clickCursor
							.getColumnIndex("jid"));
					Uri userNameUri = Uri.parse(jid);// parse解析字符串为Uri
					if (userNameUri != null) {
						Intent toChatIntent = new Intent(
								RecentChatActivity.this, ChatActivity.class);
						toChatIntent.setData(userNameUri);
						// 获得JID
						toChatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME,
								XMPPHelper.splitJidAndServer(jid));
						startActivity(toChatIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(RecentChatActivity.this,
						"无网络连接",
						Toast.LENGTH_SHORT).show();
				mRecentChatAdapter.isEnabled(1);
			}

		}

		@Override
		public void onClickBackView(int position) {
			mSwipeListView.closeOpenedItems();
		}

	};

	public void updateRoster() {
		mRecentChatAdapter.requery();
	}

	/**
	 * The message text and the sender are ignored; the whole recent list is simply re-queried.
	 */
	@Override
	public void getNewMessage(String message, String from) {
		updateRoster();
	}

	/**
	 * Starts at 0 and becomes 1 after the first back press; it is never set back to 0.
	 */
	private int flag = 0;
	private String aboveDate = "";
	private String nowDate = "";
	/**
	 * Passed to DateUtil.aboveByNowDate as the limit between two back presses.
	 */
	private long date = 10;

	@Override
	public void onClick(View v) {

	}

	/**
	 * The first back press shows a hint and records the time. A later press compares the two times
	 * with aboveByNowDate: if it returns true, the hint shows again and the time is reset;
	 * otherwise the app exits. Every back press returns false, and other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag == 0) {
				ViewUtil.ToastShow(RecentChatActivity.this, "再按一次退出陪跑");
				flag = 1;
				aboveDate = DateUtil.getCurrentDateStr();
				bool = false;
			} else {
				nowDate = DateUtil.getCurrentDateStr();
				Boolean bol = DateUtil.aboveByNowDate(aboveDate, nowDate, date);
				if (bol) {
					ViewUtil.ToastShow(RecentChatActivity.this, "再按一次退出陪跑");
					flag = 1;
					aboveDate = DateUtil.getCurrentDateStr();
					bool = false;
				} else {
					SysApplication.getInstance().exit();
					bool = false;
				}
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

}
