/*
 * Lets the user choose one of six chat backgrounds and previews the choice right away. Each button
 * stores a number in AppConfig.bg, hands the matching name to SetBackgroundImage.saveBackground,
 * and then repaints this screen's layout through SetBackgroundImage.setBackGround. The numbering
 * is offset: button1 selects 6 and "bg6", while button2 to button6 select 1 to 5.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;

/**
 * 聊天界面聊天背景更换
 */
public class ChangeBackgroundActivity extends Activity implements View.OnClickListener{
	Button btn1,btn2,btn3,btn4,btn5,btn6;
	ImageView back;
	LinearLayout llayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setbackforchat);
		SysApplication.getInstance().addActivity(this);
		
		btn2 = (Button)findViewById(R.id.button2);
		btn3 = (Button)findViewById(R.id.button3);
		btn1 = (Button)findViewById(R.id.button1);
		btn4 = (Button)findViewById(R.id.button4);
		btn5 = (Button)findViewById(R.id.button5);
		btn6 = (Button)findViewById(R.id.button6);
		back = (ImageView)findViewById(R.id.back);
		llayout = (LinearLayout)findViewById(R.id.llayout);
		// Shows the currently saved background as soon as the screen opens, before any button is
		// pressed.
		SetBackgroundImage.setBackGround(this, llayout);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Applies to every click, including the back arrow.
		TimeUtil.avoidClickRepeat(v, 1000);
		switch (v.getId()) {
		case R.id.button1:
			// The number and the name must stay paired, for example 6 with "bg6"; the repaint
			// follows the save so the preview shows the new choice.
			AppConfig.bg = 6;
			SetBackgroundImage.saveBackground(this, "bg6");
			SetBackgroundImage.setBackGround(this, llayout);
			break;
		case R.id.button2:
			// Here and below, the button number is one higher than the background it selects, for
			// example button2 with "bg1".
			AppConfig.bg = 1;
			SetBackgroundImage.saveBackground(this, "bg1");
			SetBackgroundImage.setBackGround(this, llayout);
			break;
		case R.id.button3:
			AppConfig.bg = 2;
			SetBackgroundImage.saveBackground(this, "bg2");
			SetBackgroundImage.setBackGround(this, llayout);
			break;
			
		case R.id.button4:
			AppConfig.bg = 3;
			SetBackgroundImage.saveBackground(this, "bg3");
			SetBackgroundImage.setBackGround(this, llayout);
			break;
		case R.id.button5:
			AppConfig.bg = 4;
			SetBackgroundImage.saveBackground(this, "bg4");
			SetBackgroundImage.setBackGround(this, llayout);
			break;
		case R.id.button6:
			AppConfig.bg = 5;
			SetBackgroundImage.saveBackground(this, "bg5");
			SetBackgroundImage.setBackGround(this, llayout);
			break;
		case R.id.back:
			finish();

		default:
			break;
		}
	}
}
