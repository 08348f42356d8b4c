/*
 * Shows a grid of up to six images from a list of image strings, each displayed through ImageMogr.
 * While fewer than six exist, one extra cell shows a bundled photo drawable. update() starts a
 * background thread that sends what=1 messages to the caller's handler while it counts maxBitmap
 * up to the list size. The selected position is only stored and returned for callers.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.ImageMogr;

import java.io.IOException;
import java.util.List;

public class PersonalDataModifyGridAdapter extends BaseAdapter {
    /**
     * -1 means nothing is selected. getView never reads this value.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;
    private Context context;
    private List<String> bitmaps;
    /**
     * This counter is shared between the UI thread and the loading thread, and it keeps its value
     * across update() calls.
     */
    private int maxBitmap = 0 ;
    private Handler handler;
    private ImageMogr imageMogr;

    public PersonalDataModifyGridAdapter(Context context, List<String> bitmaps, Handler handler) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.bitmaps = bitmaps;
        this.handler = handler;
        imageMogr = new ImageMogr();
    }

    public void update() {
        loading();
    }

    @Override
    public int getCount() {
        int i = 0;
        // With six images there is no extra cell. Below six there is one extra cell after the
        // images; for example, 4 images give 5 cells, and the cell at index 4 is the extra one.
        if (bitmaps.size() == 6) {
            i = 6;
        } else {
            i = bitmaps.size() + 1;
        }
        return i;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // Every cell reports the same id of 0.
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * ListView Item设置
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_publish_grida, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cell at index bitmaps.size() is the extra cell after the last image.
        if (position == bitmaps.size()) {
            holder.image.setImageBitmap(
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.photo));
            if (position == 6) {
                holder.image.setVisibility(View.GONE);
            }
        } else {
            try {
                imageMogr.displayImage(holder.image, bitmaps.get(position), 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
    }

    /**
     * This loop raises maxBitmap one step at a time, sending a what=1 message for each step and
     * one more when it reaches the list size. For example, starting from 0 with 3 images, it sends
     * 4 messages. A second call with the size unchanged sends just 1 message, and if the list has
     * shrunk, the counter is clamped down to the new size.
     */
    public void loading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (maxBitmap >= bitmaps.size()) {
                        maxBitmap = bitmaps.size();
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        maxBitmap++;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }
}
