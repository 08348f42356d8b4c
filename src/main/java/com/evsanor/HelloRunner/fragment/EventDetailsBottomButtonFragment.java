/*
 * Drives the single enroll/leave button under an activity's details, based on the isEnroll flag.
 * On a click, it reads the activity from the host EventDetails. A paid activity that is not yet
 * joined opens PayActivity. Otherwise a background thread calls enrollActivity or exitActivity.
 * Results come back as Message codes to a Handler, which shows a toast and flips the button. After
 * a successful call the thread fetches the activity again and hands the member list to the host's
 * detailsInformationFragment.
 */
package com.evsanor.HelloRunner.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.EventDetails;
import com.evsanor.HelloRunner.activity.PayActivity;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.model.ActivityDetail;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.util.ArrayList;

/**
 * 活动详情底部的报名按钮：未报名时"我要报名"(付费活动先去支付)，已报名时"退出活动"
 * 报名状态由setValue传入；报名/退出成功后刷新宿主EventDetails里的报名人员
 */
public class EventDetailsBottomButtonFragment extends Fragment implements View.OnClickListener {

    private static final int ENROLL_SUCCESS = 1;
    private static final int ENROLL_FAIL = 2;
    private static final int EXIT_SUCCESS = 3;
    private static final int EXIT_FAIL = 4;
    private static final int MEMBERS = 5;

    private Button event_details_bottom_button;
    private boolean isEnroll = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ENROLL_SUCCESS:
                    ToastUtil.showMessage("报名成功");
                    setValue(true);
                    break;
                case ENROLL_FAIL:
                    ToastUtil.showMessage("报名失败");
                    break;
                case EXIT_SUCCESS:
                    ToastUtil.showMessage("已退出活动");
                    setValue(false);
                    break;
                case EXIT_FAIL:
                    ToastUtil.showMessage("退出活动失败");
                    break;
                case MEMBERS:
                    // If the host has no information fragment yet, or is not an EventDetails, the
                    // fetched member list is dropped.
                    if (getActivity() instanceof EventDetails
                            && ((EventDetails) getActivity()).detailsInformationFragment != null) {
                        ((EventDetails) getActivity()).detailsInformationFragment
                                .setValue((ArrayList<PersonInfoVO>) msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_details_bottom_button, container, false);
        event_details_bottom_button = (Button) view.findViewById(R.id.event_details_bottom_button);
        event_details_bottom_button.setOnClickListener(this);
        showState();
        return view;
    }

    /**
     * @param isEnroll 当前用户是否已报名
     */
    public void setValue(boolean isEnroll) {
        // May be called before onCreateView. The flag is kept, and showState in onCreateView
        // applies it once the button exists.
        this.isEnroll = isEnroll;
        showState();
    }

    private void showState() {
        if (event_details_bottom_button != null) {
            event_details_bottom_button.setText(isEnroll ? "退出活动" : "我要报名");
        }
    }

    @Override
    public void onClick(View v) {
        TimeManagement.avoidClickRepeat(v, 2000);
        // Does nothing until the host has loaded its activity.
        if (!(getActivity() instanceof EventDetails) || ((EventDetails) getActivity()).activity == null) {
            return;
        }
        final Activity activity = ((EventDetails) getActivity()).activity;
        final String userId = UserContract.getInstance(getActivity()).userId;
        final String activityId = activity.activityId + "";
        // Payment is required only when the user is not enrolled, isPay is "Y" and totalFee is
        // above 0. An activity with isPay "Y" but totalFee 0 enrolls directly, and leaving a paid
        // activity goes through exitActivity like any other.
        if (!isEnroll && "Y".equals(activity.isPay) && activity.totalFee > 0) {
            // 付费活动先支付
            Intent intent = new Intent(getActivity(), PayActivity.class);
            intent.putExtra("activityId", activityId);
            intent.putExtra("totalFee", activity.totalFee + "");
            intent.putExtra("title", activity.title);
            startActivity(intent);
            return;
        }
        // The state is captured at click time, so the thread and its result codes stay consistent
        // even if setValue changes isEnroll while the request runs.
        final boolean exit = isEnroll;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityServices activityServices = new ActivityServices();
                boolean ok = exit ? activityServices.exitActivity(userId, activityId)
                        : activityServices.enrollActivity(userId, activityId);
                if (!ok) {
                    handler.sendEmptyMessage(exit ? EXIT_FAIL : ENROLL_FAIL);
                    return;
                }
                // The success message is sent before the detail fetch, so the toast and button
                // update do not wait for the second network call. A failed call returns earlier
                // and skips the member refresh.
                handler.sendEmptyMessage(exit ? EXIT_SUCCESS : ENROLL_SUCCESS);
                ActivityDetail activityDetail = activityServices.getactivity(userId, activityId);
                if (activityDetail != null && activityDetail.member != null) {
                    // A copy of the list is posted, so the handler works on its own list rather
                    // than the one inside activityDetail.
                    handler.sendMessage(handler.obtainMessage(MEMBERS, new ArrayList<>(activityDetail.member)));
                }
            }
        }).start();
    }
}
