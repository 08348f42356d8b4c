/*
 * Binds a list of Activity records to rows of item_runner_activity for a list view. getView reuses
 * rows through a ViewHolder stored in the row's tag, shows the section header text only on the
 * first row, and sets the join button's label, colors and clickability by comparing the current
 * time with the activity's sign-up end, start and end times. Join button clicks go to the listener
 * given to the constructor, which can read the row position from the button's R.id.join tag. A
 * click anywhere else on the row opens EventDetails with the Activity as a serializable extra.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.EventDetails;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.service.RunGroupServices;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NearRunGroupActivityList1Adapter extends BaseAdapter {

    private Context context;
    private List<Activity> activities;
    private LayoutInflater mInflater;
    private View.OnClickListener listener;
    /**
     * Shared by every getView call and overwritten at the start of each one, so it refers to the
     * row being bound only during that call.
     */
    ViewHolder holder;
    private RunGroupServices runGroupServices;

    public NearRunGroupActivityList1Adapter(Context context, List<Activity> activities, View.OnClickListener listener){
        this.context = context;
        this.activities = activities;
        this.listener = listener;
    }
    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        runGroupServices = new RunGroupServices();
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are looked up once. Otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_runner_activity, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.activity_site = (TextView) convertView.findViewById(R.id.activity_site);
            holder.activities_time = (TextView) convertView.findViewById(R.id.activities_time);
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.join = (Button) convertView.findViewById(R.id.join);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //判断是否显示头部
        if (position == 0){
            holder.txt.setVisibility(View.VISIBLE);
            holder.txt.setText("跑团活动");
        }else {
            holder.txt.setVisibility(View.GONE);
        }
        // All three date strings must match this pattern. Any mismatch throws ParseException,
        // which skips the whole button-state block.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long currentTime = System.currentTimeMillis();
        // Holds the sign-up end time (signEndDate), not the activity start. It stays 0 if parsing
        // signEndDate fails, and the final setClickable call then disables the button.
        long startTime = 0;
        try {
            startTime = sdf.parse(activities.get(position).signEndDate).getTime();
            long kaishitime = sdf.parse(activities.get(position).startTime).getTime();
            long endtime = sdf.parse(activities.get(position).endTime).getTime();
            // The checks run in order and assume sign-up end ≤ start ≤ end. Example: sign-up ends
            // 10:00, start 12:00, end 14:00, now 11:00. The first test fails and the second
            // passes, so the button reads "报名结束" and is greyed out.
            if (currentTime < startTime){
                holder.join.setBackgroundColor(Color.parseColor("#29595a"));
                holder.join.setTextColor(Color.YELLOW);
                holder.join.setText("立即报名");
                holder.join.setClickable(true);
                holder.join.setTag(R.id.join, position);
                holder.join.setOnClickListener(listener);
            } else if (currentTime < kaishitime){
                holder.join.setBackgroundColor(Color.parseColor("#808080"));
                holder.join.setTextColor(Color.parseColor("#cccccc"));
                holder.join.setText("报名结束");
                holder.join.setClickable(false);
            } else if(currentTime < endtime){
                holder.join.setBackgroundColor(Color.parseColor("#808080"));
                holder.join.setTextColor(Color.parseColor("#cccccc"));
                holder.join.setText("活动进行中");
                holder.join.setClickable(false);
            } else {
                holder.join.setBackgroundColor(Color.parseColor("#808080"));
                holder.join.setTextColor(Color.parseColor("#cccccc"));
                holder.join.setText("活动结束");
                holder.join.setClickable(false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.activity_site.setText("活动地点：" + activities.get(position).location.area);
        holder.activities_time.setText("活动时间：" + activities.get(position).startTime);
        holder.num.setText("报名人数：" + activities.get(position).peopleNum + "人");
        holder.title.setText("活动主题：" + activities.get(position).title);
        // The tag and listener are reapplied to every row whatever its state. setOnClickListener
        // makes the view clickable, so clickability is reset afterward from the sign-up end alone:
        // only rows still open for sign-up can be clicked.
        holder.join.setTag(R.id.join, position);
        holder.join.setOnClickListener(listener);
        holder.join.setClickable(currentTime < startTime);
        // position is final, so each row's handler opens the activity that row was bound to last.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EventDetails.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("activity", activities.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private final class ViewHolder implements Serializable {
        public TextView title;
        public TextView activity_site;
        public TextView activities_time;
        public TextView txt;
        public TextView num;
        public Button join;

    }
}
