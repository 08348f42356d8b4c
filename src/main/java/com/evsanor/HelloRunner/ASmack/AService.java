/*
 * Relays chat messages between accounts inside this process and writes every sent and received
 * message to the local chat table. A bound screen gets the service through ASBinder, then calls
 * Login and sendMessage. Messages sent before login wait in outbox, and Login sends them under the
 * new account. The relay and outbox lists and the current login are static and guarded by the
 * AService.class lock, so every instance shares them. Database writes happen outside the lock.
 */
package com.evsanor.HelloRunner.ASmack;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.evsanor.HelloRunner.model.ChatContent;
import com.evsanor.HelloRunner.service.ChatContentService;
import com.evsanor.HelloRunner.util.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天服务(旧版，账号为 "用户ID" + AppConfig.chatAccountEnd 的jid)。界面绑定后通过 ASBinder 取得本服务。
 * 消息在本进程内中转：发给已登录账号的消息随即收到，其余的留到对方登录时收取；
 * 未登录时发送的消息先保存，登录后再发出。
 * 收发的消息存入本地 chat 表(ChatContentService)：type "0"聊天 "1"约跑，
 * jid 为对方的jid，pid 为这条记录所属的本机账号的jid(发出的属于发送人，收到的属于接收人)，from_me 1:自己发的 0:收到的，read 0:未读 1:已读。
 */
public class AService extends Service {

	/** 一条在途的消息 */
	private static class Packet {
		String from;
		String to;
		String body;
		String type;
		long date;
	}

	/** 已发出、等待对方登录收取的消息 */
	private static final List<Packet> relay = new ArrayList<Packet>();
	/** 未登录时保存、登录后再发的消息 */
	private static final List<Packet> outbox = new ArrayList<Packet>();
	/** 已登录的jid，未登录为 null */
	private static String loginJid;

	private final ASBinder mBinder = new ASBinder();
	private final ChatContentService chatContentService = new ChatContentService();

	public class ASBinder extends Binder {
		public AService getService() {
			return AService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * 是否已登录聊天服务器
	 */
	public boolean isAuthenticated() {
		synchronized (AService.class) {
			return loginJid != null;
		}
	}

	/**
	 * 登录：账号为空时不登录。登录后发出先前保存的消息，并收取别人发来的消息。
	 */
	public void Login(String account, String password) {
		if (account == null || account.length() == 0) {
			return;
		}
		// An account that contains "@" is used as the jid unchanged; otherwise
		// AppConfig.chatAccountEnd is appended to it.
		String jid = account.contains("@") ? account : account + AppConfig.chatAccountEnd;
		List<Packet> toSend;
		synchronized (AService.class) {
			// A new login replaces any earlier one, and messages addressed to the earlier jid stay
			// in relay until that jid logs in again.
			loginJid = jid;
			// The outbox is copied and cleared under the lock, then sent outside it. Each queued
			// message keeps the date of its sendMessage call and takes the new jid as its sender.
			toSend = new ArrayList<Packet>(outbox);
			outbox.clear();
		}
		for (Packet p : toSend) {
			p.from = jid;
			send(p);
		}
		receive(jid);
	}

	/**
	 * 发送一条消息；未登录时先保存，登录后再发
	 *
	 * @param to   对方的jid
	 * @param body 内容
	 * @param type "0"聊天 "1"约跑
	 */
	public void sendMessage(String to, String body, String type) {
		Packet p = new Packet();
		p.to = to;
		p.body = body;
		p.type = type;
		p.date = System.currentTimeMillis();
		synchronized (AService.class) {
			if (loginJid == null) {
				outbox.add(p);
				return;
			}
			p.from = loginJid;
		}
		send(p);
	}

	/**
	 * 界面解除绑定时调用：本服务不向界面回报连接状态，没有要取消的回调
	 */
	public void unRegisterConnectionStatusCallback() {
	}

	private void send(Packet p) {
		// The sender's copy is stored before relaying, with jid as the recipient, pid as the
		// sender, from_me 1 and read 1.
		save(p, p.to, p.from, "1", "1");
		synchronized (AService.class) {
			relay.add(p);
		}
		// 发给自己(已登录账号)的消息随即收到
		receive(p.from);
	}

	/** 收取发给 jid 的消息(jid 须为已登录的账号) */
	private void receive(String jid) {
		List<Packet> received = new ArrayList<Packet>();
		synchronized (AService.class) {
			// Only the logged-in jid can collect, and other calls return without touching relay.
			// Matching messages are removed, so each is stored once as received, with jid as the
			// sender, pid as the recipient, from_me 0 and read 0.
			if (!jid.equals(loginJid)) {
				return;
			}
			for (Iterator<Packet> it = relay.iterator(); it.hasNext(); ) {
				Packet p = it.next();
				if (jid.equals(p.to)) {
					received.add(p);
					it.remove();
				}
			}
		}
		for (Packet p : received) {
			save(p, p.from, p.to, "0", "0");
		}
	}

	private void save(Packet p, String otherJid, String ownerJid, String fromMe, String read) {
		ChatContent c = new ChatContent();
		c.Date = String.valueOf(p.date);
		c.FromMe = fromMe;
		c.JId = otherJid;
		c.Message = p.body;
		c.Read = read;
		c.Type = p.type;
		c.PId = ownerJid;
		chatContentService.SQLliteCreate(this, c);
	}
}
