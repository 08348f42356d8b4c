package com.evsanor.HelloRunner.model;

/**
 * 活动基本信息 跑团
 */
public class EventBasicInformationRunGroup {
    /**
     * The fields are private with no accessors, so they can be reached only from within this
     * class.
     */
    private String runGroupID;//跑团ID号
    private String runGroupName;//跑团名称
    private String runGroupTotalMileage;//团队总里程
    private String runGroupScope;//跑团范围 跑团活动范围
    /**
     * This count is an int defaulting to 0, while the mileage is a String.
     */
    private  int rnGroupTotalNumber;//跑团总人数
    private String runGroupSite;//常跑场地
    private String runGroupHead;  //跑团头像
}
