/*
 * Shows a person's running totals, a runner title and two medals, fetched from RunService while
 * the view is built. The fragment needs arguments holding a PersonInfoVO under "personInfoVO" and
 * a string under "entrance"; the user id from the PersonInfoVO is sent with the request. Replies
 * reach handler: what 1000 carries a RunCount that fills the text views, title and medals, and
 * 1001 resends the request. Tapping the best-lap row opens BestLAPActivity with the latest
 * RunCount, the user id, nickname and entrance.
 */
package com.evsanor.HelloRunner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.BestLAPActivity;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.RunCount;
import com.evsanor.HelloRunner.service.RunService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.Decimal;
import com.evsanor.HelloRunner.util.TimeManagement;

public class MileageFragment extends Fragment implements View.OnClickListener {

    private LayoutInflater mInflater;
    private TextView mileage_title;//称谓
    private ImageView mileage_medal1;//奖章1
    private ImageView mileage_medal2;//奖章2
    private TextView mileage_running_num;//跑步次数
    private TextView mileage_total_distance;//总距离
    private TextView mileage_total_consume;//总消耗
    private TextView mileage_total_time_consuming;//总耗时
    private RelativeLayout mileage_BEST_LAP;//最好的一圈

    private PersonInfoVO personInfoVO;
    private Decimal decimal;
    private RunCount runCount;
    private RunService runService;

    /**
     * Counts failed replies in a row; it is cleared on success and after giving up.
     */
    private int failCount=0;

    private String userId = "";
    private String entrance = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = getActivity().getLayoutInflater();
        View view = mInflater.inflate(R.layout.fragment_mileage, null, false);
        initView(view);
        setlistener();
        return view;
    }

    private void initView(View v) {
        mileage_title = (TextView) v.findViewById(R.id.mileage_title);
        mileage_medal1 = (ImageView) v.findViewById(R.id.mileage_medal1);
        mileage_medal2 = (ImageView) v.findViewById(R.id.mileage_medal2);
        mileage_running_num = (TextView) v.findViewById(R.id.mileage_running_num);
        mileage_BEST_LAP = (RelativeLayout) v.findViewById(R.id.mileage_BEST_LAP);
        mileage_total_distance = (TextView) v.findViewById(R.id.mileage_total_distance);
        mileage_total_consume = (TextView) v.findViewById(R.id.mileage_total_consume);
        mileage_total_time_consuming = (TextView) v.findViewById(R.id.mileage_total_time_consuming);

        decimal = new Decimal();
        personInfoVO = new PersonInfoVO();
        // Starts as an empty RunCount, so a tap on the best-lap row before any reply still passes
        // a non-null object.
        runCount = new RunCount();

        // Throws if the fragment was added without arguments or without a PersonInfoVO, because
        // its userId is read on the next line.
        personInfoVO = (PersonInfoVO) getArguments().getSerializable("personInfoVO");
        userId = personInfoVO.userId;
        entrance = getArguments().getString("entrance");
        runService = new RunService();
        // The request goes out after every view above is bound, so the handler can write to them
        // when the reply arrives.
        runService.getruncount(userId,handler);
    }

    private void setlistener() {
        mileage_BEST_LAP.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TimeManagement.avoidClickRepeat(v, 2000);
        switch (v.getId()) {
            case R.id.mileage_medal1:
                if (userId.equals(AppConfig.userContract.userId)) {
                }
                break;
            case R.id.mileage_medal2:
                if (userId.equals(AppConfig.userContract.userId)) {
                }
                break;
            case R.id.mileage_BEST_LAP:
                Intent intent = new Intent(getContext(), BestLAPActivity.class);
                Bundle bundle = new Bundle();
                // runCount holds the last successful reply, or the empty initial object if none
                // has arrived.
                bundle.putSerializable("runCount", runCount);
                bundle.putString("userId", userId);
                bundle.putString("nickName", personInfoVO.nickName);
                bundle.putString("entrance",entrance);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The Handler is bound to the Looper of the thread that constructs the fragment, so for a
     * fragment built on the main thread the view updates below run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1000:
                    failCount=0;
                    // msg.obj must be a RunCount; runNum and KilometerCount are strings parsed
                    // below, so a non-numeric value throws.
                    runCount=(RunCount) msg.obj;
                    mileage_running_num.setText(runCount.runNum+"次");
                    mileage_total_distance.setText(runCount.KilometerCount+"公里");
                    mileage_total_consume.setText(runCount.CalorieCount+"大卡");
                    // DurationCount is read as days, 天, hours, 时, minutes, 分. For "1天2时30分": the
                    // text before 天 gives day 1; skipping "1" plus the one-character 天 leaves
                    // "2时30分", giving hours 2; skipping "1天2" plus 时 leaves "30分", giving minute
                    // 30. Any other layout throws NumberFormatException.
                    int day=Integer.parseInt(runCount.DurationCount.split("天")[0]);
                    int hours=Integer.parseInt(runCount.DurationCount.substring(runCount.DurationCount.split("天")[0].length()+1).split("时")[0]);
                    // Days become hours: 1 day and 2 hours give 26.
                    int hour=day*24+hours;
                    int minute=Integer.parseInt(runCount.DurationCount.substring(runCount.DurationCount.split("时")[0].length()+1).split("分")[0]);
                    // Minutes become a fraction of an hour: 30 gives 30/60 = 0.5 before
                    // Decimal.bigDecimalFromFloat(2, …), and this is added to the 26 hours for the
                    // shown total.
                    float minuteFoHours=decimal.bigDecimalFromFloat(2,(float)minute/60);
                    float totalHours=hour+minuteFoHours;
                    mileage_total_time_consuming.setText(totalHours+"小时");
                    // Title by run count, checked from the lowest bound up: up to 7 runs 初级跑者, 8
                    // to 15 中级, 16 to 30 高级, 31 to 60 专业, 61 to 90 终极, above 90 超级; for example 20
                    // runs gives 高级跑者. runNum is parsed again in each branch tried.
                    if(Integer.parseInt(runCount.runNum)<=7){
                        mileage_title.setText("初级跑者");
                    }else if(Integer.parseInt(runCount.runNum)<=15){
                        mileage_title.setText("中级跑者");
                    }else if(Integer.parseInt(runCount.runNum)<=30){
                        mileage_title.setText("高级跑者");
                    }else if(Integer.parseInt(runCount.runNum)<=60){
                        mileage_title.setText("专业跑者");
                    }else if(Integer.parseInt(runCount.runNum)<=90){
                        mileage_title.setText("终极跑者");
                    }else {
                        mileage_title.setText("超级跑者");
                    }
                    //设置徽章
                    if(Float.parseFloat(runCount.KilometerCount)>=2000){
                        // The first medal follows KilometerCount, checked from the highest bound
                        // down: 2000 or more gives xunzhang5, then 1000, 500, 400 and 200 give
                        // xunzhang4 to xunzhang1, and below 200 xunzhang1hei; for example 450
                        // gives xunzhang2.
                        mileage_medal1.setImageResource(R.mipmap.xunzhang5);
                    }else if(Float.parseFloat(runCount.KilometerCount)>=1000){
                        mileage_medal1.setImageResource(R.mipmap.xunzhang4);
                    }else if(Float.parseFloat(runCount.KilometerCount)>=500){
                        mileage_medal1.setImageResource(R.mipmap.xunzhang3);
                    }else if(Float.parseFloat(runCount.KilometerCount)>=400){
                        mileage_medal1.setImageResource(R.mipmap.xunzhang2);
                    }else if(Float.parseFloat(runCount.KilometerCount)>=200){
                        mileage_medal1.setImageResource(R.mipmap.xunzhang1);
                    }else {
                        mileage_medal1.setImageResource(R.mipmap.xunzhang1hei);
                    }
                    // The second medal follows MaxkilometerCount, a numeric field compared
                    // directly, with bounds 42, 30, 21, 10 and 5 for xunzhang10 down to xunzhang6,
                    // and xunzhang6hei below 5; for example 21.5 gives xunzhang8.
                    if(runCount.MaxkilometerCount>=42){
                        mileage_medal2.setImageResource(R.mipmap.xunzhang10);
                    }else if(runCount.MaxkilometerCount>=30){
                        mileage_medal2.setImageResource(R.mipmap.xunzhang9);
                    }else if(runCount.MaxkilometerCount>=21){
                        mileage_medal2.setImageResource(R.mipmap.xunzhang8);
                    }else if(runCount.MaxkilometerCount>=10){
                        mileage_medal2.setImageResource(R.mipmap.xunzhang7);
                    }else if(runCount.MaxkilometerCount>=5){
                        mileage_medal2.setImageResource(R.mipmap.xunzhang6);
                    }else {
                        mileage_medal2.setImageResource(R.mipmap.xunzhang6hei);
                    }
                    break;
                case 1001:
                    // 失败时最多重试3次
                    if(failCount<3){
                        // With failCount at 0, 1 and 2 the request is resent, so the fourth
                        // failure in a row lands in the else branch and no request follows it.
                        failCount++;
                        runService.getruncount(userId,handler);
                    }else {
                        // Giving up clears the counter, so a later run of failures gets its own
                        // three resends.
                        failCount=0;
                    }
                    break;
            }
        }
    };

}
