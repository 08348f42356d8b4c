package com.evsanor.HelloRunner.model;

/**
 * 动态
 */
public class Dynamic {
	/**
	 * A post; ZambiaNum holds the like count as text.
	 */
	public String ID;
	/**
	 * 账号ID
	 */
	public String AccountID;
	/**
	 * 创建时间
	 */
	public String CreteTime;
	/**
	 * 点赞数量
	 */
	public String ZambiaNum;
	/**
	 * 内容
	 */
	public String Content;
	/**
	 * 状态
	 */
	public String Status;

	/**
	 * 照片路径
	 */
	public String PhotoPath;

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
