/*
 * Shows rows that each pair a title with a value, taken from two arrays by the same index. The
 * value TextView in each row is tagged with the type string followed by the row index, so a caller
 * can find a specific value view by tag. For example, type "base" at position 2 gives the tag
 * "base2".
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;

/**
 * An adapter over parallel title and value arrays. The arrays are stored without copying.
 */
public class PersonalDataModifyAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String[] listTitle;
    private String[] listData;
    private Context context;
    private String type;

    public PersonalDataModifyAdapter(Context context, String[] list, String[] listData, String type) {
        mInflater = LayoutInflater.from(context);
        this.context = context;

        listTitle = list;
        this.listData = listData;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The row count comes from the titles alone, so listData must have at least as many
        // entries. Otherwise getView throws ArrayIndexOutOfBoundsException for the extra
        // positions.
        return listTitle.length;
    }

    @Override
    public Object getItem(int position) {
        // No backing object is exposed. Callers get null here and must use the arrays or the view
        // tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no view is recycled, and its holder is kept in the view's
        // tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_personal_data_modify_list, null);
            holder = new ViewHolder();
            holder.item_personal_data_modify_list_title = (TextView) convertView
                    .findViewById(R.id.item_personal_data_modify_list_title);
            holder.item_personal_data_modify_list_data = (TextView) convertView
                    .findViewById(R.id.item_personal_data_modify_list_data);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.item_personal_data_modify_list_title
                .setText(listTitle[position]);
        holder.item_personal_data_modify_list_data
                .setText(listData[position]);
        // The tag is rewritten on every bind, so after recycling it always matches the position
        // the row now shows.
        holder.item_personal_data_modify_list_data.setTag(type + position);
        return convertView;
    }

    public class ViewHolder {
        public TextView item_personal_data_modify_list_title;
        public TextView item_personal_data_modify_list_data;
    }
}
