/*
 * Shows the run group's achievement screen: a title bar fragment placed in
 * run_group_achievement_title over the layout's achievement area, with no data loaded in code.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.fragment.MyTitleBarFragment;

/**
 * 跑团成就（跑团介绍页的“成就”一栏打开，不带参数）：标题栏和成就区，还没有成就数据时显示提示。
 */
public class RunGroupAchievementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_group_achievement);
        // 标题栏：左边返回关闭本页，中间显示标题
        MyTitleBarFragment myTitleBarFragment = MyTitleBarFragment.getInstance(
                1, R.string.acts_run_group_achievement, 1);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.run_group_achievement_title, myTitleBarFragment)
                .commit();
    }
}
