/*
 * Shows nearby activities of type 2 in a list and lets the user enroll in one or open its details.
 * onCreateView asks NearbyService for activities around AppConfig.locationVO and passes handler as
 * the callback. A 3000 message carries the full list, which is filtered into activities1 and given
 * to the adapter together with the join-click listener. A join click enrolls on a worker thread,
 * which reports back through the same handler with code 0 or 273, and a row click opens
 * EventDetails. Both index activities1, which is set only once a 3000 message has been handled.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.EventDetails;
import com.evsanor.HelloRunner.adapter.NearRunGroupActivityListAdapter;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.service.NearbyService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RunGroupActivityListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private NearbyService service;
    private ActivityServices activityServices;
    private List<Activity> activities;
    private List<Activity> activities1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        service = new NearbyService();
        activityServices = new ActivityServices();
        // The latitude and longitude strings are passed with every '.' replaced by '*'. The list
        // stays empty until handler receives the result.
        service.activitys(AppConfig.locationVO.lat.replace(".", "*"), AppConfig.locationVO.lag.replace(".", "*"), handler);
        listView = new ListView(getActivity());
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        return listView;
    }

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that constructs
     * the fragment. The enrollment worker posts to it so that its toasts run on that thread, not
     * on the worker.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3000:
                    // Each 3000 message replaces both lists and sets a fresh adapter, so earlier
                    // results are dropped.
                    activities = (List<Activity>) msg.obj;
                    //筛选出活动的类型==2的数据
                    activities1 = new ArrayList<Activity>();
                    // Keeps only entries whose activityType is 2, in their original order. For
                    // example, types [0, 2, 1, 2] give a two-item list; an empty result still sets
                    // an empty adapter.
                    for (int i = 0; i < activities.size(); i++) {
                        if (activities.get(i).activityType == 2) {
                            activities1.add(activities.get(i));
                        }
                    }
                    NearRunGroupActivityListAdapter activityListAdapter = new NearRunGroupActivityListAdapter(getActivity(), activities1, listener);
                    listView.setAdapter(activityListAdapter);
                    break;
                // 3001 and 3002 only show a toast and leave any list already shown in place.
                case 3001:
                    ToastUtil.showMessage("获取活动失败，请检查网络");
                    break;
                case 3002:
                    ToastUtil.showMessage("暂无跑团活动");
                    break;
                // 273 and 0 are the codes the enrollment thread in listener posts for failure and
                // success.
                case 273:
                    ToastUtil.showMessage("报名失败");
                    break;
                case 0:
                    ToastUtil.showMessage("报名成功");
                    break;
            }
        }
    };
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TimeManagement.avoidClickRepeat(v, 2000);
            Button button = (Button) v.findViewById(R.id.join);
            switch (v.getId()) {
                case R.id.join:
                    //报名
                    // 取出tag
                    final int position = (int) v.getTag(R.id.join);
                    // The enrollment call runs off the click thread. A true result becomes message
                    // 0 and false becomes 273.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String user_id = UserContract.getInstance(getActivity()).userId;
                            String activity_id = "" + activities1.get(position).activityId;
                            if (new ActivityServices().enrollActivity(user_id, activity_id)) {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), EventDetails.class);
        Bundle bundle = new Bundle();
        // position indexes activities1, the same filtered list the adapter was built from, so the
        // tapped row and the activity sent match. The whole Activity is put into the bundle as a
        // Serializable under the key activity.
        bundle.putSerializable("activity", activities1.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
