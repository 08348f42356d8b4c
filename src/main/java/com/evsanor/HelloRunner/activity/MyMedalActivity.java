package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.umeng.analytics.MobclickAgent;

/**
 * Medal gallery. Each medal image opens a details screen, keyed by a fixed medal name.
 */
public class MyMedalActivity extends BaseActivity implements OnClickListener{
    private ImageView my_medal_back,my_medal_potential_stocks,my_medal_unremitting,my_medal_outdo_oneself,
                       my_medal_fortitiude_stalwart,my_medal_hero_achievement,my_medal_have_passion_for_running,my_medal_are_possible,
                       my_medal_a_realm,my_medal_lhitachi,my_medal_just_want_to_run;

    private TextView my_medal_hero_dream,my_medal_runner_num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with CatchExcep before super.onCreate, so the activity is tracked from the
        // very start.
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal);
        init();
        setlistener();
    }
    private void init(){
        // The back button reuses the id add_friend_back from the shared title bar layout.
        my_medal_back = (ImageView) findViewById(R.id.add_friend_back);
        my_medal_hero_dream = (TextView)findViewById(R.id.my_medal_hero_dream);
        my_medal_potential_stocks = (ImageView)findViewById(R.id.my_medal_potential_stocks);
        my_medal_unremitting = (ImageView)findViewById(R.id.my_medal_unremitting);
        my_medal_outdo_oneself = (ImageView)findViewById(R.id.my_medal_outdo_oneself);
        my_medal_fortitiude_stalwart = (ImageView)findViewById(R.id.my_medal_fortitiude_stalwart);
        my_medal_hero_achievement = (ImageView)findViewById(R.id.my_medal_hero_achievement);
        my_medal_runner_num = (TextView)findViewById(R.id.my_medal_runner_num);
        my_medal_have_passion_for_running = (ImageView)findViewById(R.id.my_medal_have_passion_for_running);
        my_medal_are_possible = (ImageView)findViewById(R.id.my_medal_are_possible);
        my_medal_a_realm = (ImageView)findViewById(R.id.my_medal_a_realm);
        my_medal_lhitachi = (ImageView)findViewById(R.id.my_medal_lhitachi);
        my_medal_just_want_to_run = (ImageView)findViewById(R.id.my_medal_just_want_to_run);
    }
    private void setlistener(){
        my_medal_back.setOnClickListener(this);
        my_medal_potential_stocks.setOnClickListener(this);
        my_medal_unremitting.setOnClickListener(this);
        my_medal_outdo_oneself.setOnClickListener(this);
        my_medal_fortitiude_stalwart.setOnClickListener(this);
        my_medal_hero_achievement.setOnClickListener(this);
        my_medal_have_passion_for_running.setOnClickListener(this);
        my_medal_are_possible.setOnClickListener(this);
        my_medal_a_realm.setOnClickListener(this);
        my_medal_lhitachi.setOnClickListener(this);
        my_medal_just_want_to_run.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Throttles repeat taps on the same view for 2000 ms. An id with no case is ignored.
        TimeManagement.avoidClickRepeat(v,2000);
        switch (v.getId()){
            case R.id.add_friend_back:
                finish();
                break;
            case R.id.my_medal_potential_stocks:
                Medal("potential_stocks");
                break;
            case R.id.my_medal_unremitting:
                Medal("unremitting");
                break;
            case R.id.my_medal_outdo_oneself:
                Medal("outdo_oneself");
                break;
            case R.id.my_medal_fortitiude_stalwart:
                Medal("fortitiude_stalwart");
                break;
            case R.id.my_medal_hero_achievement:
                // This key carries a "medal_" prefix that the other keys lack. The details screen
                // has to accept this exact string.
                Medal("medal_hero_achievement");
                break;
            case R.id.my_medal_have_passion_for_running:
                Medal("have_passion_for_running");
                break;
            case R.id.my_medal_are_possible:
                Medal("are_possible");
                break;
            case R.id.my_medal_a_realm:
                Medal("a_realm");
                break;
            case R.id.my_medal_lhitachi:
                Medal("lhitachi");
                break;
            case R.id.my_medal_just_want_to_run:
                Medal("just_want_to_run");
                break;
        }
    }
    /**
     * Opens the details screen for one medal. "medal" holds the name key, and "datetime" is always
     * the same fixed text, whatever the medal.
     */
    public void Medal(String name){
        Intent intent = new Intent(this,MyMedalParticularsActivity.class);
        intent.putExtra("medal",name);
        intent.putExtra("datetime","在2016年1月20日");
        startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the activity. Returning false still lets the
        // default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
