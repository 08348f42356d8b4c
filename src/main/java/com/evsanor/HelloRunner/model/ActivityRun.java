package com.evsanor.HelloRunner.model;

/// <summary>
///活动表
/// </summary>
public class ActivityRun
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
    /// 跑团id
    /// </summary>
    public String RunGroupID ;

    /// <summary>
    /// 活动主题
    /// </summary>
    public String ActivityTheme ;

    /// <summary>
    /// 活动负责人
    /// </summary>
    public String ActivityChief ;

    /// <summary>
    /// 活动时间
    /// </summary>
    public String ActivityTime ;

    /// <summary>
    /// 活动类型
    /// </summary>
    public String Type ;

    /// <summary>
    /// 创建者id
    /// </summary>
    public String AccountID ;

    /// <summary>
    /// 保留字段1
    /// </summary>
    public String Reserve1 ;

    /// <summary>
    /// 创建时间
    /// </summary>
    public String CreateTime ;


}
