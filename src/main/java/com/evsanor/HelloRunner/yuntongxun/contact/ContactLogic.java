/*
 * Decides whether a contact id belongs to a customer-service account.
 */
package com.evsanor.HelloRunner.yuntongxun.contact;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 云通讯联系人相关的判断
 */
public class ContactLogic {

	/** 客服账号(应用未配置任何客服账号) */
	private static final Set<String> CUSTOM_SERVICE_IDS = Collections.unmodifiableSet(new HashSet<String>());

	/**
	 * 是否为客服账号：客服消息走 CustomerServiceHelper 发送
	 */
	public static boolean isCustomService(String contactId) {
		// The set is empty, so this is false for every id, null included, and ChattingActivity
		// always takes the IMChattingHelper path.
		return contactId != null && CUSTOM_SERVICE_IDS.contains(contactId);
	}
}
