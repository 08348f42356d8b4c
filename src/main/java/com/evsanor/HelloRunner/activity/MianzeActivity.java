/*
 * Shows a fixed layout, and the only behaviour is the back control, which finishes the activity.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;

/**
 * 免责声明：活动报名页面的免责声明，只显示一段文字。
 */
public class MianzeActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mianze);
        back = (TextView) findViewById(R.id.mianze_back);
        // The text itself lives in the layout, so changing the wording needs no change in this
        // class.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mianze_back:
                finish();
                break;
        }
    }
}
