/*
 * Shows a person's profile fields as a list, lets the user edit each one, and sends the result to
 * the server. The values array is the working copy behind the adapter, and the item dialogs write
 * into it. Tapping save copies the array back into personInfoVO and calls UserService.edituserinfo
 * with the handler. The handler then either returns the updated object to the caller or re-enables
 * saving. On success the locally stored user record is also refreshed, but only when the edited
 * profile is the signed-in user's own.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.PersonalDataModifyAdapter;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.service.UserService;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

/**
 * 编辑个人资料（个人主页打开，extra "personInfoVO"）：点一行修改该项，“保存”提交到服务器，
 * 成功后以结果码 200 把修改后的 personInfoVO 返回。
 */
public class PersonalDataModifyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int RESULT_SAVED = 200;
    /**
     * The index of each title is the position of its row and of its entry in values. Index 0
     * (nickname) is the one that must not be empty, and index 1 (sex) gets a fixed-choice dialog.
     */
    private static final String[] TITLES = {"昵称", "性别", "生日", "身高", "体重", "城市", "标签", "个性签名"};
    private static final String[] SEXES = {"男", "女"};

    private TextView back, save;
    private ListView listView;
    private PersonalDataModifyAdapter adapter;
    private PersonInfoVO personInfoVO;
    /** 各项的当前值，顺序同 TITLES */
    private String[] values;
    private UserService userService = new UserService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data_modify);
        personInfoVO = (PersonInfoVO) getIntent().getSerializableExtra("personInfoVO");
        init();
    }

    private void init() {
        back = (TextView) findViewById(R.id.personal_data_modify_back);
        save = (TextView) findViewById(R.id.personal_data_modify_save);
        listView = (ListView) findViewById(R.id.personal_data_modify_list);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        // The fields are copied in the same order as TITLES. Nulls become "" so later calls such
        // as setSelection(values[position].length()) and the empty-nickname check never see null.
        values = new String[]{personInfoVO.nickName, personInfoVO.sex, personInfoVO.birth, personInfoVO.height,
                personInfoVO.weight, personInfoVO.city, personInfoVO.tag, personInfoVO.feeling};
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                values[i] = "";
            }
        }
        // The adapter is given the same array that values points to. Dialogs write into values and
        // then call notifyDataSetChanged, which is how edits reach the screen.
        adapter = new PersonalDataModifyAdapter(this, TITLES, values, "data");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Row 1 is sex. Picking an item stores SEXES[which] straight away, and dismissing the
        // dialog leaves the old value.
        if (position == 1) {
            // 性别只能选男或女
            new AlertDialog.Builder(this).setTitle(TITLES[position])
                    .setItems(SEXES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            values[position] = SEXES[which];
                            adapter.notifyDataSetChanged();
                        }
                    }).show();
            return;
        }
        final EditText editText = new EditText(this);
        editText.setText(values[position]);
        // Puts the cursor after the existing text. This relies on values never holding null.
        editText.setSelection(values[position].length());
        new AlertDialog.Builder(this).setTitle(TITLES[position])
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The input is trimmed, so entering only spaces for the nickname becomes
                        // "" and is rejected at save time. Cancel keeps the previous value.
                        values[position] = editText.getText().toString().trim();
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_data_modify_back:
                finish();
                break;
            case R.id.personal_data_modify_save:
                TimeUtil.avoidClickRepeat(v, 2000);
                // Nothing is sent while the nickname is empty, and save stays enabled so the user
                // can fix it and retry.
                if ("".equals(values[0])) {
                    ToastUtil.ToastShow(this, "昵称不能为空");
                    break;
                }
                personInfoVO.nickName = values[0];
                personInfoVO.sex = values[1];
                personInfoVO.birth = values[2];
                personInfoVO.height = values[3];
                personInfoVO.weight = values[4];
                personInfoVO.city = values[5];
                personInfoVO.tag = values[6];
                personInfoVO.feeling = values[7];
                // Save is disabled until the handler receives 1000 or 1001. Only the 1001 branch
                // enables it again, because 1000 finishes the activity.
                save.setEnabled(false);
                // The result arrives on the handler as message code 1000 (treated as success) or
                // 1001 (treated as a network failure).
                userService.edituserinfo(personInfoVO, handler);
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // The local record is refreshed before the result is sent, so the caller
                    // already sees the new local data when it resumes.
                    saveToUserContract();
                    ToastUtil.ToastShow(PersonalDataModifyActivity.this, "保存成功");
                    Intent intent = new Intent();
                    intent.putExtra("personInfoVO", personInfoVO);
                    // The caller gets the edited personInfoVO under the same "personInfoVO" key it
                    // was opened with, together with result code 200 rather than RESULT_OK.
                    setResult(RESULT_SAVED, intent);
                    finish();
                    break;
                case 1001:
                    save.setEnabled(true);
                    ToastUtil.ToastShow(PersonalDataModifyActivity.this, "保存失败，请检查网络");
                    break;
            }
        }
    };

    /**
     * 改的是自己的资料时，本地保存的用户信息也一起更新
     */
    private void saveToUserContract() {
        UserContract userContract = UserContract.getInstance(this);
        // A null userId, or one that differs from the stored user's, means someone else's profile
        // was edited, so local data is left unchanged.
        if (personInfoVO.userId == null || !personInfoVO.userId.equals(userContract.userId)) {
            return;
        }
        userContract.nickName = personInfoVO.nickName;
        userContract.sex = personInfoVO.sex;
        userContract.birth = personInfoVO.birth;
        userContract.height = personInfoVO.height;
        userContract.weight = personInfoVO.weight;
        userContract.city = personInfoVO.city;
        userContract.tag = personInfoVO.tag;
        userContract.feeling = personInfoVO.feeling;
        // The changed fields are handed to UserContract.UpdateInstance. Fields not assigned above
        // keep their stored values.
        UserContract.UpdateInstance(userContract, this);
    }
}
