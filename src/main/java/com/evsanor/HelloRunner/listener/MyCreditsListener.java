/*
 * Receives callbacks from CreditActivity's web page and turns them into native actions: a share
 * sheet, a login prompt, a clipboard copy of a coupon code and a local update of the user's
 * credits. One shared instance is kept, and each getInstance call swaps in the caller's context,
 * so every callback uses the context of the latest caller. Dialogs are built on the WebView's
 * context, while navigation, the clipboard, strings and the share sheet use the stored context.
 */
package com.evsanor.HelloRunner.listener;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.CreditActivity;
import com.evsanor.HelloRunner.activity.LoginActivity;
import com.evsanor.HelloRunner.activity.MainActivity;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.util.NullUtil;

public class MyCreditsListener implements CreditActivity.CreditsListener {

	private static MyCreditsListener instance = null;
	private Context context;

	private MyCreditsListener() {
	}

	public static synchronized MyCreditsListener getInstance(Context context) {
		if (instance == null) {
			instance = new MyCreditsListener();
		}
		// The context is rebound on every call, even when the instance already exists, so a later
		// caller's context replaces the earlier one.
		instance.context = context;
		return instance;
	}

	// 一键分享
	@Override
	public void onShareClick(WebView webView, String shareUrl,
			String shareThumbnail, String shareTitle, String shareSubtitle) {
		// The share SDK is initialised on each share click, before the OnekeyShare builder is
		// filled and shown.
		ShareSDK.initSDK(instance.context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题的内容
		oks.setTitle(shareTitle);
		// 标题的链接
		oks.setTitleUrl(shareUrl);
		// 分享文本
		if (!NullUtil.isEmpty(shareSubtitle)) {
			// The text is set only when NullUtil.isEmpty returns false for the subtitle; otherwise
			// the text is empty.
			oks.setText(shareSubtitle);
		} else {
			oks.setText("");
		}
		oks.setImageUrl(shareThumbnail);
		// The link set here is shareUrl, the same address used for the title link and site
		// address.
		oks.setUrl(shareUrl);
		// 对这条分享的评论
		oks.setComment("");
		// 分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl(shareUrl);
		// 启动分享GUI
		oks.show(context);
	}

	// 登录
	@Override
	public void onLoginClick(WebView webView, final String currentUrl) {
		new AlertDialog.Builder(webView.getContext()).setTitle("跳转登录")
				.setMessage("跳转到登录页面？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The stored context is cast to Activity, so getInstance must have been
						// given an Activity. The current page URL travels to LoginActivity as the
						// creditUrl extra.
						Intent intent = new Intent((Activity) context,
								LoginActivity.class);
						intent.putExtra("creditUrl", currentUrl);
						context.startActivity(intent);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// 复制功能
	@Override
	public void onCopyCode(WebView mWebView, final String code) {
		new AlertDialog.Builder(mWebView.getContext()).setTitle("复制券码")
				.setMessage("已复制，券码为：" + code)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager clipboardManager = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						// This runs only when the user taps the positive button; the negative
						// button has no listener and just closes the dialog.
						clipboardManager.setText(code);
					}
				}).setNegativeButton("否", null).show();
	}

	@Override
	public void onLocalRefresh(WebView mWebView, String credits) {
		// Copies the new credit total into the cached user record and saves it back through
		// UpdateInstance. It then asks the sliding personal-info fragment to redraw; that static
		// field is dereferenced directly, so MainActivity must have set it.
		UserContract userContract = UserContract.getInstance(context);
		userContract.money = credits;
		UserContract.UpdateInstance(userContract, context);
		MainActivity.slidingPersonalInfoFragment.refresh();
	}

}
