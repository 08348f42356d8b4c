package com.evsanor.HelloRunner.model;

/**
 * 动态评论
 */
public class DynamicComment {

    /**
     * ID
     */
    public String ID;
    
	/**
	 * 动态评论ID
	 */
	public String DynamicCommentID;
	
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
     * 评论或回复
     */
    public String Type;  
    
    /**
     * 内容
     */
    public String Content; 
    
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
