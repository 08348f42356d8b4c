/*
 * Creates a new run group, with leader details and ID-card photos, or edits the group the current
 * user already runs; a server lookup decides which form is shown. On start it requests an upload
 * token and asks the service for the user's group. The reply reaches the shared handler, which
 * either fills the edit form or, once the user confirms, shows the create form. The submit button
 * reads the form fragments, builds a RunGroup and sends it to the create or change service.
 * Service replies and image-upload results come back as numbered messages to the same handler,
 * which chains uploads, retries failed steps and closes the progress dialog, using type, the retry
 * counters and the upload stage counter as shared state.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.CustomProgressDialog;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.fragment.HeadOfTheInformationFragment;
import com.evsanor.HelloRunner.fragment.MyTitleBarFragment;
import com.evsanor.HelloRunner.fragment.RunGroupOfTheInformationFragment;
import com.evsanor.HelloRunner.model.ApplyForRunGroupInformation;
import com.evsanor.HelloRunner.model.AuthenticationInfo;
import com.evsanor.HelloRunner.model.Location;
import com.evsanor.HelloRunner.model.LocationVO;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.TeamLeaderApplyForRunGroupInformation;
import com.evsanor.HelloRunner.service.QiniuService;
import com.evsanor.HelloRunner.service.RunGroupServices;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.ImageUploading;
import com.evsanor.HelloRunner.util.ImgNameStandard;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 跑团申请/跑团修改
 */
public class ApplyOrChangeToRunGroup extends AppCompatActivity implements View.OnClickListener {
    private FragmentManager fm;//创建fragmentManger对象
    private FragmentTransaction transaction;//创建fragmentManger的事务
    /**
     * Stays true until the user picks "还没跑团" in the not-found dialog. While it is true, an empty
     * or failed lookup (4000 without a name, 4001, 1111) schedules that dialog again, so lookups
     * made after choosing to create no longer prompt. onDestroy sets it back to true.
     */
    private boolean isFirstin=true;

    private final int MODIFY_RUN_GROUP=0;//对应开启类型
    private final int APPLY_FOR_RUN_GROUP=1;

    //定义需要用到的各种fragment
    private HeadOfTheInformationFragment headOfTheInformationFragment;//队长资料fragmentz
    private RunGroupOfTheInformationFragment runGroupOfTheInformationFragment;

    private Button changeOrApplyButton;

    private CustomProgressDialog customProgressDialog;

    /**
     * Reused across submits: the create path fills this object in place, and the retry cases 1001
     * and 2002 resend the same object.
     */
    private RunGroup runGroup;//用来新建跑团
    private RunGroupServices runGroupServices;//跑团服务

    private TeamLeaderApplyForRunGroupInformation teamLeaderApplyForRunGroupInformation;//队长资料
    private ApplyForRunGroupInformation applyForRunGroupInformation;//跑团信息

    private ImgNameStandard imgNameStandard;

    private String logo,id_card_both_front,id_card_both_behind;

    //请求失败后的重试次数，最多重试3次
    private int count=0;
    /**
     * Retry counter for image uploads, separate from count. It is reset at each successful upload,
     * so each image gets up to three resends.
     */
    private int countqiniu=0;

    /**
     * Upload stage on the create path: 0 while the logo uploads, 1 for the front ID photo, 2 for
     * the back one. Case 100000 advances it, and case 100001 uses it to resend the image of the
     * current stage.
     */
    private int qiniu=0;
    /**
     * 0 selects the create path (leader form shown, titles[0]) and 1 the edit path.
     * fragmentManager sets it, and both onClick and the upload cases branch on it; it must stay 0
     * or 1 because it indexes titles.
     */
    private int type=APPLY_FOR_RUN_GROUP;


    /**
     * Indexed by type: the button and title bar text for create (0) and modify (1).
     */
    private int [] titles=new int []{R.string.apply_for_run_group,R.string.modify_run_group};

    /**
     * Filled by case 4000 from the lookup and by case 1000 from the create reply. updateRunGroup
     * sends it, and a final upload failure on the create path deletes the group by it.
     */
    private Long runGroupId;//当前我的跑团id
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // No group found. Retry reruns the lookup; the other button switches to the create
                // form and stops further prompts through isFirstin.
                case 273:
                    if (customProgressDialog.isShowing()) {
                        customProgressDialog.cancel();
                    }
                    Dialog dialog=new AlertDialog.Builder(ApplyOrChangeToRunGroup.this).setTitle("提示").setMessage("未能查询到您创建的跑团").setPositiveButton("再次查询", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getMyRunGroup();
                        }
                    }).setNegativeButton("还没跑团", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isFirstin=false;
                            fragmentManager(0,null);
                        }
                    }).create();
                    // Back in this dialog finishes the activity, and a touch outside does not
                    // close it, so the user must choose a button.
                    dialog.setOnKeyListener(new DialogOnKeyListener());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    break;
                // Delayed close of the progress dialog, posted one second after a final status
                // text so that text stays readable.
                case 546:
                    if (customProgressDialog.isShowing()) {
                        customProgressDialog.cancel();
                    }
                    break;
                case 1000://创建跑团返回参数
                    // Create accepted; msg.obj is the new group's id. Only the logo upload starts
                    // here; the ID photos follow from case 100000 through the stage counter.
                    count=0;
                    runGroupId = (Long) msg.obj;
                    ImageUploading.uploadImgFromPath(applyForRunGroupInformation.run_group_logo, logo, AppConfig.uptoken, handler);
                    // The activity finishes right after the logo upload starts, its progress
                    // dialog closed with it. Upload results still arrive at this handler.
                    customProgressDialog.dismiss();
                    finish();
                    break;
                // Create failed: the same runGroup is resent up to three times, then the dialog is
                // simply closed. count is shared with the change path and reset by 1000, 2000 and
                // 2001.
                case 1001://再次请求创建跑团
                    if (count < 3) {
                        runGroupServices.CreateRunGroup(runGroup, handler);
                        count++;
                    }else{
                        customProgressDialog.dismiss();
                    }
                    break;
                // Shows the text carried by the message as a toast; the progress dialog is left as
                // it is.
                case 1002:
                    ToastUtil.ToastShow(ApplyOrChangeToRunGroup.this, msg.obj.toString());
                    break;
                // Change accepted. A logo still starting with "http" is the unchanged server
                // image, so nothing is uploaded. A local path is uploaded under the name set in
                // updateRunGroup, and the upload cases end the flow.
                case 2000://编辑跑团返回参数
                    count=0;
                    if(applyForRunGroupInformation.run_group_logo.startsWith("http")){
                        customProgressDialog.setText( "修改成功");
                        handler.sendEmptyMessageDelayed(546, 1000);
                    }else{
                        ImageUploading.uploadImgFromPath(applyForRunGroupInformation.run_group_logo, logo, AppConfig.uptoken, handler);
                    }
                    break;
                case 2001:
                    count=0;
                    ToastUtil.ToastShow(ApplyOrChangeToRunGroup.this, msg.obj.toString());
                    break;
                // Change failed: up to three resends of runGroup, then a failure text and the
                // delayed close.
                case 2002:
                    if (count < 3) {
                        runGroupServices.changerungroup(runGroup, handler);
                        count++;
                    } else {
                        customProgressDialog.setText( "修改信息失败，请稍后重试");
                        handler.sendEmptyMessageDelayed(546, 1000);
                    }
                    break;
                case 4000:
                    // Lookup succeeded. This local runGroup hides the field of the same name, so
                    // the reply does not replace the object used for submits. Its values are
                    // copied into a form model for the edit fragment.
                    RunGroup runGroup= (RunGroup) msg.obj;
                    //在这里完善我的跑团的信息
                    applyForRunGroupInformation=new ApplyForRunGroupInformation();
                    applyForRunGroupInformation.run_group_introduction=runGroup.introduction;
                    applyForRunGroupInformation.run_group_logo=runGroup.logo;
                    applyForRunGroupInformation.run_group_name=runGroup.name;
                    applyForRunGroupInformation.run_group_home=runGroup.location.area;
                    applyForRunGroupInformation.about_running_site=runGroup.location.Road;
                    runGroupId=runGroup.runGroupId;
                    // The stored schedule is days joined by ";", each day being its number then
                    // its times joined by ",". For example, "1,07:00,08:00;3,19:00;" becomes
                    // {1:[07:00,08:00], 3:[19:00]}. The trailing ";" gives no extra entry because
                    // split drops trailing empty strings; an empty table splits into one empty
                    // piece, which is skipped.
                    String weak[] = runGroup.runDateTable.split(";");
                    applyForRunGroupInformation.about_running_time = new HashMap<>();
                    for (String aWeak : weak) {
                        if (aWeak.isEmpty()) continue;
                        int ss = 0;
                        ArrayList<String> list = new ArrayList<>();
                        String day[] = aWeak.split(",");
                        for (int j = 0; j < day.length; j++) {
                            if (j == 0) {
                                ss = Integer.parseInt(day[0]);
                            } else {
                                list.add(day[j]);
                            }
                        }
                        applyForRunGroupInformation.about_running_time.put(ss,list);
                    }
                    // A group with a name means the user already has one, so the edit form opens
                    // with these values and the dialog closes. Without a name the not-found prompt
                    // is scheduled, and case 273 cancels the dialog.
                    if(!NullUtil.isEmpty(runGroup.name))
                        fragmentManager(1,applyForRunGroupInformation);
                    else {
                        if(isFirstin)
                            handler.sendEmptyMessageDelayed(273,1000);
                        break;
                    }
                    customProgressDialog.cancel();
                    break;
                case 4001:
                    // Lookup failed: the text is shown and, while isFirstin holds, the prompt
                    // follows one second later and case 273 closes the dialog.
                    customProgressDialog.setText("获取失败");
                    if(isFirstin)
                        handler.sendEmptyMessageDelayed(273,1000);
                    break;
                case 100000:
                    // Image upload succeeded. On the edit path the logo is the only upload, so
                    // this ends the flow. On the create path the stage counter chains the next
                    // upload: after the logo comes the front ID photo, then the back photo, and
                    // after the back photo nothing more is sent.
                    if(type!=0){
                        customProgressDialog.setText("修改跑团信息成功");
                        handler.sendEmptyMessageDelayed(546, 1000);
                    }else{
                        countqiniu = 0;
                        if (qiniu == 0) {
                            qiniu = 1;
                            ImageUploading.uploadImgFromPath(teamLeaderApplyForRunGroupInformation.id_card_both_front, id_card_both_front, AppConfig.uptoken, handler);
                        } else if (qiniu == 1) {
                            qiniu = 2;
                            ImageUploading.uploadImgFromPath(teamLeaderApplyForRunGroupInformation.id_card_both_behind, id_card_both_behind, AppConfig.uptoken, handler);
                        }
                        // These steps run after every 100000 on the create path, so the progress
                        // dialog is dismissed once per image. The group is re-queried only while
                        // the screen is still open; the create path has finished it.
                        customProgressDialog.dismiss();
                        customProgressDialog.setText("创建跑团成功");
                        handler.sendEmptyMessageDelayed(546, 1000);
                        if (!isFinishing())
                            getMyRunGroup();
                    }
                    break;
                case 100001:
                    // Image upload failed. The image of the current stage is sent again, at most
                    // three times in a row. After that the edit path reports failure, while the
                    // create path deletes the group made in case 1000 by runGroupId and then
                    // reports failure.
                    if(type!=0){
                        if (countqiniu < 3) {
                            countqiniu++;
                            ImageUploading.uploadImgFromPath(applyForRunGroupInformation.run_group_logo, logo, AppConfig.uptoken, handler);
                        }else{
                            customProgressDialog.setText("修改跑团信息失败");
                            handler.sendEmptyMessageDelayed(546, 1000);
                        }
                    }else{
                        if (countqiniu < 3) {
                            countqiniu++;
                            if (qiniu == 0) {
                                ImageUploading.uploadImgFromPath(applyForRunGroupInformation.run_group_logo, logo, AppConfig.uptoken, handler);
                            } else if (qiniu == 1) {
                                ImageUploading.uploadImgFromPath(teamLeaderApplyForRunGroupInformation.id_card_both_front, id_card_both_front, AppConfig.uptoken, handler);
                            } else {
                                ImageUploading.uploadImgFromPath(teamLeaderApplyForRunGroupInformation.id_card_both_behind, id_card_both_behind, AppConfig.uptoken, handler);
                            }
                        } else {
                            runGroupServices.del(runGroupId.toString(), handler);
                            customProgressDialog.dismiss();
                            customProgressDialog.setText("创建跑团失败");
                            handler.sendEmptyMessageDelayed(546, 1000);
                        }
                    }
                    break;
                case 1111:
                    // Lookup reply carrying a message string: it is shown in the dialog, then
                    // handled like a failed lookup.
                    customProgressDialog.setText((String) msg.obj);
                    if(isFirstin)
                        handler.sendEmptyMessageDelayed(273,1000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_or_change_to_run_group);
        QiniuService.getuptoken(); // 上传跑团标志、身份证照片用的七牛token
        // initView runs before the lookup because the handler's replies use runGroupServices, and
        // fragmentManager labels the button.
        initView();
        getMyRunGroup();
    }
    /**
     *   判断自己有没有我的跑团
     */
    private void  getMyRunGroup(){
        // Each request makes a new dialog and stores it in the field, so the later cases close the
        // dialog of the latest request. The query runs on a worker thread and is given the handler
        // for its reply.
        customProgressDialog = new CustomProgressDialog(this, "获取跑团信息...", R.anim.frame2);
        customProgressDialog.setOnKeyListener(new DialogOnKeyListener());
        customProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                new RunGroupServices().GetRunGroupByPublisher(handler);
            }
        }).start();
    }

    private void initView(){
        changeOrApplyButton= (Button) findViewById(R.id.apply_or_change_run_group_commit_button);
        changeOrApplyButton.setOnClickListener(this);
        // This service object is shared by the create, change, retry and delete calls.
        runGroupServices=new RunGroupServices();//初始化跑团服务对象
        runGroup=new RunGroup();//初始化跑团对象
        imgNameStandard=new ImgNameStandard();//初始化命名规则对象

    }
    /*
    * 解析传入的数据
    * */
    private void analysis_Of_the_incoming_data(Bundle savedInstanceState) {
        fragmentManager(type,null);

    }

    /**
     * Fragment 管理
     * */
    private void fragmentManager(int type,ApplyForRunGroupInformation applyForRunGroupInformation){
        // Builds the form for the given mode. Type 0 adds a new leader fragment; type 1 leaves
        // that container untouched. The group fragment is always new and gets the lookup values
        // under "data" when they are given. Fragments are replaced, not added, so repeated calls
        // do not stack them.
        this.type=type;
        changeOrApplyButton.setText(titles[type]);
        fm=getSupportFragmentManager();//获取fragmentManager对象
        this.transaction =fm.beginTransaction();//获取事务
        MyTitleBarFragment myTitleBarFragment=MyTitleBarFragment.getInstance(1,titles[type], 1);
        transaction.replace(R.id.apply_or_change_run_group_title, myTitleBarFragment);
        switch (type){
            case 0:
                headOfTheInformationFragment=new HeadOfTheInformationFragment();
                transaction.replace(R.id.apply_or_change_run_group_head_of_the_information,headOfTheInformationFragment);
                break;
            default:
                break;
        }
        runGroupOfTheInformationFragment=new RunGroupOfTheInformationFragment();
        if(applyForRunGroupInformation!=null){
            Bundle bundle=new Bundle();
            bundle.putSerializable("data",applyForRunGroupInformation);
            runGroupOfTheInformationFragment.setArguments(bundle);
        }
        transaction.replace(R.id.apply_or_change_run_group_information,runGroupOfTheInformationFragment);
        // commit schedules the transaction, so onClick reads the new fragments later, on user
        // input.
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        finish();
    }



    /*
    * 申请或者修改跑团信息
    * */
    @Override
    public void onClick(View v) {
        // On create the leader form is read first; when it returns null the group form is not
        // read.
        if(type==0){
            teamLeaderApplyForRunGroupInformation =new TeamLeaderApplyForRunGroupInformation();
            teamLeaderApplyForRunGroupInformation=headOfTheInformationFragment.BackToActivity(teamLeaderApplyForRunGroupInformation);
            if(teamLeaderApplyForRunGroupInformation!=null){
                applyForRunGroupInformation =new ApplyForRunGroupInformation();
                applyForRunGroupInformation=runGroupOfTheInformationFragment.getRunGroupInformatioinForApply(applyForRunGroupInformation);
            }
        }else{
            applyForRunGroupInformation =new ApplyForRunGroupInformation();
            applyForRunGroupInformation=runGroupOfTheInformationFragment.getRunGroupInformatioinForApply(applyForRunGroupInformation);
        }
        // A null result from either fragment means nothing is submitted; on the create path that
        // includes the leader form, since group info from an earlier click may still be stored.
        if(applyForRunGroupInformation!=null && (type!=0 || teamLeaderApplyForRunGroupInformation!=null)){
            /**
             * applyForRunGroupInformation是fragment传回的数据对象
             * run_group_name
             * run_group_introduction
             * run_group_logo
             * run_group_home
             * about_running_site
             * about_running_time
             * 以上是跑团信息
             * teamLeaderApplyForRunGroupInformation里面是组长信息
             * real_name
             * email
             * connect_phone_number
             * id_card_both_front
             * id_card_both_behind
             */
            LocationVO locationVO= UserContract.getLocation(this);
            // Create path: runGroup gets a new logo file name, the device location plus the form's
            // area and road, the leader's details and two ID-photo names. Only the names are sent
            // now; the images are uploaded after case 1000 returns the new id.
            if(type==0){
                if(runGroup==null)
                    runGroup=new RunGroup();
                runGroup.regTime= TimeUtil.integritySystemTime();
                runGroup.name=applyForRunGroupInformation.run_group_name;
                // These names are stored in runGroup and later passed as the upload keys in the
                // handler, so the record and the uploaded files share one name.
                logo=imgNameStandard.imgName(AppConfig.userContract.userId,"CreateRunGroup",".jpg");
                runGroup.logo=logo;
                runGroup.aduit =false;
                runGroup.introduction=applyForRunGroupInformation.run_group_introduction;
                Location location=new Location();
                location.type="2";
                location.lat=locationVO.lat;
                location.lag=locationVO.lag;
                location.city=locationVO.city;
                location.province=locationVO.province;
                location.area=applyForRunGroupInformation.run_group_home;
                location.Road=applyForRunGroupInformation.about_running_site;
                runGroup.location=location;
                runGroup.admin=new AuthenticationInfo();
                runGroup.admin.trueName=teamLeaderApplyForRunGroupInformation.real_name;
                runGroup.admin.ICEcontant=teamLeaderApplyForRunGroupInformation.email;
                runGroup.admin.ICEcontantTel=teamLeaderApplyForRunGroupInformation.connect_phone_number;
                id_card_both_front=imgNameStandard.imgName(AppConfig.userContract.userId,"id_card_both_front",".jpg");
                id_card_both_behind=imgNameStandard.imgName(AppConfig.userContract.userId,"id_card_both_behind",".jpg");
                runGroup.admin.IdentityCardImg=new ArrayList<>();
                runGroup.admin.IdentityCardImg.add(id_card_both_front);
                runGroup.admin.IdentityCardImg.add(id_card_both_behind);
                runGroup.admin.userId=Long.parseLong(AppConfig.userContract.userId);
                runGroup.admin.type="0";
                List<String> list;
                StringBuilder  sb=new StringBuilder();
                // Encodes the schedule that case 4000 parses. Each day 1 to 7 with at least one
                // time is written as the day, then its times, comma-separated, closed by ";". For
                // example {1:[07:00,08:00],3:[19:00]} gives "1,07:00,08:00;3,19:00;". Days without
                // times or outside 1 to 7 are left out, and no times at all gives an empty string.
                for(int i=1;i<=7;i++){
                    list=new ArrayList<>();
                    if(applyForRunGroupInformation.about_running_time.containsKey(i)){
                        list=applyForRunGroupInformation.about_running_time.get(i);
                    }
                    if(list.size()>0){
                        sb.append(i).append(",");
                        for(int j=0;j<list.size();j++){
                            if(j==list.size()-1)
                                sb.append(list.get(j)).append(";");
                            else
                                sb.append(list.get(j)).append(",");
                        }
                    }
                }
                runGroup.runDateTable=sb.toString();

                // The new dialog replaces the field that the create, retry and upload cases close.
                customProgressDialog = new CustomProgressDialog(this, "正在创建跑团...", R.anim.frame2);
                customProgressDialog.show();
                runGroupServices.CreateRunGroup(runGroup,handler);
            }else{
                updateRunGroup();
            }
        }
    }


    /**
     * Edit path: the group fragment is read again into the same model. runGroup is then filled
     * with the logo name, id, texts, schedule and a location built from the current device
     * position plus the form's area and road. Case 2000 decides from the logo value whether an
     * upload follows.
     */
    private void updateRunGroup() {
        applyForRunGroupInformation=runGroupOfTheInformationFragment.getRunGroupInformatioinForApply(applyForRunGroupInformation);
        // A logo not starting with "http" is a newly picked local file and gets a fresh name for
        // upload; otherwise the current server file name is kept.
        if(!applyForRunGroupInformation.run_group_logo.startsWith("http")){
            runGroup.logo=imgNameStandard.imgName(AppConfig.userContract.userId,"ChangeRunGroup",".jpg");
            logo=runGroup.logo;
        }else{
            // the stored name is the URL's last path segment, before its "?imageMogr2/..." query
            String url=applyForRunGroupInformation.run_group_logo.split("\\?")[0];
            // For example ".../logo/abc.jpg?imageMogr2/thumbnail" becomes ".../logo/abc.jpg" and
            // then "abc.jpg". With no "/", lastIndexOf gives -1 and the whole string is kept.
            runGroup.logo=url.substring(url.lastIndexOf('/')+1);
        }
        runGroup.runGroupId=runGroupId;
        runGroup.name=applyForRunGroupInformation.run_group_name;
        runGroup.introduction=applyForRunGroupInformation.run_group_introduction;
        List<String> list;
        StringBuilder  sb=new StringBuilder();
        // Same encoding as the create path, so case 4000 reads both back the same way.
        for(int i=1;i<=7;i++){
            list=new ArrayList<>();
            if(applyForRunGroupInformation.about_running_time.containsKey(i)){
                list=applyForRunGroupInformation.about_running_time.get(i);
            }
            if(list.size()>0){
                sb.append(i).append(",");
                for(int j=0;j<list.size();j++){
                    if(j==list.size()-1)
                        sb.append(list.get(j)).append(";");
                    else
                        sb.append(list.get(j)).append(",");
                }
            }
        }
        runGroup.runDateTable=sb.toString();
        // The location is rebuilt on each call; the create path sets type to "2", but this path
        // leaves type unset.
        runGroup.location=new Location();
        LocationVO locationVO= UserContract.getLocation(this);
        runGroup.location.lag=locationVO.lag;runGroup.location.lat=locationVO.lat;
        runGroup.location.province=locationVO.province;runGroup.location.city=locationVO.city;
        runGroup.location.area=applyForRunGroupInformation.run_group_home;
        runGroup.location.Road=applyForRunGroupInformation.about_running_site;
        customProgressDialog = new CustomProgressDialog(this, "正在修改跑团...", R.anim.frame2);
        customProgressDialog.show();
        runGroupServices.changerungroup(runGroup,handler);
    }
    @Override
    protected void onDestroy() {
        isFirstin=true;
        super.onDestroy();
    }

    //友盟
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page to the Umeng analytics agent; onPause makes the matching call.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Key listener for the progress and not-found dialogs. A first press of back (not a repeat)
     * finishes the activity, and returning false lets the dialog handle the key as well.
     */
    public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                finish();
            }
            return false;
        }
    }
}
