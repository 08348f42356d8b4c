/*
 * Holds endpoint address strings for activities, people, runs, friends, run groups and kilometre
 * data, plus key and urlQiniukey, as public fields with no logic.
 */
package com.evsanor.HelloRunner.model;

/**
 * url管理
 */
public class UrlInfo {

	public String urlAddress;
	public String urlActivitys;
	public String urlPersons;
	public String urlStartrun;
	public String urlEndruning;
	public String urlAddfirend;
	public String urlDelfirend;
	public String urlRefusalfirend;
	public String urlAgreefirend;
	public String urlDelrun;
	public String urlRungroups;
	public String urlAddtagfirend;
	public String urlKilometerRunData;
	public String key;

	public String urlQiniukey;
	
}
