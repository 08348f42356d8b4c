/*
 * Shows the list of official activities and opens a detail screen for the one tapped. init finds
 * the views and calls getData. getData asks ActivityServices.getActivity for the stored user's
 * activities, passing the type argument "4" and the handler. On 2009 the handler stores the list
 * and sets an OfficialAdapter on it; 1002 and 1001 only show a toast. onItemClick indexes the same
 * activities list by position, so taps work only after the handler has set it.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.OfficialAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.util.List;

public class OfficialActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /** 官方活动详情(OfficialInfoActivity)打开过 */
    public static boolean b;
    private ImageView back;
    private ScrollView scrollview;
    private NoScrollListView listView;
    private OfficialAdapter adapter;
    private ActivityServices activityServices;
    private List<Activity> activities;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official);
        init();
        setlistener();
    }

    private void setlistener() {
        listView.setOnItemClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        back = (ImageView) findViewById(R.id.offical_activity_back);
        activityServices = new ActivityServices();
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        listView = (NoScrollListView) findViewById(R.id.activity_list);
        scrollview.smoothScrollTo(0,0);
        getData();
    }

    private void getData() {
        // The user id is read from UserContract's stored instance, and "4" is passed to the
        // service as it is.
        activityServices.getActivity(UserContract.getInstance(this).userId,"4",handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2009:
                    // The field keeps the exact list the adapter shows, so a list position in
                    // onItemClick indexes it directly.
                    activities = (List<Activity>) msg.obj;
                    adapter = new OfficialAdapter(OfficialActivity.this,activities);
                    listView.setAdapter(adapter);
                    break;
                case 1002:
                    ToastUtil.showMessage("暂无官方活动");
                    break;
                case 1001:
                    ToastUtil.showMessage("获取官方活动失败，请检查网络");
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Activity here is the app's model class from com.evsanor.HelloRunner.model, not the
        // Android Activity.
        Intent intent = new Intent(this, OfficialDetailActivity.class);
        Bundle bundle = new Bundle();
        // The chosen item is sent to OfficialDetailActivity as a Serializable extra under the key
        // "activity".
        bundle.putSerializable("activity",activities.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
