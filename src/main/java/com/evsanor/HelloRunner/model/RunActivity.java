package com.evsanor.HelloRunner.model;

/**
 * 活动表
 */
public class RunActivity {

	/**
	 * Activity row key; the other fields reference groups and accounts by ID strings.
	 */
	public String ID;
	/**
	 * 活动名称
	 */
	public String ActivityName;
	/**
	 * 跑团ID
	 */
	public String RunGroupID;
	/**
	 * 创建者ID
	 */
	public String AccountID;
	/**
	 * 活动主题
	 */
	public String ActivityTheme;
	/**
	 * 活动负责人
	 */
	public String ActivityChief;
	/**
	 * 活动负责人电话
	 */
	public String ChiefTel;
	/**
	 * 活动时间
	 */
	public String ActivityTime;
	/**
	 * 活动地点
	 */
	public String ActivityAddress;
	/**
	 * 活动类型
	 */
	public String Type;
	/**
	 * 人数限制
	 */
	public String LimitPersonNum;
	/**
	 * 活动介绍
	 */
	public String ActivityIntruduction;

	/**
	 * Record creation and update times, kept as text.
	 */
	public String CreateTime;
	public String UpdateTime;
	/**
	 * 预留字段1
	 */
	public String Reserve1;
	/**
	 * 预留字段2
	 */
	public String Reserve2;
	/**
	 * 预留字段3
	 */
	public String Reserve3;

}
