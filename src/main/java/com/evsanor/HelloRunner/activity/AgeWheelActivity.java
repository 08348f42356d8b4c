/*
 * Collects a birthday for a multi-screen flow. It reads phone, pass and sex from the incoming
 * extras and shows sex-specific images. It lets the user pick a date and then forwards all four
 * values to HeightActivity. Tapping the birthday text posts message 1 to a Handler, which calls
 * showDialog(1). onCreateDialog builds the picker from the stored date, and onPrepareDialog resets
 * it to that date on each later opening. mYear, mMonth, mDay and birthday are shared state,
 * written by the date listener and read by the dialog callbacks and the next-step intent.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;

public class AgeWheelActivity extends Activity implements OnClickListener {
	private CatchExcep application;
    private ImageView imgBack;
    private  ImageButton imgHuzhi,imgSex;
    private Button btnAbove,btnNext;
    private TextView textBirthday;
    private String phone="",pass="",sex="男";
    private String birthday="1990-1-1";
    private int mYear=1990;
    /**
     * mMonth is zero-based, as DatePicker uses it, so 0 means January and the defaults agree with
     * the default birthday string "1990-1-1".
     */
    private int mMonth=0;
    private int mDay=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_age_wheel);
		SysApplication.getInstance().addActivity(this);
         // init must run before setLister and before the extras block, since both use the views it
         // looks up.
         init();
	     setLister();
		 Bundle bundle = getIntent().getExtras();
		 if (bundle != null) {
			phone=bundle.getString("phone");
			pass=bundle.getString("pass");
			sex=bundle.getString("sex");
			// Any value other than "男", including null when the extras lack a "sex" key, takes the
			// else branch.
			if("男".equals(sex)){
				imgSex.setImageResource(R.drawable.nan);
				imgHuzhi.setImageResource(R.drawable.huzi);
			}else{
				imgSex.setImageResource(R.drawable.nv);
				imgHuzhi.setImageResource(R.drawable.mouth);
			}
		}
	}
	private void init() {
		imgBack =(ImageView) findViewById(R.id.img_back_age);
		imgHuzhi=(ImageButton) findViewById(R.id.img_huzhi_age);
		imgSex=(ImageButton) findViewById(R.id.img_sex_age);
		btnAbove=(Button) findViewById(R.id.btn_above_age);
		btnNext=(Button) findViewById(R.id.btn_next_age); 
		textBirthday=(TextView) findViewById(R.id.text_birthday_age); 
		imgBack.setImageResource(R.drawable.back);
	}
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {
	   // Runs when the user confirms the picker; it keeps the zero-based month as given and
	   // refreshes both the label and the birthday string.
	   public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	        mYear = year;
	        mMonth=monthOfYear;
	        mDay=dayOfMonth;
	        updateDateDisplay();
	    }
	};
	// Shows the date zero-padded; the value passed on keeps the unpadded y-m-d form
	private void updateDateDisplay() {
		textBirthday.setText(new StringBuilder()
	        .append(mYear).append("年").append(mMonth+1 < 10?"0"+(mMonth+1):mMonth+1).append("月").append(mDay < 10?"0"+mDay:mDay).append("日"));
		StringBuilder builder = new StringBuilder();
		builder.append(mYear).append("-").append(mMonth+1).append("-").append(mDay);
		birthday=builder.toString();
	}
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is acted on; any other message is ignored.
			switch (msg.what) {

			case 1:
				showDialog(1);
				break;
			}
		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
        // The id is not checked, so every dialog id gets a date picker seeded with the stored
        // date.
        return new DatePickerDialog(this,mDateSetListener,mYear, mMonth, mDay);
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		 ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	}
	private void setLister() {
		imgBack.setOnClickListener(this);
		btnAbove.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		textBirthday.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		TimeUtil.avoidClickRepeat(v, 1000);
		switch (v.getId()) {
		// The back image and the "above" button share one branch that just finishes this screen.
		case R.id.img_back_age:
		case R.id.btn_above_age:
			finish();
			break;
		case R.id.text_birthday_age:
			Message msg = new Message();
			msg.what = 1;
			dateandtimeHandler.sendMessage(msg);
			break;
		case R.id.btn_next_age:
			// If no date was ever picked, the default "1990-1-1" is sent. This activity is not
			// finished here, so returning from HeightActivity shows it with its state kept.
			Intent intent = new Intent(AgeWheelActivity.this,HeightActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putString("sex", sex);
			 bundle.putString("birthday", birthday);
			 bundle.putString("phone", phone);
			 bundle.putString("pass", pass);
			 intent.putExtras(bundle);
			startActivity(intent);
			break;
		}	
	}

}
