package com.evsanor.HelloRunner.model;

import java.io.Serializable;

/**
 * 人员信息
 */
public class PersonInfoVO implements Serializable{
    /*
     * 成员userId
     */
    public String userId;
    /*
     * 用户编号
     */
    public String userNumber;
    /*
	 * 成员头像
	 */
    public String headImg;

    /*
     * 成员昵称
     */
    public String nickName;
    /*
     * 成员性别  男或女 0或1
     */
    public String sex;
    /*
     * 成员生日
     */
    public String birth;
    /**
     * 年龄
     */
    public String age;
    /*
     * 成员所在城市
     */
    public String city;
    /*
     * 成员个性签名
     */
    public String feeling;
    /*
     * 用户角色  教练（Coach）跑团领队（Team）
     */
    public String Role;
    /**
     * 成员身体高度
     */
    public String  height;
    /**
     *  成员体重
     */
    public String weight;
    /**
     * 成员tag
     */
    public String tag;
    /**
     * 上一月里程
     */
    public String money;

    /**
     * 地址信息
     */
    public LocationVO locationVO;

    /*
     排序需要的字段*/
    public String sortLetters;
}
