package com.evsanor.HelloRunner.model;

/**
 *跑团签到实体类
 *
 */
public class SignIn {

	/**
	 * Id and messageId are boxed Longs, while memberId is a String.
	 */
	public Long Id;
	/**
	 * 跑团Id
	 */
	public Long messageId;
	/**
	 * 成员Id
	 */
	public String memberId;
	
	public String signInType;
	
	public String signInDate;
	
	/**
	 * This is the platform Location type, not the model class Location; it is not sent as JSON.
	 */
	public transient android.location.Location  signInAddress;
}
