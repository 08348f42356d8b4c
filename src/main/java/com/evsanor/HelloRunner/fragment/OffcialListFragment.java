/*
 * Lists official activities in a ListView built in code and opens EventDetails for a tapped row.
 * onCreateView asks ActivityServices for type "4" activities for the current user and passes it
 * the handler. Results come back as Messages whose what code picks the branch. The received list
 * is kept in activities so onItemClick can look up the tapped row by position.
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

import com.evsanor.HelloRunner.activity.EventDetails;
import com.evsanor.HelloRunner.adapter.OfficialAdapter;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.util.List;

/**
 * 活动页的"官方活动"标签：按类型4获取官方活动列表，点击进入活动详情
 */
public class OffcialListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * 官方活动的活动类型
     */
    private static final String OFFICIAL_TYPE = "4";

    private ListView listView;
    private List<Activity> activities;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        // The request starts on every view creation, so the list is fetched again whenever the
        // view is rebuilt.
        new ActivityServices().getActivity(UserContract.getInstance(getActivity()).userId, OFFICIAL_TYPE, handler);
        return listView;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies can arrive after the fragment is detached; without this check getActivity()
            // would be null when the adapter is built.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 2009:
                    // Code 2009 carries the activity list in obj. An empty list still installs an
                    // adapter, so older rows are cleared.
                    activities = (List<Activity>) msg.obj;
                    if (activities.size() == 0) {
                        ToastUtil.showMessage("暂无官方活动");
                    }
                    listView.setAdapter(new OfficialAdapter(getActivity(), activities));
                    break;
                // Code 1002 carries a message string that is shown as is; 1001 shows a fixed
                // network-failure text.
                case 1002:
                    ToastUtil.showMessage((String) msg.obj);
                    break;
                case 1001:
                    ToastUtil.showMessage("获取官方活动失败，请检查网络");
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), EventDetails.class);
        Bundle bundle = new Bundle();
        // The whole Activity at the tapped position is passed as a Serializable extra under
        // "activity".
        bundle.putSerializable("activity", activities.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
