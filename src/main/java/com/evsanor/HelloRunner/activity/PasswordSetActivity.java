/*
 * Changes the logged-in user's password. Tapping save opens a confirm dialog, and on OK isOk reads
 * and checks the three fields into text1–text3. The stored mobile number and MD5 hashes of the new
 * and current passwords are then sent through PasswordChangeService.changepassword on a worker
 * thread. The worker reports the boolean result to the handler as message 0 or 1000. On 0 the
 * handler clears the stored user, logs out of the SDK, refreshes MainActivity's personal-info
 * fragment and opens LoginActivity. text1 and text2 are fields because isOk must fill them before
 * the hashes are computed.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.PasswordVO;
import com.evsanor.HelloRunner.service.PasswordChangeService;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.yuntongxun.ui.SDKCoreHelper;

/**
 * 修改密码的activity
 */
public class PasswordSetActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private TextView save;
    private EditText current,new_pass,repeat;
    /**
     * Trimmed field contents in the order current, new, repeat. isOk writes them and the OK
     * listener reads them.
     */
    private String text1,text2,text3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_set);
        init();
        setlistener();
    }

    /**
     * 设置监听
     */
    private void setlistener() {
        back.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    private void init() {
        back= (ImageView) findViewById(R.id.password_set_back);
        save= (TextView) findViewById(R.id.save_tv);
        current= (EditText) findViewById(R.id.current_et);
        new_pass= (EditText) findViewById(R.id.new_et);
        repeat= (EditText) findViewById(R.id.repeat_et);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.password_set_back:
                finish();
                break;
            case R.id.save_tv:
                dialogSave();
                break;
        }
    }

    /**
     * dialog 提示框
     */
    private void dialogSave() {
        final RelativeLayout layout= (RelativeLayout) LayoutInflater.from(PasswordSetActivity.this).inflate(R.layout.dialogsave, null);
        final Dialog dialog=new AlertDialog.Builder(PasswordSetActivity.this).create();
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.show();
        // Replaces the window content with the inflated layout. This is done after show(), once
        // AlertDialog has set up its own content, so that setup does not overwrite it.
        dialog.getWindow().setContentView(layout);
        TextView tv_msg= (TextView) layout.findViewById(R.id.msg);
        tv_msg.setText("你确定保存吗");
        Button btn_ok = (Button) layout.findViewById(R.id.dialog_ok);
        Button btn_no = (Button) layout.findViewById(R.id.dialog_cancel);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a check fails, isOk has already shown a toast and nothing is sent. The
                // dialog is dismissed in both cases.
                if(isOk()){
                    final PasswordVO changePasswordVO = new PasswordVO();
                    final UserContract instance = UserContract.getInstance(PasswordSetActivity.this);
                    changePasswordVO.mobile = instance.mobile;
                    // The new password (text2) goes as passwordHash and the current one (text1) as
                    // srcPasswordHash, both passed through MD5Encrypt first.
                    changePasswordVO.passwordHash = StringUtil.MD5Encrypt(text2);
                    changePasswordVO.srcPasswordHash = StringUtil.MD5Encrypt(text1);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the worker thread, and its result reaches the UI only
                            // through the handler. Any false result becomes message 1000, which
                            // shows the "user does not exist" toast.
                            boolean b = PasswordChangeService.changepassword(changePasswordVO);
                            if(b){
                                handler.sendEmptyMessage(0);
                            }else {
                                handler.sendEmptyMessage(1000);
                            }
                        }
                    }).start();

                }
                dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * handler服务器反回
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Shows the toast and starts MainActivity, then clears the stored user and
                    // logs out of the SDK. LoginActivity is started last, with isExit set to true,
                    // so it opens after MainActivity.
                    ToastUtil.ToastShow(PasswordSetActivity.this,"密码设置成功，请登录");
                    startActivity(new Intent(PasswordSetActivity.this,MainActivity.class));
                    UserContract.clear(PasswordSetActivity.this);
                    SDKCoreHelper.logout(false);
                    // Static field on MainActivity, which must hold a fragment by the time this
                    // message arrives.
                    MainActivity.slidingPersonalInfoFragment.refresh();
                    Intent intent = new Intent(PasswordSetActivity.this,LoginActivity.class);
                    intent.putExtra("isExit",true);
                    startActivity(intent);
                    break;
                case 1000:
                    ToastUtil.ToastShow(PasswordSetActivity.this,"用户不存在");
                    break;
            }
        }
    };

    /**
     * 判断是合法
     * @return
     */
    private boolean isOk() {
        // Values are trimmed, so input of only spaces such as "   " counts as empty and is
        // rejected below.
        text1 = current.getText().toString().trim();
        text2 = new_pass.getText().toString().trim();
        text3 = repeat.getText().toString().trim();
        if(text1.equals("")||text1==null){
            ToastUtil.ToastShow(this,"当前登录密码不能为空！");
            current.findFocus();
            return false;
        }
        if(text2.equals("")||text2==null){
            ToastUtil.ToastShow(this,"新密码不能为空！");
            new_pass.findFocus();
            return false;
        }
        if(text3.equals("")){
            ToastUtil.ToastShow(this,"确认密码不能为空！");
            repeat.findFocus();
            return false;
        }else {
            // On a mismatch both new-password fields are cleared and the current password is kept.
            if(!(text2.equals(text3))){
                ToastUtil.ToastShow(this,"确认密码与设置密码不同，请重新输入！");
                new_pass.setText("");
                repeat.setText("");
                new_pass.findFocus();
                return false;
            }

        }

        return true;
    }

}
