/*
 * Serializable holder for one activity: ids, title, type, sign-up and sign-in flags, fee,
 * publisher, times, addresses, location and members. It has only public fields and no logic, so
 * callers set and read every value directly.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动
 */
public class Activity implements Serializable{
	
	public Long activityId;
	
	public String title;
	
	public int activityType;
	
	public String logoImg;
	
	public String signEndDate;
	public SignIn  signIn ;
	
	/*
	 * 报名是否付费 Y或N表示
	 */	
	public String isPay;
	public String isEnroll;
	public String isSignup;
	/*
	 * 签到形式 Y或N表示
	 */
	public String signType;
	
	/*
	 * 活动总花费
	 */
	public int totalFee;
	
	/*
	 * 活动发布者
	 */
	public String publisher;
	
	public String city;
	
	public int enrollerCount;
	
	public int peopleNum;
	
	/*
	 * 活动开始时间
	 */
	public String startTime;
	
	/*
	 * 活动结束时间
	 */
	public String endTime;
	
	public String detailedAddress;
	
	public String gatherAddress;
	
	public Location location;
	
	public String introductionUrl;
	
	public int kilometer;
	
	/**
	 * Members here are plain strings; ActivityDetail pairs an Activity with PersonInfoVO members
	 * instead.
	 */
	public List<String>  member;
	
}
