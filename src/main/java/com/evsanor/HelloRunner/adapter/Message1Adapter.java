/*
 * Shows notification rows from a cursor that ChatContentService.QueryTongzhi returns. requery
 * swaps in a fresh cursor and returns its row count. getView reads the date and message columns,
 * formats the time, and splits the message text on "@" and "#" to get the content and decide
 * whether a details button appears. A click on that button sends its stored "kind;value" string to
 * the registered ChecKTongzhi callback.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.service.ChatContentService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.TimeUtil;

public class Message1Adapter extends SimpleCursorAdapter {
	/**
	 * Column names passed to the superclass with no target ids and layout 0; getView is
	 * overridden, so binding does not use them.
	 */
	private static final String[] FROM = { "_id", "date", "from_me", "jid",
			"message", "read", "type" };
	private LayoutInflater inflater;
	private Activity context;
	private ChatContentService chatContentService;

	static class ViewHolder {
		public TextView time, content;
		public Button buttonmessage1;
	}

	public Message1Adapter(Activity context, ListView listView) {
		super(context, 0, null, FROM, null);
		this.context = context;
		chatContentService = new ChatContentService();
	}

	/**
	 * Returns 0 if the query or swap throws. After changeCursor replaces the cursor, the old one
	 * is also released from the activity's managed cursors.
	 */
	public int requery() {
		int count = 0;
		try {
			Cursor cursor = chatContentService.QueryTongzhi(context);
			count = cursor.getCount();
			Cursor oldCursor = super.getCursor();
			super.changeCursor(cursor);
			context.stopManagingCursor(oldCursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		long sendTime = cursor.getLong(cursor.getColumnIndex("date"));
		String time = TimeUtil.getChatTime(sendTime);
		String message = cursor.getString(cursor.getColumnIndex("message"));
		ViewHolder holder;
		if (convertView == null) {
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_message1, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.txtContext1);
			holder.time = (TextView) convertView.findViewById(R.id.txtTime1);
			holder.buttonmessage1 = (Button) convertView
					.findViewById(R.id.btnXiangqing1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(time);
		// Expected shape is "sign@content#kind#value". For example, "X@Run today#ACT#42", where X
		// matches the notification sign, shows "Run today" and tags the button "ACT;42".
		String[] ks = message.split("@");
		String[] kks = ks[1].split("#");
		// Content is set only when the sign matches; otherwise a recycled row keeps its previous
		// text.
		if (ks[0].equals(AppConfig.GetTongZhiSign())) {
			holder.content.setText(kks[0]);
		}
		// Kind "MESSAGE" hides the button, and only then is the third field not read.
		if (kks[1].equals("MESSAGE")) {
			holder.buttonmessage1.setVisibility(View.GONE);
		} else {
			holder.buttonmessage1.setVisibility(View.VISIBLE);
			holder.buttonmessage1.setTag(kks[1] + ";" + kks[2]);
			holder.buttonmessage1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The tag is read at click time, so a recycled row forwards its current row's
					// value.
					String type = arg0.getTag().toString();
					if (mchecKTongzhi != null) {
						mchecKTongzhi.post(type);
					}

				}
			});
		}
		return convertView;
	}

	/**
	 * May be null; the click handler checks it before forwarding.
	 */
	public ChecKTongzhi mchecKTongzhi;

	public void setChecKTongzhi(ChecKTongzhi c) {
		this.mchecKTongzhi = c;
	}

	public interface ChecKTongzhi {
		public void post(String s);
	}
}
