/*
 * Shows a fixed user agreement text from its layout. The only interaction is the back view, which
 * closes the screen.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;

/**
 * 用户协议：关于页面里的用户协议，只显示一段文字。
 */
public class YueshuActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yueshu);
        back = (TextView) findViewById(R.id.yueshu_back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is wired to this listener, so the switch needs only one case.
        switch (v.getId()) {
            case R.id.yueshu_back:
                finish();
                break;
        }
    }
}
