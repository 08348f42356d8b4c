package com.evsanor.HelloRunner.model;

/**
 * 登录VO
 */
public class LoginVO {

	/**
	 * 第三方平台Id
	 */
	public String otherloginId;
	/**
	 * 登录类型
	 */
	public int otherloginType;
	/**
	 * 电话号码
	 */
	public String  mobile;
	/**
	 *设备Id
	 */
	public String cilentDevId;
	/**
	 * 密码
	 */
	public String passwordHash;
	/**
	 * 客户端版本
	 */
	public String appVersion;
	/**
	 * 操作系统版本
	 */
	public String osVersion;
	/**
	 * 定位信息
	 */
	public LocationVO locationVO = new LocationVO();
	
}
