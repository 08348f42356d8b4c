/*
 * Shows a fixed set of notification switches, one per row, whose on/off states live in the static
 * array b and persist across adapter instances. Row 0 is a master switch: while it is off, rows
 * 1–4 are tinted gray and their clicks change nothing. Each bind in getView paints a row from b
 * and attaches a listener bound to that row's position. A click flips the flag and swaps the
 * switch image, and for rows 1 and 2 it also sets the device ringer mode through AudioManager. Row
 * 0 also writes AppConfig.isEs, shows or hides an overlay image on MessageRemindingActivity, and
 * refreshes the list so the gray tint follows.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.MessageRemindingActivity;
import com.evsanor.HelloRunner.util.AppConfig;

import java.util.List;
import java.util.Map;

/**
 * 消息提醒列表适配器
 */
public class MessageRemindAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mList;
    /**
     * Indexed by row position, so the list may hold at most five rows or getView throws
     * ArrayIndexOutOfBoundsException. Being static, the states are shared by every instance and
     * kept while the process lives, so a rebuilt adapter shows the last choices.
     */
    public static boolean[] b = {true, true, true, true, true};

    public MessageRemindAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false for every row stops the list from treating rows as clickable items; only the
     * switch image reacts, through its own listener.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the ViewHolder stored as convertView's tag when a view is recycled, so
        // findViewById runs only when a row view is first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_listview, null);
            holder = new ViewHolder();

            holder.textInfo = (TextView) convertView.findViewById(R.id.info);
            holder.imgKaiGuan = (ImageView) convertView.findViewById(R.id.kaiguan);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.gai = (ImageView) convertView.findViewById(R.id.gai);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map in the list must hold an "info" value; a missing key makes toString() throw a
        // NullPointerException.
        holder.textInfo.setText(mList.get(position).get("info").toString());

        // 设置开关的初始状态
        if (b[position]) {
            holder.imgKaiGuan.setImageResource(R.drawable.kaiguan);
        } else {
            holder.imgKaiGuan.setImageResource(R.drawable.kaiguan_close);
        }
        // 给开关添加点击事件
        holder.imgKaiGuan.setOnClickListener(new onClickListeners(position));
        // 总开关关闭时，其余行显示为灰色
        if (b[0] || position == 0) {
            holder.layout.setBackgroundColor(0);
        } else {
            holder.layout.setBackgroundColor(0x30000000);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView textInfo;
        public ImageView imgKaiGuan;
        public RelativeLayout layout;
        private ImageView gai;

    }

    /**
     * Handles a click on one row's switch image; the position fixed at construction picks the
     * branch in onClick.
     */
    private class onClickListeners implements View.OnClickListener {
        private int position;

        public onClickListeners(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (position) {
                case 0:
                    // After flipping b[0], notifyDataSetChanged re-runs getView for every row, so
                    // the gray tint on rows 1–4 updates at once. MessageRemindingActivity.img_gai
                    // is a static view and must already be set when this runs.
                    if (b[0]) {
                        ((ImageView) v).setImageResource(R.drawable.kaiguan_close);
                        b[0] = b[0] ? false : true;
                        notifyDataSetChanged();
                        AppConfig.isEs = false;
                        Toast.makeText(context, "自定义个人设置", Toast.LENGTH_SHORT).show();
                        MessageRemindingActivity.img_gai.setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.kaiguan);
                        b[0] = !b[0];
                        notifyDataSetChanged();
                        AppConfig.isEs = true;
                        Toast.makeText(context, "保存个人设置", Toast.LENGTH_SHORT).show();
                        MessageRemindingActivity.img_gai.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // While the master switch is off, neither the flag nor the image changes. Here
                    // switching from on to off (b[1] true to false) calls ring, and switching back
                    // on calls silent.
                    if (b[0]) {// 判断总开关状态
                        if (b[1]) {
                            ((ImageView) v).setImageResource(R.drawable.kaiguan_close);
                            b[1] = !b[1];
                            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            ring(audio);
                            Toast.makeText(context, "切换至铃声模式。", Toast.LENGTH_SHORT).show();
                        } else {
                            ((ImageView) v).setImageResource(R.drawable.kaiguan);
                            b[1] = !b[1];
                            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            silent(audio);
                            Toast.makeText(context, "切换至静音模式。", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:
                    // Same pattern as row 1: switching off calls vibrate instead of ring, and
                    // switching on calls silent.
                    if (b[0]) {
                        if (b[2]) {
                            b[2] = b[2] ? false : true;
                            // 切换开关显示图片
                            ((ImageView) v).setImageResource(R.drawable.kaiguan_close);
                            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            vibrate(audio);
                            Toast.makeText(context, "切换至震动模式。", Toast.LENGTH_SHORT).show();
                        } else {
                            ((ImageView) v).setImageResource(R.drawable.kaiguan);
                            b[2] = b[2] ? false : true;
                            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            silent(audio);
                            Toast.makeText(context, "切换至静音模式。", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 3:
                    // Rows 3 and 4 only flip their flag and image; no device setting changes.
                    if (b[0]) {
                        if (b[3]) {
                            b[3] = b[3] ? false : true;
                            // 切换开关显示图片
                            ((ImageView) v).setImageResource(R.drawable.kaiguan_close);
                        } else {
                            ((ImageView) v).setImageResource(R.drawable.kaiguan);
                            b[3] = b[3] ? false : true;
                        }
                    }
                    break;
                case 4:
                    if (b[0]) {
                        if (b[4]) {
                            b[4] = b[4] ? false : true;
                            // 切换开关显示图片
                            ((ImageView) v).setImageResource(R.drawable.kaiguan_close);
                        } else {
                            ((ImageView) v).setImageResource(R.drawable.kaiguan);
                            b[4] = b[4] ? false : true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets normal ringer mode and turns vibration off for both ringer and notification sounds.
     * ring, vibrate and silent each set the same three values, so whichever ran last decides the
     * device state.
     */
    protected void ring(AudioManager audio) {
        // 切换到铃声模式
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
    }

    protected void vibrate(AudioManager audio) {
        //震动模式
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
    }

    protected void silent(AudioManager audio) {
        //静音模式
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
    }
}
