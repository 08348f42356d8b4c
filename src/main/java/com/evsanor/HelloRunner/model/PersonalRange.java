/*
 * Pairs two account IDs with profile and region fields. Range is the only numeric field; all
 * others are Strings that need parsing before any numeric use.
 */
package com.evsanor.HelloRunner.model;

public class PersonalRange {

	public String AccountID;
	public String OtherID;

	public String Nickname;

	public String UserType;

	public String Grade;

	/**
	 * 头像：图片的 URL 地址
	 */
	public String HeadPortrait;

	/**
	 * 性别
	 */
	public String Gender;

	/**
	 * 生日：精确到天
	 */
	public String Birthday;

	/**
	 * 个性宣言
	 */
	public String Declaration;

	/**
	 * 国家
	 */
	public String Country;

	/**
	 * 省
	 */
	public String Province;

	/**
	 * 市
	 */
	public String City;

	/**
	 * 区
	 */
	public String County;

	public double Range;

}
