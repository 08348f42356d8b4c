/*
 * Record with public String fields that links a dynamic ID to an account ID, with a creation time
 * and three reserve fields.
 */
package com.evsanor.HelloRunner.model;

/**
 * 点赞
 */
public class DynamicZan {
	
	public String ID;
	/**
	 * 动态ID
	 */
	public String DynamicID;
	/**
	 * 账号ID
	 */
	public String AccountID;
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
