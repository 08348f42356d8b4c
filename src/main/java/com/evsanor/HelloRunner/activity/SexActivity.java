/*
 * Registration step where the user picks a sex before moving on to age selection. The phone and
 * password received in the intent extras are held and forwarded together with the chosen sex to
 * AgeWheelActivity. Tapping the man or woman button swaps the three images and updates the sex
 * field that the next button sends. The activity registers itself with both SysApplication and the
 * CatchExcep application object.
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
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.SysApplication;

/**
 * 选择性别
 *
 */
public class SexActivity extends Activity implements View.OnClickListener {

	private ImageButton imgSex, imgFamale, imgMan;
	private ImageView imgBack;
	private Button btnAbove, btnNext;
	/**
	 * Starts as "男" to match the initial huzi image, so pressing next without choosing sends male.
	 */
	private String sex = "男";
	/**
	 * These stay "" only when the intent carries no extras. If extras exist but lack a key,
	 * Bundle.getString returns null and null is forwarded.
	 */
	private String phone = "", pass = "";

	private CatchExcep application;
	private Handler mHandler;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_info);
		SysApplication.getInstance().addActivity(this);
		
		// The cast requires the app's Application class to be CatchExcep; otherwise onCreate
		// throws ClassCastException.
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);
		init();
		setLister();
// 获取传递的参数
		bundle = getIntent().getExtras();
		if (bundle != null) {
			phone = bundle.getString("phone");
			pass = bundle.getString("pass");
		}
	}
	/*
	 * 初始化控件
	 */
	private void init() {
		imgMan = (ImageButton) findViewById(R.id.img_man_myinfo);
		imgFamale = (ImageButton) findViewById(R.id.img_famale_myinfo);
		imgSex = (ImageButton) findViewById(R.id.img_sex_myinfo);
		imgBack = (ImageView) findViewById(R.id.img_back_myinfo);
		btnAbove = (Button) findViewById(R.id.btn_above_myinfo);
		btnNext = (Button) findViewById(R.id.btn_next_myinfo);
		
		imgSex.setImageResource(R.drawable.huzi);
		imgBack.setImageResource(R.drawable.back);
	}
	/*
	 * 事件监听
	 */
	private void setLister() {
		imgMan.setOnClickListener(this);
		imgFamale.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		btnAbove.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
/*
 * 返回上一级
 */
		case R.id.img_back_myinfo:
		// Both the back arrow and the previous button just finish, returning to whichever screen
		// started this one.
		case R.id.btn_above_myinfo:
			finish();
			break;
/*
 * 图片切换
 */
		case R.id.img_man_myinfo:
			imgFamale.setImageResource(R.drawable.nv);
			imgMan.setImageResource(R.drawable.nan2);
			imgSex.setImageResource(R.drawable.huzi);
			sex = "男";
			break;
		case R.id.img_famale_myinfo:
			imgFamale.setImageResource(R.drawable.nv2);
			imgMan.setImageResource(R.drawable.nan);
			imgSex.setImageResource(R.drawable.mouth);
			sex = "女";
			break;
// 传递参数到年龄选择页面
		case R.id.btn_next_myinfo:
			// This activity does not finish here, so backing out of age selection returns to this
			// screen with the sex still set.
			Intent intent2 = new Intent(SexActivity.this,AgeWheelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("sex", sex);
			bundle.putString("phone", phone);
			bundle.putString("pass", pass);
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private void listerHandle() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}
}
