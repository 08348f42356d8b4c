/*
 * Turns a list of Activity records into event rows. Each row shows the address, the title, the raw
 * start time, and a status label with a background chosen by comparing the current clock against
 * the parsed start and end times. Each getView call starts a background thread that fetches the
 * logo and posts the bitmap, the position and the row's holder to the handler. On the handler's
 * thread, the image is applied only if the ImageView's tag still holds that position, so an image
 * that arrives for a recycled row is dropped.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.util.BitmapUtil;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * A BaseAdapter over an externally owned list. Row ids are plain positions.
 */
public class OfficialAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor stores this reference without copying the list, so the count and rows follow
     * whatever the caller's list holds when the view is next rebuilt.
     */
    private List<Activity> mactivities;

    public OfficialAdapter(Context mContext, List<Activity> activities) {
        context = mContext;
        mLayoutInflater = LayoutInflater.from(context);
        this.mactivities = activities;
    }

    @Override
    public int getCount() {
        return mactivities.size();
    }

    @Override
    public Object getItem(int i) {
        return mactivities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A view is inflated only when none is recycled, and its holder is cached in the view's
        // tag so later binds can skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_offical_activities, viewGroup, false);
            holder.status = (TextView) convertView.findViewById(R.id.activity_status);
            holder.num = (TextView) convertView.findViewById(R.id.people_num);
            holder.starttime = (TextView) convertView.findViewById(R.id.start_time);
            holder.address = (TextView) convertView.findViewById(R.id.activity_address);
            holder.activity_name = (TextView) convertView.findViewById(R.id.the_name_of_the_event);
            holder.activity_pic = (ImageView) convertView.findViewById(R.id.activity_pic);
            holder.rl_status = (RelativeLayout) convertView.findViewById(R.id.rl_status);
            holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.activities_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both startTime and endTime must match this exact pattern, year-month-day then 24-hour
        // hours and minutes. Any other shape throws ParseException.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long nowTime1 = System.currentTimeMillis();
        long startTime1 = 0;
        long endTime1 = 0;
        try {
            startTime1 = sdf1.parse(mactivities.get(position).startTime).getTime();
            endTime1 = sdf1.parse(mactivities.get(position).endTime).getTime();
            // Times are compared in epoch milliseconds. For example, with start = 1000, end = 2000
            // and now = 1500, the first test fails and now < end holds, so the middle label is
            // shown. When now equals the end, the third label is shown. The second and third cases
            // use the same background.
            if (nowTime1 < startTime1) {
                holder.status.setText("报名中");
                holder.rl_status.setBackground(context.getResources().getDrawable(R.mipmap.yellow_bm));
            } else if (nowTime1 < endTime1) {
                holder.status.setText("进行中");
                holder.rl_status.setBackground(context.getResources().getDrawable(R.mipmap.red_jx));
            } else {
                holder.status.setText("已结束");
                holder.rl_status.setBackground(context.getResources().getDrawable(R.mipmap.red_jx));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.address.setText(mactivities.get(position).detailedAddress);
        holder.activity_name.setText(mactivities.get(position).title);
        holder.starttime.setText(mactivities.get(position).startTime);
        // Records which position this ImageView currently shows. The handler compares against this
        // before applying a bitmap that arrives later.
        holder.activity_pic.setTag(position);
        // The anonymous Runnable needs a final reference to capture.
        final ViewHolder holder1 = holder;
        // A new thread is started on every bind, including repeated binds of the same position
        // while scrolling.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An IOException from the fetch skips sending the message entirely, so the
                    // ImageView keeps its previous image.
                    Bitmap bitmap = BitmapUtil.getBitmap(mactivities.get(position).logoImg);
                    Message msg = new Message();
                    msg.what = 0;
                    Bundle data = new Bundle();
                    data.putParcelable("bitmap", bitmap);
                    data.putInt("position", position);
                    // The handler reads the holder back under the same "111" key. ViewHolder
                    // implements Serializable so that it can be put into the Bundle.
                    data.putSerializable("111", holder1);
                    msg.obj = data;
                    // The handler was created during adapter construction, so this message is
                    // handled on the Looper of the thread that built the adapter.
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return convertView;
    }

    /**
     * The Handler is a non-static inner instance that refers to the adapter's context.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle data = (Bundle) msg.obj;
                    Bitmap bitmap = (Bitmap) data.getParcelable("bitmap");
                    int postion = data.getInt("position");
                    ViewHolder holder = (ViewHolder) data.getSerializable("111");
                    // The tag is an Integer, and it is compared as a string parsed back into an
                    // int. A mismatch means the row has been rebound to another position, so the
                    // bitmap is discarded.
                    if (postion == Integer.parseInt(holder.activity_pic.getTag() + "")) {
                        if (bitmap != null) {
                            holder.activity_pic.setImageBitmap(bitmap);
                        } else {
                            holder.activity_pic.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.huodong));
                        }
                    }
                    break;
            }
        }

    };


    /**
     * This holder is Serializable only so that it can travel in the message Bundle.
     */
    public class ViewHolder implements Serializable {
        public TextView status, num, starttime, address, activity_name;
        public ImageView activity_pic;
        public RelativeLayout rl_status;
        public RelativeLayout rl_root;
    }

}
