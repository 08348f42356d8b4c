/*
 * Record with public String fields that links a run activity ID to a participant's account ID,
 * with a creation time and three reserve fields.
 */
package com.evsanor.HelloRunner.model;

/**
 * 加入跑步活动表
 */
public class RunActivityJoin {

	public String ID ;
	
	//活动ID
	public String RunActivityID;
	
	//参加者ID
	public String AccountId;
	
	//创建时间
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
