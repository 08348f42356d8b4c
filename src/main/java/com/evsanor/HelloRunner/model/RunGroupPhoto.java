package com.evsanor.HelloRunner.model;

/**
 * 跑团照片
 */
public class RunGroupPhoto {
	
	/**
	 * One photo of a run group; PhotoPath is relative.
	 */
	public String ID;
	/**
	 * 跑团ID
	 */
	public String RunGroupId;
	/**
	 * 照片相对路径
	 */
	public String PhotoPath;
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
