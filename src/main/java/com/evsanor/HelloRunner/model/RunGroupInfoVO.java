package com.evsanor.HelloRunner.model;

/**
 * 跑团信息
 */
public class RunGroupInfoVO {

	/*
	 * 跑团的Id
	 */
	public String RunGroupId;
	/*
	 * 跑团的名字
	 */
	public String name;
	/*
	 * 跑团logo
	 */
	public String logo;
	/*
	 * 跑团定位
	 */
	public Location location;
	/*
	 * 跑团签到时间表
	 */
	public String dateTable;
	/*
	 * 跑团简介
	 */
	public String introduction;
}
