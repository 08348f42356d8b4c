/*
 * Serializable location holding string latitude and longitude plus city and province.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;

/**
 * 位置
 */
public class LocationVO implements Serializable {

	/** 纬度 */
	public String lat;
	/** 经度 */
	public String lag;
	public String city;
	public String province;

}
