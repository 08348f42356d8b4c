/*
 * Screen for posting a comment or reply to a run activity. Send checks the text and the network,
 * then posts a RunActivityComment from a background thread. The thread reports through the
 * handler: on success the screen returns result code 1 with isSuccess true and closes, and on
 * failure it shows a toast and keeps the text for a retry. isSending stops repeated taps from
 * posting twice while a request is pending.
 */
package com.evsanor.HelloRunner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsanor.HelloRunner.model.RunActivityComment;
import com.evsanor.HelloRunner.service.RunActivityCommentService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

/**
 * 发表活动评论
 * 传入："runGroupId" 活动ID，"type" 0评论/1回复
 * 返回：resultCode 1，"isSuccess" 是否发表成功
 */
public class RunActivityCommentV extends Activity implements View.OnClickListener {

	private ImageView run_activity_comment_back;
	private EditText run_activity_comment_edit;
	private Button run_activity_comment_send;

	private String runActivityId;
	private int type;
	private boolean isSending = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared for every reply, so a failed post can be sent again.
			isSending = false;
			switch (msg.what) {
			case 1:
				ViewUtil.ToastShow(RunActivityCommentV.this, "评论成功");
				Intent intent = new Intent();
				intent.putExtra("isSuccess", true);
				setResult(1, intent);
				finish();
				break;
			case -1:
				ViewUtil.ToastShow(RunActivityCommentV.this, "评论失败，请重试");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_run_activity_comment);
		Bundle bundle = getIntent().getExtras();
		// With no extras the activity id stays null; a missing type defaults to 0.
		if (bundle != null) {
			runActivityId = bundle.getString("runGroupId");
			type = bundle.getInt("type", 0);
		}
		run_activity_comment_back = (ImageView) findViewById(R.id.run_activity_comment_back);
		run_activity_comment_edit = (EditText) findViewById(R.id.run_activity_comment_edit);
		run_activity_comment_send = (Button) findViewById(R.id.run_activity_comment_send);
		run_activity_comment_back.setOnClickListener(this);
		run_activity_comment_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.run_activity_comment_back:
			finish();
			break;
		case R.id.run_activity_comment_send:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		final String content = run_activity_comment_edit.getText().toString().trim();
		if (content.equals("")) {
			ViewUtil.ToastShow(this, "评论内容不能为空！");
			return;
		}
		if (!NetworkUtil.isNetworkConnectes(this)) {
			ViewUtil.ToastShow(this, "无网络访问！");
			return;
		}
		// Checked after validation and set on the UI thread before the thread starts, so a second
		// tap cannot get in before the flag is set.
		if (isSending) {
			return;
		}
		isSending = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				RunActivityComment comment = new RunActivityComment();
				comment.RunActivityID = runActivityId;
				comment.AccountID = AppConfig.accounts.ID;
				// The int type is sent as text; for example, 1 becomes "1".
				comment.Type = String.valueOf(type);
				comment.Content = content;
				comment.CreateTime = DateUtil.getHyphenDate();
				String result = new RunActivityCommentService().CreateRunActivityComment(StringUtil.reflect(comment));
				// Only the exact result "fail" counts as failure; any other value, null included,
				// is reported as success.
				handler.sendEmptyMessage("fail".equals(result) ? -1 : 1);
			}
		}).start();
	}
}
