/*
 * Collects a phone number, password and SMS code for sign-up, then hands the phone and password to
 * SexActivity. Tapping the code button checks the number, starts a 60-second countdown and runs a
 * background lookup. mHandler gets that reply as message 1 and, if the number is free, starts a
 * second background request. Its reply arrives as message 2 and holds the expected code, which is
 * kept in captcha. Register later compares the typed code with captcha locally, so both network
 * steps must finish before the next button can pass. Phone and password can arrive prefilled from
 * the launching intent's extras.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private ImageView backImg;
	private Button btnIdentifyingCode;
	private Button btnNextButton;
	private Button btnAboveButton;
	private EditText phoneEdit;
	private EditText editPass;
	private EditText textIdentifyingCode;
	private RelativeLayout root_register;
	private String phone = "";
	private String pass = "";
	/**
	 * Created in init and started each time a code request passes the phone check; it drives the
	 * countdown text on the code button.
	 */
	TimeCount timeCount;
	// 帐号服务
	private AccountsService accountservice;
	private Handler mHandler;
	/**
	 * Expected SMS code taken from the message 2 reply. It stays empty until that reply parses, so
	 * isRegister rejects any non-empty typed code before then; an empty typed code is refused by
	 * an earlier check.
	 */
	private String captcha = "";
	private Bundle bundle;
	Boolean isSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_register);
		SysApplication.getInstance().addActivity(RegisterActivity.this);
		// 注册事件
		listerHandle();
		init();
		setLister();
	}

	private void init() {
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		accountservice = new AccountsService();
		bundle = getIntent().getExtras();
		root_register = (RelativeLayout) findViewById(R.id.root_register);
		backImg = (ImageView) findViewById(R.id.back_img_register);
		phoneEdit = (EditText) findViewById(R.id.text_userName_register);
		editPass = (EditText) findViewById(R.id.edit_pass_register);
		textIdentifyingCode = (EditText) findViewById(R.id.text_identifyingCode_register);
		btnAboveButton = (Button) findViewById(R.id.btn_above_register);
		btnNextButton = (Button) findViewById(R.id.btn_next_register);
		btnIdentifyingCode = (Button) findViewById(R.id.btn_identifyingCode_register);
		backImg.setImageResource(R.drawable.back);

		// Extras are optional. When present, the phone field is set as well, so Register can pass
		// it on even if no code request ran.
		if (bundle != null) {
			phoneEdit.setText(bundle.getString("phone"));
			phone = bundle.getString("phone");
			pass = bundle.getString("pass");
			editPass.setText(pass);
		}
	}

	private void setLister() {
		backImg.setOnClickListener(this);
		btnIdentifyingCode.setOnClickListener(this);
		btnAboveButton.setOnClickListener(this);
		btnNextButton.setOnClickListener(this);
		root_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_register:
			// Tapping the background closes the soft keyboard. getCurrentFocus is null when no
			// view has focus, and the focused view's window token is needed to hide the keyboard.
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (this.getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			break;
		case R.id.back_img_register:
			TimeUtil.avoidClickRepeat(v, 1000);
			this.finish();
			break;
		case R.id.btn_identifyingCode_register:
			if (!isSend) {
				sendIdentifyingCode();
			}
			break;
		case R.id.btn_above_register:
			TimeUtil.avoidClickRepeat(v, 1000);
			Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_next_register:
			TimeUtil.avoidClickRepeat(v, 1000);
			Register();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private void listerHandle() {
		// new Handler() binds to the looper of the calling thread, which is the main thread here
		// because onCreate calls this. Replies posted by the worker threads are therefore handled
		// where views and toasts may be touched.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					String data = msg.getData().getString("CreateAccountResult");
					// isResult returns true only when the lookup does not count as a success,
					// meaning the number is not yet registered. Only then are phone and pass
					// captured from the fields and the SMS request sent.
					if (isResult(data)) {// true未注册;false 已注册
						phone = phoneEdit.getText().toString().trim();
						pass = editPass.getText().toString().trim();
						SendCaptchaToMobile();// 发送验证码
					}
					break;
				case 2:
					String data2 = msg.getData().getString("SendCaptchaToMobileResult");
					// resultAnalyze gets true here, unlike the false in isResult. Only when it
					// passes is the code read from SendCaptchaToMobileResult, then AccountsData,
					// then SendCaptchaToMobileResult again. A JSONException leaves captcha
					// unchanged and shows no toast.
					if (accountservice.resultAnalyze(data2, RegisterActivity.this, true,
							"SendCaptchaToMobileResult")) {

						try {
							JSONObject obj = new JSONObject(data2);
							JSONObject result = obj.getJSONObject("SendCaptchaToMobileResult");
							JSONObject Captcha = result.getJSONObject("AccountsData");
							String CaptchaString = Captcha.getString("SendCaptchaToMobileResult");
							captcha = CaptchaString;
							Toast.makeText(RegisterActivity.this, "短信验证码已经发送，请注意查收！", Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		};
	}

	private void SendCaptchaToMobile() {
		// The network call runs off the main thread, and its raw reply travels back in the message
		// bundle under the key that handler case 2 reads.
		new Thread(new Runnable() {
			public void run() {
				String phone = phoneEdit.getText().toString().trim();
				String data = accountservice.SendCaptchaToMobile(phone);
				Message msg = new Message();
				msg.what = 2;
				Bundle b = new Bundle();
				b.putString("SendCaptchaToMobileResult", data);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private boolean isSendIndentifyingCode() {
		String phone = phoneEdit.getText().toString().trim();
		// Returns false with a toast for an empty number or one that StringUtil.isMobileNumber
		// rejects. The input is trimmed first, so input made only of spaces counts as empty.
		if (phone.equals("") || phone == null) {
			Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!StringUtil.isMobileNumber(phone)) {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	private boolean isResult(String data) {
		// b starts false, so an exception thrown inside the check leaves it false and shows the
		// error in a dialog instead of sending the SMS.
		boolean b = false;
		try {
			if (accountservice.resultAnalyze(data, this, false,
					"GetAccountByMobileResult")) {
				b = false;
				Toast.makeText(this, "电话号码已经被注册，可以直接登录使用", Toast.LENGTH_SHORT)
						.show();
			} else {
				b = true;
			}
		} catch (Exception e) {
			ViewUtil.DialogSingleShow(this, "注册提示", e.toString());
			e.printStackTrace();
		}
		return b;
	}

	private void sendIdentifyingCode() {
		if (isSendIndentifyingCode()) {
			// The countdown starts as soon as the number passes the check, before the lookup
			// answers, so it runs even when the number turns out to be registered.
			timeCount.start();
			new Thread(new Runnable() {
				public void run() {
					String phone = phoneEdit.getText().toString().trim();
					String data = accountservice.GetAccountByMobile(phone);
					Message msg = new Message();
					msg.what = 1;
					Bundle b = new Bundle();
					// The lookup reply is stored under CreateAccountResult, the key that handler
					// case 1 reads.
					b.putString("CreateAccountResult", data);
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	}

	// 判断输入的手机号和密码不为空，并且密码不能少于6位数，手机号符合规范，验证码不能为空，并且和返回的相等
	private boolean isRegister() {
		String phone = phoneEdit.getText().toString().trim();
		String pass = editPass.getText().toString().trim();
		String identifyingCode = textIdentifyingCode.getText().toString().trim();
		// Checks run in order and stop at the first failure, each with its own toast: phone
		// present, phone format, password present, password of at least 6 characters after
		// trimming, code present, code equal to captcha.
		if (phone.equals("") || phone == null) {
			Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!StringUtil.isMobileNumber(phone)) {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (pass.equals("") || pass == null) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (pass.length() < 6) {
			Toast.makeText(this, "密码长度不能少于6位", Toast.LENGTH_SHORT).show();
			return false;
		} else if (identifyingCode.equals("") || identifyingCode == null) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!identifyingCode.equals(captcha)) {
			Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
			// On a wrong code the field is cleared so the user retypes it, and the stored captcha
			// is kept.
			textIdentifyingCode.setText("");
			textIdentifyingCode.setFocusable(true);
			return false;
		} else {
			return true;
		}
	}

	private void Register() {
		if (isRegister()) {
			Intent in = new Intent(RegisterActivity.this, SexActivity.class);
			Bundle b = new Bundle();
			// phone is the field, set from the extras or when the lookup found the number free,
			// not the edit box's current text. The password is taken untrimmed from the box, while
			// its length was checked after trimming.
			b.putString("phone", phone);
			b.putString("pass", editPass.getText().toString());
			in.putExtras(b);
			startActivity(in);
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// Both values are milliseconds; init passes 60000 in total with a tick every 1000.
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			btnIdentifyingCode.setText("获取验证码");
			btnIdentifyingCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			btnIdentifyingCode.setClickable(false);
			// Integer division truncates, so with 42500 ms left the button reads 42. The button
			// stays unclickable until onFinish restores its label and clickability.
			btnIdentifyingCode.setText((millisUntilFinished / 1000) + "秒后可重发");
		}
	}
}
