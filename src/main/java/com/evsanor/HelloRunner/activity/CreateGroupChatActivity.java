package com.evsanor.HelloRunner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Form for creating a group chat from a name, notice and class.
 */
public class CreateGroupChatActivity extends BaseActivity implements View.OnClickListener {
    private EditText  group_name, group_notice, group_class;
    private ImageView back;
    private Button    btn_create;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_chat);
        init();
        setlistener();

    }

    private void init() {
        back = (ImageView) findViewById(R.id.createGroup_back);
        group_name = (EditText) findViewById(R.id.group_name);
        group_notice = (EditText) findViewById(R.id.group_notice);
        group_class = (EditText) findViewById(R.id.group_class);
        btn_create = (Button) findViewById(R.id.btn_create);
        // The create button state is set once, when the fields are still empty, and is not updated
        // as the user types.
        if (isNotnull()) {
            btn_create.setEnabled(true);
            // The red shade marks the button enabled and the light red disabled.
            btn_create.setBackgroundResource(R.color.common_red);
        } else {
            btn_create.setEnabled(false);
            btn_create.setBackgroundResource(R.color.light_red);
        }

    }

    private void setlistener() {
        back.setOnClickListener(this);
        btn_create.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createGroup_back:
                finish();
                break;

            default:
                break;
        }

    }

    // Reads the inputs but currently always reports them as incomplete
    private boolean isNotnull() {
        String name = group_name.getText().toString();
        String notice = group_notice.getText().toString();
        String clasName = group_class.getText().toString();

        return false;
    }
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
}
