/*
 * Shows the run group that the current user leads. onCreate starts a background thread that asks
 * RunGroupServices for the group, and the reply comes back as a Message to this activity's handler
 * on the main thread. On code 4000 the handler stores the group and its members, then
 * fragmentManager fills the title, basic-information and control-list containers in one
 * transaction. On 4001 it shows a message and closes the screen. The fields runGroup,
 * runGroupMemberDetails, imgs and txts carry data from the handler into the fragment arguments.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.fragment.BasicInformationRunGroup;
import com.evsanor.HelloRunner.fragment.MyTitleBarFragment;
import com.evsanor.HelloRunner.fragment.RunGroupControlListFragment;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupMemberDetail;
import com.evsanor.HelloRunner.service.RunGroupServices;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * 我的跑团
 */
public class MyRunGroupActivity extends AppCompatActivity {
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private RunGroup runGroup;
    private List<RunGroupMemberDetail> runGroupMemberDetails;
    /**
     * Selects which icon and label pair initDataForList loads; only TEAM_LEADER is passed by the
     * handler.
     */
    private final int TEAM_LEADER = 0;
    private final int TEAM_MEMBER = 1;
    /**
     * Parallel arrays that start empty: the entry at index i of imgs goes with the entry at index
     * i of txts.
     */
    private int [] imgs = {};
    private int [] txts = {};
    private int titles = R.string.title_activity_my_run_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_run_group);
        initView();
        getRungroup();//获取跑团信息
        analysis_Of_the_incoming_data(savedInstanceState);

    }
    /**
     * 获取跑团信息
     */
    private void getRungroup() {
        // The service call runs off the main thread and receives the handler, so its results reach
        // handleMessage on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RunGroupServices runGroupServices = new RunGroupServices();
                runGroupServices.GetRunGroupByPublisher(handler);
            }
        }).start();
    }

    private void initView() {

    }

    private void analysis_Of_the_incoming_data(Bundle savedInstanceState) {
    }

    /**
     * fragment管理
     */
    private void fragmentManager(int type) {
        //离开后才到的回复不再加载
        if (isFinishing()) return;
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        //动态加载title
        MyTitleBarFragment myTitleBarFragment = MyTitleBarFragment.getInstance(1, titles, 1);
        transaction.replace(R.id.title_my_run_group, myTitleBarFragment);
        //动态加载跑团基本信息
        BasicInformationRunGroup basicInformationRunGroup = new BasicInformationRunGroup();
        Bundle bundle0 = new Bundle();
        // runGroup was set by handler case 4000 just before this method is called.
        bundle0.putSerializable("runGroup", runGroup);
        basicInformationRunGroup.setArguments(bundle0);
        transaction.replace(R.id.run_group_basic_information, basicInformationRunGroup);
        //加载跑团控制列表
        initDataForList(type);
        // initDataForList has just replaced imgs and txts, so the bundle carries the arrays for
        // this type; a type matching no case keeps the previous arrays.
        RunGroupControlListFragment runGroupControlListFragment = new RunGroupControlListFragment();
        Bundle bundle = new Bundle();
        bundle.putIntArray("imgs",imgs);
        bundle.putIntArray("txts",txts);
        // The cast throws ClassCastException if the list's runtime class is not Serializable.
        bundle.putSerializable("list", (Serializable) runGroupMemberDetails);
        runGroupControlListFragment.setArguments(bundle);
        transaction.replace(R.id.run_group_control,runGroupControlListFragment);
        //提交
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化列表数据
     * @param type
     */
    private void initDataForList(int type) {
        // Example: type 0 gives two rows, the members-management icon and label, then the edit
        // icon with the modify-data label.
        switch (type) {
            case TEAM_LEADER:
                imgs = new int[] {R.mipmap.chengyuanguanli,R.mipmap.xiugai};
                txts = new int[] {R.string.members_of_the_management, R.string.modify_the_game_data};
                break;
            case TEAM_MEMBER:
                // Both member rows share the same icon.
                imgs = new int[] {R.mipmap.dingwei,R.mipmap.dingwei};
                txts = new int[] {R.string.invite_running_friend, R.string.quit_the_game};
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * handler 数据处理
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1000 carries a message string in obj, 4000 carries a RunGroup, and 4001 means no
            // group was returned.
            switch (msg.what) {
                case 1000:
                    String ms = (String) msg.obj;
                    ToastUtil.showMessage(ms + "");
                    break;
                case 4000://获取当前用户是团长的跑团数据成功
                    runGroup = (RunGroup) msg.obj;
                    // Holds the group's own list, not a copy.
                    runGroupMemberDetails = runGroup.memberList;
                    fragmentManager(TEAM_LEADER);
                    break;
                case 4001://没有数据
                    ToastUtil.showMessage("获取失败,你不是跑团团长");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
