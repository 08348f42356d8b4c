/*
 * Binds a list of RunGroup records to rows of item_near_rungroup_list, reusing rows through a
 * ViewHolder kept in the row tag. Each row shows the group's name, founding date, address, member
 * count and a logo loaded with Picasso. The first row also shows the search bar area, whose clicks
 * go to the listener given to the constructor. The join button on every row sends its clicks to
 * that same listener, with the position in the button's R.id.btn_join tag. Tapping a row opens
 * RunGroupIntroductionActivity with the RunGroup as a serializable extra.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.RunGroupIntroductionActivity;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.util.AsyncBitmapLoader;
import com.evsanor.HelloRunner.util.ImageMogr;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.MyOkhttpDownLoader;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

public class NearRunGroupListAdapter extends BaseAdapter {

    private Context context;
    private List<RunGroup> runGroups;
    private LayoutInflater mInflater;
    private View.OnClickListener listener;
    /**
     * Overwritten on every getView call; it only points at the row currently being bound.
     */
    ViewHolder holder;
    private AsyncBitmapLoader asyncBitmapLoader;
    private Picasso picasso;
    private ImageMogr imageMogr;

    public NearRunGroupListAdapter(Context context, List<RunGroup> runGroups, View.OnClickListener listener){
        this.context = context;
        this.runGroups = runGroups;
        this.listener = listener;
        asyncBitmapLoader = new AsyncBitmapLoader();
    }
    @Override
    public int getCount() {
        return runGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return runGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A Picasso instance is built once but never used; the logo below loads through
        // Picasso.with instead.
        if (picasso == null) picasso = new Picasso.Builder(context)
                .downloader(new MyOkhttpDownLoader(context))
                .build();
        imageMogr = new ImageMogr();
        // Views are looked up only when a fresh row is inflated. Recycled rows bring their holder
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_near_rungroup_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.rungroup_name);
            holder.create_time = (TextView) convertView.findViewById(R.id.setup_time);
            holder.join = (Button) convertView.findViewById(R.id.btn_join);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.logo = (ImageView) convertView.findViewById(R.id.rungroup_logo);
            holder.search_img = (ImageView) convertView.findViewById(R.id.search_img);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            holder.search_ed = (EditText) convertView.findViewById(R.id.search_ed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText("跑团名称：" + runGroups.get(position).name);
        // Keeps only the text before the first space, so "2016-03-01 10:00:00" becomes
        // "2016-03-01". A null regTime clears the text.
        if (runGroups.get(position).regTime != null){
            holder.create_time.setText("成立时间：" + runGroups.get(position).regTime.split(" ")[0]);
        } else {
            holder.create_time.setText("");
        }
        // The address is shown only when location.lag is non-empty. The road name is preferred and
        // the area is used when the road is missing. location itself must not be null, since its
        // fields are read unguarded.
        if (runGroups.get(position).location.lag != null && !runGroups.get(position).location.lag.equals("")){
            if (runGroups.get(position).location.Road == null || runGroups.get(position).location.Road.equals("")){
                holder.address.setText("活动地点：" + runGroups.get(position).location.area);
            }else {
                holder.address.setText("活动地点：" + runGroups.get(position).location.Road);
            }
        }else {
            holder.address.setText("");
        }
        holder.num.setText("活跃人数：" + runGroups.get(position).memberCount);
        // Only row 0 carries the search bar. Other rows hide it, because a recycled row may have
        // been row 0 and still show it.
        if (position == 0){
            holder.rl.setVisibility(View.VISIBLE);
            // The position is stored under each view's own id so the shared listener can identify
            // which view and row were clicked.
            holder.search_ed.setTag(R.id.search_ed, position);
            holder.search_ed.setOnClickListener(listener);
            holder.rl.setTag(R.id.rl, position);
            holder.rl.setOnClickListener(listener);
        }else {
            holder.rl.setVisibility(View.GONE);
        }
        // Picasso shows the touxiang placeholder until the image arrives. fit() scales to the
        // ImageView's measured size, so loading waits until the view is laid out.
        String url = ImgUrlUtil.getImgUrl(holder.logo,runGroups.get(position).logo, "thumbnail");
        Picasso.with(context).load(url).placeholder(R.mipmap.touxiang).fit().into(holder.logo);
        // Set on every bind so a recycled button reports its new position, not the old one.
        holder.join.setTag(R.id.btn_join, position);
        holder.join.setOnClickListener(listener);
        // position is final, so the handler opens the group this row was last bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RunGroupIntroductionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("runGroup", runGroups.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views, including the search bar parts used only on the first row.
     */
    private final class ViewHolder implements Serializable {
        public TextView name;
        public ImageView logo;
        public TextView create_time;
        public TextView num;
        public TextView address;
        public Button join;
        public EditText search_ed;
        public ImageView search_img;
        public RelativeLayout rl;

    }
}
