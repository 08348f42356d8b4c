package com.evsanor.HelloRunner.model;

/// <summary>
///活动表
/// </summary>
public class Activitys
{
    /// <summary>
    /// 活动id
    /// </summary>
    public String ID;
    /// <summary>
    /// 活动名称
    /// </summary>
    public String ActivityName ;

    /// <summary>
    /// 活动宣传图片
    /// </summary>
    public String ActivityPicture ;

    /// <summary>
    /// 活动展示图片
    /// </summary>
    public String ActivityTitleShowPicture ;

    /// <summary>
    /// 主办方
    /// </summary>
    public String Organiger ;

    /// <summary>
    /// 游戏方式
    /// </summary>
    public String Content ;

    /// <summary>
    /// 活动的特别提醒等
    /// </summary>
    public String Article ;

    /// <summary>
    /// 奖励
    /// </summary>
    public String Prize ;

    /// <summary>
    /// 口号
    /// </summary>
    public String Slogan ;

    /// <summary>
    /// 报名开始时间
    /// </summary>
    public String BeginDate ;

    /// <summary>
    /// 报名截止时间
    /// </summary>
    public String EndDate ;

    /// <summary>
    /// 办活动的时间
    /// </summary>
    public String HoldBeginTime ;

    /// <summary>
    /// 活动结束时间
    /// </summary>
    public String HoldEndTime ;

    /// <summary>
    /// 流程时间
    /// </summary>
    public String FlowTime ;

    /// <summary>
    /// 人数
    /// </summary>
    public String Persons ;

    /// <summary>
    /// 简介
    /// </summary>
    public String Intruduction ;

    /// <summary>
    /// 创建时间
    /// </summary>
    public String CreateTime ;

    /// <summary>
    /// 修改时间
    /// </summary>
    public String UpdateTime ;


}
