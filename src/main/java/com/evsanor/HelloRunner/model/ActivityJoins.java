package com.evsanor.HelloRunner.model;

/// <summary>
/// 活动参与申请表
/// </summary>
public class ActivityJoins
{
    //  ID: 为主键
    
    /// <summary>
    /// 活动参与申请id
    /// </summary>
    public String ID;
    
    /// <summary>
    /// 活动ID
    /// </summary>
    public String ActivityId;

    /// <summary>
    /// 申请者ID
    /// </summary>
    public String AccountId;

    /// <summary>
    /// 申请日期
    /// </summary>
    public String ApplyTime;

    /// <summary>
    /// 确认时间(参与活动时间)
    /// </summary>
    public String ConfirmTime;

}
