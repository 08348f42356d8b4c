/*
 * Lists five labelled switch rows through MessageRemindAdapter and shows or hides the img_gai bar
 * to match the saved state of the main switch. The static img_gai is assigned again on every init,
 * so the adapter always reaches the bar of the newest screen.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.MessageRemindAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息提醒设置：一个总开关和四个分项开关，开关的状态和动作都在 MessageRemindAdapter 里。
 */
public class MessageRemindingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 总开关关闭时显示的提示条，由 MessageRemindAdapter 在切换总开关时显示或隐藏
     */
    public static View img_gai;

    private TextView back;
    private ListView listView;
    private MessageRemindAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_reminding);
        init();
    }

    private void init() {
        back = (TextView) findViewById(R.id.message_reminding_back);
        img_gai = findViewById(R.id.img_gai);
        listView = (ListView) findViewById(R.id.message_reminding_list);
        back.setOnClickListener(this);
        // 开关状态保存在 MessageRemindAdapter.b 中，再次进入时沿用
        img_gai.setVisibility(MessageRemindAdapter.b[0] ? View.GONE : View.VISIBLE);
        adapter = new MessageRemindAdapter(this, getData());
        listView.setAdapter(adapter);
    }

    /**
     * 行的顺序要和 MessageRemindAdapter 里按位置处理的开关一致：0 总开关，1 静音，2 振动，3、4 只记状态
     */
    private List<Map<String, Object>> getData() {
        // Each row stores only its label under the key "info". Five labels give positions 0 to 4,
        // in the order listed above.
        String[] infos = {"新消息提醒", "静音", "关闭振动", "通知栏提醒", "夜间免打扰"};
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String info : infos) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("info", info);
            list.add(map);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_reminding_back:
                // Back only finishes the screen; the switch states stay with the adapter.
                finish();
                break;
        }
    }
}
