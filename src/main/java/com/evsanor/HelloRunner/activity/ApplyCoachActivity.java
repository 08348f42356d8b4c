/*
 * Runs the form for applying as a private running coach. The user fills text fields through
 * dialogs, picks three photos from a gallery screen and ticks hourly slots on a weekly grid, then
 * sends everything in one request. The field values (trueName, phone, price and so on) stay null
 * until a dialog callback accepts an input, and isComplete relies on that to find gaps. Photo
 * picks go through GalleryActivity, and Type records which of the three images the returned path
 * belongs to. On submit, onClick collects the ticked slots and validates them, then builds a
 * CoachInformationInfo holding an AuthenticationInfo and passes it to CoachService together with
 * handler, which reacts to the result codes 1000 and 1001.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.ApplyCoachAdapter;
import com.evsanor.HelloRunner.adapter.ScheduleAdapterApplyForRunGroup;
import com.evsanor.HelloRunner.customcontrol.MyDialog;
import com.evsanor.HelloRunner.customcontrol.NoScrollGridView;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.customcontrol.OnAddressLister;
import com.evsanor.HelloRunner.customcontrol.OnMyDialog;
import com.evsanor.HelloRunner.customcontrol.SAlertDialog0fmy;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.AuthenticationInfo;
import com.evsanor.HelloRunner.model.CoachInformationInfo;
import com.evsanor.HelloRunner.model.LocationVO;
import com.evsanor.HelloRunner.model.RunTimeInfo;
import com.evsanor.HelloRunner.mutiphotochoser.GalleryActivity;
import com.evsanor.HelloRunner.mutiphotochoser.utils.ImageUtils;
import com.evsanor.HelloRunner.service.CoachService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.IDIdentifyUtils;
import com.evsanor.HelloRunner.util.ImgNameStandard;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.yuntongxun.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 申请私人教练的Activity
 *
 */
public class ApplyCoachActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Set to this activity in init; being static, it holds whichever instance ran init most
     * recently.
     */
    protected static Context mContext;      //上下文

    /**
     * These three values are stored in Type to tell which ImageView and path field a gallery
     * result fills: 0 is the personal photo, 1 the ID card front and 2 the ID card back.
     */
    public static final int SLEFPHOTO_FLOG = 0;         //个人照片的标志
    public static final int CERTIFICATE_FLOG = 1;          //证书的标志
    public static final int CERTIFICATE1_FLOG = 2;          //证书的标志

    private ImageView back;                       //返回键
    private ImageView img_SlefPhoto_coach;//教练图片
    private ImageView img_Certificate1_coach;//证件图片
    private ImageView img_Certificate2_coach;//证件图片
    private Button btn;                           //提交按钮
    private NoScrollGridView gridView1;  //显示时间的格子

    private CoachService coachService;//教练业务操作类对象
    private String trueName;//客户真实姓名
    private String yzm;//验证码
    private String rec_yzm;//接收到的验证码
    private String idCard;//证件号
    private String phone;//联系电话
    private String degree;//教育程度
    private String contractName;//紧急联系人
    private String contractphone;//紧急联系人电话
    private String area;//陪跑的地区
    private String price;//陪跑的价格
    private String age;//陪跑教龄
    private String experence;//陪跑的经历
    /**
     * Local file paths returned by the gallery for the personal photo, the ID card front and the
     * ID card back; isComplete only checks that each one is non-empty.
     */
    String Imgpath;//从相册中选出来的图片
    String fontImg;
    String behindImg;
    /**
     * Kept in a field so the education list's item callback can dismiss the same dialog it was
     * opened from.
     */
    private SAlertDialog0fmy dialogs;
    /**
     * Both objects are created once in init and overwritten on each submit; authenticationInfo is
     * attached to coachInformationInfo as admin before sending.
     */
    private AuthenticationInfo authenticationInfo;//注册私人教练
    private CoachInformationInfo coachInformationInfo;//教练信息对象
    private RadioGroup radioGroup;//radiogroup控件
    /**
     * Keys 1 to 7 each map to 16 hourly slots. The check flag on each RunTimeInfo is the only
     * record of the user's schedule until submit.
     */
    private HashMap<Integer, ArrayList<RunTimeInfo>> gridView_data = new HashMap<Integer, ArrayList<RunTimeInfo>>();//显示的数据
    /**
     * Key into gridView_data for the day the grid shows. It starts at 1 to match the list that
     * init binds first, and onCheckedChanged updates it.
     */
    private int whichDay = 1;

    /**
     * Holds one of the *_FLOG values, set just before the gallery opens. onActivityResult reads
     * it, and onCreate restores it from the saved "Type" key so a recreated activity still knows
     * which slot to fill.
     */
    private int Type;                           //选择图片的类型
    private ImgNameStandard imgNameStandard;//图片命名规范


    /**
     * Snapshot of the ticked slots, rebuilt by getTimeListString on every submit click.
     */
    HashMap<Integer, ArrayList<String>> about_running_time;//提交的时间

    /**
     * Adds this activity to CatchExcep.getinstance() before super.onCreate and restores Type when
     * a saved state exists. It then runs init before setlistener, because setlistener attaches to
     * the views that init finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_coach);
        if (savedInstanceState != null) {
            Type = savedInstanceState.getInt("Type");
        }
        init();
        setlistener();
    }


    /**
     * Creates the service and model objects, finds the views, hands listener to the
     * ApplyCoachAdapter for the field list, and builds the weekly schedule data.
     */
    private void init() {
        coachService = new CoachService();
        coachInformationInfo = new CoachInformationInfo();
        authenticationInfo = new AuthenticationInfo();
        imgNameStandard = new ImgNameStandard();
        about_running_time = new HashMap<>();
        mContext = this;
        back = (ImageView) findViewById(R.id.apply_coach_back);
        btn = (Button) findViewById(R.id.apply_coach_btn);
        NoScrollListView list = (NoScrollListView) findViewById(R.id.apply_coach_list);
        img_SlefPhoto_coach = (ImageView) findViewById(R.id.img_SelfPhoto_coach);
        img_Certificate1_coach = (ImageView) findViewById(R.id.img_Certificate1_coach);
        img_Certificate2_coach = (ImageView) findViewById(R.id.img_Certificate2_coach);
        ApplyCoachAdapter adapter = new ApplyCoachAdapter(this, listener, list);

        list.setAdapter(adapter);


        gridView1 = (NoScrollGridView) findViewById(R.id.gridView2);
        radioGroup = (RadioGroup) findViewById(R.id.week_selector);
        //初始化时间
        for (int i = 1; i <= 7; i++) {
            // Each day gets its own list, so ticks on one day never affect another. The labels are
            // "07:00", "08:00", "09:00" and then 10:00 to 22:00, 16 slots in all.
            ArrayList<RunTimeInfo> runTimeInfos = new ArrayList<>();
            runTimeInfos.add(new RunTimeInfo("07:00", false));
            runTimeInfos.add(new RunTimeInfo("08:00", false));
            runTimeInfos.add(new RunTimeInfo("09:00", false));
            // j runs from 10 to 22 inclusive, adding 13 slots; these hours already have two
            // digits, so no zero padding is needed.
            for (int j = 10; j <= 22; j++) {
                runTimeInfos.add(new RunTimeInfo(j + ":00", false));
            }
            gridView_data.put(i, runTimeInfos);
        }


        // The grid first shows day 1, matching the initial whichDay.
        gridView1.setAdapter(new ScheduleAdapterApplyForRunGroup(this, gridView_data.get(1)));


    }

    //按星期收集已选中的时间段
    public HashMap<Integer, ArrayList<String>> getTimeListString() {
        // Walks days 1 to 7 in order and copies the time labels of checked slots. A day with
        // nothing checked gets no key, so an empty map means no slot is ticked anywhere. Example:
        // if only day 3's 10:00 and 11:00 are checked, the result is {3: ["10:00", "11:00"]}.
        HashMap<Integer, ArrayList<String>> return_data = new HashMap<Integer, ArrayList<String>>();
        for (int i = 1; i <= 7; i++) {
            ArrayList<String> runTimeInfos = new ArrayList<>();
            for (int j = 0; j < gridView_data.get(i).size(); j++) {
                if (gridView_data.get(i).get(j).isCheck()) {
                    runTimeInfos.add(gridView_data.get(i).get(j).getTime());
                }
            }
            if (runTimeInfos.size() > 0)
                return_data.put(i, runTimeInfos);
        }

        return return_data;
    }

    /**
     * Routes the back arrow, the submit button and the three image views to onClick, grid taps to
     * onItemClick and day changes to onCheckedChanged. The field rows are handled separately by
     * listener.
     */
    private void setlistener() {
        back.setOnClickListener(this);
        btn.setOnClickListener(this);
        img_SlefPhoto_coach.setOnClickListener(this);
        img_Certificate1_coach.setOnClickListener(this);
        img_Certificate2_coach.setOnClickListener(this);
        gridView1.setOnItemClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    //提交时，用于检验是否输入完整
    private boolean isComplete() {
        boolean isComplete;
        // The checks run in form order and stop at the first gap, so the user sees one toast
        // naming that field. When NetworkUtil.isNetworkConnectes is false, the method returns
        // false without showing any toast.
        if (NetworkUtil.isNetworkConnectes(this)) {
            isComplete = false;
            if (TextUtils.isEmpty(trueName)) {
                ToastUtil.ToastShow(this, "真实姓名不能为空！");
                return isComplete;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.ToastShow(this, "联系电话不能为空！");
                return isComplete;
            }
            if (TextUtils.isEmpty(idCard)) {
                ToastUtil.ToastShow(this, "身份证不能为空！");
                return isComplete;
            }
            if (TextUtils.isEmpty(yzm)) {
                ToastUtil.ToastShow(this, "请重新输入验证码！");
                return isComplete;
            }

            if (TextUtils.isEmpty(degree)) {
                ToastUtil.ToastShow(this, "学历不能为空！");
                return isComplete;
            }
            if (TextUtils.isEmpty(contractName)) {
                ToastUtil.ToastShow(this, "紧急联系人姓名不能为空！");
                return isComplete;
            }
            if (TextUtils.isEmpty(contractphone)) {
                ToastUtil.ToastShow(this, "紧急联系人电话不能为空！");
                return isComplete;
            }
            if (TextUtils.isEmpty(price)) {
                ToastUtil.ToastShow(this, "陪跑价格不能为空！");
                return isComplete;
            }
            if (TextUtils.isEmpty(area)) {
                ToastUtil.ToastShow(this, "陪跑范围不能为空！");
                return isComplete;
            }
            if (TextUtils.isEmpty(age)) {
                ToastUtil.ToastShow(this, "教龄不能为空！");
                return isComplete;
            }
            if (TextUtils.isEmpty(experence)) {
                ToastUtil.ToastShow(this, "参赛经历不能为空！");
                return isComplete;
            }
            // The three photos are checked by path only; the files themselves are not opened here.
            if (TextUtils.isEmpty(Imgpath)) {
                ToastUtil.ToastShow(this, "个人照片不能为空！");
                return isComplete;
            }
            if (TextUtils.isEmpty(fontImg)) {
                ToastUtil.ToastShow(this, "身份证正面不能为空！");
                return isComplete;
            }
            if (TextUtils.isEmpty(behindImg)) {
                ToastUtil.ToastShow(this, "身份证反面不能为空！");
                return isComplete;
            }
            // about_running_time must be refreshed by getTimeListString before this call, which
            // onClick does first. An empty map means no slot was ticked on any day.
            if (about_running_time.size() <= 0) {
                ToastUtil.ToastShow(this, getString(R.string.about_running_time_tip));
                return isComplete;

            }
        } else {
            isComplete = false;
            return isComplete;
        }
        // Reached only when connected and no check above returned, so every field is filled in.
        isComplete = true;
        return isComplete;
    }


    /**
     * Handles the plain clicks. Back closes the screen, each image view sets Type before opening
     * the gallery, and the submit button validates the form and sends the application.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.apply_coach_back:
                finish();
                break;
            case R.id.img_SelfPhoto_coach:
                Type = SLEFPHOTO_FLOG;
                showImagePickDialog();
                break;
            case R.id.img_Certificate1_coach:
                Type = CERTIFICATE_FLOG;
                showImagePickDialog();
                break;
            case R.id.img_Certificate2_coach:
                Type = CERTIFICATE1_FLOG;
                showImagePickDialog();
                break;
            case R.id.apply_coach_btn:
                // Refreshed first because isComplete rejects an empty schedule.
                about_running_time = getTimeListString();
                // Read before validation, and stored as regularAddress only if every check passes.
                LocationVO locationVO = UserContract.getLocation(this);
                if (isComplete()) {
                    //身份验证入库对象
                    authenticationInfo.trueName = trueName;
                    authenticationInfo.IdentityCard = idCard;
                    authenticationInfo.education = degree;
                    authenticationInfo.ICEcontant = contractName;
                    authenticationInfo.ICEcontantTel = contractphone;
                    // The stored image names are built by imgNameStandard from the user id, a
                    // fixed tag and the ".jpg" extension.
                    authenticationInfo.trueHeadimg = imgNameStandard.imgName(AppConfig.userContract.userId, "ApplyCoach", ".jpg");
                    authenticationInfo.IdentityCardImg = new ArrayList<>();
                    String id_card_both_front = imgNameStandard.imgName(AppConfig.userContract.userId, "id_card_both_front", ".jpg");
                    String id_card_both_behind = imgNameStandard.imgName(AppConfig.userContract.userId, "id_card_both_behind", ".jpg");
                    // The ID card list holds the back image name first and the front image name
                    // second.
                    authenticationInfo.IdentityCardImg.add(id_card_both_behind);
                    authenticationInfo.IdentityCardImg.add(id_card_both_front);
                    authenticationInfo.userId = Long.valueOf(AppConfig.userContract.userId);
                    authenticationInfo.contantTel = phone;


                    // price passed the digits-only check in its dialog, so parseInt only ever sees
                    // digits here.
                    coachInformationInfo.price = Integer.parseInt(price);
                    coachInformationInfo.regularAddress = locationVO;
                    // age passed the digits-only check in its dialog, but a value too large for
                    // an int still throws NumberFormatException here.
                    coachInformationInfo.runAge = Integer.parseInt(age);
                    coachInformationInfo.experience = experence;
                    // aduit is set to false on every submission.
                    coachInformationInfo.aduit = false;


                    //拼接陪跑时间表：星期,时间,...;
                    StringBuilder builder = new StringBuilder();

                    // Builds runDateTable as groups of "day,time,time;". Example: day 1 with 07:00
                    // and 08:00 plus day 3 with 10:00 gives "1,07:00,08:00;3,10:00;". Days without
                    // slots add nothing.
                    for (int i = 1; i <= 7; i++) {
                        // The empty default lets days missing from the map fall through the size
                        // check below.
                        List<String> list = new ArrayList<String>();
                        if (about_running_time.containsKey(i)) {
                            list = about_running_time.get(i);
                        }
                        if (list.size() > 0) {
                            builder.append(i).append(",");
                            for (int j = 0; j < list.size(); j++) {

                                // The last time of a day is followed by ";" and every other time
                                // by ",", so each group closes itself and the whole string ends
                                // with ";".
                                if (j == list.size() - 1)
                                    builder.append(list.get(j)).append(";");
                                else
                                    builder.append(list.get(j)).append(",");

                            }
                        }


                    }
                    coachInformationInfo.runDateTable = builder.toString();
                    //注册身份
                    coachInformationInfo.admin = authenticationInfo;
                    // The request runs through coachService. Its outcome comes back later as a
                    // message to handler, not as a return value.
                    coachService.coachCreat(AppConfig.userContract.userId, coachInformationInfo, handler);
                }

                break;
        }
    }

    //弹出选择照片的Dialog
    private void showImagePickDialog() {

        // Every image view uses this same call with request code 0, so only Type tells the results
        // apart.
        Intent intent = new Intent(this, GalleryActivity.class);
        //最大可选择图片数量
        intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 1);
        // With the limit of one set above, only the first returned path is ever used.
        startActivityForResult(intent, 0);
    }

    /**
     * Runs for the gallery result whatever the request or result code is. Nothing happens unless
     * data carries a PHOTO_PATHS list, so a result without that list leaves earlier choices in
     * place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
            if (list != null) {

                // Type decides which path field receives the first path; setImage then fills the
                // matching ImageView.
                switch (Type) {
                    case SLEFPHOTO_FLOG:
                        Imgpath = list.get(0);
                        setImage(Imgpath);
                        break;
                    case CERTIFICATE_FLOG:
                        fontImg = list.get(0);
                        setImage(fontImg);
                        break;
                    case CERTIFICATE1_FLOG:
                        behindImg = list.get(0);
                        setImage(behindImg);
                        break;
                }
            }
        }
    }

    /**
     * Shows the chosen picture in the ImageView for the current Type, passing 200 and 200 as the
     * size arguments. The two certificate cases read the field that was just set rather than path;
     * at that point both hold the same value.
     */
    private void setImage(String path) {

        switch (Type) {
            case SLEFPHOTO_FLOG:
                ImageUtils.setBitmap(path, img_SlefPhoto_coach, 200, 200);

                break;
            case CERTIFICATE_FLOG:
                ImageUtils.setBitmap(fontImg, img_Certificate1_coach, 200, 200);
                break;
            case CERTIFICATE1_FLOG:
                ImageUtils.setBitmap(behindImg, img_Certificate2_coach, 200, 200);
                break;

        }
    }

    /**
     * position indexes the day list currently bound to the grid, so flipping the flag in
     * whichDay's list changes the data for the day on screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (gridView_data.get(whichDay).get(position).isCheck()) {
            gridView_data.get(whichDay).get(position).setCheck(false);
        } else {
            gridView_data.get(whichDay).get(position).setCheck(true);
        }

        // A new adapter is set after every tap so the grid redraws with the changed flag. The
        // flags themselves stay in gridView_data, and each new adapter is given that same list.
        gridView1.setAdapter(new ScheduleAdapterApplyForRunGroup(this, gridView_data.get(whichDay)));
    }

    /**
     * Switches the grid to another day. The checked button's hint text gives the day number, which
     * must be an integer from 1 to 7 to match the keys of gridView_data; parseInt throws on any
     * other text.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 获取变更后的选中项的ID
        int radioButtonId = group.getCheckedRadioButtonId();
        // 根据ID获取RadioButton的实例
        RadioButton rb = (RadioButton) findViewById(radioButtonId);
        whichDay = Integer.parseInt(rb.getHint().toString());
        // Ticks on the previous day stay in that day's own list, so switching back shows them
        // again.
        gridView1.setAdapter(new ScheduleAdapterApplyForRunGroup(this, gridView_data.get(whichDay)));

    }

    /**
     * Handler接收服务器发过来的信息
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // handler is passed to coachCreat. Its toasts treat what 1000 as success and 1001 as
        // failure, and any other code is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // On success the form closes and MainActivity opens in its place.
                case 1000:
                    ToastUtil.ToastShow(ApplyCoachActivity.this, "成功提交教练申请，请等待审核！");
                    finish();
                    startActivity(new Intent(ApplyCoachActivity.this, MainActivity.class));
                    break;
                // On failure the screen stays open with every entered value kept, so the user can
                // submit again.
                case 1001:
                    ToastUtil.ToastShow(ApplyCoachActivity.this, "提交失败，请重新提交");
                    break;
            }
        }

    };

    /**
     * 提交教练简单信息对话框监听器
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        // Handles taps on the field rows. The tapped view's tag must be an Integer from 0 to 10
        // naming the field, and the view itself must be a TextView, which shows the accepted
        // value. Each text case passes the current value to the dialog and writes the field only
        // when the input passes its check.
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // One MyDialog is built on every tap, even for cases 4 and 8, which show their own
            // dialogs instead.
            final MyDialog dialog = new MyDialog(ApplyCoachActivity.this, R.style.myDialog);
            dialog.setContentView(R.layout.dialog_my);
            // msg is final so the dialog callbacks below can write the accepted value back into
            // the tapped row.
            final TextView msg = (TextView) v;
            switch (position) {
                case 0:
                    dialog.setText("真实姓名", trueName);
                    dialog.setOnMyDialog(new OnMyDialog() {

                        @Override
                        public void setEditText(String text) {
                            // Blank or whitespace-only input is refused, but accepted text is
                            // stored exactly as typed, without trimming.
                            if ("".equals(text.trim())) {
                                ToastUtil.ToastShow(ApplyCoachActivity.this, "真实姓名不能为空！");
                            } else {
                                trueName = text;
                                msg.setText(text);
                            }
                        }

                    });
                    dialog.show();

                    break;
                case 1:
                    dialog.setText("联系电话", phone);
                    dialog.setOnMyDialog(new OnMyDialog() {

                        @Override
                        public void setEditText(String text) {
                            // A non-blank number must also pass IDIdentifyUtils.isMobileNumber; if
                            // it fails, the row text is cleared.
                            if ("".equals(text.trim())) {
                                ToastUtil.ToastShow(ApplyCoachActivity.this, "联系电话不能为空！");
                            } else if (IDIdentifyUtils.isMobileNumber(text)) {
                                phone = text;
                                msg.setText(text);
                            } else {
                                ToastUtil.ToastShow(ApplyCoachActivity.this, "请输入正确的手机号码！");
                                msg.setText("");
                            }
                        }

                    });
                    dialog.show();

                    break;
                case 2:
                    dialog.setText("身份证号码", idCard);
                    dialog.setOnMyDialog(new OnMyDialog() {

                        @Override
                        public void setEditText(String text) {
                            // The trimmed text is validated. Any non-empty message from
                            // IDCardValidate counts as an error and leaves idCard unchanged.
                            String message = IDIdentifyUtils.IDCardValidate(text.trim());
                            if (!"".equals(message)) {
                                ToastUtil.ToastShow(ApplyCoachActivity.this, "请检查身份证号码是否输入正确！");
                            } else {
                                idCard = text;
                                msg.setText(text);
                            }
                        }

                    });
                    dialog.show();

                    break;
                case 3:
                    dialog.setText("验证码", yzm);
                    dialog.setOnMyDialog(new OnMyDialog() {

                        @Override
                        public void setEditText(String text) {
                            if ("".equals(text.trim())) {
                                ToastUtil.ToastShow(ApplyCoachActivity.this, "验证码不能为空！");
                            } else {
                                yzm = text;
                                msg.setText(text);
                            }
                        }

                    });
                    dialog.show();

                    break;
                case 4:
                    // The seven education levels are offered in a fixed order. The tapped list
                    // position picks the entry from degrees, so the adapter and this array must
                    // stay in the same order.
                    final String[] degrees = new String[]{"博士", "硕士", "本科", "大专", "高中", "初中", "其他"};
                    dialogs = new SAlertDialog0fmy(ApplyCoachActivity.this);

                    dialogs.adapter = new ArrayAdapter<String>(ApplyCoachActivity.this, R.layout.item, degrees);
                    dialogs.str = "学历";
                    dialogs.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View v,
                                                int position, long id) {
                            // position here is the list row, which shadows the outer tag position.
                            degree = degrees[position];
                            msg.setText(degree);
                            dialogs.dismiss();
                        }
                    });
                    dialogs.show();

                    break;
                case 5:
                    dialog.setText("紧急联系人姓名", contractName);
                    dialog.setOnMyDialog(new OnMyDialog() {

                        @Override
                        public void setEditText(String text) {
                            if ("".equals(text.trim())) {
                                ToastUtil.ToastShow(ApplyCoachActivity.this, "紧急联系人姓名不能为空！");
                            } else {
                                contractName = text;
                                msg.setText(text);
                            }
                        }

                    });
                    dialog.show();

                    break;
                case 6:
                    dialog.setText("紧急联系人电话", contractphone);
                    dialog.setOnMyDialog(new OnMyDialog() {

                        @Override
                        public void setEditText(String text) {
                            if ("".equals(text.trim())) {
                                ToastUtil.ToastShow(ApplyCoachActivity.this, "紧急联系人电话不能为空！");
                            } else if (IDIdentifyUtils.isMobileNumber(text)) {
                                contractphone = text;
                                msg.setText(text);
                            } else {
                                ToastUtil.ToastShow(ApplyCoachActivity.this, "请输入正确的手机号码！");
                                msg.setText("");
                            }
                        }

                    });
                    dialog.show();

                    break;
                case 7:
                    dialog.setText("陪跑价格", price);
                    dialog.setOnMyDialog(new OnMyDialog() {

                        @Override
                        public void setEditText(String text) {
                            // "[0-9]*" also matches an empty string, so the blank check below is
                            // what rejects empty input. For example, "150" is accepted and shown
                            // as "150元/每小时", while "12.5" or "-3" are refused.
                            Pattern p = Pattern.compile("[0-9]*");
                            Matcher m = p.matcher(text);
                            if ("".equals(text.trim()) || !m.matches()) {
                                ToastUtil.ToastShow(ApplyCoachActivity.this, "请输入正确的陪跑价格！");
                            } else {
                                price = text;
                                // The row shows the price with its unit appended, while price
                                // keeps the bare digits for parseInt at submit.
                                msg.setText(text + "元/每小时");
                                LogUtil.w("=================================>", price);
                            }
                        }

                    });
                    dialog.show();

                    break;
                case 8:
                    // The address picker is placed at the bottom of the screen. Its callback
                    // stores the chosen address text in area and shows it in the row.
                    final AddressSelectDialog addressDialog = new AddressSelectDialog(ApplyCoachActivity.this, R.style.myDialog);
                    Window dialogWindow = addressDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // 设置显示位置
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    // 将属性设置给窗体
                    dialogWindow.setAttributes(lp);

                    addressDialog.setOnHeightLister(new OnAddressLister() {

                        @Override
                        public void SetHeight(String address) {
                            msg.setText(address);
                            area = address;
                        }
                    });
                    addressDialog.show();

                    break;
                case 9:
                    dialog.setText("陪跑教龄", age);
                    dialog.setOnMyDialog(new OnMyDialog() {

                        @Override
                        public void setEditText(String text) {
                            // Teaching years must be one or more digits, so "3" is shown as "3年"
                            // and "3.5" is refused.
                            if ("".equals(text.trim())) {
                                ToastUtil.ToastShow(ApplyCoachActivity.this, "教龄不能为空！");
                            } else if (!text.matches("[0-9]+")) {
                                ToastUtil.ToastShow(ApplyCoachActivity.this, "请输入正确的陪跑教龄！");
                            } else {
                                age = text;
                                msg.setText(text + "年");
                            }
                        }

                    });
                    dialog.show();

                    break;
                case 10:
                    dialog.setText("参赛经历", experence);
                    dialog.setOnMyDialog(new OnMyDialog() {

                        @Override
                        public void setEditText(String text) {
                            if ("".equals(text.trim())) {
                                ToastUtil.ToastShow(ApplyCoachActivity.this, "参赛经历不能为空！");
                            } else {
                                experence = text;
                                msg.setText(text);
                            }
                        }

                    });
                    dialog.show();
                    break;
            }


        }

    };


    /**
     * 统计分析
     */
    @Override
    protected void onResume() {
        // Paired with the MobclickAgent call in onPause so the analytics library can track this
        // screen's session.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Called on every pause to match the onResume call.
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
