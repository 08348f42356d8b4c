/*
 * Text-only snapshot of one location fix. LocationService fills every field except Accuracy.
 */
package com.evsanor.HelloRunner.model;

public class Locations {

	public String Latitude;
	public String Longitude;
	public String Provider;
	public String Time;
	public String Accuracy;
	public String Description;
	public String Country;
	public String Province;
	public String City;
	public String County;
	public String Road;
	public String Poi;
	public String CityCode;
	public String AreaCode;
}
