/*
 * Registration step that picks the user's height on a wheel running from 140 to 200 and passes it
 * on. Phone, pass, sex and birthday arrive in the launching intent's extras, and a scroll listener
 * keeps the height string in step with the wheel. The next button bundles all five values under
 * the same keys into an intent for WeightActivity. The back image and the previous button both
 * just finish this screen.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class HeightActivity extends Activity implements View.OnClickListener{

	private ImageView imgBack;
	private Button btnAbove;
	private Button btnNext;
	private WheelView wheelHeiht;
	private TextView textHeightnum; 
	//从手机验证页面传过来的数据
		private String phone="";//注册电话号码
		private String pass;
		//从昵称、生日、性别页面传过来的数据
		private String sex="男";//性别
		private String birthday="1990-1-1";//生日
		/**
		 * Always overwritten in init by the sex-based default, then by each finished scroll;
		 * onClick reads it when building the next intent.
		 */
		private String height="180";//身高
		
		private Handler mHandler;
		private CatchExcep application;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_height);
		SysApplication.getInstance().addActivity(this);//加入到SysApplication管理容器
        application = (CatchExcep) getApplication();     		
		application.init();
		application.addActivity(this);
		init();
		setLister();
		listerHandle();
	}
	private void init() {
		Bundle bundle=getIntent().getExtras();
		// With extras present, each getString replaces the field default, and a missing key yields
		// null, so a bundle without "sex" falls into the 170 default below.
		if(bundle!=null){
			phone=bundle.getString("phone");
			pass=bundle.getString("pass");
			sex=bundle.getString("sex");
			birthday=bundle.getString("birthday");
		}

		imgBack = (ImageView) findViewById(R.id.img_back_height);
		btnAbove = (Button) findViewById(R.id.btn_above_height);
		btnNext = (Button) findViewById(R.id.btn_next_height);
		textHeightnum = (TextView) findViewById(R.id.text_heightnum_height);
		wheelHeiht = (WheelView) findViewById(R.id.wheel_heihgt_height);
		
		wheelHeiht.setVisibleItems(5);
        wheelHeiht.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelHeiht.setWheelForeground(R.drawable.wheel_val_holo);
        wheelHeiht.setShadowColor(0xEF333333, 0xCF333333, 0x3F333333);
        wheelHeiht.setViewAdapter(new AgeAdapter(this));
        
		
		imgBack.setImageResource(R.drawable.back);
		//设置身高的默认值
		if("男".equals(sex)){
			wheelHeiht.setCurrentItem(40);
			height="180";
		}else{
			wheelHeiht.setCurrentItem(30);
			height="170";
		}
		
		textHeightnum.setText(height);
		
		
		
		wheelHeiht.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }
            // Recomputes the height from the settled index with the same +140 offset the adapter
            // uses, e.g. index 25 gives 165, keeping the field and the label in step.
            public void onScrollingFinished(WheelView wheel) {
            	int n = wheelHeiht.getCurrentItem() + 140;
            	height = n+"";
            	textHeightnum.setText(n+"");
            }
        });
		
	}
	
	/**
	 * Maps wheel positions 0 to 60 to the strings "140" to "200". The array length drives
	 * getItemsCount, so the loop bound and the offset in the scroll listener must change together.
	 */
	private class AgeAdapter extends AbstractWheelTextAdapter {
        
        // 身高 140 到 200
        final String  ages[] = new String[61];
       
        protected AgeAdapter(Context context) {
            super(context, R.layout.age_holo_layout, NO_RESOURCE);
            for(int i=0; i<61;i++){
            	int n = i + 140;
            	String s = String.valueOf(n);
                ages[i] = "" + s;
            }
            setItemTextResource(R.id.age_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }
        

        public int getItemsCount() {
            return ages.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return ages[index];
        }
    }
	
	private void setLister() {
		btnAbove.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Both the previous button and the back image close this screen, returning to whichever
		// activity launched it.
		case R.id.btn_above_height:
		case R.id.img_back_height:
			TimeUtil.avoidClickRepeat(v, 1000);
			finish();//关闭此页面
			break;
		case R.id.btn_next_height:
			TimeUtil.avoidClickRepeat(v, 1000);
			// Forwards every collected value plus the chosen height; the next screen reads them by
			// these same keys.
			Intent intent=new Intent(this,WeightActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("phone",phone);
			bundle.putString("pass",pass);
			bundle.putString("sex",sex);
			bundle.putString("birthday",birthday);
			bundle.putString("height",height);
			intent.putExtras(bundle);
			startActivity(intent);
			break;	
		}
		
	}
	
	//消息处理
			@SuppressLint("HandlerLeak") private void listerHandle() {
				mHandler = new Handler(){
				    @Override
				    public void handleMessage(Message msg) {
				    	super.handleMessage(msg);  
				        switch (msg.what) {
				        	
				        	default:break;
				        }
				    }
			};
			}
}
