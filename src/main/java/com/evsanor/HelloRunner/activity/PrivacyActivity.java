/*
 * Shows three on/off switch images and lets the user flip them and save the result. The flags
 * isOpen1–isOpen3 are read from the "privacy" preferences in inti, changed only in memory by taps
 * in onClick, and written back only when the ok button in dialogSave is pressed. Leaving through
 * the back image finishes without writing, so unsaved taps are lost.
 */
package com.evsanor.HelloRunner.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Settings screen with three on/off switches and a save button. Saved switch states are kept in the
 * "privacy" SharedPreferences and shown again when the screen is reopened.
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back, kg1, kg2, kg3;
	private TextView save;
	// 开关是否打开
	private Boolean isOpen1 = false, isOpen2 = false, isOpen3 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		// inti has to run before setlistener, because setlistener attaches listeners to the view
		// fields that inti looks up.
		inti();
		setlistener();
	}

	@SuppressWarnings("deprecation")
	private void inti() {
		back = (ImageView) findViewById(R.id.privacy_set_back);
		kg1 = (ImageView) findViewById(R.id.kg1_img);
		kg2 = (ImageView) findViewById(R.id.kg2_img);
		kg3 = (ImageView) findViewById(R.id.kg3_img);
		save = (TextView) findViewById(R.id.save_tv);
		// A missing key reads as false, so on a first launch all three switches show the guanbi
		// image.
		SharedPreferences sp = getSharedPreferences("privacy", MODE_PRIVATE);
		isOpen1 = sp.getBoolean("isOpen1", false);
		isOpen2 = sp.getBoolean("isOpen2", false);
		isOpen3 = sp.getBoolean("isOpen3", false);
		kg1.setImageDrawable(getResources().getDrawable(isOpen1 ? R.mipmap.dakai : R.mipmap.guanbi));
		kg2.setImageDrawable(getResources().getDrawable(isOpen2 ? R.mipmap.dakai : R.mipmap.guanbi));
		kg3.setImageDrawable(getResources().getDrawable(isOpen3 ? R.mipmap.dakai : R.mipmap.guanbi));
	}

	private void setlistener() {
		back.setOnClickListener(this);
		kg1.setOnClickListener(this);
		kg2.setOnClickListener(this);
		kg3.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// One listener serves all five views and picks the action by view id; any other id falls
		// to default and does nothing.
		switch (v.getId()) {
		case R.id.kg1_img:
			// Each switch flips its own flag and then swaps the image, so the flag and the
			// drawable always agree. Both start as saved (closed when nothing is saved).
			if (!isOpen1) {
				isOpen1 = true;
				kg1.setImageDrawable(getResources().getDrawable(R.mipmap.dakai));
			} else {
				isOpen1 = false;
				kg1.setImageDrawable(getResources()
						.getDrawable(R.mipmap.guanbi));
			}
			break;
		case R.id.kg2_img:
			if (!isOpen2) {
				isOpen2 = true;
				kg2.setImageDrawable(getResources().getDrawable(R.mipmap.dakai));
			} else {
				isOpen2 = false;
				kg2.setImageDrawable(getResources()
						.getDrawable(R.mipmap.guanbi));
			}
			break;
		case R.id.kg3_img:
			if (!isOpen3) {
				isOpen3 = true;
				kg3.setImageDrawable(getResources().getDrawable(R.mipmap.dakai));
			} else {
				isOpen3 = false;
				kg3.setImageDrawable(getResources()
						.getDrawable(R.mipmap.guanbi));
			}
			break;
		case R.id.save_tv:
			dialogSave();
			break;
		case R.id.privacy_set_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a modal confirm dialog from the dialogsave layout; nothing is written to preferences
	 * until its ok button is pressed.
	 */
	private void dialogSave() {
		RelativeLayout dialog = (RelativeLayout) LayoutInflater.from(
				PrivacyActivity.this).inflate(R.layout.dialogsave, null);
		final android.app.AlertDialog android = new AlertDialog.Builder(
				PrivacyActivity.this).create();
		// With cancel disabled, the only ways out are the two buttons below; ok saves the switch
		// states, cancel just dismisses.
		android.setCancelable(false);
		android.show();
		// The custom layout is set on the dialog's window after show(), so it replaces the content
		// the dialog set up when it was shown.
		android.getWindow().setContentView(dialog);
		TextView str = (TextView) dialog.findViewById(R.id.msg);
		str.setText("你确定保存吗");
		Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The three fields are read when ok is tapped, and commit() writes them at once on
				// the main thread before the dialog is dismissed.
				getSharedPreferences("privacy", MODE_PRIVATE).edit().putBoolean("isOpen1", isOpen1)
						.putBoolean("isOpen2", isOpen2).putBoolean("isOpen3", isOpen3).commit();
				android.dismiss();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				android.dismiss();

			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Reports each resume, and onPause below reports each pause, to MobclickAgent.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
