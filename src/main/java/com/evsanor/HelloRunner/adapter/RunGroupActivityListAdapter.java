/*
 * Binds a list of activities to rows of item_rungroup_activity_list, showing a type label, the
 * title, the date part of the start time and a status button. The status comes from comparing the
 * system clock with the parsed start and end times on each bind. Tapping a row opens EventDetails
 * with that Activity passed under the "activity" key. Views are recycled through a ViewHolder
 * stored as the row's tag.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class RunGroupActivityListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list passed in by the caller; the count, items and click targets are all read from
     * it by position.
     */
    private List<Activity> mactivities;


    public RunGroupActivityListAdapter(Context context, List<Activity> activities) {
        super();
        this.context = context;
        this.mactivities = activities;
    }


    @Override
    public int getCount() {
        return mactivities.size();
    }

    @Override
    public Object getItem(int position) {
        return mactivities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a fresh row, so the views are looked up once and cached in the
        // tag; recycled rows reuse the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_rungroup_activity_list, parent, false);
            holder.activities_type = (TextView) convertView
                    .findViewById(R.id.activity_type);
            holder.activities_name = (TextView) convertView
                    .findViewById(R.id.activity_name);
            holder.activity_date = (TextView) convertView
                    .findViewById(R.id.activity_date);
            holder.status = (Button) convertView.findViewById(R.id.btn_status);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type 2 gets the run-group label; any other value falls back to the official label.
        if (mactivities.get(position).activityType == 2) {
            holder.activities_type.setText("【跑团】");
        }else {
            holder.activities_type.setText("【官方】");
        }
        holder.activities_name.setText(mactivities.get(position).title);
        // Only the part before the first space is shown, so "yyyy-MM-dd HH:mm" displays as
        // "yyyy-MM-dd".
        holder.activity_date.setText(mactivities.get(position).startTime.split(" ")[0]);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        //开始时间
        long startTime = 0 , endTime =0;
        //系统时间
        long currentTime = System.currentTimeMillis();
        // If parsing fails, times not yet parsed stay 0; a bad start time leaves both at 0, so
        // currentTime > 0 shows the ended state.
        try {
            startTime = sdf.parse(mactivities.get(position).startTime).getTime();
            endTime = sdf.parse(mactivities.get(position).endTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Ended is checked first, then not yet started, and anything between start and end counts
        // as in progress.
        if(currentTime > endTime){
            holder.status.setText("已结束");
            holder.status.setBackgroundColor(Color.parseColor("#ff6430"));
        }else if(currentTime < startTime){
            holder.status.setText("报名中");
            holder.status.setBackgroundColor(Color.parseColor("#5AEBF9"));
        }else {
            holder.status.setText("进行中");
            holder.status.setBackgroundColor(Color.RED);
        }

        // A listener is set on every bind, so a recycled row always opens the activity at its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EventDetails.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("activity", mactivities.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);


            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private final class ViewHolder {

        public TextView activities_name,
                activities_type;
        public TextView activity_date;
        public Button status;


    }

}
