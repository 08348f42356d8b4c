/*
 * Serializable run group record combining two field sets: camel-case fields such as runGroupId,
 * name, location, member list, totals and admin authentication, and capitalised string fields such
 * as RunGroupName plus an int Status. Nothing in the class links the two sets, so each must be
 * filled separately.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;
import java.util.List;

/**
 * 跑团
 */
public class RunGroup implements Serializable{

	public Long runGroupId;

	public Long runGroupNumberId;
	
	public String name;

	public String logo;
	
	public String regTime;

	public String introduction;
	
	public boolean aduit;

	public String message;
	
	public int Money;

	public Location location;
	
	/**
	 * Each entry pairs a PersonInfoVO with a SignInfo through RunGroupMemberDetail.
	 */
	public List<RunGroupMemberDetail> memberList;
	/**
	 * 累计里程
	 */
	public int kilometerCount;
	/**
	 * 累计人次
	 */
	public int memberCount;
	/**
	 * 认证信息
	 */
	public AuthenticationInfo admin;
	/**
	 * 跑团约定的时间
	 */
	public String runDateTable;

	public int runerCountByDay;

	/**
	 * 旧接口(WCF)的跑团字段
	 */
	public String ID;
	public String AccountId;
	public String RunGroupName;
	public String RunGroupLogo;
	public String RunGroupLoaction;
	public String Slogan;
	public String Certificate;
	public String ColonelTrueName;
	public String ColonelTel;
	public String ColonelEmail;
	public String ApplyTime;
	public String ConfirmTime;
	public String UpdateTime;
	public String FailReason;
	/**
	 * 审核状态
	 */
	public int Status;
	public String Reserve1;
	public String Reserve2;
	public String Reserve3;
	
}
