/*
 * Shows the details of one event, passed in the "activity" intent extra, and lets the user check
 * in to it. onCreate binds the views and then fetches the event's publisher. For type 2 the fetch
 * goes through runGroupServices with myHandler; for other types it runs on a new thread. On the
 * main thread myHandler takes the reply and calls fragmentManager, which fills the header,
 * information and bottom panes by type and then starts getActivity_. getActivity_ loads the member
 * list into the shared userList for those fragments. A tap on the sign view checks membership and,
 * inside a window around the start time, offers a confirm dialog whose successful sign-up opens
 * RecordingActivity.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.CustomProgressDialog;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.fragment.BasicInformationPerson;
import com.evsanor.HelloRunner.fragment.BasicInformationRunGroup;
import com.evsanor.HelloRunner.fragment.EventDetailsBottomButtonFragment;
import com.evsanor.HelloRunner.fragment.EventDetailsCommentsListFragment;
import com.evsanor.HelloRunner.fragment.EventDetailsInformationFragment;
import com.evsanor.HelloRunner.fragment.EventDetailsWebViewFragment;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.model.ActivityDetail;
import com.evsanor.HelloRunner.model.LocationVO;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupDetail;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.service.FriendsService;
import com.evsanor.HelloRunner.service.RunGroupServices;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The network calls shown here run on new threads and report back to myHandler as a Message. Its
 * what code picks the branch, so all view and fragment work stays on the main thread.
 */
public class EventDetails extends AppCompatActivity implements View.OnClickListener {

    private ActivityServices activityServices;
    private PersonInfoVO personInfoVO;
    private RunGroup runGroup;

    /**
     * Starts as an empty RunGroupDetail and is replaced by message 4000; the sign tap for type 2
     * reads its memberList.
     */
    private RunGroupDetail runGroupDetail;

    private TextView activityType;
    private ImageView back;
    /**
     * Members of the event. getActivity_ swaps in a new list and fills it, while the sign tap
     * clears and refills this same object. Message 1092 hands it to the fragments, and getIsEnroll
     * and message 1911 search it for the current user.
     */
    private ArrayList<PersonInfoVO> userList = new ArrayList<PersonInfoVO>();
    private CustomProgressDialog customProgressDialog;
    private RunGroupServices runGroupServices;
    /**
     * Read from the "activity" extra; analysis_Of_the_incoming_data reads activityType from it at
     * once, so the screen needs this extra to start.
     */
    public Activity activity;
    /**
     * Position strings from the "lat" and "lag" extras, or from AppConfig.locationVO when "lat" is
     * absent. Message 1911 falls back to them when a member has no stored longitude.
     */
    public  String lat;
    public   String lag;
    /**
     * Copy of activity.activityType, taken once; it indexes titles and picks the branch in
     * fragmentManager.
     */
    private int type ;
    EventDetailsBottomButtonFragment eventDetailsBottomButtonFragment;
    private TextView sign;
    private FrameLayout  Event_details_author_information;
    private FrameLayout  event_details_introduction;
    private FrameLayout  activity_details_button_at_the_bottom;
     /**
      * Epoch milliseconds for the check-in window and for now, rewritten by every check-in attempt
      * in messages 1911 and 2184.
      */
     long startSign;
     long endSign;
    long current;
    /**
     * Title per activity type, indexed by type, so type must lie in 0 to 5; types 0 and 3 share a
     * title.
     */
    private  int titles[] = {R.string.running_friend,R.string.the_coach,R.string.running_group,R.string.running_friend,R.string.the_offical,R.string.online_activity};
    /**
     * Both are set anew by each fragmentManager call; init_some_fragment adds to the transaction
     * that call opened.
     */
    private FragmentManager fm ;
    private FragmentTransaction transaction;
    EventDetailsCommentsListFragment commentsListFragment;
    BasicInformationPerson basicInformationPerson;
    public EventDetailsInformationFragment detailsInformationFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        // Views are bound before the publisher fetch starts, since its reply writes the title into
        // activityType.
        initView();
        analysis_Of_the_incoming_data(savedInstanceState);
    }

    /**
     * Creates the services and the placeholder models, reads the extras, then starts the publisher
     * fetch. The empty PersonInfoVO and RunGroup are placeholders that the replies fill or
     * replace.
     */
    private void analysis_Of_the_incoming_data(Bundle savedInstanceState) {
        runGroupServices = new RunGroupServices();
        activityServices= new ActivityServices();
        personInfoVO =new PersonInfoVO();
        runGroup=new RunGroup();
        runGroupDetail=new RunGroupDetail();
        activity=(Activity) getIntent().getSerializableExtra("activity");
        lat=getIntent().getStringExtra("lat");
        lag=getIntent().getStringExtra("lag");
        // The lists that open this screen pass no position: the user's located position is used.
        if (lat == null) {
            lat = AppConfig.locationVO.lat;
            lag = AppConfig.locationVO.lag;
        }
        type = activity.activityType;
        if(type==2){
            // myHandler is handed over. Its 4000 branch copies a RunGroupDetail into runGroup and
            // builds the screen; 4001 builds the screen without copying anything.
            runGroupServices.getrungroup(activity.publisher, myHandler);
        }else{
            // Other types fetch the publisher's person info off the main thread and send it as
            // message 1111, which stores it and builds the fragments.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    personInfoVO=new FriendsService().getfirendinfo(activity.publisher);
                    Message message = new Message();
                    message.obj = personInfoVO;
                    message.what = 1111;
                    myHandler.sendMessage(message);
                }
            }).start();
        }

    }

    private void initView() {
        Event_details_author_information = (FrameLayout) findViewById(R.id.Event_details_author_information);
        event_details_introduction = (FrameLayout) findViewById(R.id.event_details_introduction);
        activity_details_button_at_the_bottom = (FrameLayout) findViewById(R.id.activity_details_button_at_the_bottom);
        back = (ImageView) findViewById(R.id.back);
        activityType = (TextView) findViewById(R.id.activityName);

        sign = (TextView) findViewById(R.id.sign);
        back.setOnClickListener(this);
        sign.setOnClickListener(this);
    }

    /**
     * Builds one transaction of fragment replacements for the given type, commits it and starts
     * the member fetch. Type 2 gets the run group header and the information pane. Type 4 adds the
     * web view, then falls into the branch shared with 0, 1, 3 and 5. A type outside 0 to 5 fails
     * at titles before the switch is reached.
     */
    private void fragmentManager(int type) {
        // A reply that arrives after the user has left builds nothing.
        if (isFinishing()) return;
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        activityType.setText(getString(titles[type]));
        switch (type){
            case 2:
                // runGroup goes in as the "runGroup" argument, so message 4000 must fill its
                // fields before this branch runs for the header to show them.
                BasicInformationRunGroup basicInformationRunGroup = new BasicInformationRunGroup();
                Bundle bundle = new Bundle();
                bundle.putSerializable("runGroup", runGroup);
                basicInformationRunGroup.setArguments(bundle);
                transaction.replace(R.id.Event_details_author_information , basicInformationRunGroup);
                init_some_fragment();
                break;
            case 4:
                // The page goes into event_details_webView, a container apart from the three
                // FrameLayouts bound in initView.
                EventDetailsWebViewFragment eventDetailsWebViewFragment = EventDetailsWebViewFragment.getInstance("http://runner.example/appliyue/");
                transaction.replace(R.id.event_details_webView , eventDetailsWebViewFragment);
                // An official event also shows its publisher, information and buttons, as types 0 and 1 do.
            case 0:
            case 1:
            case 3:
            case 5:
                // When personInfoVO is null, the new fragment gets no arguments and is never
                // added, so the header pane stays as the layout has it.
                basicInformationPerson = new BasicInformationPerson();
                Bundle bundle1 = new Bundle();
                if(personInfoVO!=null) {
                    bundle1.putSerializable("personal", personInfoVO);
                    basicInformationPerson.setArguments(bundle1);
                    transaction.replace(R.id.Event_details_author_information , basicInformationPerson);
                }
                init_some_fragment();

                // Every type but 2 gets the bottom button fragment; message 1092 skips the button
                // update for type 2.
                eventDetailsBottomButtonFragment = new EventDetailsBottomButtonFragment();
                transaction.replace(R.id.activity_details_button_at_the_bottom , eventDetailsBottomButtonFragment);
                break;
        }
        // The commit happens before getActivity_ starts its fetch. This lets
        // detailsInformationFragment exist by the time message 1092 calls setValue on it. A reply
        // that arrives while the screen is in the background still commits.
        transaction.commitAllowingStateLoss();
        getActivity_();
    }

    /**
     * Adds a fresh information fragment to the open transaction and keeps it for messages 0 and
     * 1092 to fill. It must run between beginTransaction and the commit in fragmentManager.
     */
    private void init_some_fragment() {
         detailsInformationFragment = new EventDetailsInformationFragment();
         transaction.replace(R.id.event_details_introduction, detailsInformationFragment);

    }

    /**
     * Created along with the activity on the main thread, so it handles messages on the main
     * looper one at a time in the order sent.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4000:
                    // Copies the fetched run group's fields into runGroup, the object the run
                    // group header fragment receives, then builds the screen.
                    runGroupDetail = (RunGroupDetail) msg.obj;
                    runGroup.memberList = runGroupDetail.memberList;
                    runGroup.runGroupNumberId = runGroupDetail.RunGroupNumberId;
                    runGroup.location = runGroupDetail.location;
                    runGroup.kilometerCount = runGroupDetail.KilometerCount;
                    runGroup.logo=runGroupDetail.logo;
                    runGroup.memberCount = runGroupDetail.MemberCount;
                    runGroup.name = runGroupDetail.name;
                    runGroup.runDateTable = runGroupDetail.dateTable;
                    runGroup.introduction = runGroupDetail.Introduction;
                    runGroup.runGroupId = runGroupDetail.RunGroupId;

                    fragmentManager(type);
                    break;
                case 0:
                    detailsInformationFragment.setValue(userList);
                    break;
                case 1092:
                    detailsInformationFragment.setValue(userList);
                    if (activity.activityType != 2) {
                        eventDetailsBottomButtonFragment.setValue(getIsEnroll());
                    }
                    break;
                case 1638:
                    // Sent by the sign tap when the freshly fetched member list is empty.
                    ToastUtil.showMessage("您还没有参加活动");
                break;
                case 1111:
                    personInfoVO = (PersonInfoVO) msg.obj;
                    fragmentManager(type);
                    break;
                case 1911:
                    // Sent by the sign tap after userList was refilled. The loop does not break,
                    // so the last entry with the current user's id wins; only a member may go on
                    // to check in.
                    PersonInfoVO personInfoVO = null;
                    for (int i = 0; i < userList.size(); i++) {
                        if (userList.get(i).userId.equals(UserContract.getInstance(EventDetails.this).userId)) {
                            personInfoVO = userList.get(i);
                        }
                    }
                    if (personInfoVO != null) {
                        final String lat1,lag1;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//年-月-日 时:分

                        current = System.currentTimeMillis();

                        // A member whose stored longitude is the empty string checks in with the
                        // screen's position instead. Dots become asterisks before sending, so a
                        // latitude of 31.23 reaches signUp as 31*23.
                        if (!personInfoVO.locationVO.lag.equals("")) {
                                lat1 = personInfoVO.locationVO.lat.replace(".", "*");
                                lag1 = personInfoVO.locationVO.lag.replace(".", "*");
                        } else {
                            lat1 = EventDetails.this.lat.replace(".", "*");
                            lag1 = EventDetails.this.lag.replace(".", "*");
                        }
                        try {
                            // The window runs from 15 minutes before startTime to 30 minutes
                            // after, both ends excluded: a 19:00 start accepts taps after 18:45
                            // and before 19:30. A startTime that does not match yyyy-MM-dd HH:mm
                            // only prints the ParseException, with no dialog or toast.
                            startSign = simpleDateFormat.parse(activity.startTime).getTime()-15*60*1000;
                            endSign=simpleDateFormat.parse(activity.startTime).getTime()+30*60*1000;
                            if(current>startSign) {
                                if(current<endSign) {
                                    AlertDialog dialog = new AlertDialog.Builder(EventDetails.this).setMessage("是否确定打卡").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // signUp runs off the main thread. Only a true result
                                            // opens RecordingActivity, with the event id and type
                                            // passed as strings; a false result shows nothing.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (activityServices.signUp(UserContract.getInstance(EventDetails.this).userId, activity.activityId + "", lat1, lag1)) {
                                                        Intent intent = new Intent(EventDetails.this, RecordingActivity.class);
                                                        intent.putExtra("isActivity", activity.activityId + "");
                                                        intent.putExtra("type", activity.activityType + "");
                                                        startActivity(intent);
                                                    }
                                                }
                                            }).start();

                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                                    dialog.show();
                                }else {
                                    // Too late and too early show the same toast.
                                    ToastUtil.showMessage("请在活动开始前15分钟到活动开始后30分钟之间打卡");
                                }
                            }else {
                                ToastUtil.showMessage("请在活动开始前15分钟到活动开始后30分钟之间打卡");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showMessage("您还没有报名活动");
                    }
                    break;
                case 2184:
                        // Run group check-in, sent by the sign tap with the member's stored
                        // location. It keeps the same window and dialog as 1911 but never falls
                        // back to the screen's position. The local lat and lag shadow the fields.
                        final LocationVO locationVO = (LocationVO) msg.obj;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//年-月-日 时:分

                        current = System.currentTimeMillis();
                        final String lat = locationVO.lat.replace(".", "*");
                        final String lag = locationVO.lag.replace(".", "*");
                        try {
                            startSign = simpleDateFormat.parse(activity.startTime).getTime()-15*60*1000;
                            endSign=simpleDateFormat.parse(activity.startTime).getTime()+30*60*1000;
                            if(current>startSign) {
                                if(current<endSign) {
                                    AlertDialog dialog = new AlertDialog.Builder(EventDetails.this).setMessage("是否确定打卡").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Uses the member's position with its dots already
                                                    // turned to asterisks above.
                                                    if (activityServices.signUp(UserContract.getInstance(EventDetails.this).userId, activity.activityId + "", lat, lag)) {
                                                        Intent intent = new Intent(EventDetails.this, RecordingActivity.class);
                                                        intent.putExtra("isActivity", activity.activityId + "");
                                                        intent.putExtra("type", activity.activityType + "");
                                                        startActivity(intent);
                                                    }
                                                }
                                            }).start();

                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                                    dialog.show();
                                }else {
                                    ToastUtil.showMessage("请在活动开始前15分钟到活动开始后30分钟之间打卡");
                                }
                            }else {
                                ToastUtil.showMessage("请在活动开始前15分钟到活动开始后30分钟之间打卡");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                       }

                    break;
                case 4001:
                    // Builds the screen without touching runGroup, so a type 2 header shows
                    // whatever runGroup already holds.
                    fragmentManager(type);
                    break;
                case 273:
                    // Progress dialog steps from getActivity_: 273 creates and shows it, 546
                    // changes its text and 819 closes it. The handler runs them in the order sent,
                    // so 546 and 819 reach the dialog that 273 made.
                    customProgressDialog = new CustomProgressDialog(EventDetails.this, (String) msg.obj, R.anim.frame2);
                    customProgressDialog.show();
                    break;
                case 546:
                    customProgressDialog.setText((String) msg.obj);
                    break;
                case 819:
                    customProgressDialog.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the event detail for the current user on a new thread, with the progress dialog
     * shown around the call. On success the members are added to userList before 1092 is sent, so
     * the fragments see the full list. On either result the dialog closes one second after its
     * result text appears.
     */
    private void getActivity_() {
        // A new list object, so each build starts with no members instead of adding to an earlier
        // load.
        userList = new ArrayList<PersonInfoVO>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.obj = "正在获取活动信息...";
                message.what = 273;
                myHandler.sendMessage(message);
                ActivityServices activityServices = new ActivityServices();
                ActivityDetail activityDetail = activityServices.getactivity(UserContract.getInstance(EventDetails.this).userId, activity.activityId + "");
                if(activityDetail != null) {
                    Message message1 = new Message();
                    message1.obj = "获取活动信息成功";
                    message1.what = 546;
                    myHandler.sendMessage(message1);
                    userList.addAll(activityDetail.member);
                    myHandler.sendEmptyMessage(1092);
                    myHandler.sendEmptyMessageDelayed(819, 1000);
                }else {
                    Message message1 = new Message();
                    message1.obj = "获取活动信息失败";
                    message1.what = 546;
                    myHandler.sendMessage(message1);
                    myHandler.sendEmptyMessageDelayed(819, 1000);
                }
            }
        }).start();

    }

    /**
     * Scans userList for the current user's id and returns true at the first match; an empty list
     * gives false.
     */
    private boolean getIsEnroll() {
        boolean isEnroll = false;
        String id = UserContract.getInstance(EventDetails.this).userId;
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).userId.equals(id)) {
                isEnroll = true;
                break;
            }
        }
        return isEnroll;
    }

    protected void onResume() {
        super.onResume();
        // Reports the screen's display to MobclickAgent, paired with the onPause call below.
        MobclickAgent.onResume(this);

    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sign:
                //报名打卡
                if (activity.activityType == 2) {
                    PersonInfoVO personInfoVO = null;
                    for (int i = 0; i < runGroupDetail.memberList.size(); i++) {
                        if (UserContract.getInstance(EventDetails.this).userId.equals(runGroupDetail.memberList.get(i).personInfoVO.userId)) {
                            personInfoVO = runGroupDetail.memberList.get(i).personInfoVO;
                        }
                    }
                    if (personInfoVO != null) {
                        Message message = new Message();
                        message.obj = personInfoVO.locationVO;
                        message.what = 2184;
                        myHandler.sendMessage(message);
                    } else {
                        ToastUtil.showMessage("您还不是跑团成员，不能参加该跑团活动，请快加入跑团");
                    }
                }else {
                    //判断是否报名 打卡or报名
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityDetail activityDetail = new ActivityServices().getactivity(UserContract.getInstance(EventDetails.this).userId, activity.activityId + "");
                            // A failed fetch offers nothing; the user can tap again.
                            if (activityDetail == null) return;
                            List<PersonInfoVO> personInfoVOList = activityDetail.member;
                            // An empty member list is answered with 1638. Otherwise userList is
                            // refilled in place, and 1911 looks for the current user in it.
                            if(personInfoVOList.size()!=0) {
                                userList.clear();
                                userList.addAll(personInfoVOList);
                                Message message1 = new Message();
                                message1.what = 1911;
                                myHandler.sendMessage(message1);
                            }else {
                                Message message1 = new Message();
                                message1.what = 1638;
                                myHandler.sendMessage(message1);
                            }
                        }
                    }).start();
                }
                break;
        }

    }

}
