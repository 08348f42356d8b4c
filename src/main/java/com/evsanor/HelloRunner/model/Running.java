/*
 * Serializable record of one run: ids, totals, pace strings, state, times, type and activity id,
 * plus its RunningVO points. Scalar fields start at zero or empty strings; runningVO starts null.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;
import java.util.List;

/**
 * 跑步瞬态实体映射
 */
public class Running implements Serializable{

	public Long runningId = 0L;

	public Long runnerId = 0L;

	public float calorieCount = 0;

	public float kilometerCount = 0;

	public String durationCount = "";
	public String highRunningPace = "";
	public String lowRunningPace = "";
	public int state = 0;
	public String startTime = "";
	public String endTime = "";
	public int runType = 0;
	public Long activityId = 0L;
	public List<RunningVO> runningVO;
}
