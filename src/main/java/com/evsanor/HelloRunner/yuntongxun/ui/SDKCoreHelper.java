/*
 * Keeps the SDK session matched to the app's logged-in user.
 */
package com.evsanor.HelloRunner.yuntongxun.ui;

import android.content.Context;
import android.widget.Toast;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.yuntongxun.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECDevice;

/**
 * 云通讯SDK的登录与退出。聊天账号即当前用户的userId。
 */
public class SDKCoreHelper {

	/**
	 * 以当前登录用户连接云通讯(已以该用户连接则不变)，连接时收取别人发给他的消息。
	 *
	 * @return 是否已连接；没有登录用户时为 false
	 */
	public static boolean init(Context context) {
		String userId = UserContract.getInstance(context).userId;
		// With no app user, any existing SDK session is logged out, so messages for a previous
		// user stop arriving.
		if (userId == null || userId.length() == 0) {
			if (ECDevice.getLoginUserId() != null) {
				ECDevice.logout();
			}
			return false;
		}
		if (!userId.equals(ECDevice.getLoginUserId())) {
			// The receive listener is set before login, so messages delivered on connect reach
			// IMChattingHelper. The true result only means login was called; this code does not
			// wait for or check its outcome.
			ECDevice.getECChatManager().setOnChatReceiveListener(IMChattingHelper.getInstance());
			ECDevice.login(userId);
		}
		return true;
	}

	/**
	 * 退出云通讯(用户退出登录时)
	 *
	 * @param isNotice 是否提示用户已退出聊天
	 */
	public static void logout(boolean isNotice) {
		ECDevice.logout();
		if (isNotice) {
			// Shown with the context from CatchExcep, so callers need no context of their own.
			Toast.makeText(CatchExcep.getContext(), "已退出聊天", Toast.LENGTH_SHORT).show();
		}
	}
}
