/*
 * Serializable location record holding string fields lat and lag, an address hash, province, city,
 * area and road parts, a type and a publisher id.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;

/**
 * 位置信息
 */
public class Location implements Serializable{

	public Long locationId;

	public String type;
	
	public String lat;
	
	public String lag;
	
	public String addressHash;
	/**
	 * 省
	 */
	public String province;
	/**
	 * 市
	 */
	public String city;
	/**
	 * 区
	 */
	public String area;
	/**
	 * 路
	 */
	public String Road;
	public Long publisherId;
}
