package com.evsanor.HelloRunner.model;

/// <summary>
/// 实时交流表，用于存储双方用户即时消息交流的内容
/// </summary>
public class ChatContent
{
    //  ID: 为主键
    
    /// <summary>
    /// 消息id
    /// </summary>
    public int ID;
    
    /// <summary>
    /// ID 或 GroupID，表示交流信息自己的ID
    /// </summary>
    public String JId;

    /// <summary>
    /// ID 或 GroupID，交流对象的ID
    /// </summary>
    public String PId;

    /// <summary>
    /// 交流时间
    /// </summary>
    public String Date;

    /// <summary>
    /// 信息类型
    /// </summary>
    public String Type;

    /// <summary>
    /// 信息内容
    /// </summary>
    public String Message;

    /// <summary>
    /// 1：自己发的，0：接收的
    /// </summary>
    public String FromMe;

    /// <summary>
    /// 0: 未读，1：已读
    /// </summary>
    public String Read;

}
