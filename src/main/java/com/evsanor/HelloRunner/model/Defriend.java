package com.evsanor.HelloRunner.model;

/**
 * 屏蔽表
 */
public class Defriend {

	/**
	 * Row key of a block record.
	 */
	public String ID;
	/**
	 * 屏蔽人ID
	 */
	public String AccountId;
	/**
	 * 被屏蔽人ID
	 */
	public String DefriendId;
	/**
	 * 创建时间
	 */
	public String CreateTime;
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
