/*
 * Extracts the user part of a JID.
 */
package com.evsanor.HelloRunner.util;

/**
 * 聊天(XMPP)账号
 */
public class XMPPHelper {

	/**
	 * JID "用户@服务器/资源" 中的用户名
	 */
	public static String splitJidAndServer(String jid) {
		if (jid == null) {
			return null;
		}
		// "user@host/res" gives "user". Without '@', "host/res" gives "host". With neither
		// separator, the whole string is returned.
		int at = jid.indexOf('@');
		if (at >= 0) {
			return jid.substring(0, at);
		}
		int slash = jid.indexOf('/');
		return slash >= 0 ? jid.substring(0, slash) : jid;
	}
}
