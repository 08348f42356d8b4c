package com.evsanor.HelloRunner.adapter;

/**
 * 发起活动页面(CreateHuoDongActivity)的适配器字段类型；该页面没有列表，不使用任何成员
 */
public class CreateAdapter {
}
