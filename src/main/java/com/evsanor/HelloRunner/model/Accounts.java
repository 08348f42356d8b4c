package com.evsanor.HelloRunner.model;

/// <summary>
/// 用户账号表类
/// </summary>
public class Accounts {
	/// <summary>
	/// 用户的ID
	/// </summary>
	public String ID;

	/// <summary>
	/// 登陆用户名
	/// </summary>
	public String AccountName;

	/// <summary>
	/// 登陆密码
	/// </summary>
	public String Password;
	/// <summary>
	/// 昵称
	/// </summary>
	public String Nickname;

	/// <summary>
	/// 头像：图片的 URL 地址
	/// </summary>
	public String HeadPortrait;
	/// <summary>
	/// 手机号码
	/// </summary>
	public String Mobile;

	/// <summary>
	/// 电子邮件
	/// </summary>
	public String Email;

	/// <summary>
	/// 用户类型
	/// </summary>
	public int UserType;

	/// <summary>
	/// 用户等级
	/// </summary>
	public int Grade;

	/// <summary>
	/// 性别
	/// </summary>
	public String Gender;

	/// <summary>
	/// 生日：精确到天
	/// </summary>
	public String Birthday;

	/// <summary>
	/// 身高
	/// </summary>
	public String Height = "";

	/// <summary>
	/// 体重
	/// </summary>
	public String Weight;

	/// <summary>
	/// 个性宣言
	/// </summary>
	public String Declaration;

	/// <summary>
	/// 微信用户ID
	/// </summary>
	public String WebChatUserID;

	/// <summary>
	/// 注册时间
	/// </summary>
	public String RegisterTime;

	/// <summary>
	/// 记录创建时间
	/// </summary>
	public String CreateTime;

	/// <summary>
	/// 记录修改时间
	/// </summary>
	public String UpdateTime;

}
