/*
 * Uploads a local image file to cloud storage with the Qiniu UploadManager and reports the result
 * to a Handler. Success sends what 100000; failure sends 100001 with the error text in obj. The
 * UploadManager is a lazily created process-wide singleton, guarded by double-checked locking on a
 * volatile field.
 */
package com.evsanor.HelloRunner.util;

import android.os.Handler;
import android.os.Message;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

/**
 * 图片上传类
 */
public class ImageUploading {
    private ImageUploading(){}
    /**
     * volatile, so a thread that reads a non-null value also sees the fully constructed manager.
     */
    private static volatile UploadManager uploadManager = null;
    public static UploadManager getInstance(){
        if(uploadManager==null){
            synchronized (ImageUploading.class){
                if(uploadManager==null){
                    uploadManager = new UploadManager();
                }
            }
        }
        return uploadManager;
    }
    private static void _uploadImgFromPath(String uploadFilePath, String uploadFileKey, String token, final
                                    Handler handler) {
        // complete fires once per upload; the final null passes no upload options.
        uploadManager.put(uploadFilePath, uploadFileKey, token, new UpCompletionHandler(){
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response){
                        if(info.isOK()){
                            Message msg = new Message();
                            msg.what = 100000;
                            handler.sendMessage(msg);
                        } else{
                            Message msg = new Message();
                            msg.what = 100001;
                            msg.obj = info.error;
                            handler.sendMessage(msg);
                        }
                    }
                }, null);
    }
    public static void uploadImgFromPath(String uploadFilePath, String uploadFileKey, String token, final
                                         Handler handler){
        // Makes sure the singleton exists first, because _uploadImgFromPath reads the field
        // directly and would throw on null.
        uploadManager = getInstance();
        _uploadImgFromPath(uploadFilePath, uploadFileKey, token, handler);
    }
}
