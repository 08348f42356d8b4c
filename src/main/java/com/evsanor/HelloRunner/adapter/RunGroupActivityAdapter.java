/*
 * Shows a list of Activity records as rows of type label, title and date. The label depends on
 * whether activityType is 2, and the date is the part of startTime before the first space.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Activity;

import java.util.List;

public class RunGroupActivityAdapter extends BaseAdapter {
    /**
     * The caller's list is kept without copying, so the count and rows reflect its current
     * contents.
     */
    private List<Activity> activities;
    private Context context;

    public RunGroupActivityAdapter(Context context, List<Activity> activities) {
        this.context = context;
        this.activities = activities;
    }
    @Override
    public Object getItem(int i) {
        return activities.get(i);
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder ;
        // A row is inflated only when no view is recycled, and the holder is cached in the tag for
        // reuse.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rungroup_activity_info,viewGroup,false);
            viewHolder.activities_type = (TextView)convertView.findViewById(R.id.activity_type);
            viewHolder.activities_name = (TextView)convertView.findViewById(R.id.activity_name);
            viewHolder.activity_date = (TextView)convertView.findViewById(R.id.activity_date);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Only activityType 2 gets the first label. Every other value, including 0 and unknown
        // codes, gets the second.
        if (activities.get(position).activityType == 2){
            viewHolder.activities_type.setText("【跑团】");
        }
        else {
            viewHolder.activities_type.setText("【官方】");
        }
        viewHolder.activities_name.setText(activities.get(position).title);
        // For a startTime shaped like "yyyy-MM-dd HH:mm", this keeps just the date part. If the
        // string has no space, the whole string is shown.
        viewHolder.activity_date.setText(activities.get(position).startTime.split(" ")[0]);
        return convertView;
    }

    private final class ViewHolder{
        public TextView activities_type ;
        public TextView activities_name;
        public TextView activity_date;
    }
}
