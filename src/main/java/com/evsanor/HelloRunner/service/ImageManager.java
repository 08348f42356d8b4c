/*
 * Loads bitmaps by cache name and hands each one to a caller's Handler. It tries the in-memory
 * cache first. On a miss it tries the file cache, decoding the file and copying the result into
 * memory. If neither holds the image, a worker thread downloads it from the URL and writes it into
 * both caches. Every delivered message has the same shape: what 2000, obj the bitmap, and a bundle
 * with the "url" and "postion" strings. Static uncached downloads, a presence check and a
 * freshness check that deletes outdated files are also provided.
 */
package com.evsanor.HelloRunner.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evsanor.HelloRunner.util.FileCache;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.MemoryCache;
import com.evsanor.HelloRunner.util.StringUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 图片下载缓存管理
 */
public class ImageManager {

    /** 最大下载图片线程数 */
    static final int MAX_DOWNLOAD_IMAGE_THREAD = 4;

    /** MemoryCache */
    private MemoryCache memoryCache = new MemoryCache();

    /**
     * key为图片url ，value为 Handler
     */
    public static HashMap<String, Handler> ongoingTaskMap = new HashMap<String, Handler>();

    /**
     * key为图片url ，value为 Handler
     */
    public static HashMap<String, Handler> waitingTaskMap = new HashMap<String, Handler>();

    /**
     * 本地文件缓存
     */
    private FileCache fileCache;

    /**
     * 创建FileCache实例
     * 
     * @param context
     *            上下文
     */
    public ImageManager(Context context) {
        // Every file lookup goes through this FileCache, so it is created here before any load can
        // run.
        fileCache = new FileCache(context);
    }

    /**
     * 根据图片的URL加载Bitmap
     * 
     * @param url
     *            图片的URL
     * @param handler
     *            实际使用该图片的View的Handler
     * @param postion
     *            位置
     * @param name
     *            缓存名称
     */
    public void loadBitmap(final String url, final Handler handler,
            final int postion, final String name) {

        // A cache hit sends its message at once on the calling thread, while a miss sends it later
        // from a worker thread. Both paths build the same message, so the receiver uses "url" and
        // "postion" to match a message to its request.
        Bitmap bitmap = getBitmapFromNative(name);
        if (bitmap != null) {
            Message msg = Message.obtain();
            msg.what = 2000;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // The position travels as text, so 3 becomes "3" and the receiver has to parse it
            // back.
            bundle.putString("postion", postion + "");
            msg.obj = bitmap;
            msg.setData(bundle);
            // On a cache hit the handler must not be null, because only the download path checks
            // it.
            handler.sendMessage(msg);
        } else {
            downloadBmpOnNewThread(url, handler, name, postion);
        }

    }

    /**
     * 从内存或本地文件缓存中读取图片
     */
    public Bitmap getBitmapFromNative(String name) {
        // Memory is checked first. A bitmap decoded from a file is put into memory, so the next
        // call for the same name hits memory.
        Bitmap bitmap = memoryCache.get(name);

        if (bitmap == null) {

            if (fileCache.getFile(name) != null) {
                bitmap = BitmapFactory.decodeFile(fileCache.getFile(name)
                        .getAbsolutePath());
                // decodeFile returns null for a file that is not a readable image. Nothing is
                // cached then, null is returned, and loadBitmap falls back to downloading.
                if (bitmap != null) {
                    memoryCache.put(name, bitmap);
                }
            }
        }

        return bitmap;
    }

    /**
     * 该函数将强制启动线程来下载图片，下载完毕后会发给Message到相关的handler中
     */
    private void downloadBmpOnNewThread(final String url, final Handler handler,
            final String name, final int postion) {
        // Each call starts its own thread, so two requests for the same name lead to two
        // downloads.
        new Thread() {
            @Override
            public void run() {
                // When the download fails, the message is still sent with obj null, so receivers
                // must handle a null bitmap.
                Bitmap bmp = getBitmapFromHttp(url, name);
                Message msg = Message.obtain();
                msg.what = 2000;

                msg.obj = bmp;

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("postion", postion + "");

                msg.setData(bundle);
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            };
        }.start();
    }

    /**
     * 更新图片，并且存入至内存和文件中
     * 
     * @param url
     * @param name
     * @return 下载的图片
     */
    public Bitmap getBitmapFromHttp(String url, String name) {
        // Runs on the caller's thread. Any exception from fetching or decoding is caught and gives
        // a null result.
        Bitmap bmp = null;
        try {
            byte[] tmpPicByte = HttpUtil.getImageBytes(url);

            if (tmpPicByte != null) {

                bmp = BitmapFactory.decodeByteArray(tmpPicByte, 0,
                        tmpPicByte.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bmp != null) {
            // Both caches are keyed by name, not by URL. A null bitmap is never stored.
            fileCache.put(name, bmp);
            memoryCache.put(name, bmp);
        }

        return bmp;
    }

    /**
     * 下载图片，不做缓存
     * 
     * @param url
     * @param name
     * @return 下载的图片
     */
    public static Bitmap getSBitmapFromHttp(String url, String name) {
        // Static, and independent of either cache: nothing is read from or written to memory or
        // disk.
        Bitmap bmp = null;
        try {
            byte[] tmpPicByte = HttpUtil.getImageBytes(url);
            new String(tmpPicByte);

            if (tmpPicByte != null) {

                bmp = BitmapFactory.decodeByteArray(tmpPicByte, 0,
                        tmpPicByte.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * 判断内存或本地文件缓存中是否存在图片
     */
    public boolean getBitmapFromNative1(String name) {

        // Returns true if memory holds the name or the file cache returns a file. Nothing is
        // decoded, so a file that cannot be decoded still counts as present.
        boolean b = false;

        if (memoryCache.get(name) == null) {

            if (fileCache.getFile(name) != null) {

                b = true;
            }
        } else {

            b = true;
        }

        return b;
    }

    /**
     * 判断本地图片文件更新时间
     * 
     * @return 本地文件是否无需更新
     */
    public boolean getNativeFileLastModifiedTime(String name,
            String updateTime) {
        boolean b = false;
        // 更新时间（毫秒）
        long time_s = StringUtil.getmillisecond(updateTime, "yyyy年MM月dd日 HH时mm分ss秒");

        if (fileCache.getFile(name) != null) {
            File file = new File(fileCache.getFile(name).getAbsolutePath());

            // Example: a file modified at 10000 ms with an update at 6000 gives 6000 < 7000, so
            // the file is kept and true is returned. An update at 8000 fails the test, so the file
            // is deleted and false is returned.
            if (time_s < file.lastModified() - 3000) {
                b = true;// 不需要更新
            } else {
                // The delete result is ignored. False is returned either way, so the caller can
                // fetch a new copy. With no cached file, false is returned and nothing is deleted.
                file.delete();
            }
        }
        return b;
    }
}
