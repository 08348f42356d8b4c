/*
 * A dynamic post together with its author's display fields and, once loaded, its comment list. The
 * like and comment counts are strings, and ZambiaType is a separate boolean. Implementing
 * Serializable lets the object be written to a stream.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;
import java.util.List;

/**
 * 动态
 */
public class Dynamic_new implements Serializable{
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
	 * 评论数量
	 */
	public String CommentNum;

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
	public String HeadPortrait;
	public String NickName;
	public String Gender;
	public String TypeUser;
	
	public boolean ZambiaType;
	
	public boolean isGetComment = false;//是否获得评论
	public List<DynamicCommentReplyDataObject> list;//当前动态评论


}
