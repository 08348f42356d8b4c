/*
 * Settings menu screen: five rows each start their own settings activity and the back row closes
 * this screen. init sends every row to the single onClick handler, which dispatches on the view
 * id.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.TimeUtil;

/**
 * 设置（“我的”页打开）：消息提醒、修改密码、账号绑定、隐私设置、关于，每行打开对应的设置页。
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    private TextView remind, password, bind, privacy, about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        init();
    }

    private void init() {
        back = (TextView) findViewById(R.id.set_back);
        remind = (TextView) findViewById(R.id.set_message_remind);
        password = (TextView) findViewById(R.id.set_password);
        bind = (TextView) findViewById(R.id.set_account_bind);
        privacy = (TextView) findViewById(R.id.set_privacy);
        about = (TextView) findViewById(R.id.set_about);
        back.setOnClickListener(this);
        remind.setOnClickListener(this);
        password.setOnClickListener(this);
        bind.setOnClickListener(this);
        privacy.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tapped view, back included, goes through TimeUtil.avoidClickRepeat with a 1000 ms
        // window before the id is dispatched.
        TimeUtil.avoidClickRepeat(v, 1000);
        switch (v.getId()) {
            case R.id.set_back:
                // Back only finishes; no result is set.
                finish();
                break;
            case R.id.set_message_remind:
                // This screen is not finished when a row opens another screen, so pressing back
                // there returns here.
                startActivity(new Intent(this, MessageRemindingActivity.class));
                break;
            case R.id.set_password:
                startActivity(new Intent(this, PasswordSetActivity.class));
                break;
            case R.id.set_account_bind:
                startActivity(new Intent(this, AccountBindSetActivity.class));
                break;
            case R.id.set_privacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.set_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }
}
