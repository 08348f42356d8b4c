/*
 * Login screen host: it keeps any non-empty "creditUrl" extra in the public url field, reads an
 * optional "isExit" flag that controls what the back key does, and places TheLoginFragment into
 * the login container. If AppConfig.deviceId is empty, it finishes itself and sets an alarm that
 * starts WelcomeAndGuideActivity right away, but the rest of onCreate still runs. The activity
 * registers with the CatchExcep singleton, and onBackPressed uses that singleton's exit() when
 * isExit is set.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.fragment.TheLoginFragment;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.NullUtil;

/**
 * 登录界面
 *
 */
public class LoginActivity extends Activity {
    private FragmentManager fm;
    private FragmentTransaction transaction;
    /**
     * Stays false unless the launching Intent carries "isExit" = true; onBackPressed reads it to
     * choose between leaving the app and a normal back.
     */
    private boolean isExit = false; // 判断是否点击'返回'退出程序
    /**
     * Stays null when there is no Intent, the extra is missing, or NullUtil reports it empty.
     */
    public String url = null; // 从Intent中取出的creditUrl

    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);

        // ============取出Intent中带的creditUrl============
        Intent mIntent = getIntent();
        if (mIntent != null) {
            if (!NullUtil.isEmpty(mIntent.getStringExtra("creditUrl"))) {
                url = mIntent.getStringExtra("creditUrl");
            }
        }
        // ============设备id为空时重新启动引导界面============
        if (NullUtil.isEmpty(AppConfig.deviceId)) {
            finish();
            Intent intent = new Intent(CatchExcep.getinstance()
                    .getApplicationContext(), WelcomeAndGuideActivity.class);
            PendingIntent restartIntent = PendingIntent.getActivity(CatchExcep
                    .getinstance().getApplicationContext(), 0, intent,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager) CatchExcep.getinstance()
                    .getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
        }

        setContentView(R.layout.activity_login);
        ShareSDK.initSDK(this);

        // Only a true value changes the field; a missing or false extra keeps the default false.
        if (getIntent() != null
                && false != getIntent().getBooleanExtra("isExit", false)) {
            isExit = getIntent().getBooleanExtra("isExit", false);
        }

        fm = getFragmentManager();
        transaction = fm.beginTransaction();
        TheLoginFragment theLoginFragment = TheLoginFragment.getInstance(fm);
        // The replace must come after setContentView so that R.id.login_login is already in the
        // view hierarchy.
        transaction.replace(R.id.login_login, theLoginFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // With isExit set, back finishes this screen and calls CatchExcep.exit(); otherwise the
        // default back handling applies.
        if (isExit) {// 是否退出程序
            finish();
            CatchExcep.getinstance().exit();
            return;
        } else {
            super.onBackPressed();
        }
    }
}
