/*
 * Lists best-lap records from BestLAPInfo in item_best_lap_list rows, showing title, time and
 * data, with a divider line under every row except the last. A record whose time is empty shows
 * the unfinished string and hides the data text and image.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.BestLAPInfo;

import java.util.List;

public class BestLAPAdapter extends BaseAdapter {
    /**
     * Created once from the constructor's context and reused for every inflate.
     */
    private LayoutInflater mInflater;
    private List<BestLAPInfo> list;
    private Context context;

    public BestLAPAdapter(Context context,List<BestLAPInfo> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row is not attached and the root's layout params
            // are not resolved against the list.
            convertView = mInflater.inflate(R.layout.item_best_lap_list, null);
            //获取控件对象
            holder = new ViewHolder();
            holder.item_best_list_title = (TextView) convertView.findViewById(R.id.item_best_list_title);
            holder.item_best_list_time = (TextView) convertView.findViewById(R.id.item_best_list_time);
            holder.item_best_list_data = (TextView) convertView.findViewById(R.id.item_best_list_data);
            holder.item_best_list_img = (ImageView) convertView.findViewById(R.id.item_best_list_img);
            holder.item_best_list_line = convertView.findViewById(R.id.item_best_list_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row, at index size - 1, hides its divider; with 3 records, only row 2 does.
        // Both branches set visibility because views are reused.
        if (position == list.size() - 1) {
            holder.item_best_list_line.setVisibility(View.GONE);
        } else {
            holder.item_best_list_line.setVisibility(View.VISIBLE);
        }

        holder.item_best_list_title.setText(list.get(position).title);

        // An empty time marks a lap not yet run, so data and image are hidden. The else branch
        // shows them again for reused views.
        if (list.get(position).time.isEmpty()) {
            holder.item_best_list_time.setText(context.getResources().getString(R.string.unfinished));
            holder.item_best_list_data.setVisibility(View.GONE);
            holder.item_best_list_img.setVisibility(View.GONE);
        } else {
            holder.item_best_list_time.setText(list.get(position).time);
            holder.item_best_list_data.setText(list.get(position).data);
            holder.item_best_list_data.setVisibility(View.VISIBLE);
            holder.item_best_list_img.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    public class ViewHolder {
        public TextView item_best_list_title;
        public TextView item_best_list_time;
        public TextView item_best_list_data;
        public ImageView item_best_list_img;
        public View item_best_list_line;
    }
}
