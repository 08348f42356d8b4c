/*
 * "My achievement" screen: it binds the profile, level and six runner-tier views, then wires
 * clicks: back finishes the activity and the medal text opens MyMedalActivity. After the first
 * layout pass, it sizes the six tier tiles as squares whose side equals the measured width of the
 * first tile, and it sets the four separator views to that height. The activity registers with
 * CatchExcep, finishes on the first back key press, and pairs Umeng analytics in onResume and
 * onPause.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.RoundImageView;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的成就
 */
public class MyAchievementActivity extends BaseActivity implements View.OnClickListener {

    private ImageView my_achievement_back;//返回按钮
    private RoundImageView my_achievement_head_portrait;//头像
    private TextView my_achievement_medal;//我的勋章
    private RoundImageView my_achievement_gender;//性别
    private TextView my_achievement_nickname;//用户名
    private TextView my_achievement_intro;//个人简介

    private ImageView my_achievement_grade_img;//等级图
    private LinearLayout my_achievement_grade_schedule_lin;//当前等级的LinearLayout
    private ImageView my_achievement_grade_schedule;//当前等级进度条图片
    private TextView my_achievement_grade_schedule_num;//当前等级升到下一级需要的经验值
    private TextView my_achievement_empirical;//当前经验值
    private LinearLayout my_achievement_primary_lin;//初阶跑者
    private TextView my_achievement_primary_runner;//勋号
    private TextView my_achievement_primary_runner_num;//等级数字
    /**
     * Separator between tiers. Its width and height are set in getViewHeight, as are those of the
     * other three designation_view fields.
     */
    private View my_achievement_designation_view1;
    private LinearLayout my_achievement_designation_lin;//中阶跑者
    private TextView my_achievement_designation_runner;//勋号
    private TextView my_achievement_designation_runner_num;//等级数字
    private View my_achievement_designation_view2;
    private LinearLayout my_achievement_advanced_lin;//高阶跑者
    private TextView my_achievement_advanced_runner;//勋号
    private TextView my_achievement_advanced_runner_num;//等级数字
    private LinearLayout my_achievement_major_lin;//专业跑者
    private TextView my_achievement_major_runner;//勋号
    private TextView my_achievement_major_runner_num;//等级数字
    private View my_achievement_designation_view3;
    private LinearLayout my_achievement_ultimate_lin;//最高跑者
    private TextView my_achievement_ultimate_runner;//勋号
    private TextView my_achievement_ultimate_runner_num;//等级数字
    private View my_achievement_designation_view4;
    private LinearLayout my_achievement_super_lin;//超级跑者
    private TextView my_achievement_super_runner;//勋号
    private TextView my_achievement_super_runner_num;//等级数字
    private ScrollView my_achievement_scrollview;
    private TextView my_achievement_title;

    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_achievement);
        // init must run before setlistener and getViewHeight, because both dereference the view
        // fields it assigns.
        init();
        setlistener();
        getViewHeight();
    }

    private void init() {
        my_achievement_back = (ImageView) findViewById(R.id.my_achievement_back);
        // The head portrait is looked up under R.id.personal_data_modify_head_img, not an id
        // prefixed with my_achievement.
        my_achievement_head_portrait = (RoundImageView) findViewById(R.id.personal_data_modify_head_img);
        my_achievement_gender = (RoundImageView) findViewById(R.id.my_achievement_gender);
        my_achievement_nickname = (TextView) findViewById(R.id.my_achievement_nickname);
        my_achievement_intro = (TextView) findViewById(R.id.my_achievement_intro);

        my_achievement_grade_img = (ImageView) findViewById(R.id.my_achievement_grade_img);
        my_achievement_grade_schedule_lin = (LinearLayout) findViewById(R.id.my_achievement_grade_schedule_lin);
        my_achievement_grade_schedule = (ImageView) findViewById(R.id.my_achievement_grade_schedule);
        my_achievement_grade_schedule_num = (TextView) findViewById(R.id.my_achievement_grade_schedule_num);
        my_achievement_empirical = (TextView) findViewById(R.id.my_achievement_empirical);

        my_achievement_primary_lin = (LinearLayout) findViewById(R.id.my_achievement_primary_lin);
        my_achievement_primary_runner = (TextView) findViewById(R.id.my_achievement_primary_runner);
        my_achievement_primary_runner_num = (TextView) findViewById(R.id.my_achievement_primary_runner_num);
        my_achievement_designation_view1 = findViewById(R.id.my_achievement_designation_view1);
        my_achievement_designation_lin = (LinearLayout) findViewById(R.id.my_achievement_designation_lin);
        my_achievement_designation_runner = (TextView) findViewById(R.id.my_achievement_designation_runner);
        my_achievement_designation_runner_num = (TextView) findViewById(R.id.my_achievement_designation_runner_num);
        my_achievement_designation_view2 = findViewById(R.id.my_achievement_designation_view2);
        my_achievement_advanced_lin = (LinearLayout) findViewById(R.id.my_achievement_advanced_lin);
        my_achievement_advanced_runner = (TextView) findViewById(R.id.my_achievement_advanced_runner);
        my_achievement_advanced_runner_num = (TextView) findViewById(R.id.my_achievement_advanced_runner_num);
        my_achievement_major_lin = (LinearLayout) findViewById(R.id.my_achievement_major_lin);
        my_achievement_major_runner = (TextView) findViewById(R.id.my_achievement_major_runner);
        my_achievement_major_runner_num = (TextView) findViewById(R.id.my_achievement_major_runner_num);
        my_achievement_designation_view3 = findViewById(R.id.my_achievement_designation_view3);
        my_achievement_ultimate_lin = (LinearLayout) findViewById(R.id.my_achievement_ultimate_lin);
        my_achievement_ultimate_runner = (TextView) findViewById(R.id.my_achievement_ultimate_runner);
        my_achievement_ultimate_runner_num = (TextView) findViewById(R.id.my_achievement_ultimate_runner_num);
        my_achievement_designation_view4 = findViewById(R.id.my_achievement_designation_view4);
        my_achievement_super_lin = (LinearLayout) findViewById(R.id.my_achievement_super_lin);
        my_achievement_super_runner = (TextView) findViewById(R.id.my_achievement_super_runner);
        my_achievement_super_runner_num = (TextView) findViewById(R.id.my_achievement_super_runner_num);

        my_achievement_title = (TextView) findViewById(R.id.my_achievement_title);
        my_achievement_medal = (TextView) findViewById(R.id.my_achievement_medal);
        my_achievement_scrollview = (ScrollView) findViewById(R.id.my_achievement_scrollview);
        // Asks the scroll view to settle at its top-left position once the content is set.
        my_achievement_scrollview.smoothScrollTo(0, 0);
    }

    private void setlistener() {
        // Three views get this listener, but onClick has cases for only the back and medal ids.
        my_achievement_back.setOnClickListener(this);
        my_achievement_head_portrait.setOnClickListener(this);
        my_achievement_medal.setOnClickListener(this);
    }

    /**
     * A view's width is 0 until layout, so the sizing is deferred to a global layout listener
     * instead of being done directly in onCreate.
     */
    public void getViewHeight() {
        ViewTreeObserver vto = my_achievement_primary_lin.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so the resize runs once;
                // without this, setting layout params would cause another layout and the callback
                // would fire again.
                my_achievement_primary_lin.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Every tier tile takes the first tile's width. For example, if that width is 300
                // px, each tile becomes 300 x 300.
                int width = my_achievement_primary_lin.getWidth();
                //设置高度等于宽度
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                my_achievement_primary_lin.setLayoutParams(lp);
                my_achievement_designation_lin.setLayoutParams(lp);
                my_achievement_advanced_lin.setLayoutParams(lp);
                my_achievement_major_lin.setLayoutParams(lp);
                my_achievement_ultimate_lin.setLayoutParams(lp);
                my_achievement_super_lin.setLayoutParams(lp);

                //设置中间分隔线的高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, width);
                my_achievement_designation_view1.setLayoutParams(params);
                my_achievement_designation_view2.setLayoutParams(params);
                my_achievement_designation_view3.setLayoutParams(params);
                my_achievement_designation_view4.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The view and a 2000 value go to TimeManagement.avoidClickRepeat before the id is
        // dispatched.
        TimeManagement.avoidClickRepeat(v, 2000);
        switch (v.getId()) {
            case R.id.my_achievement_back:
                finish();
                break;
            case R.id.my_achievement_medal:
                Intent medal = new Intent(this, MyMedalActivity.class);
                startActivity(medal);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes the screen; events with a repeat count above 0
        // are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finish();
        }
        // Returns false for every key and does not call super, so no key event is reported as
        // handled by this method.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be called in pairs for each
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
