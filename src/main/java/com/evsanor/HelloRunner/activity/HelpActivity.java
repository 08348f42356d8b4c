/*
 * Feedback screen: the user types a suggestion and confirms, or leaves through back or cancel.
 * Confirm only checks the text, then shows a thank-you toast and closes; nothing else is done with
 * the text.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private EditText help_et;
	private Button btn_cancel, btn_confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		init();
		setlistener();
	}
	private void init() {
		back = (ImageView) findViewById(R.id.help_set_back);
		help_et = (EditText) findViewById(R.id.help_et);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
	}
	private void setlistener() {
		back.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_set_back:
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_confirm:
			// Rejects an empty field and the literal placeholder text. The comparison is
			// untrimmed, so whitespace-only input passes as a suggestion.
			if(!help_et.getText().toString().equals("")&&
					!help_et.getText().toString().equals("留下您宝贵的建议和意见")){
				ToastUtil.ToastShow(HelpActivity.this, "感谢您的宝贵建议和意见！");
				finish();
			}else{
				ToastUtil.ToastShow(HelpActivity.this, "请提交意见或建议！");
			}
			
			break;
		}
	}
	
	/**
	 * Umeng session tracking: this onResume call pairs with the onPause call below.
	 */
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
