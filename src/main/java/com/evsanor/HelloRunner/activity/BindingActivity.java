/*
 * Binds a third-party login, from the "userInfo" extra, to an existing phone account. getAndJudge
 * validates the phone and password on the UI thread. A worker thread then logs in, binds and
 * fetches the profile, posting a code to myHandler at each stage. The codes arrive in order: 546
 * creates the progress dialog, 819, 1092 and 1365 relabel it, and 273 opens MainActivity. 1638
 * cancels the dialog on any failure. Later codes use customProgressDialog, so they depend on 546
 * being handled first, which holds because all codes go to the same handler in send order.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.CustomProgressDialog;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.LoginVO;
import com.evsanor.HelloRunner.model.UserInfo;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class BindingActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText edit_bundled;
	private EditText edit_not_bundled;
	private String phone;
	private String password;
	private UserInfo userInfo;
	/**
	 * Created only by message 546, so it is null until that message runs.
	 */
	private CustomProgressDialog customProgressDialog;
	
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 546:
				customProgressDialog = new CustomProgressDialog(BindingActivity.this, "正在验证...", R.anim.frame2);
				customProgressDialog.show();
				break;
			case 819:
				customProgressDialog.setText("正在绑定...");
				break;
			case 1092:
				customProgressDialog.setText("绑定成功，准备跳转");
				break;
			case 1365:
				customProgressDialog.setText("正在上传注册信息...");
				break;
			case 1638:
				customProgressDialog.cancel();
				ToastUtil.ToastShow(BindingActivity.this, "绑定失败，请重试");
				break;
			case 273:
				customProgressDialog.cancel();
				startActivity(new Intent(BindingActivity.this, MainActivity.class));
				// Relies on MainActivity's static slidingPersonalInfoFragment already being
				// non-null.
				MainActivity.slidingPersonalInfoFragment.refresh();
				finish();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);

		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		
		initView();
	}
	
	private void initView(){
		edit_bundled = (EditText) findViewById(R.id.edit_bundled);
		edit_not_bundled = (EditText) findViewById(R.id.edit_not_bundled);
		findViewById(R.id.bundled_login).setOnClickListener(this);
	}

	private boolean getAndJudge() {
		phone = edit_bundled.getText().toString().trim();
		if (NullUtil.isEmpty(phone)) {
			ToastUtil.ToastShow(this, "请输入手机号");
			return false;
		} else if (!StringUtil.isMobileNumber(phone)) {
			ToastUtil.ToastShow(this, "请检查手机号");
			return false;
		} else {
			// The password is kept only as the hash from StringUtil.MD5Encrypt, and the empty
			// check applies to that result.
			password = StringUtil.MD5Encrypt(edit_not_bundled.getText().toString().trim());
			if (NullUtil.isEmpty(password)) {
				ToastUtil.ToastShow(this, "请输入密码");
				return false;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bundled_login: //绑定
			if (!getAndJudge()) {
				break;
			}
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					LoginVO loginVO = null;
					
					myHandler.sendEmptyMessage(546);
					// initLoginVO supplies the base login fields. The phone and hash are then set
					// over them.
					loginVO = RegisterService.initLoginVO(BindingActivity.this);
					loginVO.mobile = phone;
					loginVO.passwordHash = password;
					
					if (RegisterService.login(loginVO)) { //验证成功
						// After the credentials are verified, the same VO is reused to carry the
						// third-party type and id for bindMobile.
						loginVO.otherloginType = userInfo.otherloginType;
						loginVO.otherloginId = userInfo.id;
						myHandler.sendEmptyMessage(819);
						if(RegisterService.bindMobile(loginVO)){
							myHandler.sendEmptyMessage(1092);
							if (RegisterService.getUserInfo(UserContract
									.getInstance(BindingActivity.this).userId) != null) {
								myHandler.sendEmptyMessage(1365);
								// The 500 ms delay keeps the last dialog text visible before the
								// jump to MainActivity.
								myHandler.sendEmptyMessageDelayed(273, 500);
								return;
							}
						}
					}
					// Reached when login, binding or the profile fetch fails, since only the full
					// success path returns early.
					myHandler.sendEmptyMessage(1638);
				}
			}).start();
			break;
		default:
			break;
		}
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
