/*
 * Shows the TrackParticulars entries as a vertical timeline: each row holds the KM, time-consuming
 * and lactate-threshold-pace texts beside a dot, with connecting lines above and below it. getView
 * recycles rows through a ViewHolder tag, picks which lines to show and how to align the dot from
 * the row's place in the list, then colours the row by the entry's IsBestPace flag.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.TrackParticulars;

import java.util.List;

public class TrackParticularsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<TrackParticulars> list;
    private Context context;
    /**
     * The inflater and context are kept from construction, and the list is read on every call, so
     * changes to it show only after notifyDataSetChanged.
     */
    public TrackParticularsAdapter(Context context, List<TrackParticulars> list){
        super();
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are found once on inflation and kept as the tag; a recycled row reads them
        // back.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_track_particulars_list, null);
            holder = new ViewHolder();

            holder.track_particulars_km = (TextView) convertView.findViewById(R.id.track_particulars_km);
            holder.track_particulars_time_consuming = (TextView) convertView.findViewById(R.id.track_particulars_time_consuming);
            holder.track_particulars_lactate_threshold_pace = (TextView) convertView.findViewById(R.id.track_particulars_lactate_threshold_pace);

            holder.track_particulars_round = (ImageView) convertView.findViewById(R.id.track_particulars_round);
            holder.track_particulars_up_line=convertView.findViewById(R.id.track_particulars_up_line);
            holder.track_particulars_down_line=convertView.findViewById(R.id.track_particulars_down_line);
            holder.track_particulars_lin=(LinearLayout) convertView.findViewById(R.id.track_particulars_lin);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every branch sets both lines and the gravity, since a recycled row keeps its last
        // values. With one entry neither line shows and the dot is centred. With three entries,
        // row 0 shows only the down line with bottom gravity, row 1 shows both lines centred, and
        // row 2 shows only the up line with top gravity, so the lines join into one track.
        if(list.size()==1){
            holder.track_particulars_up_line.setVisibility(View.GONE);
            holder.track_particulars_down_line.setVisibility(View.GONE);
            holder.track_particulars_lin.setGravity(Gravity.CENTER);
        } else if(position==0){
            holder.track_particulars_up_line.setVisibility(View.GONE);
            holder.track_particulars_down_line.setVisibility(View.VISIBLE);
            holder.track_particulars_lin.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        } else if(position==list.size()-1){
            holder.track_particulars_up_line.setVisibility(View.VISIBLE);
            holder.track_particulars_down_line.setVisibility(View.GONE);
            holder.track_particulars_lin.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        }  else {
            holder.track_particulars_up_line.setVisibility(View.VISIBLE);
            holder.track_particulars_down_line.setVisibility(View.VISIBLE);
            holder.track_particulars_lin.setGravity(Gravity.CENTER);
        }
        // The best-pace row gets the dian1 dot and light_green text, and every other row gets dian
        // and white; both are set each time to undo a recycled highlight.
        if(list.get(position).IsBestPace){
            holder.track_particulars_round.setImageResource(R.mipmap.dian1);
            holder.track_particulars_km.setTextColor(context.getResources().getColor(R.color.light_green));
            holder.track_particulars_time_consuming.setTextColor(context.getResources().getColor(R.color.light_green));
            holder.track_particulars_lactate_threshold_pace.setTextColor(context.getResources().getColor(R.color.light_green));
        }else {
            holder.track_particulars_round.setImageResource(R.mipmap.dian);
            holder.track_particulars_km.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.track_particulars_time_consuming.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.track_particulars_lactate_threshold_pace.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }
        // Values go in as they are stored on the entry, with no formatting here.
        holder.track_particulars_km.setText(list.get(position).KM);
        holder.track_particulars_time_consuming.setText(list.get(position).TimeConsuming);
        holder.track_particulars_lactate_threshold_pace.setText(list.get(position).LactateThresholdPace);
        return convertView;
    }
    /**
     * Holds the row's three texts, the dot, its two connector lines and the LinearLayout whose
     * gravity positions the dot.
     */
    public class ViewHolder {
        public TextView track_particulars_km;
        public TextView track_particulars_time_consuming;
        public TextView track_particulars_lactate_threshold_pace;
        public ImageView track_particulars_round;
        public View track_particulars_up_line,track_particulars_down_line;
        public LinearLayout track_particulars_lin;
    }
}
