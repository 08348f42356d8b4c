/*
 * Splits the activities passed in the "activities" argument into three sections by activityType,
 * each shown in its own non-scrolling list inside a ScrollView. Types 4 and 5 go to the official
 * list, type 2 to the run-group list, and types 0 and 1 to the runner list. An activity of any
 * other type is not shown, and a section with no entries has its list hidden. The run-group and
 * runner adapters get click listeners whose join button enrolls the current user on a background
 * thread. The result returns to the main thread through the handler as message 0 for success or
 * 273 for failure.
 */
package com.evsanor.HelloRunner.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.NearRunGroupActivityList1Adapter;
import com.evsanor.HelloRunner.adapter.Official1Adapter;
import com.evsanor.HelloRunner.adapter.RunnerActivityList1Adapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityListFragment extends Fragment {


    /**
     * The unfiltered input; initControls reads it, so it must be set from the arguments before
     * initControls runs.
     */
    private List<Activity> activities;

      private NoScrollListView official_activity_list;
    private NoScrollListView runGroup_activity_list;
    private NoScrollListView runner_activity_list;
    private Official1Adapter officialAdapter;
    private NearRunGroupActivityList1Adapter nearRunGroupActivityListAdapter;

    private RunnerActivityList1Adapter runnerActivityListAdapter;

    /**
     * Official section: activities of type 4 or 5.
     */
    private List<Activity> activities1;

    /**
     * Run-group section: type 2 only; listener resolves join positions against this list.
     */
    private List<Activity> activities2;

    private ScrollView scrollView;
    /**
     * Runner section: type 0 or 1; listener1 resolves join positions against this list.
     */
    private List<Activity> activities3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_search_activity_list,container,false);
        Bundle bundle = getArguments();
        if(bundle != null){
            activities=(List<Activity>)bundle.getSerializable("activities");


        }

        initControls(view);



        return view;
    }

    private void initControls(View view) {

        activities1 = new ArrayList<>();

        activities2 = new ArrayList<>();

        activities3 = new ArrayList<>();
        scrollView = (ScrollView)view.findViewById(R.id.scrollView);
        official_activity_list = (NoScrollListView) view.findViewById(R.id.official_activity_list);
        runGroup_activity_list = (NoScrollListView)view.findViewById(R.id.runGroup_activity_list);
        runner_activity_list = (NoScrollListView)view.findViewById(R.id.runner_activity_list);
        scrollView.smoothScrollTo(0,0);
        // Each activity lands in at most one section. For example, types [4, 2, 3, 0] give one
        // official, one run-group and one runner entry, and the type-3 entry is dropped.
        for (int i =0;i<activities.size();i++) {
            if(activities.get(i).activityType ==4||activities.get(i).activityType ==5){
                activities1.add(activities.get(i));
            }else if(activities.get(i).activityType ==2) {
                activities2.add(activities.get(i));
            }
            else if (activities.get(i).activityType == 0 || activities.get(i).activityType == 1){
                activities3.add(activities.get(i));
            }
        }
        // An empty section hides its list and creates no adapter, so that adapter field stays
        // null.
        if(activities1.size() == 0){
            official_activity_list.setVisibility(View.GONE);
        }else{
            officialAdapter = new Official1Adapter(
                    getActivity(),
                    activities1
            );

            official_activity_list.setAdapter(officialAdapter);
        }

        if(activities2.size() == 0){
            runGroup_activity_list.setVisibility(View.GONE);

        }else{
            // Only the run-group and runner adapters receive a click listener; the official
            // adapter is built without one.
            nearRunGroupActivityListAdapter = new NearRunGroupActivityList1Adapter(
                    getActivity(),
                    activities2,
                    listener
            );
            runGroup_activity_list.setAdapter(nearRunGroupActivityListAdapter);
        }


        if(activities3.size() == 0){
            runner_activity_list.setVisibility(View.GONE);
        }else{
            runnerActivityListAdapter = new RunnerActivityList1Adapter(
                    getActivity(),
                    activities3,
                    listener1
            );
            runner_activity_list.setAdapter(runnerActivityListAdapter);

        }


    }



    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            TimeManagement.avoidClickRepeat(v, 2000);
            switch (v.getId()) {
                case R.id.join:
                    // The item position is read from the join view's tag under the R.id.join key.
                    // It indexes activities2, the same list given to this listener's adapter.
                    final int position = (int) v.getTag(R.id.join);
                    // enrollActivity runs on a new thread. Its boolean result is passed back as a
                    // handler message, so the toast is shown on the thread whose looper the
                    // handler was created with.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity ID is turned into a string by appending "".
                            boolean isLogin = new ActivityServices().enrollActivity(
                                    UserContract.getInstance(getActivity()).userId,
                                    activities2.get(position).activityId + ""
                            );
                            if (isLogin) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(273);
                            }
                        }
                    }).start();
                    break;
            }
        }
    };



    private View.OnClickListener listener1 = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            TimeManagement.avoidClickRepeat(v, 2000);
            switch (v.getId()) {
                case R.id.join:
                    // Same flow as listener, but the position indexes activities3, the runner
                    // section.
                    final int position = (int) v.getTag(R.id.join);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isLogin = new ActivityServices().enrollActivity(
                                    UserContract.getInstance(getActivity()).userId,
                                    activities3.get(position).activityId + ""
                            );
                            if (isLogin) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(273);
                            }
                        }
                    }).start();
                    break;
            }
        }
    };



    @SuppressLint({ "HandlerLeak", "HandlerLeak" })
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 means the enrollment succeeded and 273 means it failed; any other code is
            // ignored.
            switch (msg.what) {

                case 0:
                    ToastUtil.showMessage("报名成功");
                    break;
                case 273:
                    ToastUtil.showMessage("报名失败");
                    break;
            }
        }
    };


}
