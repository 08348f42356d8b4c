/*
 * Form for creating a group chat from a name, a notice and a class field. One TextWatcher on all
 * three fields calls updateButton after every edit. updateButton enables the create button and
 * gives it the stronger red only while all three fields are non-empty. Pressing create builds a
 * ChatContent from the name, the current user's id, the notice and the current time, saves it
 * through ChatContentService into local SQLite storage, and closes the screen.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.ChatContent;
import com.evsanor.HelloRunner.service.ChatContentService;
import com.umeng.analytics.MobclickAgent;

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
        // Shared by all three fields. Only afterTextChanged does anything, so the button state
        // follows every insertion or deletion.
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { updateButton(); }
        };
        group_name.addTextChangedListener(watcher);
        group_notice.addTextChangedListener(watcher);
        group_class.addTextChangedListener(watcher);
        // Sets the starting state before any typing: with empty fields the button begins disabled
        // and light red.
        updateButton();
    }

    private void updateButton() {
        if (isNotnull()) {
            btn_create.setEnabled(true);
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
            case R.id.btn_create:
                ChatContent group = new ChatContent();
                // The group name goes into JId and the notice into Message. The class field is
                // only checked for emptiness and is not copied into the record.
                group.JId = group_name.getText().toString();
                group.PId = UserContract.getInstance(this).userId;
                group.Message = group_notice.getText().toString();
                // The current time in milliseconds, written as a decimal string.
                group.Date = String.valueOf(System.currentTimeMillis());
                group.Type = "3";
                new ChatContentService().SQLliteCreate(this, group);
                finish();
                break;

            default:
                break;
        }

    }

    private boolean isNotnull() {
        String name = group_name.getText().toString();
        String notice = group_notice.getText().toString();
        String clasName = group_class.getText().toString();

        // There is no trim, so a field holding only spaces still counts as filled and enables the
        // button.
        return name.length() > 0 && notice.length() > 0 && clasName.length() > 0;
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
