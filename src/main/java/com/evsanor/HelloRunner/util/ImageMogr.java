/*
 * Loads avatar-style images into ImageViews. Http URLs are fetched asynchronously with OkHttp,
 * scaled through ImageCompressUtil.compressBySize and shown; other strings are treated as local
 * paths and decoded on the calling thread. OkHttp callbacks run off the main thread, so every view
 * update from them is posted through mDelivery, a Handler on the main looper. A failed download
 * shows a fixed error image, and a non-2xx response shows a placeholder chosen by the sex
 * argument. The second entry point only prepares an unexecuted Call for the caller.
 */
package com.evsanor.HelloRunner.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载工具类
 */
public class ImageMogr {
    /**
     * A private client per ImageMogr instance, separate from CatchExcep.mOkHttpClient.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient();
    private Handler mDelivery;
    public ImageMogr(){
        // Bound to the main looper whichever thread builds this object, so posted Runnables always
        // touch views on the UI thread.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    private void _displayImage(final ImageView imageView, final String url, final int sex){
        if(url.startsWith("http")){
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Host", "img.runapp.example")
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    setErrorResId(imageView, R.mipmap.biaoqing);
                }

                @Override
                public void onResponse(Response response) {
                    if (response.isSuccessful()) {
                        InputStream inputStream = null;
                        try {
                            String type = response.header("Content-Type");
                            // A successful response typed application/json is not treated as an
                            // image, and the view is left unchanged.
                            if(!type.equals("application/json")) {
                                inputStream = response.body().byteStream();
                                // Decoding happens on the OkHttp thread; only setImageBitmap is
                                // posted to the main thread.
                                final Bitmap bitmap = ImageCompressUtil.compressBySize(inputStream, 100, 100, 100);

                                mDelivery.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            setErrorResId(imageView, R.mipmap.biaoqing);
                        } finally{
                            // Closed in finally so the body stream is released whether decoding
                            // succeeds or throws.
                            if(inputStream!=null){
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }else{
                        try {
                            // The body of an unsuccessful response is closed before a placeholder
                            // is chosen.
                            response.body().close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Placeholder by sex: 0 shows boyimg, 1 shows girlimg, and any other value
                        // shows touxiang.
                        if(sex==0){
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageResource(R.mipmap.boyimg);
                                }
                            });
                        }else if(sex==1){
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageResource(R.mipmap.girlimg);
                                }
                            });
                        }else{
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageResource(R.mipmap.touxiang);
                                }
                            });
                        }
                    }
                }
            });
        }else {
            // Non-http strings are decoded as file paths and set directly, so this branch runs on
            // the caller's thread, which must be the UI thread for the view update.
            Bitmap bitmap = ImageCompressUtil.compressBySize(url, 100, 100, 100);
            imageView.setImageBitmap(bitmap);
        }
    }
    private Call _displayImageToIs(String url){
        InputStream inputStream = null;
        Call call = null;
        // Returns null for non-http URLs; otherwise the Call is created but not started, so the
        // caller must execute or enqueue it.
        if(url.startsWith("http")) {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Host", "img.runapp.example")
                    .build();
            call = mOkHttpClient.newCall(request);
        }
        return call;
    }
    /**
     * Posts to the main looper because it is called from OkHttp callbacks.
     */
    private void setErrorResId(final ImageView view, final int errorResId) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                view.setImageResource(errorResId);
            }
        });

    }
    /**
     * Declares IOException but returns at once; the outcome shows up only on the view.
     */
    public void displayImage(final ImageView imageView, final String url, final int sex) throws IOException {
        _displayImage(imageView, url, sex);
    }
    public Call displayImageToIs(String url){
        Call call = _displayImageToIs(url);
        return call;
    }
}
