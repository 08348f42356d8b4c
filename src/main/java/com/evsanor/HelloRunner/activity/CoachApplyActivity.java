/*
 * Coach application entry screen that puts the next step behind a service-agreement checkbox. The
 * checkbox listener mirrors its state into isSelect, and onClick reads that flag when the apply
 * button is pressed. If the box is checked, the screen moves on to ApplyCoachActivity; if not, it
 * shows a toast. The agreement row only shows a toast, and onResume/onPause report the page to
 * Umeng analytics.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class CoachApplyActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private RelativeLayout layout;
    private Button       btn;
    /**
     * Starts false to match an unchecked box, and only the checkbox listener in init changes it.
     */
    private Boolean      isSelect = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_apply);
        init();
        setlistener();
    }

    private void init() {
        back = (ImageView) findViewById(R.id.coach_apply_back);
        btn = (Button) findViewById(R.id.coach_apply_btn);
        // Kept as a local rather than a field, because its state is captured by the listener
        // instead of being queried at click time.
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
        layout = (RelativeLayout) findViewById(R.id.coach_rl1);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSelect = isChecked;
            }
        });
    }

    private void setlistener() {

        back.setOnClickListener(this);
        btn.setOnClickListener(this);
        layout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_apply_back:
                finish();
                break;
            case R.id.coach_rl1:
                ToastUtil.ToastShow(this, "进入服务协议界面");
                break;
            case R.id.coach_apply_btn:
                if (isSelect) {
                    // finish() only marks this screen to close, so startActivity below still runs.
                    // The application form then replaces this screen, and pressing back from it
                    // does not return here.
                    finish();
                    startActivity(new Intent(CoachApplyActivity.this, ApplyCoachActivity.class));
                } else {
                    // Unchecked box: the screen stays open and nothing is started.
                    ToastUtil.ToastShow(this, "是否同意服务协议");
                }
                break;

            default:
                break;
        }

    }
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so Umeng can time each visit to this page.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
