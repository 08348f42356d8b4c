/*
 * Shows one run group's page: the group passed in the launching intent, a detail record and two
 * activity lists fetched one after another through RunGroupServices, the day's check-in progress,
 * and join, leave and check-in actions. onCreate must read the intent group in transactionFragment
 * before initView runs, because initView writes the group's name. Service replies arrive as
 * Message codes on handler, which chains the requests. The chain runs from the group detail (4000)
 * to the first activity list (0, 1 or -1), then the sign-in activity list (1000, 1001 or 1002),
 * and only then does getHead fill the fragment containers and set the member controls. Join, leave
 * and check-in clicks return through the same handler, which updates state, count and the button
 * texts.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.CustomProgressDialog;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.fragment.BasicInformationRunGroup;
import com.evsanor.HelloRunner.fragment.GameSchedule;
import com.evsanor.HelloRunner.fragment.HeadOfRunGroup;
import com.evsanor.HelloRunner.fragment.RunGroupActivitysFragment;
import com.evsanor.HelloRunner.listener.RunGroupIntroductionListener;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupDetail;
import com.evsanor.HelloRunner.service.RunGroupServices;
import com.evsanor.HelloRunner.util.LoginExamineUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunGroupIntroductionActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private TextView groupName;
    private TextView sign;
    private Button control_run_group_introduction;

    private FragmentManager fm;
    /**
     * transaction is begun once in transactionFragment and committed in getHead; a
     * FragmentTransaction can be committed only once, so getHead must be reached at most once per
     * activity instance.
     */
    private FragmentTransaction transaction;

    private LinearLayout member_order_run_group_ll;
    private LinearLayout achievement_run_group_ll;
    private LinearLayout message_run_group_ll;
    private ProgressBar progressBar_run_group_introduction;
    private TextView num1_progressBar_run_group_introduction;
    private TextView num2_progressBar_run_group_introduction;
    private TextView content_runGroupIntroduction;
    private TextView chakan;
    private TextView chakanActivity;
    private TextView manager;

    private RunGroupServices runGroupServices;
    private RunGroup runGroup;
    /**
     * Holds the empty RunGroupDetail made in transactionFragment until the 4000 reply replaces it;
     * LoadData, getHead and the member-list click all read memberList from it.
     */
    private RunGroupDetail runGroup2;
    /**
     * activities gathers both fetched lists in arrival order: the reply 0 list first, then the
     * reply 1000 list; activities1 and activities2 keep the latest copy of each.
     */
    private List<Activity> activities;
    private List<Activity> activities1;
    private List<Activity> activities2;
    /**
     * state decides what control_run_group_introduction sends on click: 0 sends join, any other
     * value sends exit; the handler and getHead keep the button text in step with it.
     */
    private int state = 0;
    /**
     * count numbers retries after a join (5001) or leave (6001) failure; both share it, and only
     * the 5000, 5002, 6000 and 6002 replies reset it to 0.
     */
    private int count = 0;
    private CustomProgressDialog customProgressDialog;
    private Boolean isMember = false;
    /**
     * num counts members whose last check-in is today or later; it is a field, and LoadData adds
     * to it without resetting it.
     */
    int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_group_introduction);
        // The dialog is shown before the request goes out, but initView dismisses it at its end,
        // so it closes once the views are bound rather than when a reply arrives.
        customProgressDialog = new CustomProgressDialog(this, "正在获取跑团数据...",
                R.anim.frame2);
        customProgressDialog.show();
        // Must run before initView: it loads runGroup from the intent, and initView reads
        // runGroup.name.
        transactionFragment();
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        groupName = (TextView) findViewById(R.id.groupName);
        manager = (TextView) findViewById(R.id.manager);
        groupName.setText(runGroup.name);
        sign = (TextView) findViewById(R.id.sign);
        control_run_group_introduction = (Button) findViewById(R.id.control_run_group_introduction);

        chakan = (TextView) findViewById(R.id.title_member_run_group_introduction);
        chakanActivity = (TextView) findViewById(R.id.title_activity_run_group_introduction);

        member_order_run_group_ll = (LinearLayout) findViewById(R.id.member_order_run_group_ll);
        achievement_run_group_ll = (LinearLayout) findViewById(R.id.achievement_run_group_ll);
        message_run_group_ll = (LinearLayout) findViewById(R.id.message_run_group_ll);

        progressBar_run_group_introduction = (ProgressBar) findViewById(R.id.progressBar_run_group_introduction);
        num1_progressBar_run_group_introduction = (TextView) findViewById(R.id.num1_progressBar_run_group_introduction);
        num2_progressBar_run_group_introduction = (TextView) findViewById(R.id.num2_progressBar_run_group_introduction);
        content_runGroupIntroduction = (TextView) findViewById(R.id.content_runGroupIntroduction);
        setListener();
        customProgressDialog.dismiss();
    }

    /**
     * Reached only through getHead, after the 4000 reply has set runGroup2; it walks memberList
     * without a null check and counts the day's check-ins into num.
     */
    private void LoadData() {
        //日期列表
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // dt holds today's local date as three strings, year, month and day.
        String[] dt = sdf.format(new Date()).split("-");

        for (int i = 0; i < runGroup2.memberList.size(); i++) {
            // For a member who has never checked in, only the current user's row changes the
            // button, setting it to a clickable 签到.
            if (runGroup2.memberList.get(i).runGroupMember.checkInLastDate == null) {
                if (UserContract.getInstance(this).userId.equals(runGroup2.memberList.get(i).personInfoVO.userId)) {
                    sign.setText("签到");
                    sign.setClickable(true);
                }
            } else {
                if (!runGroup2.memberList.get(i).runGroupMember.checkInLastDate.equals("")) {
                    //时间列表
                    String[] dt1 = runGroup2.memberList.get(i).runGroupMember.checkInLastDate.split(" ")[0].split("-");
                    // Each member checked in today adds one to num, whoever it is. Only the
                    // current user's row disables the button as 已签到, and if that user's last
                    // check-in is earlier, the button stays as it was.
                    if (isSigned(dt, dt1)) {
                        num++;
                        if (UserContract.getInstance(this).userId.equals(runGroup2.memberList.get(i).personInfoVO.userId)) {
                            sign.setText("已签到");
                            sign.setClickable(false);
                        }
                    }
                } else {
                    // An empty check-in string resets the button to a clickable 签到 whichever
                    // member the row belongs to; a later row can still change it.
                    sign.setText("签到");
                    sign.setClickable(true);
                }
            }
        }
        // The total comes from runGroup.memberCount, taken from the intent group, while num is
        // counted from runGroup2's member list.
        initProgressbar(runGroup.memberCount, num);
        content_runGroupIntroduction.setText(runGroup.introduction);
    }

    /**
     * 判断是否签到
     *
     * @param dt
     * @param dt1
     * @return true 签到
     */
    private boolean isSigned(String[] dt, String[] dt1) {
        // Year, month and day are compared separately, each with >=. With today at month 5 day 20,
        // a stored month 5 day 20 gives true, and month 5 day 19 gives false. Month 6 day 3 also
        // gives false, because 3 < 20. Integer.parseInt throws NumberFormatException on a part
        // that is not a number.
        return Integer.parseInt(dt1[0]) >= Integer.parseInt(dt[0]) && Integer.parseInt(dt1[1]) >= Integer.parseInt(dt[1]) && Integer.parseInt(dt1[2]) >= Integer.parseInt(dt[2]);
    }

    /**
     * 初始化打卡的进度条
     *
     * @param n1 成员总数
     * @param n2 已经打卡的人的总数
     */
    private void initProgressbar(int n1, int n2) {
        progressBar_run_group_introduction.setMax(n1);
        progressBar_run_group_introduction.setProgress(n2);
        num1_progressBar_run_group_introduction.setText(n2 + "/" + n1);
        // The percentage is truncated, so 1 of 3 gives (int)(0.333… * 100) = 33%. The 0 and full
        // cases are written directly, so 0 of 0 shows 0% without relying on 0/0f, which is NaN.
        String strNum = (int) ((n2 / (float) n1) * 100) + "%";
        if (n2 == 0) {
            num2_progressBar_run_group_introduction.setText(0 + "%");
        } else if (n2 == n1) {
            num2_progressBar_run_group_introduction.setText(100 + "%");
        } else {
            num2_progressBar_run_group_introduction.setText(strNum);
        }
    }

    private void setListener() {
        // The three summary rows share one RunGroupIntroductionListener built with this activity;
        // every other clickable view goes to onClick below.
        RunGroupIntroductionListener introductionListener = new RunGroupIntroductionListener(this);
        member_order_run_group_ll.setOnClickListener(introductionListener);
        achievement_run_group_ll.setOnClickListener(introductionListener);
        message_run_group_ll.setOnClickListener(introductionListener);
        control_run_group_introduction.setOnClickListener(this);
        back.setOnClickListener(this);
        sign.setOnClickListener(this);
        manager.setOnClickListener(this);
        chakan.setOnClickListener(this);
        chakanActivity.setOnClickListener(this);
    }

    /**
     * The lists must exist before any reply arrives, since replies 0 and 1000 append to
     * activities.
     */
    private void transactionFragment() {
        activities = new ArrayList<>();
        activities1 = new ArrayList<>();
        activities2 = new ArrayList<>();

        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        runGroup = new RunGroup();
        runGroup2 = new RunGroupDetail();
        // Replaces the placeholder made just above. getExtras() returns null when the intent has
        // no extras, and this line then throws, so the launcher must put a Serializable RunGroup
        // under "runGroup"; every later request uses its runGroupId.
        runGroup = (RunGroup) getIntent().getExtras().getSerializable("runGroup");

        //请求数据
        runGroupServices = new RunGroupServices();
        // Reply 4000 carries the RunGroupDetail, and handler starts the next request from it.
        runGroupServices.getrungroup("" + runGroup.runGroupId, handler);
    }

    /**
     * Built as a field on the thread that creates the activity, so the no-argument Handler
     * constructor binds it to the main looper and every case may touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 1001, 1000 and 1002 answer the sign-in activity request, the last in the
                // chain; each calls getHead, so the page is built even when that fetch fails.
                case 1001:
                    ToastUtil.ToastShow(RunGroupIntroductionActivity.this, "获取跑团活动失败");
                    getHead();
                    break;
                case 1000:
                    activities2 = (List<Activity>) msg.obj;
                    activities.addAll(activities2);
                    getHead();
                    break;
                // Codes -1, 0 and 1 answer the first activity request; all three move on to the
                // sign-in activity request, so a failure here still lets the page load with the
                // other list.
                case -1:
                    ToastUtil.ToastShow(RunGroupIntroductionActivity.this, "获取跑团活动失败");
                    runGroupServices.GetActivitysByRunGroupSignIn("" + runGroup.runGroupId, handler);
                    break;
                case 0:
                    activities1 = (List<Activity>) msg.obj;
                    activities.addAll(activities1);
                    runGroupServices.GetActivitysByRunGroupSignIn("" + runGroup.runGroupId, handler);
                    break;
                case 1:
                    ToastUtil.ToastShow(RunGroupIntroductionActivity.this, (String) msg.obj);
                    runGroupServices.GetActivitysByRunGroupSignIn("" + runGroup.runGroupId, handler);
                    break;
                case 1002:
                    getHead();
                    break;
                case 4000:
                    // runGroup2 is stored before the activity requests start, because getHead,
                    // which ends the chain, reads it.
                    runGroup2 = (RunGroupDetail) msg.obj;
                    runGroupServices.GetActivityByRunGroups("" + runGroup.runGroupId, handler);
                    break;
                case 5000:
                    state = 1;
                    count = 0;
                    control_run_group_introduction.setText("退出跑团");
                    ToastUtil.ToastShow(RunGroupIntroductionActivity.this, "申请加入成功，请等待审核");
                    break;
                case 5001:
                    // A failed join is retried while count < 3, so one click can make up to four
                    // join calls. After the third retry the button goes back to join with state 0.
                    // count is not reset here, so a later failure goes straight to this branch
                    // unless a success reply has reset it.
                    if (count < 3) {
                        count++;
                        runGroupServices.join(runGroup.runGroupId.toString(), handler);
                    } else {
                        state = 0;
                        control_run_group_introduction.setText("申请跑团成员");
                        ToastUtil.ToastShow(RunGroupIntroductionActivity.this, "加入失败，请重新加入");
                    }
                    break;
                case 5002:
                    // Being already a member is treated as joined: state 1 and the leave text, as
                    // for 5000.
                    state = 1;
                    count = 0;
                    control_run_group_introduction.setText("退出跑团");
                    ToastUtil.ToastShow(RunGroupIntroductionActivity.this, "已经是跑团成员");
                    break;
                case 6000:
                    state = 0;
                    count = 0;
                    control_run_group_introduction.setText("申请跑团成员");
                    ToastUtil.ToastShow(RunGroupIntroductionActivity.this, "退出成功");
                    break;
                case 6001:
                    // A failed leave uses the same retry scheme and the same count as join,
                    // falling back to state 1 after three retries.
                    if (count < 3) {
                        count++;
                        runGroupServices.exit(runGroup.runGroupId.toString(), handler);
                    } else {
                        state = 1;
                        control_run_group_introduction.setText("退出跑团");
                        ToastUtil.ToastShow(RunGroupIntroductionActivity.this, "退出失败，请重新退出");
                    }
                    break;
                case 6002:
                    state = 0;
                    count = 0;
                    control_run_group_introduction.setText("申请跑团成员");
                    // 6002 ends as not a member and shows the server text from msg.obj.
                    ToastUtil.ToastShow(RunGroupIntroductionActivity.this, msg.obj.toString());
                    break;
                case 3000:
                    ToastUtil.showMessage("签到成功");
                    // 3000 and 3002 both disable the sign button; 3001 leaves it clickable for
                    // another try.
                    sign.setText("已签到");
                    sign.setClickable(false);
                    break;
                case 3001:
                    ToastUtil.showMessage("签到失败");
                    break;
                case 3002:
                    ToastUtil.showMessage("已签到");
                    sign.setText("已签到");
                    sign.setClickable(false);
                    break;

                case 1111:
                    ToastUtil.ToastShow(RunGroupIntroductionActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Ends the loading chain. It counts check-ins, replaces the fragment containers in the
     * transaction begun in transactionFragment, commits it, then sets the member controls from
     * runGroup2.memberList.
     */
    private void getHead() {
        //b.判断是否签到
        LoadData();
        //2.显示跑团基本信息
        BasicInformationRunGroup basicInformationRunGroup = new BasicInformationRunGroup();
        Bundle bundle = new Bundle();
        bundle.putSerializable("runGroup", runGroup);
        basicInformationRunGroup.setArguments(bundle);
        // Each fragment gets its data as Serializable arguments in its own Bundle; the group from
        // the intent goes to the basic-info fragment.
        transaction.replace(R.id.info_run_group_introduction, basicInformationRunGroup);

        //3.显示跑团计划
        if (runGroup.runDateTable != null && !runGroup.runDateTable.equals("")) {
            GameSchedule gameSchedule = new GameSchedule();
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("runGroup", runGroup);
            gameSchedule.setArguments(bundle1);
            transaction.replace(R.id.schedule_run_group_introduction, gameSchedule);
        }

        //4.显示跑团成员列表
        HeadOfRunGroup headOfRunGroup = new HeadOfRunGroup();
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("runGroup2", runGroup2);
        headOfRunGroup.setArguments(bundle2);
        transaction.replace(R.id.member_run_group_introduction, headOfRunGroup);

        //5.显示跑团活动列表
        RunGroupActivitysFragment runGroupActivitysFragment = new RunGroupActivitysFragment();
        Bundle bundle3 = new Bundle();
        // The cast holds because activities is the ArrayList made in transactionFragment, now
        // holding both fetched lists.
        bundle3.putSerializable("activities", (Serializable) activities);
        runGroupActivitysFragment.setArguments(bundle3);
        transaction.replace(R.id.activity_run_group_introduction, runGroupActivitysFragment);

        //6.显示完成提交数据
        transaction.commitAllowingStateLoss();

        //a.判断是否是跑团成员
        if (runGroup2.memberList != null) {
            for (int i = 0; i < runGroup2.memberList.size(); i++) {
                String id = UserContract.getInstance(this).userId;
                if (runGroup2.memberList.get(i).personInfoVO.userId.equals(id)) {
                    isMember = true;
                    // memberType is made into a string and compared with "13". That type keeps the
                    // leave button (state 1: leave) and hides manager; every other member type hides
                    // the join/leave button and shows manager.
                    if ("13".equals(runGroup2.memberList.get(i).runGroupMember.memberType + "")) {
                        state = 1;
                        sign.setVisibility(View.VISIBLE);
                        control_run_group_introduction.setText("退出跑团");
                        manager.setVisibility(View.GONE);
                    } else {
                        sign.setVisibility(View.VISIBLE);
                        control_run_group_introduction.setVisibility(View.GONE);
                        manager.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Non-members lose the sign button and are offered join; state is not changed here.
        if (!isMember) {
            sign.setVisibility(View.GONE);
            control_run_group_introduction.setText("申请跑团成员");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sign:
                // The check-in result returns to handler as 3000, 3001 or 3002.
                runGroupServices.CheckIn("" + runGroup.runGroupId, handler);
                break;
            case R.id.manager:
                startActivity(new Intent(this, MyRunGroupActivity.class));
                break;
            case R.id.title_member_run_group_introduction:
                Intent intent = new Intent(this, RunGroupMemberActivity.class);
                Bundle bundle1 = new Bundle();
                // RunGroupMemberActivity reads this list back under the key "list".
                bundle1.putSerializable("list", (Serializable) runGroup2.memberList);
                intent.putExtras(bundle1);
                startActivity(intent);
                break;
            case R.id.title_activity_run_group_introduction:
                Intent intent1 = new Intent(this, RunGroupActivityListActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putSerializable("activities", (Serializable) activities);
                intent1.putExtras(bundle4);
                startActivity(intent1);
                break;
            case R.id.control_run_group_introduction:
                // Join or leave is sent only when ExamineLogin returns true; state picks which
                // one, and the 5000–5002 or 6000–6002 replies update it.
                boolean examined = LoginExamineUtil.ExamineLogin(this);
                if (examined) {
                    if (state == 0) {
                        //申请加入
                        runGroupServices.join(runGroup.runGroupId.toString(), handler);
                    } else {
                        runGroupServices.exit(runGroup.runGroupId.toString(), handler);
                    }
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics calls are paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
