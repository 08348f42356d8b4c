/*
 * Lists nearby activities whose type is 0 or 1 and lets the user enroll in one or open its
 * details. onCreateView requests activities near AppConfig.locationVO from NearbyService with
 * handler as the callback. A 3000 message carries the full list, which is filtered into
 * activities1 and shown through RunnerActivityListAdapter with the join listener. Join clicks
 * enroll on a worker thread, which answers the same handler with 0 or 273, and row clicks open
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
import android.widget.ListView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.EventDetails;
import com.evsanor.HelloRunner.adapter.RunnerActivityListAdapter;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.service.NearbyService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RunnerActivityListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private List<Activity> activities;
    private List<Activity> activities1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NearbyService service = new NearbyService();
        // The coordinates are passed with every '.' replaced by '*', and the list stays empty
        // until handler receives the result.
        service.activitys(AppConfig.locationVO.lat.replace(".", "*"), AppConfig.locationVO.lag.replace(".", "*"), handler);
        listView = new ListView(getActivity());
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        return listView;
    }

    /**
     * The no-argument constructor binds the Handler to the constructing thread's Looper, so toasts
     * from the enrollment worker's messages run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3000:
                    // Each 3000 message replaces both lists and sets a fresh adapter.
                    activities = (List<Activity>) msg.obj;
                    //筛选出活动的类型==0 1的数据
                    activities1 = new ArrayList<Activity>();
                    // Keeps entries of type 0 or 1 in their original order. For example, types [2,
                    // 0, 1, 2] leave two items, and an empty result still sets an empty adapter.
                    for (int i = 0; i < activities.size(); i++) {
                        if (activities.get(i).activityType == 0 || activities.get(i).activityType == 1) {
                            activities1.add(activities.get(i));
                        }
                    }
                    RunnerActivityListAdapter activityListAdapter = new RunnerActivityListAdapter(getActivity(), activities1, listener);
                    listView.setAdapter(activityListAdapter);
                    break;
                // 3001 and 3002 only toast and leave any list already shown in place.
                case 3001:
                    ToastUtil.showMessage("获取活动失败，请检查网络");
                    break;
                case 3002:
                    ToastUtil.showMessage("暂无跑友活动");
                    break;
                // 273 and 0 are posted by the enrollment thread in listener for failure and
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
            switch (v.getId()) {
                case R.id.join:
                    //报名
                    final int position = (int) v.getTag(R.id.join);
                    // The enrollment runs off the click thread, and its boolean result is turned
                    // into message 0 or 273.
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
        // position indexes the filtered activities1 the adapter shows, and the chosen Activity is
        // sent as a Serializable under the key activity.
        bundle.putSerializable("activity", activities1.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
