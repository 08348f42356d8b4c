/*
 * Publishes a single post made of text and at most one gallery picture. The photo view opens the
 * image picker. onActivityResult turns the returned Uri into a file path with
 * GetPathFromUri4kitkat and keeps a resized copy in photoPath. Sending starts a worker thread that
 * uploads the picture and then creates the post through DynamicService. The worker reports 0 or 1
 * to the handler, which either closes the screen or re-enables the send button. newDynamic and
 * uploadAndCreate are static so ReleaseTheDynamicActivity can reuse them.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.service.DynamicService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.ImageUtils;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态：一段文字加一张相册里的图片，图片先上传，再创建动态。
 */
public class PublishDTActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_ALBUM = 5002;// ImageUtils.openLocalImage 用的请求码

    private TextView cancel, publish;
    private EditText content;
    private ImageView photo;
    /**
     * Stays null until a picture has been picked and resolved to a path. The send check and the
     * worker thread use null to mean "no picture".
     */
    private String photoPath;
    private DynamicService dynamicService = new DynamicService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_dt);
        init();
    }

    private void init() {
        cancel = (TextView) findViewById(R.id.publish_dt_cancel);
        publish = (TextView) findViewById(R.id.publish_dt_send);
        content = (EditText) findViewById(R.id.publish_dt_content);
        photo = (ImageView) findViewById(R.id.publish_dt_photo);
        cancel.setOnClickListener(this);
        publish.setOnClickListener(this);
        photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_dt_cancel:
                popupDialog();
                break;
            case R.id.publish_dt_photo:
                ImageUtils.openLocalImage(this);
                break;
            case R.id.publish_dt_send:
                TimeUtil.avoidClickRepeat(v, 1000);
                // Only a post with blank text and no picture is rejected. Either one alone is
                // enough to publish.
                if ("".equals(content.getText().toString().trim()) && photoPath == null) {
                    ToastUtil.ToastShow(this, "请输入内容！");
                } else {
                    // Send stays disabled while the worker runs. The failure branch of the handler
                    // is the only place that enables it again.
                    publish.setEnabled(false);
                    sendDataToService();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold: this request code, a confirmed pick, a result intent, and
        // a Uri. A cancelled pick or a missing Uri leaves the previous photo unchanged.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = GetPathFromUri4kitkat.getPath(this, data.getData());
            // A null path (for example a non-primary storage volume) is ignored silently, so no
            // picture is attached.
            if (path != null) {
                // 缩小后再上传
                photoPath = ImageUtils.getFixedSizePicture(path, this, 1000);
                // The preview is decoded from the resized file, not from the original, so it shows
                // exactly what will be uploaded.
                photo.setImageBitmap(BitmapFactory.decodeFile(photoPath));
            }
        }
    }

    /**
     * 上传图片并创建动态，结果交给 handler
     */
    private void sendDataToService() {
        // The text is read on the UI thread before the worker starts. The worker then uses only
        // this captured string.
        final String text = content.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = AppConfig.accounts.ID;
                List<String> paths = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                if (photoPath != null) {
                    paths.add(photoPath);
                    // The upload name is the user id, then the current time in milliseconds, then
                    // "dynamic.jpg". The timestamp keeps repeated posts by the same user from
                    // reusing a name.
                    names.add(userId + System.currentTimeMillis() + "dynamic.jpg");
                }
                boolean ok = uploadAndCreate(dynamicService, newDynamic(userId, text), paths, names);
                // Message 0 means created and 1 means failed. The handler works on the main
                // thread, so the UI is touched only there.
                handler.sendEmptyMessage(ok ? 0 : 1);
            }
        }).start();
    }

    /**
     * 新的动态（Status 为 "1"）：发布者 userId，文字 text
     */
    static Dynamic newDynamic(String userId, String text) {
        Dynamic dynamic = new Dynamic();
        dynamic.Status = "1";
        dynamic.AccountID = userId;
        dynamic.Content = text;
        return dynamic;
    }

    /**
     * 在子线程里调用：把图片 paths[i] 上传为 names[i]（第一张作为动态的 PhotoPath），再创建动态 dynamic
     *
     * @return 是否创建成功
     */
    static boolean uploadAndCreate(DynamicService service, Dynamic dynamic, List<String> paths, List<String> names) {
        // Each upload's return value is not checked. paths and names must be the same length,
        // matched by index.
        for (int i = 0; i < paths.size(); i++) {
            service.UploadFile(new File(paths.get(i)), names.get(i));
        }
        if (!names.isEmpty()) {
            // Only the first name becomes PhotoPath. With no pictures, PhotoPath is left as
            // newDynamic created it.
            dynamic.PhotoPath = names.get(0);
        }
        String s = service.CreateDynamic(StringUtil.reflect(dynamic));
        // The post counts as created when CreateDynamic returns any non-null string other than
        // "fail".
        return s != null && !"fail".equals(s);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtil.ToastShow(PublishDTActivity.this, "发布成功");
                finish();
            } else {
                ToastUtil.ToastShow(PublishDTActivity.this, "发布失败，请重新发布");
                publish.setEnabled(true);
            }
        }
    };

    private void popupDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示").setMessage("是否取消发布动态")
                .setNegativeButton("取消发布", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("继续编辑", null)
                .show();
    }

    /**
     * 把相册、文件选择器或裁剪返回的 Uri 换成本地文件路径（含 4.4 起的文档 Uri）
     */
    public static class GetPathFromUri4kitkat {

        /**
         * @return 文件路径；找不到时返回 null
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public static String getPath(Context context, Uri uri) {
            if (uri == null) {
                return null;
            }
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                return uri.getPath();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                // 文档 id 形如 "image:123"（媒体库）或 "primary:DCIM/a.jpg"（外部存储）
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                    // For an id of "image:123", the media store is queried for the row whose _ID
                    // is "123", and its DATA column is returned.
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
                if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length > 1
                        && "primary".equalsIgnoreCase(split[0])) {
                    // For "primary:DCIM/a.jpg" the result is the external storage directory
                    // followed by "/DCIM/a.jpg". Other volumes and other providers fall through to
                    // null.
                    return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }
            return null;
        }

        private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first row is read. An empty result, a null cursor or an exception
                    // all end in null.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including the early return inside try.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }
}
