/*
 * Coach keeps every field, including age, price and status, as a public String. Callers must parse
 * any numeric value themselves.
 */
package com.evsanor.HelloRunner.model;

public class Coach {

	public String ApplyTime;

	/**
	 * 教练年龄
	 */
	public String CoachAge;

	/**
	 * 认证证件号码
	 */
	public String Cardid;

	/**
	 * 认证文件
	 */
	public String Certificate;

	public String AccountId;

	public String Mobile;

	public String TureName;

	/**
	 * 联系人
	 */
	public String Contact;

	public String ContactTel;

	/**
	 * 收费标准
	 */
	public String Price;

	/**
	 * 教练经验：获得过的教练证；参与过的跑步活动，获得过的成绩等；
	 */
	public String Experience;

	/**
	 * 个人照片
	 */
	public String SlefPhoto;

	/**
	 * 申请处理状态
	 */
	public String Status;

}
