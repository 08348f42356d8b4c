/*
 * A time label fixed at construction, plus a checked flag that setCheck changes.
 */
package com.evsanor.HelloRunner.model;

/**
 * 可跑步时间段（如 "07:00"）及其是否被选中
 */
public class RunTimeInfo {

	private String time;

	private boolean check;

	public RunTimeInfo(String time, boolean check) {
		this.time = time;
		this.check = check;
	}

	public String getTime() {
		return time;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
