/*
 * Binds chat-content cursor rows to list items that each show a time, a text built from an account
 * lookup, an avatar and an optional action button. requery loads the cursor from
 * ChatContentService. getView splits each row's message column into a sign, an account id and a
 * flag, tags the row's views with a fresh Timestamp and starts getImageUrlAndLoad. That method and
 * loadImage run on worker threads and post a Message to the Handler, which finds the views again
 * by tag inside parentListView to set the text and start a Volley avatar load. Button clicks are
 * passed to the ChecKOtherPersonInfo set by the caller.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.SXiangQing_CircleImage;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.ChatContentService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.TimeUtil;

import java.sql.Timestamp;

public class TimelineAdapter extends SimpleCursorAdapter {
	/**
	 * Receives button clicks from rows; while null, clicks do nothing.
	 */
	public ChecKOtherPersonInfo mChecKOtherPersonInfo;

	public interface ChecKOtherPersonInfo {
		public void post(String Id, String type);
	}

	private static final String[] FROM = { "_id", "date", "from_me", "jid",
			"message", "read", "type" };
	private Activity context;
	Accounts accounts;
	private AccountsService accountsService;
	private ImageLoader mVolleyImageLoader = null;
	private LayoutInflater inflater;
	private RequestQueue queue;
	private ChatContentService chatContentService;
	/**
	 * Searched by tag when worker results arrive, so it must be the list this adapter feeds.
	 */
	private ListView parentListView;

	public TimelineAdapter(Activity contexta, ListView pa) {
		// Layout 0 and a null cursor, because rows are inflated in getView and the cursor only
		// arrives through requery.
		super(contexta, 0, null, FROM, null);
		context = contexta;
		parentListView = pa;
		accountsService = new AccountsService();
		chatContentService = new ChatContentService();
		// One request queue and image loader per adapter; the ImageLoader consults BitmapCache
		// before fetching an avatar URL.
		queue = Volley.newRequestQueue(context);
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
	}

	/**
	 * Returns the new row count, or 0 if the query throws, in which case the old cursor stays in
	 * place.
	 */
	public int requery() {
		int count = 0;
		try {
			Cursor mCursor = chatContentService.QueryYue(context);
			count = mCursor.getCount();
			Cursor oldCursor = this.getCursor();
			// changeCursor closes the old cursor, and the old cursor is also removed from the
			// activity's managed cursors.
			this.changeCursor(mCursor);
			context.stopManagingCursor(oldCursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Cursor cursor = this.getCursor();
		cursor.moveToPosition(position);

		long timestamp = cursor.getLong(cursor.getColumnIndex("date"));
		String day = TimeUtil.getChatTime(timestamp);
		String othername = cursor.getString(cursor.getColumnIndex("message"));
		cursor.getString(cursor.getColumnIndex("jid"));
		ViewHolder viewHolder;

		if (convertView == null) {
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater
					.inflate(R.layout.messagelistview_item, null);
			viewHolder = new ViewHolder();
			// 自动初始化属性
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.textClock1);
			viewHolder.image = (SXiangQing_CircleImage) convertView
					.findViewById(R.id.image);
			viewHolder.buttonmessage1 = (Button) convertView
					.findViewById(R.id.buttonmessage1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.time.setText(day);
		// The message column needs at least three @-separated parts (sign, account id, flag), or
		// parts[1] or parts[2] throws; for example "<sign>@42;@1" gives id "42;", which is looked
		// up as "42", and the button is shown.
		final String[] parts = othername.split("@");
		// A fresh Timestamp per bind is the key that links this row's views to the worker's reply;
		// a recycled row gets a new key, so a late reply for its old content finds no view by tag
		// and changes nothing.
		final Timestamp timestamp1 = DateUtil.getTimestamp();
		viewHolder.image.setTag(timestamp1);
		viewHolder.title.setTag(timestamp1.toString() + "T");

		// Stays null when parts[0] matches neither sign.
		String type = null;
		if (parts[0].equals(AppConfig.GetYueSign()))
			type = "1";
		else if (parts[0].equals(AppConfig.GetGuanZhuSign())) {
			type = "3";
		}
		final String ID = parts[1];

		// A ";" in the id is stripped for the account lookup but kept in the raw id, so the
		// Handler can choose the sent-invitation text.
		if (parts[1].contains(";")) {
			String ID1 = ID.replace(";", "");
			getImageUrlAndLoad(ID1, timestamp1, type, ID, parts[2]);
		} else {
			getImageUrlAndLoad(ID, timestamp1, type, ID, parts[2]);
		}

		// Flag "0" hides the button and any other value shows it.
		if (parts[2].equals("0")) {
			viewHolder.buttonmessage1.setVisibility(View.GONE);
		} else {
			final String finalType = type;
			viewHolder.buttonmessage1.setVisibility(View.VISIBLE);
			// The tag carries the id and type to the click, because the listener reads them from
			// the clicked view rather than from this bind.
			viewHolder.buttonmessage1.setTag(ID + "@" + finalType);
			viewHolder.buttonmessage1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String[] tagParts = arg0.getTag().toString().split("@");
					if (mChecKOtherPersonInfo != null) {
						// An id without ";" passes through the replace unchanged.
						mChecKOtherPersonInfo.post(tagParts[0].replace(";", ""),
								tagParts[1]);
					}
				}
			});
		}

		return convertView;

	}

	static class ViewHolder {
		public TextView title;
		public TextView time;
		public SXiangQing_CircleImage image;
		public Button buttonmessage1;
	}

	public void setChecKOtherPersonInfo(ChecKOtherPersonInfo C) {
		mChecKOtherPersonInfo = C;
	}

	@SuppressLint("HandlerLeak")
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				Timestamp s = (Timestamp) msg.obj;
				String imageUrl = data.getString("imageUrl");
				String Nickname = data.getString("nickname");
				String ID = data.getString("s");
				String disagree = data.getString("disagree");
				String type = data.getString("type");

				// Same "T" suffix as the title tag set in getView.
				String ta = s.toString() + "T";

				// 设置个人信息
				final TextView v = (TextView) parentListView.findViewWithTag(ta);
				String string = "";
				// For type 1, an id with ";" says the user invited the nickname to run, flag "0"
				// says the nickname declined, and otherwise the nickname is inviting the user;
				// type 3 says the nickname followed the user.
				if (type.equals("1")) {
					if (ID.contains(";"))
						string = "我约了“" + Nickname + "”一起跑步！！！";
					else if (disagree.equals("0")) {
						string = "“" + Nickname + "”觉得你俩不来电！";
					} else {
						string = "“" + Nickname + "”想约你一起跑步，约不？";
					}
				}
				if (type.equals("3"))
					string = "“" + Nickname + "”关注了你！";
				if (v != null) {
					v.setText(string);
				}

				SXiangQing_CircleImage circleImage = (SXiangQing_CircleImage) parentListView
						.findViewWithTag(s);
				if (circleImage != null) {
					// Volley shows the rotate icon while loading and runa on error.
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(
							circleImage, android.R.drawable.ic_menu_rotate,
							R.drawable.runa);
					mVolleyImageLoader.get(imageUrl, listener);
				}
				break;
			case -1:
				Timestamp ts = (Timestamp) msg.obj;
				SXiangQing_CircleImage circleImage1 = (SXiangQing_CircleImage) parentListView
						.findViewWithTag(ts);
				if (circleImage1 != null) {
					// With no account found, the avatar falls back to the runa drawable.
					circleImage1.setBackgroundResource(R.drawable.runa);
				}
				break;
			default:
				break;
			}
		}
	};

	private void getImageUrlAndLoad(final String ID, final Timestamp date,
			final String type, final String s, final String disagree) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The account lookup runs off the calling thread; its results reach the views only
				// through the Handler.
				Accounts account = accountsService.GetAccountByKey(ID);
				if (account != null) {
					// The avatar URL is a fixed host prefix followed by the account's
					// HeadPortrait.
					String imgUrl = "http://images.example/"
							+ account.HeadPortrait;
					loadImage(imgUrl, date, account.Nickname, type, ID, s,
							disagree);
				} else {
					Message message = new Message();
					message.what = -1;
					message.obj = date;
					Handler.sendMessage(message);
				}

			}
		}).start();
	}

	/**
	 * handler异步设置头像
	 * 
	 * @param imageUrl
	 *            url
	 */
	private void loadImage(final String imageUrl, final Timestamp date,
			final String nickname, final String type, final String ID,
			final String s, final String disagree) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The 5 ms sleep only delays posting; if interrupted, it prints the trace and
					// posts anyway.
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message message = new Message();
				message.what = 1;
				Bundle bundle = new Bundle();
				// These keys must match those read in handleMessage; "s" carries the raw id with
				// any ";", while the stripped ID is not sent.
				bundle.putString("imageUrl", imageUrl);
				bundle.putString("nickname", nickname);
				bundle.putString("s", s);
				bundle.putString("disagree", disagree);
				bundle.putString("type", type);
				message.setData(bundle);
				message.obj = date;
				Handler.sendMessage(message);

			}
		}).start();
	}

}
