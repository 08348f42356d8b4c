/*
 * Shows a run group's members in an ExpandableListView with two fixed groups, leader and members,
 * each filled with hard-coded InfomationRunGroupMember entries. initData builds list_group and
 * map_children, then initView passes them to InfoBaseExpandableListAdapter, expands every group
 * and installs a title bar fragment. A group click is consumed so groups cannot collapse, and
 * child clicks look up the tapped member by group name. Umeng analytics is paired in onResume and
 * onPause.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.InfoBaseExpandableListAdapter;
import com.evsanor.HelloRunner.fragment.MyTitleBarFragment;
import com.evsanor.HelloRunner.model.InfomationRunGroupMember;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 跑步团成员
 *
 */
public class MemberRunGroupActivity extends AppCompatActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    private FragmentManager fm;
    private FragmentTransaction fragt;
    private ExpandableListView elv;
    /**
     * Group titles in display order; each entry is also the key into map_children.
     */
    private ArrayList<String> list_group = new ArrayList<>();
    /**
     * Maps a group title to its members; the keys must match list_group exactly or the child
     * lookup returns null.
     */
    private Map<String, ArrayList<InfomationRunGroupMember>> map_children = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_run_group);
        // initData must run first because the adapter built in initView is handed these same list
        // and map instances.
        initData();
        initView();
    }

    private void initView() {
        fm = getSupportFragmentManager();
        fragt = fm.beginTransaction();
        MyTitleBarFragment myTitleBarFragment = MyTitleBarFragment.getInstance(
                1, R.string.memberOfRunGroup, 1);
        fragt.replace(R.id.member_run_group_title, myTitleBarFragment);
        fragt.commit();
        InfoBaseExpandableListAdapter adapter = new InfoBaseExpandableListAdapter(list_group, map_children, this);
        elv = (ExpandableListView) findViewById(R.id.expandable_list_view);
        elv.setAdapter(adapter);
        //点击分组时不折叠
        elv.setOnGroupClickListener(this);
        //展开成员
        int groupCount = elv.getCount();
        for (int i = 0; i < groupCount; i++)
            elv.expandGroup(i);

    }

    private void initData() {
        list_group.add("团长");
        list_group.add("团员");
        ArrayList<InfomationRunGroupMember> IRGMList = new ArrayList<>();
        //写死的团长数据
        IRGMList.add(new InfomationRunGroupMember("11", "11",
                true, 3, true, 100, 0));
        // The leader group gets exactly one entry, and its last constructor argument is 0.
        map_children.put("团长", IRGMList);
        //写死的团员数据
        ArrayList<InfomationRunGroupMember> IRGMList1 = new ArrayList<>();
        // Ten member entries alternate: even indices (0, 2, ... 8) get true for both boolean
        // arguments, odd indices get false; all of them use 1 as the last argument.
        for (int i = 0; i < 10; i++) {
            if (i % 2 == 0) {
                IRGMList1.add(new InfomationRunGroupMember("11", "11",
                        true, 3, true, 100, 1));
            } else {
                IRGMList1.add(new InfomationRunGroupMember("11", "11",
                        false, 3, false, 100, 1));
            }
        }
        map_children.put("团员", IRGMList1);
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long childPosition) {
        // Returning true consumes the click, so the ExpandableListView never toggles a group and
        // both groups stay expanded.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The member is resolved in two steps: groupPosition gives the title from list_group, and
        // that title gives the list in map_children, indexed by childPosition.
        String nickName = map_children.get(list_group.get(groupPosition)).get(childPosition).nickName;
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
