/*
 * Serializable run group summary with ids, logo, name, city, introduction, kilometre and member
 * totals, date table, Location and a RunGroupMemberDetail list.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;
import java.util.List;

/**
 * 跑团信息实体
 */
public class RunGroupDetail implements Serializable {

	public Long RunGroupId;

	public Long RunGroupNumberId;

	public String logo;

	public String name;

	public String city;
	
	public String Introduction;

	public int KilometerCount;
	
	public int MemberCount;

	public String dateTable;
	
	public Location location;
	
	public List<RunGroupMemberDetail> memberList;


}
