/*
 * Lists the run groups the current user belongs to, with the group the user created shown first.
 * init asks RunGroupServices.GetRunGroupByMemeber to report to the handler. On 8000 the handler
 * splits the returned groups: a group belongs to the user when the part of its logo before the
 * first "_" equals the stored user id. It then builds runGroups2 from the user's own group
 * followed by all the others and gives it to MyRunGroupListAdapter. Item clicks are registered but
 * do nothing.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.MyRunGroupListAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.service.RunGroupServices;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的跑团列表
 */
public class MyRunGroupListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private ScrollView scrollView;
    private NoScrollListView listView;
    private ImageView back;
    private MyRunGroupListAdapter adapter;
    private RunGroupServices runGroupServices;
    /**
     * Holds the raw list from the latest 8000 message; each message replaces it.
     */
    private List<RunGroup> runGroups;
    private List<RunGroup> runGroups1;//其他用户创建的跑团
    private List<RunGroup> runGroups2;//合并后的列表

    private RunGroup runGroup;//当前用户创建的跑团

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_run_group_list);
        init();
        setlistener();
    }

    /**
     * 初始化
     */
    private void init() {
        runGroupServices = new RunGroupServices();
        runGroups = new ArrayList<>();
        runGroups1 = new ArrayList<>();
        runGroups2 = new ArrayList<>();

        // Placeholder whose runGroupId stays null unless a group owned by the user is found. The
        // handler uses that null to decide whether to add it.
        runGroup = new RunGroup();

        runGroupServices.GetRunGroupByMemeber(handler);

        back = (ImageView) findViewById(R.id.back);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        listView = (NoScrollListView) findViewById(R.id.listview);
        // Starts the page at the top.
        scrollView.smoothScrollTo(0, 0);

    }

    /**
     * 设置监听
     */
    private void setlistener() {
        back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 处理数据消息
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8000:
                    runGroups = (List<RunGroup>) msg.obj;
                    for (int i = 0; i < runGroups.size(); i++) {
                        // Takes the logo text before the first underscore as the creator's user
                        // id: a logo "42_abc.png" gives "42". A null logo would throw here.
                        String user = runGroups.get(i).logo.split("_")[0];
                        if (user.equals(UserContract.getInstance(MyRunGroupListActivity.this).userId)) {
                            // If several groups match the user, each later one overwrites
                            // runGroup, so only the last of them reaches the merged list.
                            runGroup = runGroups.get(i);
                        } else {
                            if (runGroups.get(i) != null) {
                                runGroups1.add(runGroups.get(i));
                            }
                        }
                    }
                    // Adds the user's own group first, and only when one was found, since the
                    // placeholder's runGroupId is null.
                    if (runGroup.runGroupId != null) {
                        runGroups2.add(runGroup);
                    }
                    if (runGroups1.size() > 0) {
                        runGroups2.addAll(runGroups1);
                    }
                    // A new adapter is built over the merged list each time this message arrives.
                    adapter = new MyRunGroupListAdapter(MyRunGroupListActivity.this, runGroups2);
                    listView.setAdapter(adapter);
                    break;
                case 8001:
                    ToastUtil.showMessage("暂时还没有加入或创建跑团");
                    break;
            }
        }
    };
}
