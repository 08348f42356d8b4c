/*
 * Placeholder cache: it stores nothing and always returns null, so callers must load images
 * themselves.
 */
package com.evsanor.HelloRunner.util;

import android.graphics.Bitmap;

/**
 * 图片内存缓存（空实现）
 */
public class MemoryCacheUtils {
    public void setMemoryCache(String url, Bitmap value){
    }
    public Bitmap getMemoryCache(String url){
        return null;
    }
}
