/*
 * Registration request data: third-party login fields, mobile, password hash, registration time,
 * profile details, a LocationVO and cilentDevId, with toString producing JSON-shaped text.
 */
package com.evsanor.HelloRunner.model;

/**
 * 注册Vo
 */

public class RegisterVO {

	/**
	 * 第三方平台Id
	 */
	public String otherloginId;
	/**
	 * 第三方平台类型
	 */
	public String otherloginType;
	/**
	 * 电话号码
	 */
	public String mobile;
	/**
	 * 密码哈希
	 */
	public String passwordHash;
	/**
	 * 注册时间
	 */
	public String regTime;
	/**
	 * 昵称
	 */
	public String nickName;
	/**
	 * 性别
	 */
	public String sex;
	/**
	 * 头像
	 */
	public String headImg;
	/**
	 * 出生日期
	 */
	public String birth;
	/**
	 * 客户端定位
	 */
	public LocationVO locationVO;

	public String cilentDevId;
	
	
	@Override
	public String toString() {
		// Builds the text by hand: string values go inside quotes, so a null mobile gives
		// "mobile":"null", while locationVO goes unquoted through String.valueOf and prints null
		// when absent. The key is spelled otherLoginId, unlike the field, and otherloginType and
		// cilentDevId are not written.
		return new StringBuffer().append("{").append("\"otherLoginId\":\"")
				.append(otherloginId).append("\",").append("\"mobile\":\"")
				.append(mobile).append("\",").append("\"passwordHash\":\"")
				.append(passwordHash).append("\",").append("\"regTime\":\"")
				.append(regTime).append("\",").append("\"nickName\":\"")
				.append(nickName).append("\",").append("\"sex\":\"")
				.append(sex).append("\",").append("\"headImg\":\"")
				.append(headImg).append("\",").append("\"birth\":\"")
				.append(birth).append("\",").append("\"locationVO\":")
				.append(String.valueOf(locationVO)).append("}").toString();
	}
}
