/*
 * Lists the members passed from the run-group page and lets the viewer approve or refuse
 * applicants. init splits the received list so non-applicants come first and applicants last, then
 * binds that combined list2 to the adapter with listener as the button callback. A button click
 * finds its row from the view's position tag and sends the approve or refuse request for that
 * row's group and user. handler then shows the result and asks the list to redraw.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.RunGroupMemberAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.model.RunGroupMemberDetail;
import com.evsanor.HelloRunner.service.RunGroupServices;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RunGroupMemberActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView back;
    private RunGroupServices runGroupServices;
    private ScrollView scrollView;
    /**
     * runGroupMemberDetails is the list as received; list2 is the display order, and the adapter
     * and listener both index into it.
     */
    private List<RunGroupMemberDetail> runGroupMemberDetails;
    private RunGroupMemberAdapter adapter;
    private NoScrollListView listView;
    private List<RunGroupMemberDetail> list;
    private List<RunGroupMemberDetail> list2;
    private List<RunGroupMemberDetail> list1;
    private Button agree;
    private Button disagree;

    /**
     * 7000, 70001 and 7002 answer approval, and 8000, 8001 and 8002 answer refusal. 7002 and 8002
     * show the text from msg.obj, and only 7000 and 8000 call notifyDataSetChanged.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7000:
                    ToastUtil.showMessage("审核成功");
                    adapter.notifyDataSetChanged();
                    break;
                case 70001:
                    ToastUtil.showMessage("审核失败");
                    break;
                case 7002:
                    String msg1 = (String) msg.obj;
                    ToastUtil.showMessage(msg1);
                    break;
                case 8000:
                    ToastUtil.showMessage("成功拒绝申请");
                    adapter.notifyDataSetChanged();
                    break;
                case 8001:
                    ToastUtil.showMessage("拒绝申请失败");
                    break;
                case 8002:
                    String msg2 = (String) msg.obj;
                    ToastUtil.showMessage(msg2);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_group_member);
        init();
        setlistener();
    }

    private void init() {
        runGroupServices = new RunGroupServices();
        back = (ImageView) findViewById(R.id.back);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        listView = (NoScrollListView) findViewById(R.id.listview);
        Bundle bundle = getIntent().getExtras();
        // Without extras runGroupMemberDetails stays null and the loop below throws, so the
        // launcher must pass the list under "list".
        if (bundle != null) {
            runGroupMemberDetails = (List<RunGroupMemberDetail>) bundle.getSerializable("list");
        }
        list = new ArrayList<>();
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();

        // The split on isApply keeps the original order within each part. For example, [A
        // applying, B, C applying] gives list [B], list1 [A, C] and list2 [B, A, C].
        for (int i = 0; i < runGroupMemberDetails.size(); i++) {
            if (runGroupMemberDetails.get(i).runGroupMember.isApply) {
                list1.add(runGroupMemberDetails.get(i));
            } else {
                list.add(runGroupMemberDetails.get(i));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            list2.add(list.get(i));
        }

        for (int i = 0; i < list1.size(); i++) {
            list2.add(list1.get(i));
        }
        adapter = new RunGroupMemberAdapter(this, list2, listener);
        listView.setAdapter(adapter);
        // The list sits inside a ScrollView; this scrolls it back to the top once the adapter is
        // set.
        scrollView.smoothScrollTo(0, 0);
    }

    private void setlistener() {
        back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            agree = (Button) v.findViewById(R.id.btn_agree);
            disagree = (Button) v.findViewById(R.id.btn_refuse);
            // The clicked view and 2000 are passed to TimeManagement.avoidClickRepeat before any
            // request is sent.
            TimeManagement.avoidClickRepeat(v, 2000);
            switch (v.getId()) {
                case R.id.btn_agree:
                    // The adapter must tag each button with its row position under the button's
                    // own id. That position indexes list2, so the adapter and this listener must
                    // use the same order.
                    int position = (int) v.getTag(R.id.btn_agree);
                    // Sends the row's group id as a string along with its user id; the reply
                    // returns to handler as 7000, 70001 or 7002.
                    runGroupServices.aduitMember("" + list2.get(position).runGroupMember.runGroupId, list2.get(position).personInfoVO.userId, handler);
                    break;
                case R.id.btn_refuse:
                    int position2 = (int) v.getTag(R.id.btn_refuse);
                    // Refusal uses the same row lookup, and its reply returns as 8000, 8001 or
                    // 8002.
                    runGroupServices.refuseMember("" + list2.get(position2).runGroupMember.runGroupId, list2.get(position2).personInfoVO.userId, handler);
                    break;
            }
        }
    };
}
