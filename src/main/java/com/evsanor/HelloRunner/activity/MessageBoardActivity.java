/*
 * Message board screen: it fills a ListView with ten placeholder messages whose only varying data
 * is a date string. getDataAndTransform builds the MessageModel list before the anonymous
 * BaseAdapter is attached. For each row, the adapter chooses the left or right avatar from the
 * position and shows a date header only when the date differs from the row above. A title bar
 * fragment sits at the top, and Umeng analytics is paired in onResume and onPause.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.fragment.MyTitleBarFragment;
import com.evsanor.HelloRunner.util.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 留言板
 */
public class MessageBoardActivity extends AppCompatActivity {

    private FragmentManager fm;
    private FragmentTransaction fragt;
    private ListView listView;
    private LayoutInflater mInflater;
    private ArrayList<MessageModel> messageData = new ArrayList<>();
    /**
     * Overwritten on each getView call from the previous row's date, so it holds no state that
     * lasts between rows.
     */
    private String current_time;//显示日期标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_board);
        mInflater = getLayoutInflater();
        fm = getSupportFragmentManager();
        fragt = fm.beginTransaction();
        MyTitleBarFragment myTitleBarFragment = MyTitleBarFragment.getInstance(
                1, R.string.leave_a_message, 1);
        fragt.replace(R.id.message_title, myTitleBarFragment);
        fragt.commit();

        listView = (ListView) findViewById(R.id.listview_message);
        getDataAndTransform();
        // The data has to be built before the adapter is attached, because getCount reads
        // messageData.size().
        listView.setAdapter(ba);
    }

    private void getDataAndTransform() {
        Calendar ca = Calendar.getInstance();
        // Calendar months are zero-based. This call only sets year, month and day, so the time of
        // day comes from getInstance.
        ca.set(2011, 11, 17);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // The day is decremented before even indices only, so rows come in pairs with the same
        // date: rows 0 and 1 share one day, rows 2 and 3 the day before, and so on, giving five
        // descending dates for ten rows.
        for (int i = 0; i < 10; i++) {
            if (i % 2 == 0) {
                ca.add(Calendar.DAY_OF_MONTH, -1);
            }
            Date resultDate = ca.getTime();
            MessageModel mm = new MessageModel();
            mm.messageDate = sdf.format(resultDate);
            messageData.add(mm);
        }
    }

    BaseAdapter ba = new BaseAdapter() {
        @Override
        public int getCount() {
            return messageData.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than a MessageModel.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows reuse the holder from the tag. Because of that, both avatar
            // visibilities and the date visibility are set on every call, so no state from a
            // previous row is left behind.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_run_group_message_list, viewGroup, false);
                holder = new ViewHolder();
                holder.run_group_message_other_image = (RoundImageView) view.findViewById(R.id.run_group_message_other_image);
                holder.run_group_message_my_image = (RoundImageView) view.findViewById(R.id.run_group_message_my_image);
                holder.run_group_message_content = (TextView) view.findViewById(R.id.run_group_message_content);
                holder.run_group_message_date = (TextView) view.findViewById(R.id.run_group_message_date);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Positions 0, 3, 6 and 9 show the "my" avatar; every other position shows the "other"
            // avatar.
            if (i % 3 == 0) {
                holder.run_group_message_other_image.setVisibility(View.GONE);
                holder.run_group_message_my_image.setVisibility(View.VISIBLE);
                holder.run_group_message_my_image.setImageResource(R.mipmap.beijing1);
            } else {
                holder.run_group_message_my_image.setVisibility(View.GONE);
                holder.run_group_message_other_image.setVisibility(View.VISIBLE);
                holder.run_group_message_other_image.setImageResource(R.mipmap.beijing1);
            }
            holder.run_group_message_content.setText("跑死算了,shuishuode 哈哈哈哈哈哈哈哈哈哈啊哈哈哈哈哈哈哈哈哈哈");

            //显示日期
            current_time = i > 0 ? messageData.get(i - 1).messageDate : null;
            if (messageData.get(i).messageDate.equals(current_time)) {
                holder.run_group_message_date.setVisibility(View.GONE);
            } else {
                holder.run_group_message_date.setVisibility(View.VISIBLE);
                holder.run_group_message_date.setText(messageData.get(i).messageDate);
                current_time = messageData.get(i).messageDate;
            }
            return view;
        }


        final class ViewHolder {
            public TextView run_group_message_date;
            public RoundImageView run_group_message_my_image;
            public RoundImageView run_group_message_other_image;
            public TextView run_group_message_content;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only messageDate is filled; headAddress and messageContent are never assigned here.
     */
    private class MessageModel {
        private String headAddress;
        private String messageDate;
        private String messageContent;
    }
}
