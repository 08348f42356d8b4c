/*
 * Lets the user set gender, age and sort-order filters and then open PersonalRangeActivity with
 * the chosen gender and age. onCreate calls init(), which restores the saved gender and age from
 * the "status" preferences and binds the views, and then setlistener(), which routes every click
 * to onClick. onClick opens a list dialog for each filter, and each dialog writes the tapped item
 * into a static field and its label. The kaiqi flag blocks all of those dialogs while it is off.
 * The OK button calls dialogSave(), whose confirm handler saves gender and age, passes them on and
 * finishes this screen.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.SAlertDialog0fmy;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.ToastUtil;

public class SeletionActivity extends Activity implements View.OnClickListener{
	
	ImageView back,btn1,btn2,jian1,jian2,jian3;
	/**
	 * Labels showing the current gender, age and order choice; dialogSave() reads gender1 and age1
	 * to decide whether any filter was chosen.
	 */
	TextView ok,gender1,age1,order1;//order1(排序)
	/**
	 * kaiqi is the master switch: while it is false, neither the filter dialogs nor btn2 react.
	 * kaiqi2 only tracks which image btn2 shows.
	 */
	Boolean kaiqi = true,kaiqi2 = true;
	String[] age = {"00后","90后","80后","70后","60后","不限"};
	String[] order = {"离我最近","信誉最高","等级最高","不限"};
	String[] gender = {"男","女","不限"};
	RelativeLayout rl0,rl1,rl2;
	/**
	 * Static, so every instance shares these values and they outlive this activity; init()
	 * overwrites sexs and ages from preferences each time, while pages is never stored.
	 */
	static String sexs = "不限",ages = "不限",pages = "不限";
	/**
	 * Reused by every filter dialog; each item listener dismisses whatever dialog this field holds
	 * when the item is tapped.
	 */
	SAlertDialog0fmy dialog;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seletion);
		SysApplication.getInstance().addActivity(this);
		init();
		setlistener();
	}
	
	private void init() {
		// The "status" file is where dialogSave() writes the sexs and ages keys, so the last
		// confirmed choice reappears here.
		preferences = getSharedPreferences("status", MODE_PRIVATE);
		editor = preferences.edit();
		if (preferences != null) {
			// A missing key yields "", so on a first visit both labels are blank and the OK check
			// fails until a filter is picked.
			sexs = preferences.getString("sexs", "");
			ages = preferences.getString("ages", ""); 
		}
		back = (ImageView) findViewById(R.id.back);
		btn1 = (ImageView) findViewById(R.id.btn1);
		btn2 = (ImageView) findViewById(R.id.btn2);
		jian1 = (ImageView) findViewById(R.id.jian1);
		jian2 = (ImageView) findViewById(R.id.jian2);
		jian3 = (ImageView) findViewById(R.id.jian3);
		ok = (TextView) findViewById(R.id.ok);
		gender1 = (TextView) findViewById(R.id.gender);
		gender1.setText(sexs);
		age1 = (TextView) findViewById(R.id.age);	
		age1.setText(ages);
		order1 = (TextView) findViewById(R.id.order);
		rl0 = (RelativeLayout) findViewById(R.id.rl0);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
	}
	/**
	 * rl0 gets no listener; it is only recoloured by the btn1 toggle.
	 */
	private void setlistener() {
		back.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		jian1.setOnClickListener(this);
		jian2.setOnClickListener(this);
		jian3.setOnClickListener(this);
		ok.setOnClickListener(this);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.seletion, menu);
		return true;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl1:
			// With the master switch off, tapping the gender row does nothing.
			if (kaiqi) {
				// A fresh dialog is built on every tap, and its adapter, title string and list
				// listener are set before show() is called.
				dialog = new SAlertDialog0fmy(SeletionActivity.this);
				dialog.adapter = new ArrayAdapter<String>(
						this,
						R.layout.item,
						gender);
				dialog.str = "性别";
				dialog.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// position indexes the same gender array the adapter was built from, so
						// position 1 gives "女".
						sexs = gender[position];
						gender1.setText(sexs);
						dialog.dismiss();
						
					}
				});
				dialog.show();
			}
			break;
		case R.id.rl2:		
			if (kaiqi) {
				dialog = new SAlertDialog0fmy(SeletionActivity.this);
				dialog.adapter = new ArrayAdapter<String>(SeletionActivity.this,R.layout.item,age);
				dialog.str = "年龄";
				dialog.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ages = age[position];
						age1.setText(ages);
						dialog.dismiss();
						
					}
				});
				dialog.show();
			}
			break;
		case R.id.ok:
			dialogSave();
			break;
		case R.id.btn1:
			// btn1 flips kaiqi. Turning it on only restores the white row backgrounds and btn1's
			// image.
			if (!kaiqi) {
				kaiqi = true;
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.kaiguan));
				rl0.setBackgroundColor(Color.rgb(255, 255, 255));
				rl1.setBackgroundColor(Color.rgb(255, 255, 255));
				rl2.setBackgroundColor(Color.rgb(255, 255, 255));
			} else {
				// Turning it off greys all three rows with rgb 238 and resets gender and age to
				// "不限". That non-empty value lets the OK check pass.
				kaiqi = false;
				btn1.setImageDrawable(getResources().getDrawable(R.drawable.kaiguan_close));
				btn2.setImageDrawable(getResources().getDrawable(R.drawable.kaiguan_close));
				rl0.setBackgroundColor(Color.rgb(238, 238, 238));
				rl1.setBackgroundColor(Color.rgb(238, 238, 238));
				rl2.setBackgroundColor(Color.rgb(238, 238, 238));
				sexs = "不限";
				gender1.setText(sexs);
				ages = "不限";
				age1.setText(ages);				
			}
			break;
		case R.id.btn2:
			// btn2 only swaps its image and kaiqi2, and only while the master switch is on.
			if (kaiqi) {
				if (!kaiqi2) {
					kaiqi2 = true;
					btn2.setImageDrawable(getResources().getDrawable(R.drawable.kaiguan));
				} else {
					kaiqi2 = false;
					btn2.setImageDrawable(getResources().getDrawable(R.drawable.kaiguan_close));
				}
			}
			break;
		// jian1 and jian2 repeat the rl1 and rl2 dialogs, so the arrow and the row open the same
		// picker.
		case R.id.jian1:
			if (kaiqi) {
				dialog = new SAlertDialog0fmy(SeletionActivity.this);
				dialog.adapter = new ArrayAdapter<String>(
						this,
						R.layout.item,
						gender);
				dialog.str = "性别";
				dialog.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						sexs = gender[position];
						gender1.setText(sexs);
						dialog.dismiss();
						
					}
				});
				dialog.show();
			}
			break;
		case R.id.jian2:		
			if (kaiqi) {
				dialog = new SAlertDialog0fmy(SeletionActivity.this);
				dialog.adapter = new ArrayAdapter<String>(SeletionActivity.this,R.layout.item,age);
				dialog.str = "年龄";
				dialog.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ages = age[position];
						age1.setText(ages);
						dialog.dismiss();
						
					}
				});
				dialog.show();
			}
			break;
		case R.id.jian3:		
			// jian3 is the only way to choose the sort order; the choice updates only pages and
			// order1.
			if (kaiqi) {
				dialog = new SAlertDialog0fmy(SeletionActivity.this);
				dialog.adapter = new ArrayAdapter<String>(SeletionActivity.this,R.layout.item,order);
				dialog.str = "排序";
				dialog.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						pages = order[position];
						order1.setText(pages);
						dialog.dismiss();
						
					}
				});
				dialog.show();
			}
			break;
		}
	
	}

	private void dialogSave() {
		// Builds a confirm dialog from a custom layout; it is not cancelable, so it closes only
		// through its two buttons.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialogsave,null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		// Set after show() so the inflated layout replaces the content the AlertDialog installs
		// when shown.
		dialog.getWindow().setContentView(layout);
		TextView msg = (TextView) layout.findViewById(R.id.msg);
		msg.setText("是否完成筛选");
		Button button1 = (Button) layout.findViewById(R.id.dialog_ok);
		Button button2 = (Button) layout.findViewById(R.id.dialog_cancel);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Because && binds tighter than ||, this passes when either label is non-empty.
				// For example, gender "男" with a blank age proceeds, while two blank labels show
				// the toast.
				if (gender1.getText().toString()!=""&&!"".equals(gender1.getText().toString())||age1.getText().toString()!=""&&!"".equals(age1.getText().toString())) {
					dialog.dismiss();
					// Saved before leaving, so init() restores these values on the next visit.
					editor.putString("sexs", sexs);
					editor.putString("ages", ages);
					editor.commit();
					Intent intent = new Intent(SeletionActivity.this,PersonalRangeActivity.class);
					Bundle bundle = new Bundle();
					// The next screen receives the raw selections under "Sex" and "Age", plus a
					// "fragment" tag naming that activity.
					bundle.putString("Sex",sexs);
					bundle.putString("Age",ages);
					bundle.putString("fragment", "PersonalRangeActivity");
					intent.putExtras(bundle);
					startActivity(intent);
					// This screen finishes after the launch, so going back from
					// PersonalRangeActivity skips it.
					finish();
				} else {
					// Shows "please choose a filter" and closes the confirm dialog, leaving the
					// filter screen open.
					ToastUtil.show(SeletionActivity.this, "请选择筛选条件");
					dialog.cancel();
				}
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
}
