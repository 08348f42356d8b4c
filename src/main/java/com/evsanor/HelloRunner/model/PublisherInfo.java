package com.evsanor.HelloRunner.model;

import java.util.ArrayList;

/*
  *实体类：发布人信息
 * 注：包括跑团地点和时间点 需要调用高德接口
  */
public class PublisherInfo {
    /**
     * The nickname field is spelled ncikName; anything that maps fields by name must use that
     * spelling.
     */
    public String UserNumber;//用户编号
    public String headImg;//用户头像
    public String ncikName;//用户昵称
    public String sex;//用户性别
    public String feeling;//用户个性签名
    public String city;//所在城市
    public String birth;//出生日期
    public String age;//年龄
    public String height;//身体高度
    public String weight;//身体体重
    public String tag;//用户tag；
    /**
     * This holds a list of roles, unlike PersonInfoVO, which has a single Role String.
     */
    public ArrayList<String> UserRole;//用户角色
}
