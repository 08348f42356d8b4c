package com.evsanor.HelloRunner.model;

/**
 * 活动评论回复表
 */
public class RunActivityComment {

	/**
	 * Type tells a comment from a reply.
	 */
	public String ID;
	/**
	 * 活动ID
	 */
	public String RunActivityID;
	/**
	 * 账号ID
	 */
	public String AccountID;
	/**
	 * 评论或回复
	 */
	public String Type;
	/**
	 * 内容
	 */
	public String Content;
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
