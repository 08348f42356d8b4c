package com.evsanor.HelloRunner.ASmack;

/**
 * 收到新聊天消息的回调
 */
public interface INewMessage {

	/**
	 * @param message 消息内容
	 * @param from    发送人的聊天账号(jid)
	 */
	void getNewMessage(String message, String from);
}
