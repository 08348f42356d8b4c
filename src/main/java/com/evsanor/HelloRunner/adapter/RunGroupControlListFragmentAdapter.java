/*
 * Supplies rows for a run-group control menu, each with an icon, a text resource and a divider. A
 * single shared instance is reused: getInstance overwrites its inflater and both arrays on every
 * call, so the last caller's data is what every user of the adapter sees. The row count follows
 * the length of imgs, so txts must be at least as long.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;

/**
 * 跑团控制界面
 */
public class RunGroupControlListFragmentAdapter extends BaseAdapter {
    /**
     * Eager singleton; getInstance is synchronized so concurrent callers do not interleave their
     * field writes.
     */
    private static final RunGroupControlListFragmentAdapter instance = new RunGroupControlListFragmentAdapter();
    private LayoutInflater mInflater;
    /**
     * Empty arrays make getCount return 0 until getInstance supplies real data.
     */
    private int[] imgs = new int[0];
    private int[] txts = new int[0];

    private RunGroupControlListFragmentAdapter() {
    }

    public synchronized static RunGroupControlListFragmentAdapter getInstance(Context context,
                                                                              int[] imgs, int[] txts) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        instance.mInflater = ((Activity) context).getLayoutInflater();
        instance.imgs = imgs;
        instance.txts = txts;
        return instance;
    }

    @Override
    public int getCount() {
        return imgs.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, since rows have no model object beyond the two arrays.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_run_group_control_list_fragment,
                    parent, false);
            holder = new ViewHolder();
            holder.run_group_control_name = (TextView) convertView
                    .findViewById(R.id.run_group_control_name);
            holder.run_group_control_icon = (ImageView) convertView.
                    findViewById(R.id.run_group_control_icon);
            holder.run_group_control_divider = convertView.
                    findViewById(R.id.run_group_control_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both arrays hold resource ids and are indexed by the same position.
        holder.run_group_control_icon.setImageResource(imgs[position]);
        holder.run_group_control_name.setText(txts[position]);
        View view = holder.run_group_control_divider;
        setVisible(view, position);
        return convertView;
    }

    /**
     * 根据条目数量在指定位置显示分隔线，其余位置隐藏
     */

    private void setVisible(View view, int position) {
        // With 5 items, the dividers show at positions 2 and 3; with any other count, only
        // position 1 shows one. Case 2 has no break, so it also runs case 3's identical check.
        // Positions 0 and 4 onward hit default and are hidden.
        switch (position) {
            case 1:
                if (imgs.length != 5) {
                    view.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (imgs.length == 5) {
                    view.setVisibility(View.VISIBLE);
                }
            case 3:
                if (imgs.length == 5) {
                    view.setVisibility(View.VISIBLE);
                }
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }


    private final class ViewHolder {

        public TextView run_group_control_name;
        public ImageView run_group_control_icon;
        public View run_group_control_divider;
    }

}
