/*
 * Fills the form from AppConfig.accounts and AppConfig.personalInfos. On save it copies the form
 * back into those same shared objects before sending both updates. The two service calls run one
 * after the other on a worker thread, and their raw replies reach handler together in one bundle.
 * handler re-enables the save control and, only when both replies pass, writes both objects to the
 * local database, sets RESULT_OK and closes.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

/**
 * 个人资料（“我的”页的编辑按钮打开，extra "jiaoLian" 为 1 表示教练）：修改昵称、性别、生日、身高、体重、
 * 宣言和爱好，保存到服务器和本地库，成功后返回 RESULT_OK。
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    private TextView back, save, coach;
    private EditText nickname, birthday, height, weight, declaration, hobby;
    private RadioButton male, female;
    private AccountsService accountsService = new AccountsService();
    private PersonalInfosService personalInfosService = new PersonalInfosService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        init();
        showInfo();
    }

    private void init() {
        back = (TextView) findViewById(R.id.personal_back);
        save = (TextView) findViewById(R.id.personal_save);
        coach = (TextView) findViewById(R.id.personal_coach);
        nickname = (EditText) findViewById(R.id.personal_nickname);
        birthday = (EditText) findViewById(R.id.personal_birthday);
        height = (EditText) findViewById(R.id.personal_height);
        weight = (EditText) findViewById(R.id.personal_weight);
        declaration = (EditText) findViewById(R.id.personal_declaration);
        hobby = (EditText) findViewById(R.id.personal_hobby);
        male = (RadioButton) findViewById(R.id.personal_male);
        female = (RadioButton) findViewById(R.id.personal_female);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        // Only the int 1 shows the coach label; a missing extra defaults to 0 and hides it.
        coach.setVisibility(getIntent().getIntExtra("jiaoLian", 0) == 1 ? View.VISIBLE : View.GONE);
    }

    private void showInfo() {
        // Both shared objects must already be filled before this screen opens, since their fields
        // are read directly.
        Accounts accounts = AppConfig.accounts;
        PersonalInfos personalInfos = AppConfig.personalInfos;
        nickname.setText(accounts.Nickname);
        // personalInfos wins over accounts for gender and birthday. Any gender other than "女",
        // including null, checks male.
        String gender = personalInfos.Gender != null ? personalInfos.Gender : accounts.Gender;
        if ("女".equals(gender)) {
            female.setChecked(true);
        } else {
            male.setChecked(true);
        }
        birthday.setText(personalInfos.Birthday != null ? personalInfos.Birthday : accounts.Birthday);
        height.setText(personalInfos.Height);
        weight.setText(personalInfos.Weight);
        declaration.setText(personalInfos.Declaration);
        hobby.setText(personalInfos.Hobby);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_back:
                finish();
                break;
            case R.id.personal_save:
                TimeUtil.avoidClickRepeat(v, 2000);
                // Only the nickname is checked. A blank value such as "   " trims to empty and
                // stops the save here.
                if ("".equals(nickname.getText().toString().trim())) {
                    ViewUtil.ToastShow(this, "昵称不能为空");
                    break;
                }
                // save stays disabled until handler runs, so a second tap cannot start another
                // submission while the thread is working.
                save.setEnabled(false);
                update();
                break;
        }
    }

    /**
     * 把界面上的值写回账号和个人信息，在子线程里提交，两个结果交给 handler
     */
    private void update() {
        final Accounts accounts = AppConfig.accounts;
        final PersonalInfos personalInfos = AppConfig.personalInfos;
        String gender = female.isChecked() ? "女" : "男";
        accounts.Nickname = nickname.getText().toString().trim();
        accounts.Gender = gender;
        accounts.Birthday = birthday.getText().toString().trim();
        accounts.Height = height.getText().toString().trim();
        accounts.Weight = weight.getText().toString().trim();
        accounts.Declaration = declaration.getText().toString().trim();
        // The two records take their timestamps from different DateUtil methods, getHyphenDate1
        // here and getHyphenDate below.
        accounts.UpdateTime = DateUtil.getHyphenDate1();
        // AccountId ties the personal record to the account, and the following fields are copied
        // from accounts so that both records agree.
        personalInfos.AccountId = accounts.ID;
        personalInfos.Gender = accounts.Gender;
        personalInfos.Birthday = accounts.Birthday;
        personalInfos.Height = accounts.Height;
        personalInfos.Weight = accounts.Weight;
        personalInfos.Declaration = accounts.Declaration;
        // Hobby is stored only in personalInfos; the account record gets no hobby value.
        personalInfos.Hobby = hobby.getText().toString().trim();
        personalInfos.UpdateTime = DateUtil.getHyphenDate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // StringUtil.reflect turns each object into the request argument. The account
                // update completes before the personal update starts, whatever its result.
                bundle.putString("account", accountsService.Update(StringUtil.reflect(accounts)));
                bundle.putString("personal", personalInfosService.Update(StringUtil.reflect(personalInfos)));
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            save.setEnabled(true);
            String account = msg.getData().getString("account");
            String personal = msg.getData().getString("personal");
            // Because of &&, the personal reply is analysed only after the account reply passes.
            // If either fails, the screen stays open with the save control enabled again.
            if (accountsService.resultAnalyze(account, PersonalActivity.this, true, "UpdateAccountResult")
                    && personalInfosService.resultAnalyze(personal, PersonalActivity.this, true, "UpdatePersonalInfoResult")) {
                // 服务器保存成功后再更新本地库
                String[] whereArgs = {AppConfig.accounts.ID};
                accountsService.SQLliteUpdate(PersonalActivity.this, "accountId like ?", whereArgs, AppConfig.accounts);
                personalInfosService.SQLliteUpdate(PersonalActivity.this, "accountId like ?", whereArgs, AppConfig.personalInfos);
                ViewUtil.ToastShow(PersonalActivity.this, "修改成功");
                // RESULT_OK is set only on this path. Leaving with back, or after a failed save,
                // finishes with the default result.
                setResult(RESULT_OK);
                finish();
            }
        }
    };
}
