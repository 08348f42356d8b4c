/*
 * Loads the current user's activity records once, in onCreate, through ActivityServices. The
 * service replies to the handler with code 1000 and a list, 1001 on failure, or 1002 with a
 * message from the server. A non-empty list is passed as a serialized argument to a new
 * ActiveRecordListFragment placed in active_record_content; otherwise the empty label is shown.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.fragment.ActiveRecordListFragment;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动记录：当前用户的活动列表（从“我的活动”弹出菜单进入），列表交给 ActiveRecordListFragment 显示，
 * 点击条目由该 fragment 打开官方活动或普通活动的详情。
 */
public class ActiveRecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    private TextView empty;
    private ActivityServices activityServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so CatchExcep.exit can finish this screen, including
        // on a crash.
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_record);
        init();
        getData();
    }

    private void init() {
        back = (TextView) findViewById(R.id.active_record_back);
        empty = (TextView) findViewById(R.id.active_record_empty);
        back.setOnClickListener(this);
        activityServices = new ActivityServices();
    }

    private void getData() {
        // time 为 "0"：取该时间之后的全部活动，即所有记录
        activityServices.GetActivitysByUserId(UserContract.getInstance(this).userId, "0", handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the screen starts finishing are dropped, so no fragment is
            // committed to a closing activity.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    List<Activity> activities = (List<Activity>) msg.obj;
                    // A null or empty list shows the empty label and adds no fragment.
                    if (activities == null || activities.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        break;
                    }
                    empty.setVisibility(View.GONE);
                    ActiveRecordListFragment fragment = new ActiveRecordListFragment();
                    Bundle bundle = new Bundle();
                    // Copied into an ArrayList, which is Serializable, because the list from the
                    // message is known only through the List interface.
                    bundle.putSerializable("activities", new ArrayList<Activity>(activities));
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.active_record_content, fragment)
                            .commitAllowingStateLoss();
                    break;
                case 1002:
                    // 异地登录等，服务器给出的提示
                    ToastUtil.showMessage((String) msg.obj);
                    break;
                case 1001:
                    empty.setVisibility(View.VISIBLE);
                    ToastUtil.showMessage("获取活动记录失败，请检查网络");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.active_record_back:
                finish();
                break;
        }
    }
}
