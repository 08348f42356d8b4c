/*
 * Serializable run statistics: totals kept as strings, and the record distance and pace as
 * doubles, each paired with a running id and start time.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;

/**
 * 跑步统计
 */
public class RunCount implements Serializable {

    /** 总次数 */
    public String runNum;

    public String MaxkilometerRunningId;

    public String MaxhighRunningPaceRunningId;

    public String MaxkilometerStartTime;

    public String MaxhighRunningPaceStartTime;


    /** 总里程 */
    public String KilometerCount;

    public double MaxkilometerCount;

    public double MaxhighRunningPace;

    /** 总时长 */
    public String DurationCount;

    /** 总消耗 */
    public String CalorieCount;
}
