/*
 * Lists the runs of one day passed in the date extra. init shows the date as month, day and
 * weekday, asks RunService for that day's runs, and shows a progress dialog that each of the three
 * handled replies (5000, 5001, 5002) dismisses. A 5000 reply replaces runnings with the full list,
 * and only runs with a nonzero kilometerCount reach the adapter and the count label. Tapping a row
 * rebuilds the same filtered list, sorts the chosen run's runningVO points by kilometer, and opens
 * TrackActivity with that run.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.HistoryTrackListAdapter;
import com.evsanor.HelloRunner.customcontrol.CustomProgressDialog;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.model.Running;
import com.evsanor.HelloRunner.model.RunningVO;
import com.evsanor.HelloRunner.service.RunService;
import com.evsanor.HelloRunner.util.SortListUtil;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class HistoryTrackListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView history_track_list_back;

    private TextView history_track_list_date, history_track_list_count;

    private NoScrollListView history_track_list_item;

    private HistoryTrackListAdapter historyTrackListAdapter;

    private RunService runService;

    /**
     * Holds the unfiltered list from the last 5000 reply and starts empty. onItemClick filters it
     * again to map row positions.
     */
    private List<Running> runnings;

    private CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_track_list);
        init();
        setlistener();
    }

    private void init() {
        history_track_list_back = (ImageView) findViewById(R.id.history_track_list_back);
        history_track_list_date = (TextView) findViewById(R.id.history_track_list_date);
        history_track_list_count = (TextView) findViewById(R.id.history_track_list_count);
        history_track_list_item = (NoScrollListView) findViewById(R.id.history_track_list_item);

        runnings = new ArrayList<Running>();
        String date = getIntent().getStringExtra("date");
        // The date needs at least three '-' separated parts, or indexing [2] throws. Parts 1 and 2
        // are shown as given, as month and day.
        history_track_list_date.setText((date.split("-"))[1] + "月" + (date.split("-"))[2] + "日 星期" + TimeUtil.getWeek(date));
        runService = new RunService();
        // handler is already set, because field initializers run before onCreate.
        runService.getRunningByDay(date, handler);
        customProgressDialog = new CustomProgressDialog(this, "正在获取数据...", R.anim.frame2);
        customProgressDialog.show();
    }

    private void setlistener() {
        history_track_list_back.setOnClickListener(this);
        history_track_list_item.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_track_list_back:
                finish();
                break;
            default:
                break;
        }

    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5000:
                    // msg.obj is taken as the day's full run list. Storing it in runnings lets
                    // later row taps read the same data.
                    runnings = (List<Running>) msg.obj;

                    List<Running> list1 = new ArrayList<Running>();

                    // Runs of exactly 0.0 kilometres are dropped, so the label counts only runs
                    // that covered distance. With runs of 0.0, 2.5 and 4.1 km the count is 2.
                    for (int i = 0; i < runnings.size(); i++) {
                        if (runnings.get(i).kilometerCount == 0.0) {
                        } else {
                            list1.add(runnings.get(i));
                        }
                    }

                    historyTrackListAdapter = new HistoryTrackListAdapter(HistoryTrackListActivity.this, list1);
                    history_track_list_item.setAdapter(historyTrackListAdapter);

                    history_track_list_count.setText("运动" + list1.size() + "次");
                    customProgressDialog.dismiss();
                    break;
                case 5001:
                    ToastUtil.showMessage("获取跑步记录失败,请检查网络");
                    customProgressDialog.dismiss();
                    break;
                case 5002:
                    // 5002 leaves the list and adapter as they were and changes only the label.
                    history_track_list_count.setText("运动次数为0");
                    customProgressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final Intent intent = new Intent(this, TrackActivity.class);

        // 列表只显示公里数不为0的记录，position 对应过滤后的列表
        List<Running> list = new ArrayList<Running>();
        for (int i = 0; i < runnings.size(); i++) {
            if (runnings.get(i).kilometerCount == 0.0) {
            } else {
                list.add(runnings.get(i));
            }
        }

        // position indexes the filtered list, which is what the adapter was given in the 5000
        // branch.
        Running running = list.get(position);
        // The sort is keyed by the field name kilometer. Its result is copied into a new list
        // assigned back to running.runningVO, which also changes the Running held in runnings.
        List<RunningVO> vos = (List<RunningVO>) SortListUtil.sort(running.runningVO, "kilometer");
        running.runningVO = new ArrayList<RunningVO>();
        for (int i = 0; i < vos.size(); i++) {
            running.runningVO.add(vos.get(i));
        }

        Bundle bundle = new Bundle();
        // TrackActivity receives the run serialized under running, with entrance self and an empty
        // nickName, all inside one Bundle stored under the extra key bundle.
        bundle.putSerializable("running", running);
        bundle.putString("entrance", "self");
        bundle.putString("nickName", "");
        intent.putExtra("bundle", bundle);
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 页面统计
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
