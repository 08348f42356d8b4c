package com.evsanor.HelloRunner.util;

/**
 * 异步图片加载器。NearRunGroupListAdapter 只创建它，图片实际由 Picasso/ImageMogr 加载，
 * 所以这里没有其他成员。
 */
public class AsyncBitmapLoader {
}
