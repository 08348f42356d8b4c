/*
 * Builds the coach application form as a fixed list of eleven labelled rows, one per string
 * resource in title. Each row's msgTv is tagged with its position and given the listener passed
 * in, and section headers appear above rows 0, 5 and 7. Row 3 swaps its arrow for a button that
 * reads the phone number from the view tagged 1 and checks it. It then sends a verification
 * request on a background thread and locks the button for a 60 second countdown shown by
 * TimeCount.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.io.Serializable;

@SuppressWarnings("all")
public class ApplyCoachAdapter extends BaseAdapter {
    /**
     * Holds the holder of the last bound row.
     */
    ViewHolder holder;
    private Context context;
    private View.OnClickListener listener;
    /**
     * Used to reach the root view when the code button looks up the phone row by its tag.
     */
    private NoScrollListView listView;
    private LayoutInflater mInflater;
    /**
     * The row order fixes the indexes used below. 1 is telephone and 3 is validation_code, and
     * rows 0, 5 and 7 open the three sections.
     */
    private int[] title = {R.string.truename, R.string.telephone, R.string.identity_card,R.string.validation_code,
            R.string.degree, R.string.contact_name,
            R.string.contact_phone, R.string.run_price,R.string.run_area,R.string.run_age, R.string.experience};
    public ApplyCoachAdapter(Context context, View.OnClickListener listener, NoScrollListView listView){
        this.context=context;
        this.listener=listener;
        this.listView=listView;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return title.length;
    }
    @Override
    public Object getItem(int position) {
        return title[position];
    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_apply_coach,parent,false);
            holder.text = (TextView) convertView.findViewById(R.id.apply_coach_name);
            holder.code= (Button) convertView.findViewById(R.id.apply_coach_code);
            holder.jiantou= (ImageView) convertView.findViewById(R.id.jiantou);
            holder.div = (TextView) convertView.findViewById(R.id.apply_form_divider);
            holder.msgTv= (TextView) convertView.findViewById(R.id.msgTv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(title[position]);
        // Tagging msgTv with the position lets the code button find the telephone row with
        // findViewWithTag(1). The boxed Integer tag matches by equals.
        holder.msgTv.setTag(position);
        // Only row 3 shows the code button, and its click listener is set again on every bind of
        // that row.
        if (position==3){
            holder.jiantou.setVisibility(View.GONE);
            holder.code.setVisibility(View.VISIBLE);
            holder.code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Searches from the root view, so it finds the first view in the window tagged
                    // 1. That is the telephone row's msgTv while that row is bound.
                    final TextView textView= (TextView) listView.getRootView().findViewWithTag(1);
                    final String phone=textView.getText().toString();
                    // The raw phone text is toasted before validation. An empty value then shows a
                    // toast asking for a number, and a value that fails isMobileNumber asks to
                    // check it.
                    ToastUtil.ToastShow(context, phone);
                    if (NullUtil.isEmpty(phone)) {
                        ToastUtil.ToastShow(context, "请输入手机号");
                    } else if (!StringUtil.isMobileNumber(phone)) {
                        ToastUtil.ToastShow(context, "请检查手机号");
                    } else {
                        //访问接口 发送验证码到手机
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // sendVerity's reply is parsed as an int into returnCode on the
                                // worker thread. A non-numeric reply throws there and ends that
                                // thread.
                                returnCode = Integer.parseInt(RegisterService.sendVerity(phone));
                                if ("160040".equals(returnCode + "")) {
                                }
                            }
                        }).start();
                        // The button is made unclickable at once, before the countdown's first
                        // tick.
                        v.setClickable(false);
                        //开始倒计时
                        TimeCount mc = new TimeCount(60000, 1000);
                        mc.code = (Button) v;
                        mc.start();
                    }
                }
            });
        }else{
            // Rows other than 3 hide the button and show the arrow, so a view reused from row 3
            // does not keep its button.
            holder.code.setVisibility(View.GONE);
            holder.jiantou.setVisibility(View.VISIBLE);
        }
        holder.msgTv.setOnClickListener(listener);
        TextView view = holder.div;
        setVisible(view,position);
        return convertView;
    }
    private int returnCode;
    private final class ViewHolder implements Serializable {
        TextView text;
        TextView div;
        TextView msgTv;
        ImageView jiantou;
        Button code;
    }

    /**
     * Shows a section header only above rows 0, 5 and 7 and hides the divider for every other row,
     * so reused views drop stale headers.
     */
    private void setVisible(TextView view,int position) {
        switch (position) {
            case 0:
                view.setVisibility(View.VISIBLE);
                view.setText("个人信息(请填写真实有效信息)");
                break;
            case 5:
                view.setVisibility(View.VISIBLE);
                view.setText("联系人信息(请填写真实有效信息)");
                break;
            case 7:
                view.setVisibility(View.VISIBLE);
                view.setText("陪跑信息(请填写真实有效信息)");
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Counts down on a Button. Each tick writes the whole seconds left and keeps the button
     * unclickable, and finishing restores the label and clickability. code must be set before
     * start().
     */
    class TimeCount extends CountDownTimer {
        Button code;

        public TimeCount(long millisInFuture, long countDownInterval) {
            //参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //计时完毕时触发
            code.setText("获取验证码");
            code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            code.setText(millisUntilFinished / 1000 + "秒");
            code.setClickable(false);
        }
    }
}
