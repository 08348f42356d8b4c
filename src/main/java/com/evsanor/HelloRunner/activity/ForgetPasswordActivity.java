/*
 * Runs the password-reset flow: request an SMS code for a phone number, then submit that code with
 * a new password entered twice. Each network call runs on a new background thread that reports
 * only by posting what codes to handler, so toasts and finish() happen on the UI thread. sendphone
 * and returnCode are written by the send step and read by isOk() and the submit step, so submit
 * can only pass after a send has run. Sending also locks its button for a 60 s MyCount countdown.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.PasswordVO;
import com.evsanor.HelloRunner.service.PasswordChangeService;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordActivity extends AppCompatActivity implements
		View.OnClickListener {

	private ImageView back;
	private Button send, confirm;
	private EditText phoneNum, codeEd, newPassword, confirmPassword;
	/**
	 * Number captured at send time; isOk() requires the phone field to still match it, so editing
	 * the number after sending makes submit fail.
	 */
	private String sendphone;
	/**
	 * Set on the send worker thread from sendVerity's parsed reply and compared by isOk() with the
	 * typed code; it stays 0 until a reply has been parsed.
	 */
	private int returnCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		init();
		setListener();
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.password_forget_back);
		send = (Button) findViewById(R.id.send);
		confirm = (Button) findViewById(R.id.btn_confirm);
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		codeEd = (EditText) findViewById(R.id.identifyingCode);
		newPassword = (EditText) findViewById(R.id.newPassword);
		confirmPassword = (EditText) findViewById(R.id.confirm);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		back.setOnClickListener(this);
		send.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.password_forget_back:
			finish();
			break;
		case R.id.send:
			sendphone = phoneNum.getText().toString().trim();
			if (!NullUtil.isEmpty(sendphone)) {
				if (StringUtil.isMobileNumber(sendphone)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// parseInt throws NumberFormatException on a non-integer reply, which
							// ends the worker without posting any message.
							returnCode = Integer.parseInt(RegisterService
									.sendVerity(sendphone));
							// A reply of 160040 posts 2000, the daily-limit toast; any other
							// parsed value posts 1111, the code-sent toast.
							if ("160040".equals("" + returnCode)) {
								handler.sendEmptyMessage(2000);
							} else if (!"".equals("" + returnCode)) {
								handler.sendEmptyMessage(1111);
							} else {
								handler.sendEmptyMessage(2001);
							}
						}
					}).start();
					// Locked at once rather than on reply, so repeated taps can't start more
					// threads; MyCount.onFinish unlocks it after 60000 ms of 1000 ms ticks.
					v.setClickable(false);
					MyCount mc = new MyCount(60000, 1000);
					mc.start();
				} else {
					ToastUtil.ToastShow(this, "请检查手机号");
				}
			} else {
				ToastUtil.ToastShow(this, "请输入手机号");
			}
			break;
		case R.id.btn_confirm:
			/**
			 * 提交
			 */
			if (isOk()) {
				final PasswordVO changePasswordVO = new PasswordVO();
				changePasswordVO.mobile = sendphone;
				// Hashes the untrimmed text, while isOk() compared trimmed values, so spaces
				// around the password become part of the hash.
				changePasswordVO.passwordHash = StringUtil
						.MD5Encrypt(newPassword.getText().toString());
				changePasswordVO.srcPasswordHash = null;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A true result posts 0 (toast, then finish); false posts 1000, the
						// user-not-found toast.
						if (PasswordChangeService.changepassword(changePasswordVO)) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1000);
						}
					}
				}).start();
			}

			break;
		}
	}

	/*
	 * 提交信息时，判断手机号、验证码、新密码与确认密码是否完整正确
	 */
	private boolean isOk() {
		// The checks run in a fixed order and the first failure shows its own toast and returns
		// false, so at most one message appears per tap.
		boolean result = false;
		String codeNum = codeEd.getText().toString().trim();
		String phone = phoneNum.getText().toString().trim();
		String newPassword1 = newPassword.getText().toString().trim();
		String confirmPassword1 = confirmPassword.getText().toString().trim();
		if (phone.equals(sendphone) && StringUtil.isMobileNumber(sendphone)) {
			if (!NullUtil.isEmpty(codeNum)) {
				// parseInt throws NumberFormatException on non-numeric input, which is not caught
				// here. Example: returnCode 4321 and a typed "04321" match, because both parse to
				// 4321.
				if (returnCode == Integer.parseInt(codeNum)) {
					if (!NullUtil.isEmpty(newPassword1)) {
						if (!NullUtil.isEmpty(confirmPassword1)) {
							if (phone.equals(sendphone)
									&& returnCode == Integer.parseInt(codeNum)
									&& newPassword1
											.equals(confirmPassword1)) {
								result = true;
							} else {
								ToastUtil.ToastShow(ForgetPasswordActivity.this,
										"两次输入的密码不一致");
							}
						} else {
							ToastUtil.ToastShow(ForgetPasswordActivity.this,
									"请再次输入新密码");
						}
					} else {
						ToastUtil.ToastShow(ForgetPasswordActivity.this,
								"请输入新密码");
					}
				} else {
					ToastUtil.ToastShow(ForgetPasswordActivity.this, "验证码错误");
				}
			} else {
				ToastUtil.ToastShow(ForgetPasswordActivity.this, "请输入验证码");
			}
		} else {
			ToastUtil.ToastShow(ForgetPasswordActivity.this, "请输入正确手机号");
		}
		return result;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:/* 密码设置成功 */
				ToastUtil.ToastShow(ForgetPasswordActivity.this, "密码设置成功，请登录");
				finish();
				break;
			case 1000:/* 用户不存在 */
				ToastUtil.ToastShow(ForgetPasswordActivity.this, "用户不存在");
				break;
			case 1111:/* 短信验证码已发送至您的手机 */
				ToastUtil.ToastShow(ForgetPasswordActivity.this,
						"短信验证码已发送至您的手机，请注意查收");
				break;
			case 2000:/* 短信验证码发送次数达到当天上限 */
				ToastUtil.ToastShow(ForgetPasswordActivity.this,
						"短信验证码发送次数达到当天上限，请明天再发送！");
				break;
			case 2001:/* 短信验证码发送失败 */
				ToastUtil.ToastShow(ForgetPasswordActivity.this, "短信验证码发送失败");
				break;
			}
		}
	};

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			send.setText("获取验证码");
			send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division floors the time left: 59999 ms shows 59秒 and 999 ms shows 0秒.
			send.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
