/*
 * Shows a titleless screen with the personalother layout and options menu, and registers itself
 * with SysApplication and the CatchExcep application.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.SysApplication;

public class PersonalotherActivity extends Activity {

	private CatchExcep application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_personalother);
		// 添加Activity，方便结束
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(PersonalotherActivity.this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.personalother, menu);
		// Returning true makes the inflated menu appear.
		return true;
	}

}
