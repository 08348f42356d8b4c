package com.evsanor.HelloRunner.service;

/**
 * 异步图片加载器。PersonalRangeAdapter 只创建它，头像实际由 Volley 的 ImageLoader 加载，
 * 所以这里没有其他成员。
 */
public class AsyncImageLoader {
}
