/*
 * Shows an activity's title, dates, meeting place, distance and fee, plus the count and head
 * images of enrolled members. The activity is taken from the host EventDetails once, in
 * onCreateView. The member list arrives through setValue, at any time. Calls made before the view
 * exists only store the list, and onCreateView shows it.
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
import com.evsanor.HelloRunner.activity.EventDetails;
import com.evsanor.HelloRunner.adapter.EventDetailsHeadGridViewAdapter;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 活动详情的介绍：标题、时间、集合地点、里程、费用，以及已报名的人(头像)
 * 活动取自宿主EventDetails的activity；报名的人由setValue传入
 */
public class EventDetailsInformationFragment extends Fragment {

    private TextView event_details_title;
    private TextView event_details_time;
    private TextView event_details_sign_end_date;
    private TextView event_details_address;
    private TextView event_details_kilometer;
    private TextView event_details_fee;
    private TextView event_details_enroll_count;
    private GridView event_details_heads;

    private ArrayList<PersonInfoVO> members = new ArrayList<>();
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_details_information, container, false);
        event_details_title = (TextView) view.findViewById(R.id.event_details_title);
        event_details_time = (TextView) view.findViewById(R.id.event_details_time);
        event_details_sign_end_date = (TextView) view.findViewById(R.id.event_details_sign_end_date);
        event_details_address = (TextView) view.findViewById(R.id.event_details_address);
        event_details_kilometer = (TextView) view.findViewById(R.id.event_details_kilometer);
        event_details_fee = (TextView) view.findViewById(R.id.event_details_fee);
        event_details_enroll_count = (TextView) view.findViewById(R.id.event_details_enroll_count);
        event_details_heads = (GridView) view.findViewById(R.id.event_details_heads);

        if (getActivity() instanceof EventDetails) {
            // The activity is read only here, so a value the host loads later appears only after
            // the view is recreated.
            activity = ((EventDetails) getActivity()).activity;
        }
        showActivity();
        showMembers();
        return view;
    }

    /**
     * 已报名的人
     */
    public void setValue(ArrayList<PersonInfoVO> userList) {
        // Stores a copy, and null becomes an empty list. Before the view exists the fields are
        // still null, so drawing waits for onCreateView.
        members = userList == null ? new ArrayList<PersonInfoVO>() : new ArrayList<>(userList);
        if (getView() != null) {
            showMembers();
        }
    }

    private void showActivity() {
        if (activity == null) {
            return;
        }
        event_details_title.setText(text(activity.title));
        event_details_time.setText("活动时间：" + text(activity.startTime) + " 至 " + text(activity.endTime));
        event_details_sign_end_date.setText("报名截止：" + text(activity.signEndDate));
        String address = text(activity.gatherAddress);
        // Combines the two address parts. Gather "A" with detailed "B" gives "A（B）", an empty
        // gather with "B" gives "B", and an empty detailed part leaves the gather address alone.
        if (!text(activity.detailedAddress).equals("")) {
            address = address.equals("") ? activity.detailedAddress : address + "（" + activity.detailedAddress + "）";
        }
        event_details_address.setText("集合地点：" + address);
        event_details_kilometer.setText("活动里程：" + activity.kilometer + "公里");
        // A totalFee of 0 or less is shown as free.
        event_details_fee.setText(activity.totalFee > 0 ? "活动费用：" + activity.totalFee + "元" : "活动费用：免费");
    }

    private void showMembers() {
        // The limit is shown only when peopleNum is above 0. For example, 3 members with peopleNum
        // 20 show "已报名：3/20人", while peopleNum 0 shows "已报名：3人".
        String limit = activity != null && activity.peopleNum > 0 ? "/" + activity.peopleNum : "";
        event_details_enroll_count.setText("已报名：" + members.size() + limit + "人");
        ArrayList<String> heads = new ArrayList<>();
        for (PersonInfoVO member : members) {
            heads.add(member.headImg);
        }
        // A new adapter is built on every call, with head image URLs in member order.
        event_details_heads.setAdapter(new EventDetailsHeadGridViewAdapter(getActivity(), heads,
                Picasso.with(getActivity())));
    }

    private static String text(String s) {
        // Treats both null and the literal text "null" as empty, so missing fields print nothing.
        return s == null || s.equals("null") ? "" : s;
    }
}
