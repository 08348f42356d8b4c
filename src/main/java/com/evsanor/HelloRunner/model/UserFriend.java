package com.evsanor.HelloRunner.model;

/// <summary>
/// 关注表 说明: AC ID,张三关注李四，张三是关注人ID，李四是被关注人ID
/// </summary>
public class UserFriend
{
    /**
     * Row key; AccountId follows FriendId, one direction per row.
     */
    public String ID ;

    /// <summary>
    /// 关注人ID
    /// </summary>
    public String AccountId;

    /// <summary>
    /// 被关注人ID
    /// </summary>
    public String FriendId ;

    /// <summary>
    /// 关注时间
    /// </summary>
    public String FriendTime ;
}
