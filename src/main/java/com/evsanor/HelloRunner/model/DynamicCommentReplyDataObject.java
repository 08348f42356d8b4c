package com.evsanor.HelloRunner.model;

/**
 * 动态的评论和回复
 */
public class DynamicCommentReplyDataObject {

	/**
	 * ID
	 */
	public String ID;
	/**
	 * DynamicID
	 */
	public String dynamicID;

	/**
	 * 动态评论ID
	 */
	public String dynamicCommentID;
	/**
	 * 评论者ID
	 */
	public String accountid;
	/**
	 * 评论者昵称
	 */
	public String nickname;

	/**
	 * 评论者性别
	 */
	public String gender;

	/**
	 * 头像
	 */
	public String headPortrait;

	/**
	 * 评论时间
	 */
	public String createTime;

	/**
	 * 评论内容
	 */
	public String content;

	/**
	 * 类型
	 */
	public String type;

}
