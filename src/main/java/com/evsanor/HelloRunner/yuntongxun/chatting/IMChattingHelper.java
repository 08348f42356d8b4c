/*
 * Stores chat messages locally and tells registered listeners when one comes in, through one
 * shared instance. sendECMessage stamps the signed-in user and the current time on a message,
 * stores it as sent, then sends it, removing the stored row if sending fails. onReceivedMessage,
 * the chat manager's receive callback, stores each incoming message under its sender's id and
 * notifies every listener on the main thread.
 */
package com.evsanor.HelloRunner.yuntongxun.chatting;

import android.os.Handler;
import android.os.Looper;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.yuntongxun.storage.IMessageSqlManager;
import com.evsanor.HelloRunner.yuntongxun.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 云通讯聊天消息的收发：发出的和收到的消息都存入本地(IMessageSqlManager)，
 * 收到消息时通知打开着的聊天界面、会话列表刷新。
 */
public class IMChattingHelper implements ECChatManager.OnChatReceiveListener {

	/** 收到新消息的回调 */
	public interface OnMessageReceiveListener {
		/** @param sessionId 收到消息的会话id */
		void onMessageReceived(String sessionId);
	}

	/**
	 * Created when the class loads; the static add and remove methods work on this same instance,
	 * so listeners can register without calling getInstance.
	 */
	private static final IMChattingHelper instance = new IMChattingHelper();

	/**
	 * Copy-on-write, so notifyReceived walks a snapshot: a listener may add or remove listeners
	 * while being notified without upsetting the loop.
	 */
	private final List<OnMessageReceiveListener> listeners = new CopyOnWriteArrayList<OnMessageReceiveListener>();
	/**
	 * Bound to the main looper, so posted notifications run on the UI thread whichever thread
	 * delivered the message.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private IMChattingHelper() {
	}

	public static IMChattingHelper getInstance() {
		return instance;
	}

	/**
	 * A listener already in the list (by equals) is not added a second time, so it is called once
	 * per message.
	 */
	public static void addOnMessageReceiveListener(OnMessageReceiveListener listener) {
		if (!instance.listeners.contains(listener)) {
			instance.listeners.add(listener);
		}
	}

	public static void removeOnMessageReceiveListener(OnMessageReceiveListener listener) {
		instance.listeners.remove(listener);
	}

	/**
	 * 以当前用户发送一条消息，并存入本地
	 *
	 * @return 消息的本地行id；未登录或发不出去时为 -1(发不出去的这条从本地删除)
	 */
	public static long sendECMessage(ECMessage message) {
		// If the SDK cannot be initialised with the app context, nothing is stored or sent.
		if (!SDKCoreHelper.init(CatchExcep.getContext())) {
			return -1;
		}
		message.setFrom(ECDevice.getLoginUserId());
		message.setMsgTime(System.currentTimeMillis());
		// 先存自己发的这条，再发出(发给自己的消息会随即收到)
		long rowId = IMessageSqlManager.insertIMessage(message, message.getTo(), true);
		// A false return leaves the local row without a sent message, so that row is deleted
		// before reporting -1.
		if (!ECDevice.getECChatManager().sendMessage(message)) {
			IMessageSqlManager.deleteIMessage(rowId);
			return -1;
		}
		return rowId;
	}

	/**
	 * 收到消息：存入以发送人为会话的记录，并通知界面
	 */
	@Override
	public void onReceivedMessage(ECMessage message) {
		final String sessionId = message.getFrom();
		IMessageSqlManager.insertIMessage(message, sessionId, false);
		// Already on the main thread: notify at once; otherwise the same call is posted through
		// mainHandler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			notifyReceived(sessionId);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyReceived(sessionId);
				}
			});
		}
	}

	private void notifyReceived(String sessionId) {
		for (OnMessageReceiveListener listener : listeners) {
			listener.onMessageReceived(sessionId);
		}
	}
}
