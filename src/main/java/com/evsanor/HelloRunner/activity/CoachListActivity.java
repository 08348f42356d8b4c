/*
 * Fetches people near the stored location with NearbyService in onCreate and shows those whose
 * role marks them as coaches in a two-column staggered grid. The service answers through the
 * handler with code 900 and a list, or with 901 on failure. Tapping a card opens
 * CoachInformationActivity with that person, and the apply button opens CoachApplyActivity.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.RunnerInfoAdapter;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.LocationVO;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.service.NearbyService;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练（“我的”页的教练一栏打开，用户自己还不是教练时）：列出附近的教练（角色含 "Coach" 的人），点击看
 * 教练资料；“申请成为教练”进入教练申请。
 */
public class CoachListActivity extends BaseActivity implements View.OnClickListener {
    private TextView back, apply, empty;
    private RecyclerView recyclerView;
    private RunnerInfoAdapter adapter;
    /**
     * The list handed to RunnerInfoAdapter. It is cleared and refilled in place on each reply, and
     * clicks index into it, so its order must match the adapter's positions.
     */
    private List<PersonInfoVO> coaches = new ArrayList<PersonInfoVO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_list);
        init();
        LocationVO location = UserContract.getLocation(this);
        // The request is made only once, here, using the stored lat and lag values.
        new NearbyService().personinfo(location.lat, location.lag, handler);
    }

    private void init() {
        back = (TextView) findViewById(R.id.coach_list_back);
        apply = (TextView) findViewById(R.id.coach_list_apply);
        empty = (TextView) findViewById(R.id.coach_list_empty);
        recyclerView = (RecyclerView) findViewById(R.id.coach_list);
        back.setOnClickListener(this);
        apply.setOnClickListener(this);
        adapter = new RunnerInfoAdapter(this, coaches);
        // Two vertically scrolling columns, so cards of different heights pack without aligning
        // into rows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RunnerInfoAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CoachListActivity.this, CoachInformationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("personInfoVO", coaches.get(position));
                bundle.putString("entrance", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 900:
                    // Earlier results are removed first, so a repeated reply does not duplicate
                    // cards.
                    coaches.clear();
                    // For example, Role "1," becomes "1" and is kept, "1,2" becomes "12" and is
                    // dropped, and a null Role is skipped.
                    for (PersonInfoVO person : (List<PersonInfoVO>) msg.obj) {
                        // 角色去掉逗号后为 "1" 的是教练(同个人主页)
                        if (person.Role != null && "1".equals(person.Role.replace(",", ""))) {
                            coaches.add(person);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The empty label also appears when nearby people were found but none of them
                    // is a coach.
                    empty.setVisibility(coaches.size() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case 901:
                    // On failure only the empty label and a toast change; the list itself is left
                    // as it was.
                    empty.setVisibility(View.VISIBLE);
                    ToastUtil.showMessage("获取附近教练失败，请检查网络");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_list_back:
                finish();
                break;
            case R.id.coach_list_apply:
                startActivity(new Intent(this, CoachApplyActivity.class));
                break;
        }
    }
}
