package com.evsanor.HelloRunner.model;

/**
 * The coach registration entity class
 */
public class CoachInformationInfo {
    /**
     * Birth date is stored as a String, so validating its format is left to whoever fills it.
     */
    public String  date_of_birth;

    /**
     * Height and weight share one String, so callers must agree on how the two are combined and
     * split.
     */
    public String height_weight;

    /*擅长跑步类型(Long Short Middle) 跑量 跑速 坡跑*/
    public String the_running_types;

    /*爱好*/
    public String hobby;

    /*教练资历信息 从业经验 特长 */
    public String experience;
    /*证件信息上*/
    public AuthenticationInfo admin;

    /**
     * This is a boxed Boolean, so it has three states: true, false or unset (null).
     */
    public Boolean aduit;
    /*约定地点*/
    public LocationVO regularAddress;//约定地点
    /*约定时间*/
    public String runDateTable;//约定时间
    /*价格*/
    public int price;
    /**
     * The rating is a String, not a number, so any arithmetic needs parsing first.
     */
    public String my_mark;//用户评分
    /*跑步年龄(今年年龄-跑龄)*/
    public int runAge;

    /*语聊地点*/
    public String running_range;
    /*现住地址*/
    public String present_address;



}
