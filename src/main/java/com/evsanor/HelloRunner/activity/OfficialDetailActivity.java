/*
 * Reads the Activity model from the intent once, binds the views in init and then fills them in
 * showActivity, so init must run first. The enroll button branches on isPaid. Paid activities pass
 * id, fee and title to PayActivity as strings, and free ones call enroll. enroll posts on a new
 * thread and reports to handler with what 0 on success or 273 otherwise, and handler updates the
 * button on the main thread. A missing extra disables enrolment and leaves the views empty.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.squareup.picasso.Picasso;

/**
 * 官方活动详情：显示 extra "activity"（model.Activity）的信息和介绍页面；报名时收费活动去支付页，
 * 免费活动直接报名。
 */
public class OfficialDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    private ImageView logo;
    private TextView title, time, signEnd, address, fee, people;
    private WebView introduction;
    private Button enroll;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_detail);
        // Null when the extra is absent. showActivity then disables enrolment, and onClick can no
        // longer reach code that reads activity.
        activity = (Activity) getIntent().getSerializableExtra("activity");
        init();
        showActivity();
    }

    private void init() {
        back = (TextView) findViewById(R.id.official_detail_back);
        logo = (ImageView) findViewById(R.id.official_detail_logo);
        title = (TextView) findViewById(R.id.official_detail_title);
        time = (TextView) findViewById(R.id.official_detail_time);
        signEnd = (TextView) findViewById(R.id.official_detail_sign_end);
        address = (TextView) findViewById(R.id.official_detail_address);
        fee = (TextView) findViewById(R.id.official_detail_fee);
        people = (TextView) findViewById(R.id.official_detail_people);
        introduction = (WebView) findViewById(R.id.official_detail_introduction);
        enroll = (Button) findViewById(R.id.official_detail_enroll);
        back.setOnClickListener(this);
        enroll.setOnClickListener(this);
    }

    private void showActivity() {
        if (activity == null) {
            ToastUtil.showMessage("活动信息有误");
            enroll.setEnabled(false);
            return;
        }
        title.setText(activity.title);
        // startTime and endTime are concatenated as stored, so a null shows as "null". The two
        // lines below fall back to an empty string instead.
        time.setText("活动时间：" + activity.startTime + " 至 " + activity.endTime);
        signEnd.setText("报名截止：" + (activity.signEndDate == null ? "" : activity.signEndDate));
        address.setText("活动地点：" + (activity.detailedAddress == null ? "" : activity.detailedAddress));
        // Example: isPay "Y" with totalFee 30 shows the fee, while isPay "Y" with 0 or isPay "N"
        // shows free.
        fee.setText(isPaid() ? "报名费用：" + activity.totalFee + "元" : "报名费用：免费");
        people.setText("已报名：" + activity.enrollerCount + "/" + activity.peopleNum + "人");
        if (!NullUtil.isEmpty(activity.logoImg)) {
            Picasso.with(this).load(activity.logoImg).into(logo);
        }
        if (!NullUtil.isEmpty(activity.introductionUrl)) {
            // A plain WebViewClient keeps links in the introduction inside this view instead of an
            // outside browser.
            introduction.setWebViewClient(new WebViewClient());
            introduction.loadUrl(activity.introductionUrl);
        }
    }

    /**
     * 报名是否收费：isPay 为 "Y" 且费用大于 0
     */
    private boolean isPaid() {
        // Both conditions are needed, so a fee above 0 with isPay other than "Y" still counts as
        // free. A null isPay is false because equals is called on the constant.
        return "Y".equals(activity.isPay) && activity.totalFee > 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.official_detail_back:
                finish();
                break;
            case R.id.official_detail_enroll:
                TimeUtil.avoidClickRepeat(v, 2000);
                // Without a user id the tap stops here with a toast, and neither the payment page
                // nor the request is reached.
                if (NullUtil.isEmpty(UserContract.getInstance(this).userId)) {
                    ToastUtil.showMessage("请先登录");
                    break;
                }
                if (isPaid()) {
                    Intent intent = new Intent(this, PayActivity.class);
                    // The id and fee go to PayActivity as strings built by concatenating with an
                    // empty string.
                    intent.putExtra("activityId", "" + activity.activityId);
                    intent.putExtra("totalFee", "" + activity.totalFee);
                    intent.putExtra("title", activity.title);
                    startActivity(intent);
                } else {
                    enroll();
                }
                break;
        }
    }

    /**
     * 免费活动直接报名，网络请求放在子线程
     */
    private void enroll() {
        // No view is touched on this thread. The outcome goes to handler, which was created on the
        // main thread and updates the UI there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = UserContract.getInstance(OfficialDetailActivity.this).userId;
                // Only a true return counts as success. Otherwise 273 is sent and the button stays
                // enabled for another try.
                if (new ActivityServices().enrollActivity(userId, "" + activity.activityId)) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(273);
                }
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtil.showMessage("报名成功");
                    // The button is relabelled and disabled so that enrolment cannot be sent again
                    // from this screen.
                    enroll.setText("已报名");
                    enroll.setEnabled(false);
                    break;
                case 273:
                    ToastUtil.showMessage("报名失败");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The introduction WebView is destroyed before the base onDestroy so it stops loading when
        // the screen closes.
        introduction.destroy();
        super.onDestroy();
    }
}
