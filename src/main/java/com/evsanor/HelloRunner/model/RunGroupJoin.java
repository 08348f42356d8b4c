package com.evsanor.HelloRunner.model;

/**
 * 加入跑团表
 */
public class RunGroupJoin {

	/**
	 * Status is an int, unlike the string fields around it.
	 */
	public String ID ;
	
	//跑团ID
	public String RunGroupId;
	
	//加入者ID
	public String AccountId;
	
	//申请时间
	public String ApplyTime; 
	
	//确认时间
	public String ConfirmTime;
	
	/**
	 * 状态
	 */
	public int Status;
	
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
