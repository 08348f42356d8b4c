/*
 * Binds a list of Activity records to rows of item_runner_activity. Rows are reused through a
 * ViewHolder kept in the row tag. The join button's label and colors come from where the current
 * time falls relative to the activity's sign-up end, start and end. Button clicks go to the
 * listener given to the constructor, which finds the row position in the button's R.id.join tag.
 * Unlike rows with a whole-row click handler, only the join button reacts to taps here.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.service.RunGroupServices;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NearRunGroupActivityListAdapter extends BaseAdapter {

    private Context context;
    private List<Activity> activities;
    private LayoutInflater mInflater;
    private View.OnClickListener listener;
    /**
     * Reassigned at the start of every getView call, so it is valid only for the row currently
     * being bound.
     */
    ViewHolder holder;
    private RunGroupServices runGroupServices;

    public NearRunGroupActivityListAdapter(Context context, List<Activity> activities, View.OnClickListener listener){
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
        // Inflates and caches child views only when no recycled row is passed in. Otherwise it
        // restores the holder saved in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_runner_activity, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.activity_site = (TextView) convertView.findViewById(R.id.activity_site);
            holder.activities_time = (TextView) convertView.findViewById(R.id.activities_time);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.join = (Button) convertView.findViewById(R.id.join);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // signEndDate, startTime and endTime must all match this pattern. A mismatch throws
        // ParseException and skips the state update.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long currentTime = System.currentTimeMillis();
        // Despite the name, this holds the sign-up deadline, which decides whether joining is
        // still open.
        long startTime = 0;
        try {
            startTime = sdf.parse(activities.get(position).signEndDate).getTime();
            long kaishitime = sdf.parse(activities.get(position).startTime).getTime();
            long endtime = sdf.parse(activities.get(position).endTime).getTime();
            // The branches assume sign-up end ≤ start ≤ end and take the first true test. Example:
            // sign-up ends 09:00, start 10:00, end 12:00, now 11:00. The third test passes, so the
            // label is "活动进行中" and the button is disabled.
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
        holder.join.setTag(R.id.join, position);
        // setOnClickListener forces the button clickable, so the state chosen above is read first
        // and restored afterward. This keeps closed activities from accepting taps.
        boolean joinClickable = holder.join.isClickable();
        holder.join.setOnClickListener(listener);
        holder.join.setClickable(joinClickable);
        return convertView;
    }

    /**
     * Holds references to the row's child views so a recycled row needs no further lookups.
     */
    private final class ViewHolder implements Serializable {
        public TextView title;
        public TextView activity_site;
        public TextView activities_time;
        public TextView num;
        public Button join;

    }
}
