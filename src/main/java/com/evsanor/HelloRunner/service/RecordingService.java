/*
 * Keeps a foreground notification that mirrors the duration, distance and pace text currently
 * shown in RecordingActivity's static views, so those views must exist before the service is
 * created. onCreate builds the Notification through createNotification, fills its custom layout,
 * calls startForeground, then starts a thread that rebuilds the layout and re-posts the
 * notification every five seconds until onDestroy sets quit. Each pass of that loop increments
 * count, which bound clients read through MyBinder. onStart relaunches RecordingActivity in a new
 * task when isClsRunning finds it neither at the top nor at the base of any running task.
 */
package com.evsanor.HelloRunner.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.RecordingActivity;

import java.util.List;

/**
 * 后台service
 */
public class RecordingService extends Service {

    /**
     * One binder instance handed to every client by onBind; its only operation reads count.
     */
    private MyBinder binder = new MyBinder();
    /**
     * Number of passes made by the update loop, incremented even when a pass threw, so it counts
     * attempts rather than successful refreshes.
     */
    private int count;

    /**
     * Loop stop flag, set only in onDestroy; the thread checks it once per pass, so it may finish
     * a sleep of up to 5 s after the service is destroyed.
     */
    private boolean quit;
    /**
     * Shared by onCreate, the update thread and runnable: each replaces contentView and
     * contentIntent and re-posts under the same id, so every post replaces the previous
     * notification instead of adding one.
     */
    Notification notification;


    /**
     * Same refresh as the update thread, but once run it reschedules itself on handler every 5000
     * ms.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            // haoshi receives the duration text, gongli the distance, paisu1 the lactate threshold
            // pace, each read from RecordingActivity at the moment of the call.
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
            contentView.setImageViewResource(R.id.img_head_no, R.mipmap.ic_launcher);
            contentView.setTextViewText(R.id.haoshi, RecordingActivity.recording_duration.getText().toString());
            contentView.setTextViewText(R.id.gongli, RecordingActivity.recording_distance.getText().toString());
            contentView.setTextViewText(R.id.paisu1, RecordingActivity.recording_lactate_threshold_pace.getText().toString());
            notification.contentView = contentView;

            Intent notificationIntent = new Intent(RecordingService.this, RecordingActivity.class);
            // SINGLE_TOP makes a tap reuse RecordingActivity when it is already on top instead of
            // stacking a second instance.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(RecordingService.this, 0, notificationIntent, 32);
            notification.contentIntent = contentIntent;

            // Calling startForeground again with the same id and notification updates what is
            // shown.
            startForeground(-8, notification);
            handler.postDelayed(runnable, 5000);
        }
    };
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the service.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();

        //创建通知
        createNotification();

        // Fills and posts the notification once synchronously, so the service is already in the
        // foreground when onCreate returns.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
        contentView.setImageViewResource(R.id.img_head_no, R.mipmap.ic_launcher);
        contentView.setTextViewText(R.id.haoshi, RecordingActivity.recording_duration.getText().toString());
        contentView.setTextViewText(R.id.gongli, RecordingActivity.recording_distance.getText().toString());
        contentView.setTextViewText(R.id.paisu1, RecordingActivity.recording_lactate_threshold_pace.getText().toString());
        notification.contentView = contentView;

        Intent notificationIntent = new Intent(RecordingService.this, RecordingActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(RecordingService.this, 0, notificationIntent, 32);
        notification.contentIntent = contentIntent;
        startForeground(-8, notification);

        //开启线程，每5秒钟更新一次前台通知栏
        new Thread() {
            public void run() {
                // Each pass refreshes and then sleeps 5000 ms; any exception, from reading the
                // views, posting or an interrupted sleep, is swallowed and the loop goes on, so
                // after about 15 s count is 3 or 4.
                while (!quit) {
                    try {
                        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
                        contentView.setImageViewResource(R.id.img_head_no, R.mipmap.ic_launcher);
                        contentView.setTextViewText(R.id.haoshi, RecordingActivity.recording_duration.getText().toString());
                        contentView.setTextViewText(R.id.gongli, RecordingActivity.recording_distance.getText().toString());
                        contentView.setTextViewText(R.id.paisu1, RecordingActivity.recording_lactate_threshold_pace.getText().toString());
                        notification.contentView = contentView;

                        Intent notificationIntent = new Intent(RecordingService.this, RecordingActivity.class);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        PendingIntent contentIntent = PendingIntent.getActivity(RecordingService.this, 0, notificationIntent, 32);
                        notification.contentIntent = contentIntent;

                        startForeground(-8, notification);
                        Thread.sleep(5000);
                    } catch (Exception e) {
                    }
                    count++;
                }
            }
        }.start();
    }

    Context context;

    @SuppressLint("InlinedApi")
    private void createNotification() {
        //建立通知
        long when = System.currentTimeMillis();
        // Built from icon, ticker text and timestamp; FLAG_NO_CLEAR keeps it from being removed by
        // a clear-all.
        notification = new Notification(R.mipmap.ic_launcher, "通知", when);
        notification.flags = Notification.FLAG_NO_CLEAR;
        new NotificationCompat.Builder(this).setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // isClsRunning uses this context, so it depends on createNotification having run in
        // onCreate.
        context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation calls onStart, which is how the relaunch check runs on every
        // startService call.
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        //删除通知
        stopForeground(true);
        super.onDestroy();
        // Set after the notification is removed; the update thread stops at its next loop check.
        quit = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class MyBinder extends Binder {

        /**
         * 获取通知栏已更新的次数
         *
         * @return
         */
        public  int getCount() {
            return count;
        }
    }

    /**
     * 如果记录页面没有在运行，则重新启动记录页面
     */
    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (!isClsRunning()) {
            Intent dialogIntent = new Intent(getBaseContext(), RecordingActivity.class);
            // NEW_TASK is required when starting an activity from a non-Activity context such as a
            // service.
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(dialogIntent);
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

    /**
     * 判断记录页面是否在运行中的任务栈的栈顶或栈底
     *
     * @return true: 运行中的任务的topActivity或baseActivity与MY_PKG_NAME相等
     */
    private boolean isClsRunning() {
        /*标记activity是否运行*/
        boolean isClsRunning = false;

        /*获得Activity管理者*/
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        /*获得正在运行的任务*/
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);

        /*遍历所有正在运行的任务*/
        String MY_PKG_NAME = RecordingActivity.class.getName();

        // At most 100 tasks are scanned, matched by full class name on the top or base activity;
        // the first match ends the loop and an empty list gives false.
        for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
            if (taskInfo.topActivity.getClassName().equals(MY_PKG_NAME) || taskInfo.baseActivity.getClassName().equals(MY_PKG_NAME)) {
                isClsRunning = true;
                break;
            }
        }

        return isClsRunning;
    }


}
