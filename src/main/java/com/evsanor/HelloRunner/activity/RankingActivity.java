/*
 * Shows the current user's running leaderboard: total distance, two medal images, rank and a list
 * of other runners. init starts async requests for the run count and the daily national ranking,
 * which answer through handler, and a thread that loads the head image. Each ranking reply
 * replaces personInfoVOHashMap, and getRankingData turns it into the two aligned lists
 * personInfoVOs and rankingInfos. The sort popup re-requests by province, nationwide or by
 * friends, and tapping a row opens that person's details.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.RankingAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.listener.SelectPopupWindowListener;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.RankingInfo;
import com.evsanor.HelloRunner.model.RunCount;
import com.evsanor.HelloRunner.service.RankingService;
import com.evsanor.HelloRunner.service.RunService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapUtil;
import com.evsanor.HelloRunner.util.RoundImageView;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

//排名
public class RankingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView ranking_back, ranking_achievement_img, ranking_achievement_img2;
    private TextView ranking_integration_rule, ranking_sort, ranking_num, ranking_kilometres, ranking_spot;
    private RoundImageView ranking_head_img;
    private NoScrollListView ranking_list;
    private ScrollView ranking_scrollview;
    private RankingAdapter rankingAdapter;
    /**
     * The array order sets the popup positions that selectPoupWindow receives: 0 nationwide, 1
     * province, 2 friends.
     */
    private String[] parentStrings;
    private RankingService rankingService;
    private List<PersonInfoVO> personInfoVOs;
    /**
     * Keys are the distance values that getRankingData sorts on; the value is the person with that
     * distance.
     */
    private HashMap<Float, PersonInfoVO> personInfoVOHashMap;
    private SelectPopupWindowListener mPopupWindow = null;
    private UserContract userContract;
    /**
     * One retry counter shared by all three ranking requests; any successful ranking reply resets
     * it to 0.
     */
    private int failCount = 0;
    private RunService runService;
    private RunCount runCount;
    /**
     * The adapter is built on this list in init, so the handler clears it in place instead of
     * assigning a new list.
     */
    private List<RankingInfo> rankingInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        init();
        setlistener();
    }

    private void init() {
        userContract = UserContract.getInstance(this);
        ranking_back = (ImageView) findViewById(R.id.add_friend_back);
        ranking_integration_rule = (TextView) findViewById(R.id.friend_request_empty);
        ranking_sort = (TextView) findViewById(R.id.ranking_sort);
        ranking_achievement_img = (ImageView) findViewById(R.id.ranking_achievement_img);
        ranking_num = (TextView) findViewById(R.id.ranking_num);
        ranking_head_img = (RoundImageView) findViewById(R.id.personal_data_modify_head_img);
        ranking_achievement_img2 = (ImageView) findViewById(R.id.ranking_achievement_img2);
        ranking_kilometres = (TextView) findViewById(R.id.ranking_kilometres);
        ranking_spot = (TextView) findViewById(R.id.ranking_spot);
        ranking_list = (NoScrollListView) findViewById(R.id.personal_data_modify_personal_data_list);
        ranking_scrollview = (ScrollView) findViewById(R.id.personal_data_modify_scrollview);
        ranking_scrollview.smoothScrollTo(0, 0);
        parentStrings = new String[]{getString(R.string.according_to_the_order), getString(R.string.according_to_the_province_sort),
                getString(R.string.sort_friends_by_name)};

        rankingService = new RankingService();
        rankingInfos = new ArrayList<>();
        runService = new RunService();
        personInfoVOs = new ArrayList<>();
        // Both requests reply to handler: the run count fills the distance and medals, and the day
        // list is the nationwide ranking shown first.
        runService.getruncount(AppConfig.userContract.userId, handler);
        rankingService.getRankbyDayList(TimeUtil.integritySystemTimeDay(), handler);
        // The head image is fetched off the main thread; the result goes back as what=1 with the
        // bitmap, or what=2 on an IOException.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapUtil.getBitmap("http://images.example/" + AppConfig.userContract.headImageUrl);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }).
                start();
        // handler runs on the main thread, which is still busy in onCreate, so no reply is handled
        // before the adapter is set here.
        rankingAdapter = new RankingAdapter(this, rankingInfos);
        ranking_list.setAdapter(rankingAdapter);
    }

    private void setlistener() {
        ranking_back.setOnClickListener(this);
        ranking_integration_rule.setOnClickListener(this);
        ranking_sort.setOnClickListener(this);
        ranking_list.setOnItemClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press finishes the screen; held-key repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        TimeManagement.avoidClickRepeat(v, 2000);
        switch (v.getId()) {
            case R.id.add_friend_back:
                finish();
                break;
            case R.id.ranking_sort:
                // The popup is built on first use and reused, so later taps show the same
                // instance.
                if (mPopupWindow == null) {
                    mPopupWindow = new SelectPopupWindowListener(parentStrings,
                            this, selectCategory, "RankingActivity");
                }
                mPopupWindow.showAsDropDown(ranking_sort, -5, 22);
                break;
        }

    }

    /**
     * 解析personInfoVOHashMap，拿到排行数据
     */
    public void getRankingData() {
        // Only personInfoVOs is cleared here; the handler clears rankingInfos before calling, so
        // both lists are rebuilt from scratch.
        personInfoVOs.clear();
        // Sorting the Float keys in reverse gives descending distance, so rank 1 is the largest key.
        // personInfoVOs is filled in the same order, which keeps positions aligned with the list
        // for onItemClick.
        Object[] key = personInfoVOHashMap.keySet().toArray();
        Arrays.sort(key, Collections.reverseOrder());
        // b records whether the current user is in the ranking, and num holds their 1-based rank.
        boolean b = false;
        int num = 0;
        for (int i = 0; i < key.length; i++) {
            personInfoVOs.add(personInfoVOHashMap.get(key[i]));
            RankingInfo rankingInfo = new RankingInfo();
            // Example: keys {3.5, 12.0, 7.2} sort to 12.0, 7.2, 3.5, which are numbered 1, 2 and
            // 3.
            rankingInfo.number = i + 1;
            rankingInfo.nickName = personInfoVOHashMap.get(key[i]).nickName;
            //性别
            rankingInfo.gender = personInfoVOHashMap.get(key[i]).sex;
            rankingInfo.grade = 1;
            // Any Role string containing the character 1 marks a coach, e.g. "1" or "12".
            if (personInfoVOHashMap.get(key[i]).Role.contains("1")) {
                rankingInfo.isCoach = true;
            } else {
                rankingInfo.isCoach = false;
            }
            // Province and city are joined with no separator.
            rankingInfo.address = personInfoVOHashMap.get(key[i]).locationVO.province + personInfoVOHashMap.get(key[i]).locationVO.city;
            // The distance shown comes from the map key, not from the person object.
            rankingInfo.kilometres = Float.parseFloat(key[i].toString());
            rankingInfo.headImg = "http://images.example/" + personInfoVOHashMap.get(key[i]).headImg;
            rankingInfos.add(rankingInfo);

            // Finding the current user in the list is what drives the rank text and badge below.
            if (personInfoVOHashMap.get(key[i]).userId.equals(AppConfig.userContract.userId)) {
                b = true;
                num = i + 1;
            }
        }
        if (b) {
            String number = "第" + num + "名";
            SpannableString spannableString = new SpannableString(number);
            // Only the digits get the 24dp span: for num 12 the text is 第12名, length 4, so the
            // span covers indexes 1 to 3, the "12".
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), 1, number.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ranking_num.setText(spannableString);
            ranking_num.setVisibility(View.VISIBLE);
            // ranking_spot shows only when the current user is first; otherwise it stays invisible
            // but keeps its space.
            if (num == 1) {
                ranking_spot.setVisibility(View.VISIBLE);
            } else {
                ranking_spot.setVisibility(View.INVISIBLE);
            }
        } else {
            // When the current user is not in the ranking, both rank views are hidden.
            ranking_num.setVisibility(View.INVISIBLE);
            ranking_spot.setVisibility(View.INVISIBLE);
        }
        // The adapter reads rankingInfos, which was cleared by the caller and refilled above, so
        // this redraws the new ranking.
        rankingAdapter.notifyDataSetChanged();

    }


    @SuppressLint("HandlerLeak")
    android.os.Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //更新用户头像
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    ranking_head_img.setImageBitmap(bitmap);
                    break;
                // Sent by the image thread when loading fails; a built-in image takes the place of
                // the head photo.
                case 2:
                    ranking_head_img.setImageResource(R.mipmap.haoyou);
                    break;
                //更新用户总量排行数据
                case 2000:
                    if (rankingInfos != null) {
                        rankingInfos.clear();
                    }
                    failCount = 0;
                    personInfoVOHashMap = new HashMap<>();
                    // The received map replaces the empty one created on the line before.
                    personInfoVOHashMap = (HashMap<Float, PersonInfoVO>) msg.obj;
                    getRankingData();
                    break;
                case 2001:
                    // Failure retries the same request until failCount reaches 3. Trace: failures
                    // 1–3 raise it to 1, 2, 3 and retry; the 4th failure finds 3, resets it and
                    // shows the toast, so there are 4 attempts in all.
                    if (failCount < 3) {
                        failCount++;
                        rankingService.getRankbyDayList(TimeUtil.integritySystemTimeDay(), handler);
                    } else {
                        failCount = 0;
                        ToastUtil.ToastShow(RankingActivity.this, "请求数据失败，请稍后重试");
                    }
                    break;
                case 2002:
                    // The x002 codes show the text carried in msg.obj as a toast.
                    ToastUtil.ToastShow(RankingActivity.this, msg.obj.toString());
                    break;
                //更新用户地区排名数据
                case 3000:
                    if (rankingInfos != null) {
                        rankingInfos.clear();
                    }
                    failCount = 0;
                    personInfoVOHashMap = new HashMap<>();
                    personInfoVOHashMap = (HashMap<Float, PersonInfoVO>) msg.obj;
                    getRankingData();
                    break;
                case 3001:
                    if (failCount < 3) {
                        failCount++;
                        rankingService.getRankbyAddressList(userContract.userId, handler);
                    } else {
                        failCount = 0;
                        ToastUtil.ToastShow(RankingActivity.this, "请求数据失败，请稍后重试");
                    }
                    break;
                case 3002:
                    ToastUtil.ToastShow(RankingActivity.this, msg.obj.toString());
                    break;
                //更新好友排名数据
                case 4000:
                    if (rankingInfos != null) {
                        rankingInfos.clear();
                    }
                    failCount = 0;
                    personInfoVOHashMap = new HashMap<>();
                    personInfoVOHashMap = (HashMap<Float, PersonInfoVO>) msg.obj;
                    getRankingData();
                    break;
                case 4001:
                    if (failCount < 3) {
                        failCount++;
                        rankingService.getRankbyFirendList(userContract.userId, handler);
                    } else {
                        failCount = 0;
                        ToastUtil.ToastShow(RankingActivity.this, "请求数据失败，请稍后重试");
                    }
                    break;
                case 4002:
                    ToastUtil.ToastShow(RankingActivity.this, msg.obj.toString());
                    break;
                case 1000:
                    runCount = (RunCount) msg.obj;
                    // KilometerCount is a string and is parsed again for each test. Example: "650"
                    // fails ≥2000 and ≥1000, meets ≥500 and shows xunzhang3; anything under 200
                    // shows xunzhang1hei.
                    ranking_kilometres.setText(runCount.KilometerCount + "公里");
                    if (Float.parseFloat(runCount.KilometerCount) >= 2000) {

                        ranking_achievement_img.setImageResource(R.mipmap.xunzhang5);
                    } else if (Float.parseFloat(runCount.KilometerCount) >= 1000) {

                        ranking_achievement_img.setImageResource(R.mipmap.xunzhang4);
                    } else if (Float.parseFloat(runCount.KilometerCount) >= 500) {

                        ranking_achievement_img.setImageResource(R.mipmap.xunzhang3);
                    } else if (Float.parseFloat(runCount.KilometerCount) >= 400) {

                        ranking_achievement_img.setImageResource(R.mipmap.xunzhang2);
                    } else if (Float.parseFloat(runCount.KilometerCount) >= 200) {

                        ranking_achievement_img.setImageResource(R.mipmap.xunzhang1);
                    } else {

                        ranking_achievement_img.setImageResource(R.mipmap.xunzhang1hei);
                    }
                    // The second medal depends on the numeric MaxkilometerCount: e.g. 25 fails ≥42
                    // and ≥30, meets ≥21 and shows xunzhang8; under 5 shows xunzhang6hei.
                    if (runCount.MaxkilometerCount >= 42) {
                        ranking_achievement_img2.setImageResource(R.mipmap.xunzhang10);
                    } else if (runCount.MaxkilometerCount >= 30) {
                        ranking_achievement_img2.setImageResource(R.mipmap.xunzhang9);
                    } else if (runCount.MaxkilometerCount >= 21) {
                        ranking_achievement_img2.setImageResource(R.mipmap.xunzhang8);
                    } else if (runCount.MaxkilometerCount >= 10) {
                        ranking_achievement_img2.setImageResource(R.mipmap.xunzhang7);
                    } else if (runCount.MaxkilometerCount >= 5) {
                        ranking_achievement_img2.setImageResource(R.mipmap.xunzhang6);
                    } else {
                        ranking_achievement_img2.setImageResource(R.mipmap.xunzhang6hei);
                    }

                    break;
                case 1002:

                    // When the run count request fails, both medals fall back to their hei images.
                    ranking_achievement_img.setImageResource(R.mipmap.xunzhang1hei);
                    ranking_achievement_img2.setImageResource(R.mipmap.xunzhang6hei);
                    break;
            }
        }
    };
    /**
     * 对话框接口调用
     */
    private SelectPopupWindowListener.SelectPoupWindowCategory selectCategory = new SelectPopupWindowListener.SelectPoupWindowCategory() {
        @Override
        public void selectPoupWindow(int parentSelectposition) {
            // The position picks the label, and the label text picks which request is sent;
            // ranking_sort shows the label whether or not any branch matched.
            String parentStr = parentStrings[parentSelectposition];
            if (parentStr.equals("按全省排序")) {
                rankingService.getRankbyAddressList(userContract.userId, handler);
            } else if (parentStr.equals("按全国排序")) {
                rankingService.getRankbyDayList(TimeUtil.integritySystemTimeDay(), handler);
            } else if (parentStr.equals("按好友排序")) {
                rankingService.getRankbyFirendList(userContract.userId, handler);
            }
            ranking_sort.setText(parentStr);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        Intent intent = new Intent(RankingActivity.this, CoachInformationActivity.class);
        // position matches personInfoVOs because getRankingData fills it in the same order as
        // rankingInfos, which backs the list rows.
        PersonInfoVO personInfoVO = personInfoVOs.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("personInfoVO", personInfoVO);
        // An empty entrance value is passed along with the person to CoachInformationActivity.
        bundle.putString("entrance", "");
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
