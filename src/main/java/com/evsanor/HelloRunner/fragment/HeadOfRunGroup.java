/*
 * Shows a run group's member avatars in a grid and its member count as text, both read from the
 * serialized RunGroupDetail passed under the "runGroup2" argument. onCreateView collects each
 * member's headImg into a list and hands it to HeadOfRunGroupAdapter. With no argument the grid is
 * empty and the count reads 0.
 */
package com.evsanor.HelloRunner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.HeadOfRunGroupAdapter;
import com.evsanor.HelloRunner.model.RunGroupDetail;
import com.evsanor.HelloRunner.model.RunGroupMemberDetail;

import java.util.ArrayList;

/**
 * 跑团详情里的成员头像(最多显示7个)和成员人数
 * 参数："runGroup2"(RunGroupDetail)
 */
public class HeadOfRunGroup extends Fragment {

    private GridView head_of_run_group_grid;
    private TextView head_of_run_group_count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_head_of_run_group, container, false);
        head_of_run_group_grid = (GridView) view.findViewById(R.id.head_of_run_group_grid);
        head_of_run_group_count = (TextView) view.findViewById(R.id.head_of_run_group_count);

        RunGroupDetail runGroupDetail = null;
        if (getArguments() != null) {
            runGroupDetail = (RunGroupDetail) getArguments().getSerializable("runGroup2");
        }
        // Members with no personInfoVO are skipped, so heads can be shorter than memberList.
        ArrayList<String> heads = new ArrayList<>();
        int memberCount = 0;
        if (runGroupDetail != null) {
            memberCount = runGroupDetail.MemberCount;
            if (runGroupDetail.memberList != null) {
                for (RunGroupMemberDetail member : runGroupDetail.memberList) {
                    if (member.personInfoVO != null) {
                        heads.add(member.personInfoVO.headImg);
                    }
                }
                // The shown count never falls below the number of avatars collected. For example,
                // MemberCount 5 with 7 avatars shows "7人".
                if (memberCount < heads.size()) {
                    memberCount = heads.size();
                }
            }
        }
        head_of_run_group_count.setText(memberCount + "人");
        head_of_run_group_grid.setAdapter(new HeadOfRunGroupAdapter(getActivity(), heads));
        return view;
    }
}
