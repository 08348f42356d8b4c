/*
 * Pre-run screen that animates a pointer image and offers a slide switch; turning the switch on
 * opens RecordingActivity and closes this screen. The switch starts off in init and is set off
 * again in onRestart. The back button and the back key both finish the activity.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.AnimationUtil;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.WiperSwitch;
import com.umeng.analytics.MobclickAgent;

public class StepActivity extends BaseActivity implements
		WiperSwitch.OnChangedListener, View.OnClickListener {
	private ImageView step_round,step_point,step_weather_img,step_back;
	private Animation animation;
	private AnimationUtil animationUtil;
	private WiperSwitch wiperSwitch;
	private TextView step_celsius,step_pm,step_the_total_mileage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step);
		init();
		setlistener();
	}

	private void init() {
		step_round = (ImageView) findViewById(R.id.step_round);
		step_point = (ImageView) findViewById(R.id.step_point);
		// The tween animation is loaded and started on the pointer at once, so it runs while the
		// screen is shown.
		animation = AnimationUtils.loadAnimation(this, R.anim.tween_anim);
		step_point.startAnimation(animation);
		wiperSwitch = (WiperSwitch) findViewById(R.id.step_switch);
		// This runs before setlistener attaches the listener, so setting it off here triggers no
		// OnChanged callback.
		wiperSwitch.setChecked(false);
		step_weather_img = (ImageView) findViewById(R.id.step_weather_img);
		step_celsius = (TextView) findViewById(R.id.step_celsius);
		step_pm=(TextView)findViewById(R.id.step_pm);
		step_the_total_mileage=(TextView) findViewById(R.id.step_the_total_mileage);
		step_back = (ImageView) findViewById(R.id.step_back);
	}

	private void setlistener() {
		wiperSwitch.setOnChangedListener(this);
		step_back.setOnClickListener(this);
	}

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		// Only the switch-on transition acts; switching off, including the reset in onRestart,
		// does nothing.
		if (checkState) {
			startActivity(new Intent(this, RecordingActivity.class));
			// Finishing means that going back from RecordingActivity does not return to this
			// screen.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		TimeManagement.avoidClickRepeat(v,2000);
		switch (v.getId()) {
			case R.id.step_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The switch is set off again whenever the activity restarts, so it is never shown on when
		// the screen comes back.
		wiperSwitch.setChecked(false);
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back-key event finishes; key repeats are ignored.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			finish();
		}
        // super.onKeyDown is never called and false is returned for every key, so the default key
        // handling of the base activity is skipped.
        return false;
    }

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
