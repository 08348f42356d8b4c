/*
 * Serializable sample of one run point: speed, calorie and kilometer floats, then pace, time, lat,
 * lag, duration and color strings, each starting at zero or empty; kilometerNode starts false.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;

/**
 * 跑步瞬态实体映射
 *
 */
public class RunningVO implements Serializable{
	/*
	 * 速度
	 */
	public float speed = 0;
	/*
	 * 热量
	 */
	public float calorie = 0;
	/*
	 * 公里
	 */
	public float kilometer = 0;
	/*
	 * 配速
	 */
	public String runningPace = "";
	/*
	 * 当前时间
	 */
	public String nowTime = "";
	/*
	 * 纬度
	 */
	public String lat = "";
	/*
	 * 经度
	 */
	public String lag = "";
	/*
	 * 跑步时长
	 */
	public String duration = "";
	
	/*
	 * 颜色
	 */
	public String color = "";
	public boolean kilometerNode = false;
	
	public long runningNodeId;
	
	public Long runningId = 0L;
	
}
