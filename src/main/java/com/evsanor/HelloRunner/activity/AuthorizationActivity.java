/*
 * Shown after a third-party login to decide what to do with the UserInfo passed in the "userInfo"
 * extra. The user can bind an existing account (BindingActivity), register with a phone number
 * (MobilePhoneRegisterActivity), or skip. If they skip and then decline binding in the
 * confirmation dialog, Register builds a RegisterVO from the third-party profile. It then
 * registers, uploads the avatar and fetches the profile on a background thread. All results come
 * back to the main thread as message codes on myHandler, which turns them into navigation or
 * toasts.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.MyAlertDialog;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.RegisterVO;
import com.evsanor.HelloRunner.model.UserInfo;
import com.evsanor.HelloRunner.service.QiniuService;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.ImageUploading;
import com.evsanor.HelloRunner.util.ImageUtilsOfsh;
import com.evsanor.HelloRunner.util.ImgNameStandard;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 显示授权信息
 */
public class AuthorizationActivity extends AutoLayoutActivity implements View.OnClickListener {

	/**
	 * The third-party profile from the launching intent. Register reads id, nickName, gender,
	 * otherloginType and icon_Url from it, so it must be non-null before the skip path runs.
	 */
	private UserInfo userInfo;
	
	/**
	 * Built with the no-argument constructor on the main thread, so handleMessage runs on the UI
	 * thread. Background work only posts codes here and never touches views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by Register with the code it was given (273 from the skip dialog), only after
			// registration and the profile fetch both succeed. Calls refresh on the static
			// MainActivity.slidingPersonalInfoFragment, so that field must already be non-null.
			case 273: // 注册成功
				Intent intent = new Intent(AuthorizationActivity.this,
						MainActivity.class);
				intent.putExtra("res", "ok");
				startActivity(intent);
				MainActivity.slidingPersonalInfoFragment.refresh();
				break;
			case 546: //跳转到手机注册页面
				Intent registerIntent = new Intent(AuthorizationActivity.this, MobilePhoneRegisterActivity.class);
				registerIntent.putExtra("userInfo", userInfo);
				startActivity(registerIntent);
				break;
			// Avatar upload results, from the upload that Register hands this handler to. Only
			// success closes the screen; failure toasts and stays.
			case 100000: //上传头像成功
				ToastUtil.ToastShow(AuthorizationActivity.this, "上传成功");
				finish();
				break;
			case 100001:
				ToastUtil.ToastShow(AuthorizationActivity.this, "上传失败");
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorization);
		// The upload token is requested at creation, ahead of any avatar upload in Register.
		QiniuService.getuptoken(); // 上传头像用的七牛token
		
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		initView();
	}
	
	private void initView(){
		findViewById(R.id.bundled).setOnClickListener(this);
		findViewById(R.id.not_bundled).setOnClickListener(this);
		findViewById(R.id.left_Image_text).setOnClickListener(this);
		findViewById(R.id.right_Image_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_Image_text: //返回
			onBackPressed();
			break;
		case R.id.right_Image_text: //跳过
			// Asks the user to confirm the skip. The positive button still leads to binding, and
			// only the negative button registers without an account.
			final MyAlertDialog ad = new MyAlertDialog(
					AuthorizationActivity.this, R.style.selectorDialog);
			ad.setTitle("标题");
			ad.setMessage("绑定陪跑账号,您的跑步数据和好友信息会更加完整！确定要跳过吗！");
			ad.setPositiveButton("  去绑定  ", new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ad.dismiss();
					startActivity(new Intent(AuthorizationActivity.this, BindingActivity.class).putExtra("userInfo", userInfo));
				}
			});
			ad.setNegativeButton(" 下次再说 ", new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ad.dismiss();
					// Register starts its own network thread, so this thread only builds the
					// registration data.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Register(273);
						}
					}).start();
				}
			});
			break;
		case R.id.bundled: //绑定陪跑账号
			Intent bindingIntent = new Intent(this, BindingActivity.class);
			bindingIntent.putExtra("userInfo", userInfo);
			startActivity(bindingIntent);
			break;
		case R.id.not_bundled: //注册陪跑账号
			Intent mobileRegisterIntent = new Intent(this, MobilePhoneRegisterActivity.class);
			mobileRegisterIntent.putExtra("userInfo", userInfo);
			startActivity(mobileRegisterIntent);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void Register(final int what){
		// The generated image name is used twice: as headImg in the request, and, prefixed by the
		// userId, as the upload key.
		ImgNameStandard imgNameStandard = new ImgNameStandard();
		final String path = imgNameStandard.imgName("", "userregister", ".jpg");

		final RegisterVO registerVO = new RegisterVO();
		registerVO.locationVO = AppConfig.locationVO;
		registerVO.otherloginId=userInfo.id;
		registerVO.nickName=userInfo.nickName;
		// Registration time in local time, formatted as yyyy-MM-dd HH:mm:ss on a 24-hour clock.
		registerVO.regTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
		registerVO.headImg=path;
		registerVO.sex=userInfo.gender;
		registerVO.otherloginType=userInfo.otherloginType+"";
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A blocking call. When it returns false nothing is posted, so a failed
				// registration shows no message.
				final boolean b = RegisterService.register(registerVO);
				if (b) {
					// The upload key reads UserContract's userId only after register succeeded,
					// concatenated with path. The upload result arrives independently of the 273
					// message below, so the two may come in either order.
					ImageUploading.uploadImgFromPath(
							ImageUtilsOfsh.getImageFullName(userInfo.icon_Url),
							UserContract.getInstance(CatchExcep.getContext()).userId+path, AppConfig.uptoken, myHandler);
					// The success code is posted only when the profile fetch for that userId
					// returns non-null.
					if (RegisterService.getUserInfo(UserContract.getInstance(CatchExcep.getContext()).userId) != null) {
						myHandler.sendEmptyMessage(what);
					}
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking must pair onResume with onPause in every activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
