package com.evsanor.HelloRunner.model;

/**
 * 锻炼情况记录
 */
public class ExerciseLog {

	/**
	 * One exercise record; all measurements are kept as strings.
	 */
	public String ID;
	/**
	 * 账号ID
	 */
	public String AccountId;
	/**
	 * 锻炼时间
	 */
	public String ExerciseTime;
	/**
	 * 坐标X
	 */
	public String CoordinateX;
	/**
	 * 坐标Y
	 */
	public String CoordinateY;
	/**
	 * 时速
	 */
	public String Speed;
	/**
	 * 步伐
	 */
	public String Steps;

	/**
	 * 步速:单位分钟
	 */
	public String StepSpeend;

	/**
	 * 配速:单位米
	 */
	public String Pace;

	/**
	 * 跑步时间
	 */
	public String RunTime;

	/**
	 * 卡路里热量
	 */
	public String Calories;

	/**
	 * 全程距离
	 */
	public String Distance;

	/**
	 * 预留字段3
	 */
	public String Reserve3;
	
	

}
