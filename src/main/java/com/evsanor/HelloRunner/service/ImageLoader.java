/*
 * Supplies bitmaps for list rows, serving them from memory when possible and downloading them
 * otherwise. loadImage first checks a small access-ordered map of strong references, then a map of
 * soft references that receives entries pushed out of the first. On a miss it shows a gender-based
 * placeholder and starts an ImageLoadTask. The task downloads on a background thread, then on the
 * main thread stores the bitmap in the first cache and notifies the adapter so rows redraw. Each
 * loadImage call restarts a five-second timer whose expiry empties both caches.
 */
package com.evsanor.HelloRunner.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 图片加载器，使用两级缓存。
 * <br/>
 * <br/>
 * 一级缓存用基于访问顺序的LinkedHashMap保存强引用，扩展成基于大小的缓存；
 * 超出容量时，最近最少访问的图片被移到二级缓存。
 * <br/>
 * <br/>
 * 二级缓存只保存软引用，内存不足时可被GC回收，所以取出时要判断是否为null。
 * 两级缓存中都没有时就从网络下载。
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    // 一级缓存，保存强引用。
    // 当达到容量时就按最近最少访问算法移到SecondLevelCache缓存中
    private HashMap<String, Bitmap> mFirstLevelCache =
            new LinkedHashMap<String, Bitmap>(4, 0.75f, true) {

                private static final long serialVersionUID = 1L;

                // Called by put after each insertion. With access order on, the eldest entry is
                // the least recently used, so the ninth distinct url moves the oldest bitmap into
                // the soft cache instead of dropping it. This runs inside put, under the caller's
                // lock.
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                    boolean shouldRemove = size() > MAX_CAPACITY;
                    if (shouldRemove) {
                        mSecondLevelCache.put(eldest.getKey(),
                                new SoftReference<Bitmap>(eldest.getValue()));
                    }
                    return shouldRemove;
                }
            };

    /**
     * Capacity of the strong cache; an entry is evicted once size exceeds it.
     */
    private static final int MAX_CAPACITY = 8;

    // 二级缓存，保存软引用。
    private ConcurrentHashMap<String, SoftReference<Bitmap>> mSecondLevelCache =
            new ConcurrentHashMap<String, SoftReference<Bitmap>>(MAX_CAPACITY / 2);

    /**
     * Idle time in milliseconds after which both caches are emptied.
     */
    private static final long DELAY_BEFORE_PURGE = 5 * 1000;

    private Runnable mClearCache = new Runnable() {

        @Override
        public void run() {
            clear();
        }
    };

    // 超过5s没有访问就把缓存中的图像移除
    private Handler mPurgeHandler = new Handler();

    // 重置定时清理状态
    private void resetPurgeTimer() {
        // Removing the pending clear before posting keeps at most one purge queued, so the caches
        // survive while loadImage runs at least every five seconds. The no-argument Handler is
        // bound to the Looper of the thread that constructed this loader, and clear runs there.
        mPurgeHandler.removeCallbacks(mClearCache);
        mPurgeHandler.postDelayed(mClearCache, DELAY_BEFORE_PURGE);
    }

    /**
     * 清理缓存
     */
    private void clear() {
        mFirstLevelCache.clear();
        mSecondLevelCache.clear();
    }

    /**
     * 从缓存中获取图片
     */
    public Bitmap getBitmapFromCache(String url) {
        // 先从一级缓存中获取
        Bitmap bitmap = getFromFirstLevelCache(url);
        // A first-level miss falls back to the soft cache, and a hit there is not promoted back
        // into the first level.
        if (bitmap == null) {
            bitmap = getFromSecondLevelCache(url);
        }
        return bitmap;
    }

    /**
     * 从二级缓存中获取缓存图片
     */
    private Bitmap getFromSecondLevelCache(String url) {
        Bitmap bitmap = null;
        SoftReference<Bitmap> softReference = mSecondLevelCache.get(url);
        if (softReference != null) {
            bitmap = softReference.get();
            // The collector has cleared this entry, so the stale key is dropped and the caller
            // treats the url as a miss and downloads it again.
            if (bitmap == null) {
                // 由于内存吃紧，软引用已经被gc回收
                mSecondLevelCache.remove(url);
            }
        }
        return bitmap;
    }

    /**
     * 从一级缓存中获取缓存图片
     */
    private Bitmap getFromFirstLevelCache(String url) {
        // The first cache is a plain LinkedHashMap and get reorders entries in access-order mode,
        // so every read must hold this lock.
        synchronized (mFirstLevelCache) {
            Bitmap bitmap = mFirstLevelCache.get(url);
            if (bitmap != null) {
                // 把数据添加到队尾（数据结构是基于LRU算法，越靠近队尾越是最近访问的元素）
                mFirstLevelCache.remove(url);
                mFirstLevelCache.put(url, bitmap);
            }
            return bitmap;
        }
    }

    //  缓存中有图片就直接显示，否则先按性别显示默认头像并异步下载
    public void loadImage(String url, BaseAdapter adapter, ImageView mImageView,String sex) {
        // The timer is restarted before the lookup so that images still being shown keep the
        // caches alive.
        resetPurgeTimer();
        Bitmap bitmap = getBitmapFromCache(url);
        if (bitmap == null) {
            // Any sex value other than "男", including null, gets the second placeholder.
            if("男".equals(sex)){
                mImageView.setImageResource(R.drawable.touxiang);
            }else{
                mImageView.setImageResource(R.drawable.touxiang_g);
            }
            ImageLoadTask imageLoadTask = new ImageLoadTask();
            // The task receives the adapter, not the ImageView, so the downloaded image reaches
            // the screen only when the adapter redraws and the next loadImage finds it in the
            // cache.
            imageLoadTask.execute(url, adapter);
        } else {
            mImageView.setImageBitmap(bitmap);
        }

    }

    /**
     * 把图片加入缓存
     */
    public void addImage2Cache(String url, Bitmap value) {
        // Null keys or values are ignored, so a failed download never creates an entry.
        if (value == null || url == null) {
            return;
        }
        // The put may evict the least recently used entry into the soft cache through
        // removeEldestEntry, all under this lock.
        synchronized (mFirstLevelCache) {
            mFirstLevelCache.put(url, value);
        }
    }

    /**
     * 从网络解码图片返回Bitmap对象
     */
    public Bitmap loadImageFromInternet(String url) {
        Bitmap bitmap = null;
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("Android");
        HttpParams httpParams = httpClient.getParams();
        // The first setting is a 3000 ms connection timeout. The second is a socket buffer size in
        // bytes, not a read timeout.
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 3000);
        HttpGet httpGet = null;
        try {
            httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);
            // Only status 200 is decoded. Any other status falls through to the final lines with
            // bitmap still null.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        // The stream is closed and the entity consumed in the inner finally even
                        // if decoding fails. The outer finally closes the client even after the
                        // early return below.
                        inputStream = entity.getContent();
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        bitmap = ImageUtils.imageBitmap(bitmap);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        entity.consumeContent();
                    }
                    return bitmap;
                }
            }
        } catch (ClientProtocolException e) {
            httpGet.abort();
            e.printStackTrace();
        } catch (IOException e) {
            httpGet.abort();
            e.printStackTrace();
        } finally {
            httpClient.close();
        }
        // Reached on a non-200 status, a missing entity or an I/O error. The bitmap is null here
        // unless the error came from closing the stream after decoding.
        bitmap = ImageUtils.imageBitmap(bitmap);
        return bitmap;
    }

    /**
     * 异步下载图片
     *
     */
    class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
        /**
         * Stored during doInBackground so that onPostExecute, which runs later on the main thread,
         * knows which url and adapter the result belongs to.
         */
        String url;
        BaseAdapter adapter;

        @Override
        protected Bitmap doInBackground(Object... params) {
            // The params must be a String url followed by a BaseAdapter, in that order, as
            // loadImage passes them.
            url = (String) params[0];
            adapter = (BaseAdapter) params[1];
            Bitmap drawable = loadImageFromInternet(url);
            return drawable;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result leaves the placeholder in place and caches nothing, so the next
            // loadImage for this url tries the download again.
            if (result != null) {
                addImage2Cache(url, result);
                adapter.notifyDataSetChanged();
            }
        }

    }
}
