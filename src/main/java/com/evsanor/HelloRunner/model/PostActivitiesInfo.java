/*
 * Collects the values entered when publishing an activity, all strings except the agreement flag,
 * and renders them as newline-separated text through toString.
 */
package com.evsanor.HelloRunner.model;

/**
 * Basic information on the release of activities
 */
public class PostActivitiesInfo {
    public String activity_title;//活动名称
    public String activities_in_cities;//活动所在城市
    public String release_status;//发放对象（团员/外部）
    public String activity_set;//活动类型
    public String activity_site;//活动场地 先选择城市-》 在选场地
    public String the_mileage;//总里程
    public String the_start_time;//活动开始时限
    public String the_end_of_time;//活动结束时限
    public String the_application_deadline;//报名截至时间
    public String the_number_of_limit;//人数限制
    public boolean isagreement;//是否已经同意协议



    @Override
    public String toString() {
        // Order differs from declaration, since activity_set comes before activities_in_cities,
        // release_status is left out, and no newline follows the last value. StringBuffer prints
        // null fields as "null", so a fresh object gives nine lines of null followed by false.
        return new StringBuffer()
                .append(activity_title).append("\n")
                .append(activity_set).append("\n")
                .append(activities_in_cities).append("\n")
                .append(activity_site).append("\n")
                .append(the_mileage).append("\n")
                .append(the_start_time).append("\n")
                .append(the_end_of_time).append("\n")
                .append(the_application_deadline).append("\n")
                .append(the_number_of_limit).append("\n")
                .append(isagreement).toString();
    }
}
