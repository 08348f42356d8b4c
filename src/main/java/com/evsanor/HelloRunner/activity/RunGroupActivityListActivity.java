/*
 * Lists a run group's activities passed in the "activities" extra. A missing bundle or a missing
 * list becomes an empty list, which shows the empty-state text. Tapping a row is left to
 * RunGroupActivityListAdapter, and the back text closes the screen.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.RunGroupActivityListAdapter;
import com.evsanor.HelloRunner.model.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑团活动列表（跑团介绍页打开）：显示 extra "activities" 里的活动，点击条目由适配器打开活动详情。
 */
public class RunGroupActivityListActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    private TextView empty;
    private ListView listView;
    private List<Activity> activities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_group_activity_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            activities = (List<Activity>) bundle.getSerializable("activities");
        }
        // Covers both a missing extras bundle and a missing key. init can then call
        // activities.size() without a null check.
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        init();
    }

    private void init() {
        back = (TextView) findViewById(R.id.run_group_activity_list_back);
        empty = (TextView) findViewById(R.id.run_group_activity_list_empty);
        listView = (ListView) findViewById(R.id.run_group_activity_list);
        back.setOnClickListener(this);
        // The empty-state text is shown only when there are no activities. The list still gets an
        // adapter either way.
        empty.setVisibility(activities.size() == 0 ? View.VISIBLE : View.GONE);
        listView.setAdapter(new RunGroupActivityListAdapter(this, activities));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.run_group_activity_list_back:
                finish();
                break;
        }
    }
}
