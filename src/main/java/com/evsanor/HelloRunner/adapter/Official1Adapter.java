/*
 * Adapts official activities for a list in one of two modes, chosen by which constructor is used.
 * When officialActivitys is non-null, the only check the code makes, rows show just an Activitys
 * entry's name, begin time and sign-up count. Otherwise rows from the Activity list get a header
 * on the first row, a status badge derived from the start and end times, and a click that opens
 * OfficialDetailActivity. In that mode each bind starts a background thread that downloads the
 * logo bitmap and posts it to handler, which applies it only if the row still shows the same
 * position.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.OfficialDetailActivity;
import com.evsanor.HelloRunner.customcontrol.AutoListView;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.model.Activitys;
import com.evsanor.HelloRunner.util.BitmapUtil;
import com.evsanor.HelloRunner.util.ImageMogr;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class Official1Adapter extends BaseAdapter {

    private Context context;
    private List<Activity> mactivities;
    private LayoutInflater mLayoutInflater;
    private ImageMogr imageMogr;


	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the adapter. Download threads post here instead of touching the ImageView themselves.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bundle=(Bundle)msg.obj;
                    Bitmap bitmap=(Bitmap) bundle.getParcelable("bitmap");
                    int postion=bundle.getInt("position");
                    ViewHolder holder=(ViewHolder)bundle.getSerializable("111");
                    // Drops stale results: the image view's tag holds the position it was last
                    // bound to. Example: a download for row 3 finishes after the row was reused
                    // for row 10, so the tag reads 10 ≠ 3 and the bitmap is ignored. A null bitmap
                    // falls back to the huodong image.
                    if (postion==Integer.parseInt(holder.activity_pic.getTag()+"")) {
                        if(bitmap!=null)
                            holder.activity_pic.setImageBitmap(bitmap);
                        else
                            holder.activity_pic.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.huodong));
                    }
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Selects the Activity mode: officialActivitys stays null, so every count, item and bind uses
     * mactivities.
     */
    public Official1Adapter(Context mContext, List<Activity> activities){
        context = mContext;
        mLayoutInflater = LayoutInflater.from(context);
        this.mactivities = activities;
    }

    /**
     * 旧接口(WCF)的官方活动列表：与界面共用同一个列表，点击由界面处理
     */
    private List<Activitys> officialActivitys;

    /**
     * Selects the Activitys mode and leaves mactivities null, so getView returns early with the
     * reduced binding.
     */
    public Official1Adapter(Context mContext, List<Activitys> activitys, AutoListView listView) {
        context = mContext;
        mLayoutInflater = LayoutInflater.from(context);
        this.officialActivitys = activitys;
    }

    /**
     * Appends to the list held by reference. It works only after the Activitys constructor, since
     * with the other constructor the list is null.
     */
    public void addListData(List<Activitys> data) {
        officialActivitys.addAll(data);
    }

    @Override
    public int getCount() {
        // The mode is decided per call by whether officialActivitys is set.
        return officialActivitys != null ? officialActivitys.size() : mactivities.size();
    }

    @Override
    public Object getItem(int position) {
        return officialActivitys != null ? officialActivitys.get(position) : mactivities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        imageMogr = new ImageMogr();
        ViewHolder viewHolder = null;
        // New rows are inflated and their views cached in the tag. Recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_offical_activities, parent, false);
            viewHolder.status = (TextView) convertView.findViewById(R.id.activity_status);
            viewHolder.num = (TextView) convertView.findViewById(R.id.people_num);
            viewHolder.starttime = (TextView) convertView.findViewById(R.id.start_time);
            viewHolder.address =  (TextView) convertView.findViewById(R.id.activity_address);
            viewHolder.activity_name = (TextView) convertView.findViewById(R.id.the_name_of_the_event);
            viewHolder.txt = (TextView) convertView.findViewById(R.id.txt);
            viewHolder.activity_pic = (ImageView) convertView.findViewById(R.id.activity_pic);
            viewHolder.rl_status = (RelativeLayout) convertView.findViewById(R.id.rl_status);
            viewHolder.rl_root = (RelativeLayout) convertView.findViewById(R.id.activities_root);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // In this mode only name, begin time and count are bound, and the method returns before
        // any status, image or click handling.
        if (officialActivitys != null) {
            Activitys activitys = officialActivitys.get(position);
            viewHolder.txt.setVisibility(View.GONE);
            viewHolder.activity_name.setText(activitys.ActivityName);
            viewHolder.starttime.setText(activitys.HoldBeginTime);
            viewHolder.num.setText(activitys.Persons + "人报名");
            return convertView;
        }
        // Rows other than 0 hide the header, because a recycled view may have been row 0.
        if (position == 0){
            viewHolder.txt.setVisibility(View.VISIBLE);
            viewHolder.txt.setText("官方活动");
        }else {
            viewHolder.txt.setVisibility(View.GONE);
        }
        // startTime and endTime must match this pattern, or the status block is skipped and the
        // row keeps its old badge. Example: start 09:00, end 17:00, now 12:00 gives "进行中" with the
        // red badge.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long currentTime = System.currentTimeMillis();
        try {
            long startTime = sdf.parse(mactivities.get(position).startTime).getTime();
            long endTime =sdf.parse(mactivities.get(position).endTime).getTime();
            if (currentTime < startTime){
                viewHolder.status.setText("报名中");
                viewHolder.rl_status.setBackground(context.getResources().getDrawable(R.mipmap.yellow_bm));
            }else if (currentTime < endTime){
                viewHolder.status.setText("进行中");
                viewHolder.rl_status.setBackground(context.getResources().getDrawable(R.mipmap.red_jx));
            }else {
                viewHolder.status.setText("已结束");
                viewHolder.rl_status.setBackground(context.getResources().getDrawable(R.mipmap.red_jx));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.num.setText(mactivities.get(position).enrollerCount+"人报名");
        viewHolder.activity_name.setText( mactivities.get(position).title);
        viewHolder.starttime.setText(mactivities.get(position).startTime);

        // Set before the download starts, so the handler compares against the row's latest
        // binding.
        viewHolder.activity_pic.setTag(position);
		// The anonymous Runnable needs a final reference to the holder.
		final ViewHolder holder=viewHolder;
        // Every bind, including rebinding while scrolling, starts a new thread and download for
        // that row.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 在这里进行 http request.网络请求相关操作
                try {
                    // If getBitmap throws IOException, nothing is posted and the image view keeps
                    // its current picture.
                    Bitmap bitmap= BitmapUtil.getBitmap(mactivities.get(position).logoImg);//加载Bitmap
                    Message message = new Message();
                    message.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bitmap", bitmap);
                    bundle.putInt("position", position);
                    bundle.putSerializable("111",holder);
                    message.obj = bundle;
                    // Hands the bitmap, position and holder to handler on its thread for the
                    // staleness check.
                    handler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // position is final, so the click opens the Activity this row was bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OfficialDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("activity",mactivities.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Serializable so the holder can travel in a Bundle under the "111" key to handler.
     */
    public class ViewHolder implements Serializable{
        public TextView status;// 活动状态
        public TextView num;
        public TextView starttime;
        public TextView activity_name;
        public TextView address;
        public TextView txt;
        public ImageView activity_pic;
        public RelativeLayout rl_status;
        public RelativeLayout rl_root;
    }
}
