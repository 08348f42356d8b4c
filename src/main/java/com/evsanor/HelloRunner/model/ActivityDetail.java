package com.evsanor.HelloRunner.model;

import java.util.List;

/**
 * 活动详情
 */
public class ActivityDetail {

	/**
	 * 成员
	 */
	public List<PersonInfoVO> member;
	/**
	 * 活动
	 */
	public Activity activity;
}
