/*
 * Shows the signed-in account's number and phone and lets the user link or unlink three
 * third-party logins. init reads the cached UserContract and sets a bound flag and a button label
 * for each platform. A platform counts as bound only when both the phone number and that
 * platform's login id are non-empty. Binding authorizes through ShareSDK, sends the platform's
 * user id to RegisterService on a background thread, and on success reruns init on the UI thread
 * to refresh the labels.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.LoginVO;
import com.evsanor.HelloRunner.service.RegisterService;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class AccountBindSetActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private EditText telephoneNum;
	private Button bind_sina,bind_wechat,bind_qq;
	/**
	 * One bound flag per platform; init sets each from UserContract, and an unbind tap sets it
	 * back to false.
	 */
	private Boolean isBind_sina=false,isBind_wechat=false,isBind_qq=false;
	private TextView peipaoId;
	/**
	 * Set in init: true when the cached mobile is empty, false otherwise.
	 */
	private Boolean isThirdLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_bind_set);
		init();
		setlistener();
	}

	private void init()
	{
		back=(ImageView) findViewById(R.id.bind_back);
		peipaoId=(TextView) findViewById(R.id.peipao_id);
		telephoneNum=(EditText) findViewById(R.id.telephone_num);
		bind_sina=(Button) findViewById(R.id.bind_sina);
		bind_wechat=(Button)findViewById(R.id.bind_wechat);
		bind_qq=(Button) findViewById(R.id.bind_qq);

		UserContract mContract=UserContract.getInstance(this);
		peipaoId.setText(mContract.userNumber);
		// An empty mobile sets isThirdLogin, and the phone field then keeps its layout text.
		if("".equals(mContract.mobile))
			isThirdLogin=true;
		else
		{
			telephoneNum.setText(mContract.mobile);
			isThirdLogin=false;
		}
		// With no mobile, every platform shows as unbound even if its login id is stored; for
		// example, an empty mobile with a non-empty QQ_otherLoginId still shows 绑定.
		if("".equals(mContract.mobile)||"".equals(mContract.QQ_otherLoginId))
		{
			isBind_qq=false;
			bind_qq.setText("绑定");
		}
		else
		{
			isBind_qq=true;
			bind_qq.setText("解除绑定");
		}
		if("".equals(mContract.mobile)||"".equals(mContract.weibo_otherLoginId))
		{
			isBind_sina=false;
			bind_sina.setText("绑定");
		}
		else
		{
			isBind_sina=true;
			bind_sina.setText("解除绑定");
		}
		if("".equals(mContract.mobile)||"".equals(mContract.weixin_otherLoginId))
		{
			isBind_wechat=false;
			bind_wechat.setText("绑定");
		}
		else
		{
			isBind_wechat=true;
			bind_wechat.setText("解除绑定");
		}
	}

	private void setlistener()
	{
		back.setOnClickListener(this);
		bind_sina.setOnClickListener(this);
		bind_wechat.setOnClickListener(this);
		bind_qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_back:
			finish();
			break;

		// 绑定 authorizes the platform and binds it to this phone account (init then shows it bound);
		// 解除绑定 only flips the local flag and button label, and reopening restores UserContract's state.
		case R.id.bind_sina:
			if(!isBind_sina)
			{
				bind(SinaWeibo.NAME, 1);
			}
			else
			{
				isBind_sina=false;
				bind_sina.setText("绑定");
			}
			break;
		case R.id.bind_wechat:
			if(!isBind_wechat)
			{
				bind(Wechat.NAME, 0);
			}
			else
			{
				isBind_wechat=false;
				bind_wechat.setText("绑定");
			}
			break;
		case R.id.bind_qq:
			if(!isBind_qq)
			{
				bind(QQ.NAME, 2);
			}
			else
			{
				isBind_qq=false;
				bind_qq.setText("绑定");
			}
			break;

		default:
			break;
		}
	}

	// 授权该平台，再把它的用户id绑定到当前手机账号（0 微信，1 新浪，2 QQ）
	private void bind(String name, final int otherloginType)
	{
		// Looks up the platform by its ShareSDK name; the type code is captured as final so the
		// listener's background thread can pass it on as otherloginType.
		Platform platform = ShareSDK.getPlatform(name);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(final Platform platform, int action, HashMap<String, Object> hashMap) {
				// The server call runs on a new thread so the network request stays off the main
				// thread; if bindOtherloginId returns false, nothing on screen changes.
				new Thread(new Runnable() {
					@Override
					public void run() {
						UserContract mContract = UserContract.getInstance(AccountBindSetActivity.this);
						// Starts from initLoginVO's defaults and overwrites the credentials from
						// the cached contract, so the request names the phone account that the id
						// is added to.
						LoginVO loginVO = RegisterService.initLoginVO(AccountBindSetActivity.this);
						loginVO.mobile = mContract.mobile;
						loginVO.passwordHash = mContract.passwordHash;
						loginVO.otherloginType = otherloginType;
						// After onComplete, the authorized platform's user id is read from its
						// local database.
						loginVO.otherloginId = platform.getDb().getUserId();
						if (RegisterService.bindOtherloginId(loginVO)) {
							// init touches views, so it must run on the UI thread; it rereads
							// UserContract, so a label changes only if that cache now holds the
							// new id.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									init();
								}
							});
						}
					}
				}).start();
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				// On error the platform's stored authorization is removed, so the next tap starts
				// authorization again from scratch.
				platform.removeAccount();
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		platform.SSOSetting(false);
		// showUser(null) asks for the current user's info, authorizing first if needed, and the
		// result arrives through one of the three listener callbacks.
		platform.showUser(null);
	}
}
