package com.evsanor.HelloRunner.model;

/**
 * 跑团成员信息
 *
 */
public class InfomationRunGroupMember {

	public String headUrl;
	
	public String nickName;
	
	public boolean isCoach;
	
	public int level;
	/*
	 * 性别
	 */
	public boolean gender;
	/*
	 * 距离目的地公里数
	 */
	public int distance;
	
	public int position;

	/**
	 * This no-argument constructor leaves the reference fields null and the primitives at 0 or
	 * false.
	 */
	public InfomationRunGroupMember() {
		super();
	}

	/**
	 * 带全参的构造方法
	 *
	 * @param headUrl
	 * @param nickName
	 * @param isCoach
	 * @param level
	 * @param gender
	 * @param distance
	 * @param position
	 */
	public InfomationRunGroupMember(String headUrl, String nickName, boolean isCoach, int level, boolean gender, int distance, int position) {
		// The arguments are assigned in parameter order. isCoach and gender are both booleans, so
		// swapping them at a call site still compiles.
		super();
		this.headUrl = headUrl;
		this.nickName = nickName;
		this.isCoach = isCoach;
		this.level = level;
		this.gender = gender;
		this.distance = distance;
		this.position = position;
	}
}
