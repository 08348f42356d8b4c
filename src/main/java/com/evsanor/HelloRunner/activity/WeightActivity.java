/*
 * Lets the user pick a body weight by dragging on TheWeightView. The starting value depends on the
 * sex extra passed in. Touch moves are forwarded to the view's Draw, and the view reports a weight
 * through OnWeightLister. Each reported weight goes through mHandler, which stores it in the
 * weight field and shows it. The Next button forwards the incoming extras plus that weight to
 * PerfectInfoActivity.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.OnWeightLister;
import com.evsanor.HelloRunner.customcontrol.TheWeightView;
import com.evsanor.HelloRunner.util.SysApplication;

public class WeightActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	private CatchExcep application;
	private ImageView imgBack;// 后退按钮
	private Button btnAbove;// 上一步按钮
	private Button btnNext;// 下一步按钮
	private TextView textWeight;// 体重数
	private TheWeightView weightView;// 绘制人犯
	private float startX, startY;// 手指起始坐标
	private float endX, endY;// 手指终点坐标
	private Bundle bundle;// 接受上个Activity发送的数据
	/**
	 * Defaults used when the activity is started without extras.
	 */
	private String weight = "75";
	private String sex = "男";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weight);
		// 收集创建的活动页面
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);
		init();
		setLister();// 设置事件监听

	}

	// 初始化所有控件
	private void init() {
		imgBack = (ImageView) findViewById(R.id.img_back_weight);
		btnAbove = (Button) findViewById(R.id.btn_above_weight);
		btnNext = (Button) findViewById(R.id.btn_next_weight);
		textWeight = (TextView) findViewById(R.id.text_weightnum_weight);
		weightView = (TheWeightView) findViewById(R.id.weight_weight_weight);
		imgBack.setImageResource(R.drawable.back);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the extras lack "sex", sex becomes null and the else branch picks 50.
			sex = bundle.getString("sex");
			if ("男".equals(sex)) {
				weight = "75";
			} else {
				weight = "50";
			}
		}
		textWeight.setText(weight);// 显示体重数

	}

	private void setLister() {
		imgBack.setOnClickListener(this);
		btnAbove.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		// 设置画布接口事件
		weightView.setOnWeightLister(new OnWeightLister() {

			@Override
			public void setWeight(int weight) {
				Message msg = new Message();
				msg.what = 1;
				Bundle weightBundle = new Bundle();
				if ("男".equals(sex)) {
					weightBundle.putString("weight", weight + "");
				} else {
					weightBundle.putString("weight", weight / 3 * 2 + "");
				}
				msg.setData(weightBundle);
				mHandler.sendMessage(msg);
			}
		});
		// 监听器
		weightView.setOnTouchListener(this);

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Bundle bundle = msg.getData();
				// Stored in the field so that Next passes on the last value shown.
				weight = bundle.getString("weight");
				textWeight.setText(bundle.getString("weight"));
			}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_weight:// 后退按钮
		// Falls through, so the back image and the previous button both close this screen.
		case R.id.btn_above_weight:
			finish();
			break;
		case R.id.btn_next_weight:// 去下一页
			Intent intent = new Intent(this, PerfectInfoActivity.class);
			// Without incoming extras the intent carries no extras at all, so the chosen weight is
			// not passed on.
			if (bundle != null) {
				bundle.putString("weight", weight);
				intent.putExtras(bundle);
			}
			startActivity(intent);
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getRawX();// 获取起始x坐标
			startY = event.getRawY();// 获取起始y坐标
			break;
		case MotionEvent.ACTION_MOVE:
			endX = event.getRawX();// 获取结束x坐标
			endY = event.getRawY();// 获取结束y坐标
			weightView.Draw(startX, startY, endX, endY);// 重画
			// The start point moves to the end point after each Draw, so every move passes only
			// the segment since the previous event.
			startX = endX;
			startY = endY;
			break;
		}
		return true;
	}

}
