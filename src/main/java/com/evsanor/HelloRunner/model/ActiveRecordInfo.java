package com.evsanor.HelloRunner.model;

/**
 *  Activities initiated by people
 */
public class ActiveRecordInfo {
	/**
	 * No separators are appended, so adjacent fields run together in the output. A null String
	 * field appears as the text "null", and gender is written as its decimal digits.
	 */
	private String activity_icon;                   //Activity icon
	private String the_activity_type;               //Activity type
	private String activities_of_the_sponsors;		//Activities unit sponsors
	private String activity_site;                   //Activity site
	private String activities_start_time;			//Activity start time
	private String getActivities_over_time;			//Activity stop times
	private String the_name_of_the_event;			//activity title
	private String level;							//Difficulty level of
	private int gender;							    // Gender digital
	@Override
	public String toString() {
		// StringBuffer is synchronized, but the buffer is local to this call, so that locking has
		// no effect here.
		return new StringBuffer()
       .append(activity_icon)
       .append(the_activity_type)
       .append(activities_of_the_sponsors)
       .append(activity_site)
       .append(activities_start_time)
       .append(getActivities_over_time)
       .append(the_name_of_the_event)
       .append(level)
       .append(gender).toString();
	}
	
}
