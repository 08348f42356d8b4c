/*
 * Lists runner activities with title, place, start time, enrolment count and a join button whose
 * state follows the sign-up and event times. Position 0 also shows a "跑友活动" section header above
 * its row. The join button is tagged with its position and wired to a caller-supplied listener
 * only while sign-up is open. Tapping a row opens EventDetails with that Activity under the
 * "activity" key.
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

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class RunnerActivityList1Adapter extends BaseAdapter {

    private Context context;
    private List<Activity> activities;
    /**
     * Handler for the join button; it reads the row position from the tag keyed by R.id.join.
     */
    private View.OnClickListener listener;

    public RunnerActivityList1Adapter(Context context,
                                      List<Activity> activities, View.OnClickListener listener) {
        super();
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

        // A fresh row is inflated and its views cached in the tag; a recycled row takes its holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_runner_activity, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.activity_site = (TextView) convertView
                    .findViewById(R.id.activity_site);
            holder.activities_time = (TextView) convertView
                    .findViewById(R.id.activities_time);
            holder.txt = (TextView) convertView
                    .findViewById(R.id.txt);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.join = (Button) convertView.findViewById(R.id.join);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row carries the header text; all others hide it so recycled rows do not
        // show it.
        if(position == 0){
            holder.txt.setVisibility(View.VISIBLE);
            holder.txt.setText("跑友活动");
        }else {
            holder.txt.setVisibility(View.GONE);
        }
        // Three times are parsed, and the first that is still ahead of now picks the button state.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long currentTime = System.currentTimeMillis();
        try {


            // Despite its name, startTime holds the sign-up deadline; kaishitime is the event
            // start.
            long startTime = sdf.parse(activities.get(position).signEndDate).getTime();
            long kaishitime=sdf.parse(activities.get(position).startTime).getTime();
            long endtime=sdf.parse(activities.get(position).endTime).getTime();

            // Before the deadline the button is live; e.g. now after the deadline but before the
            // start gives "报名结束", and after the end gives "活动结束".
            if(currentTime<startTime){
                holder.join.setBackgroundColor(Color.parseColor("#29595a"));
                holder.join.setTextColor(Color.YELLOW);
                holder.join.setText("立即报名");
                holder.join.setClickable(true);
                holder.join.setTag(R.id.join,position);
                holder.join.setOnClickListener(listener);
            }else if(currentTime< kaishitime){
                holder.join.setBackgroundColor(Color.parseColor("#808080"));
                holder.join.setTextColor(Color.parseColor("#cccccc"));
                holder.join.setText("报名结束");
                holder.join.setClickable(false);
            }else if(currentTime<endtime){
                holder.join.setBackgroundColor(Color.parseColor("#808080"));
                holder.join.setTextColor(Color.parseColor("#cccccc"));
                holder.join.setText("活动进行中");
                holder.join.setClickable(false);
            }else{
                holder.join.setBackgroundColor(Color.parseColor("#808080"));
                holder.join.setTextColor(Color.parseColor("#cccccc"));
                holder.join.setText("活动结束");
                holder.join.setClickable(false);
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }



        // Road is preferred when present; otherwise area is shown.
        if(activities.get(position).location.Road!=null){
            holder.activity_site.setText("活动地点："+activities.get(position).location.Road);
        }else {
            holder.activity_site.setText("活动地点："+activities.get(position).location.area);
        }
        holder.activities_time.setText("活动时间："+activities.get(position).startTime);
        holder.num.setText("报名人数："+activities.get(position).enrollerCount+"人");
        holder.title.setText("活动主题："+activities.get(position).title);
        // Each bind sets a new listener so the row opens the activity at its current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
     * Caches the row's child views so lookups run only once per inflated row.
     */
    private final class ViewHolder implements Serializable{

        public TextView title,activity_site,
                activities_time, num,txt;
        public Button join; // 报名

    }

    /**
     * Holder kept as a field rather than a local; getView reassigns it on every call before using
     * it.
     */
    ViewHolder holder;


}
