package com.evsanor.HelloRunner.model;

/// <summary>
/// 个人信息表
/// </summary>
public class PersonalInfos
{
	
    /// <summary>
    /// 主键
    /// </summary>
    public String ID;
    /// <summary>
    /// 账号ID
    /// </summary>
    public String AccountId;

    /// <summary>
    /// 性别
    /// </summary>
    public String Gender;

    /// <summary>
    /// 生日
    /// </summary>
    public String Birthday;

    /// <summary>
    /// 真实姓名
    /// </summary>
    public String TrueName;

    /// <summary>
    /// 身份证类型
    /// </summary>
    public String IdCardType;

    /// <summary>
    /// 身份证号码
    /// </summary>
    public String IdCareNo;

    /// <summary>
    /// 个性宣言
    /// </summary>
    public String Declaration;

    /// <summary>
    /// 爱好
    /// </summary>
    public String Hobby;

    /// <summary>
    /// 籍贯
    /// </summary>
    public String Homedown;

    /// <summary>
    /// 体重
    /// </summary>
    public String Weight;

    /// <summary>
    /// 身高
    /// </summary>
    public String Height = "";

    /// <summary>
    /// 学历
    /// </summary>
    public String Degrees = "";

    /// <summary>
    /// 日常运动: 已运动跑步时间
    /// </summary>
    public String RunTime;

    /// <summary>
    /// 长期作息:旅游时间
    /// </summary>
    public String Travel ;

    /// <summary>
    /// 预留字段1
    /// </summary>
    public String Reserve1;

    /// <summary>
    /// 预留字段2
    /// </summary>
    public String Reserve2;

    /// <summary>
    /// 预留字段3
    /// </summary>
    public String Reserve3;

    /// <summary>
    /// 记录创建时间
    /// </summary>
    public String CreateTime;

    /// <summary>
    /// 记录修改时间
    /// </summary>
    public String UpdateTime;

}
