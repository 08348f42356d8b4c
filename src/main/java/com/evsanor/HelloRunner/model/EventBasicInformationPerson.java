package com.evsanor.HelloRunner.model;

/**
 * 活动基本信息 个人
 */

public class EventBasicInformationPerson {
    /**
     * All fields are private with no accessors, so nothing outside this class can read or write
     * them.
     */
    private String headAddress;       //head  address
    private String nickName;          //nickname
    private String gender;            //gender
    private String isCoach;           //Whether the coach (Y | N)
    private String level;             //rank
    private String address;           //living address
    private String age;               //Age
    /**
     * The tags are kept as a single combined String, not a list.
     */
    private String tags;              //tags        姓名+性别+年龄+等级+现居住地址+  等

}
