package com.evsanor.HelloRunner.model;

/**
 * 密码服务
 */
public class PasswordVO {

	/**
	 * 电话号码
	 */
	public String  mobile;
	/**
	 * 密码
	 */
	public String passwordHash;
	
	/**
	 * 原密码
	 */
	public String srcPasswordHash;
	
}
