/*
 * Sends customer-service messages exactly as ordinary ones by delegating to
 * IMChattingHelper.sendECMessage, including its -1 failure value.
 */
package com.evsanor.HelloRunner.yuntongxun.chatting;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * 客服消息的发送(对方为客服账号时，见 ContactLogic.isCustomService)
 */
public class CustomerServiceHelper {

	/**
	 * 发送一条客服消息：与普通聊天消息一样以当前用户发出并存入本地
	 *
	 * @return 消息的本地行id；发不出去时为 -1
	 */
	public static long sendMCMessage(ECMessage message) {
		return IMChattingHelper.sendECMessage(message);
	}
}
