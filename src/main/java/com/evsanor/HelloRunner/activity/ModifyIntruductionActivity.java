/*
 * Lets the user edit an introduction text in one of two modes chosen by the "type" extra. In "ADD"
 * mode the text comes from the "value" extra, and OK hands it straight back to the caller with
 * result code 200. In any other mode a run group is parsed from the "runGroup" JSON extra. OK then
 * copies the text into its Slogan and sends it through RunGroupService on a worker thread.
 * mHandler receives the outcome on the UI thread, shows a toast and, on success, returns the text
 * the same way.
 */
package com.evsanor.HelloRunner.activity;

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
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

public class ModifyIntruductionActivity extends Activity implements
		View.OnClickListener {
	public static final String TYPE_ADD = "ADD";
	public static final String TYPE_MODIFY = "MODIFY";
	private ImageView back;
	private TextView textView1;
	private Button btnOK;
	private Button btnCanle;

	private EditText editText;
	private CatchExcep application;

	private RunGroup runGroup;
	private RunGroupService runGroupService;

	/**
	 * True only in ADD mode; it decides whether OK returns the text locally or saves it remotely.
	 */
	private Boolean isADD = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_intruduction);
		SysApplication.getInstance().addActivity(this);

		application = (CatchExcep) this.getApplication();
		application.init();
		application.addActivity(this);
		init();
		setLinster();
	}

	private void init() {
		runGroupService = new RunGroupService();
		back = (ImageView) findViewById(R.id.back);
		textView1 = (TextView) findViewById(R.id.textView1);
		btnOK = (Button) findViewById(R.id.button1);
		btnCanle = (Button) findViewById(R.id.button2);
		editText = (EditText) findViewById(R.id.editText1);
		Bundle extras = this.getIntent().getExtras();
		if (extras!=null) {
			
			String type = extras.getString("type");
			if (TYPE_ADD.equals(type)) {
				textView1.setText("简介");
				String intro = extras.getString("value");
				editText.setText(intro);
				isADD = true;
			} else {
				textView1.setText("修改简介");
				String Jsonstr = extras.getString("runGroup");
				runGroup = RunGroupService.jsonToRunGroup(Jsonstr, false);
				editText.setText(runGroup.Slogan);
				isADD = false;
			}
		}else{
			textView1.setText("修改简介");
			isADD = false;
		}

	}

	private void setLinster() {
		btnOK.setOnClickListener(this);
		btnCanle.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		TimeUtil.avoidClickRepeat(v, 1000);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// OK button: in ADD mode nothing goes to the network; in modify mode the result is set
		// later by goBackk, once the save succeeds.
		case R.id.button1:
			if (isADD) {
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("result", editText.getText().toString());
				mIntent.putExtras(mBundle);
				setResult(200, mIntent);
				finish();
			} else {
				updateRunGroup();
			}
			break;
		// Cancel, like the back image, finishes without calling setResult.
		case R.id.button2:
			finish();
			break;
		}
	}

	private void updateRunGroup() {
		if (runGroup == null) {
			ViewUtil.ToastShow(this, "简介修改失败，请稍候重试！");
			return;
		}
		// An empty text shows a toast and keeps the screen open; nothing is sent.
		if(!"".equals(editText.getText().toString())&&editText.getText()!=null){

			// The slogan is overwritten before the network check, so with no network the in-memory
			// group already holds the new text.
			runGroup.Slogan = editText.getText().toString();
			if (NetworkUtil.isNetworkConnectes(this)) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						String res = runGroupService
								.UpdateRunGroup(StringUtil
										.reflect(runGroup));
						// Any response other than the literal "fail" counts as success and posts
						// message 1; "fail" posts -1.
						if (!"fail".equals(res)) {
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(-1);
						}
					}
				};
				new Thread(runnable).start();
			} else {
				ViewUtil.ToastShow(this, "无网络访问！");
			}
		}else{
			ViewUtil.ToastShow(this, "简介不能为空！");
			editText.setFocusable(true);
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views and finish().
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				ViewUtil.ToastShow(ModifyIntruductionActivity.this, "修改成功！");
				goBackk();
			}
				break;
			case -1:
				ViewUtil.ToastShow(ModifyIntruductionActivity.this, "简介修改失败，请稍候重试！");
				break;
			}
		}
	};

	/**
	 * Returns whatever the edit box currently holds, with result code 200, whether or not it was
	 * saved.
	 */
	private void goBackk() {
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putString("result", editText.getText().toString());
		mIntent.putExtras(mBundle);
		setResult(200, mIntent);
		finish();
	}

	/**
	 * The system back key returns the current text like a successful save, unlike the back image
	 * and cancel button.
	 */
	@Override
    public void onBackPressed() {
    	goBackk();
    }
}
