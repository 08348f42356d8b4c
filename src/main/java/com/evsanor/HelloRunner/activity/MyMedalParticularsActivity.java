/*
 * Shows the details of one medal, chosen by the "medal" string extra. init builds parallel arrays
 * of titles, requirement texts, images and type keys, ten entries each in the same order, plus two
 * explanation strings. getData looks for the index whose type key equals the extra and fills all
 * five views from that one index. The "datetime" extra is put in front of the requirement
 * sentence. onCreate must call init before getData, because getData reads both the views and the
 * arrays that init sets up.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.umeng.analytics.MobclickAgent;

public class MyMedalParticularsActivity extends BaseActivity{
    private TextView my_medal_particulars_title;
    private TextView my_medal_particulars_km;
    private ImageView my_medal_particulars_medal_img;
    private TextView my_medal_particulars_km_info;
    private TextView my_medal_particulars_info;
    /**
     * km, medal_img, title and type must keep the same length and order, because getData uses one
     * index i across all of them. info has only two entries, picked by index range.
     */
    private String[] km;
    private int[] medal_img;
    private String[] info;
    private String[] type;
    private String[] title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal_particulars);
        init();
        setlistener();
        getData();

    }

    private void init() {
        my_medal_particulars_title = (TextView) findViewById(R.id.my_medal_particulars_title);
        my_medal_particulars_km = (TextView) findViewById(R.id.my_medal_particulars_km);
        my_medal_particulars_medal_img= (ImageView) findViewById(R.id.my_medal_particulars_medal_img);
        my_medal_particulars_km_info = (TextView) findViewById(R.id.my_medal_particulars_km_info);
        my_medal_particulars_info = (TextView) findViewById(R.id.my_medal_particulars_info);
        title = new String[]{getResources().getString(R.string.potential_stocks),getResources().getString(R.string.unremitting),
                getResources().getString(R.string.outdo_oneself),getResources().getString(R.string.fortitiude_stalwart),getResources().getString(R.string.medal_hero_achievement),
                getResources().getString(R.string.have_passion_for_running), getResources().getString(R.string.are_possible), getResources().getString(R.string.a_realm),
        getResources().getString(R.string.lhitachi), getResources().getString(R.string.just_want_to_run)};
        km = new String[]{getResources().getString(R.string.a_one_time_run_5km), getResources().getString(R.string.a_one_time_run_10km), getResources().getString(R.string.a_one_time_run_21km),
                getResources().getString(R.string.a_one_time_run_30km), getResources().getString(R.string.a_one_time_run_42km), getResources().getString(R.string.cumulative_running_200km),
                getResources().getString(R.string.cumulative_running_400km), getResources().getString(R.string.cumulative_running_500km), getResources().getString(R.string.cumulative_running_1000km),
        getResources().getString(R.string.cumulative_running_2000km)};
        medal_img = new int[]{R.mipmap.xun1,R.mipmap.xun2,R.mipmap.xun3,R.mipmap.xun4,R.mipmap.xun5,R.mipmap.xun6,
                R.mipmap.xun7,R.mipmap.xun8,R.mipmap.xun9,R.mipmap.xun10};
        // Only two explanations exist: indices 0–4 use the first one and 5–9 use the second, as
        // chosen in getData.
        info = new String[]{getResources().getString(R.string.medal_explain1),getResources().getString(R.string.medal_explain2)};
        // Keys compared against the "medal" extra, and a key's position selects the entry in every
        // other array. For example, "a_realm" is index 7, so title[7], km[7] and R.mipmap.xun8 are
        // shown.
        type = new String[]{"potential_stocks","unremitting","outdo_oneself","fortitiude_stalwart","medal_hero_achievement","have_passion_for_running",
                "are_possible","a_realm","lhitachi","just_want_to_run"};
    }

    private void setlistener() {
    }
    public void getData(){
        Intent intent = getIntent();
        // equals is called on medal, so a missing extra throws NullPointerException. An unknown
        // key matches nothing and leaves the views as the layout defines them.
        String medal = intent.getStringExtra("medal");
        String datetime = intent.getStringExtra("datetime");
        for(int i = 0;i < type.length; i++){
            if(medal.equals(type[i])){
                my_medal_particulars_title.setText(title[i]);
                my_medal_particulars_km.setText(km[i]);
                my_medal_particulars_medal_img.setBackground(getResources().getDrawable(medal_img[i]));
                // The leading full-width spaces indent the sentence. datetime is concatenated as
                // it is, so a missing extra appears as the text "null".
                my_medal_particulars_km_info.setText("　　"+datetime+km[i]+",赠此微章，以资奖励");
                // The index range picks the explanation: for example i = 3 shows info[0] and i = 6
                // shows info[1].
                if(i < 5){
                    my_medal_particulars_info.setText(info[0]);
                }else{
                    my_medal_particulars_info.setText(info[1]);
                }
            }
        }
    }
    /**
     * Finishes only on the first back press, not on repeats. It returns false for every key and
     * never calls the superclass handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }
    @Override 
     protected void onResume() {
       super.onResume();
      // Paired with MobclickAgent.onPause below so the analytics library can time this screen.
      MobclickAgent.onResume(this);
     }

      @Override
    protected void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
    }
 }
