/*
 * Chat conversation list screen: it shows ConversationListFragment in the msg_list container, and
 * a back image that finishes the activity. As the fragment's unread-count listener, it reads
 * counts from IMessageSqlManager and derives the number of notifying unread messages. Umeng
 * analytics is paired in onResume and onPause.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.yuntongxun.storage.IMessageSqlManager;
import com.evsanor.HelloRunner.yuntongxun.ui.ConversationListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 云通讯聊天列表
 *
 */
public class Message1Activity extends BaseActivity implements
        ConversationListFragment.OnUpdateMsgUnreadCountsListener {
    private ImageView back;
    private FragmentManager fm;
    private FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message1);
        init();
    }

    @Override
    public void OnUpdateMsgUnreadCounts() {
        // Unread messages in all sessions, minus those counted as un-notified.
        int allUnreadCount = IMessageSqlManager.qureyAllSessionUnreadCount();
        int unnotifyCount = IMessageSqlManager.getUnNotifyUnreadCount();
        // The difference is clamped at zero: all = 5 and un-notified = 2 gives 3, while all = 1
        // and un-notified = 4 gives 0 instead of -3.
        int msgCount = allUnreadCount >= unnotifyCount ? allUnreadCount
                - unnotifyCount : 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void init() {
        back = (ImageView) findViewById(R.id.message_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Message1Activity.this.finish();
            }
        });
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ConversationListFragment conversationListFragment = new ConversationListFragment();
        // init runs after setContentView, so both R.id.message_back and R.id.msg_list already
        // exist.
        ft.replace(R.id.msg_list, conversationListFragment).commit();

    }

}
