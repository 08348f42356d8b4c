/*
 * Serializable sign-in and check-in summary: counts, kilometre and last dates as strings, plus
 * member, group and link ids, apply flag, member type and last running id.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;

/**
 * 签到信息（签到次数、里程）
 *
 */
public class SignInfo implements Serializable{
    public String signInCount;
    public String runGroupkilometer;
    public String signInLastDate;
    public  String checkInCount;
    public String checkInLastDate;
    public Long memberId;
    public Long runGroupId;
    public Long runGroupMemberId;
    public boolean isApply;
    public int memberType;
    public String lastRunningId;
}
