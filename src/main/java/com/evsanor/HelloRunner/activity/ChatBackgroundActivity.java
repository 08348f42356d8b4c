/*
 * Settings screen for the chat background, with five tappable views that all go through one
 * onClick switch keyed on view id. The back arrow closes the screen and one row opens
 * SelectBackgroundActivity. The album and camera rows only show a toast. The apply row opens a
 * confirmation dialog built by savedialog. The activity registers itself with CatchExcep before
 * super.onCreate, and no choice made here is stored by this code.
 */
package com.evsanor.HelloRunner.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.ToastUtil;

public class ChatBackgroundActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView        back;

    private RelativeLayout   layout1, layout2, layout3, layout4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_background);
        init();
        setlistener();

    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout;
     * a null here would make setlistener throw.
     */
    private void init() {
        back = (ImageView) findViewById(R.id.background_back);
        layout1 = (RelativeLayout) findViewById(R.id.select_background_rl);
        layout2 = (RelativeLayout) findViewById(R.id.select_from_albums_rl);
        layout3 = (RelativeLayout) findViewById(R.id.take_picture_rl);
        layout4 = (RelativeLayout) findViewById(R.id.background_set_rl);
    }

    private void setlistener() {
        back.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each case matches one of the five ids wired in setlistener; any other id falls through
        // to default and is ignored.
        switch (v.getId()) {
            case R.id.background_back:
                finish();
                break;
            case R.id.select_background_rl:
                startActivity(new Intent(ChatBackgroundActivity.this, SelectBackgroundActivity.class));
                break;
            case R.id.select_from_albums_rl:
                ToastUtil.ToastShow(ChatBackgroundActivity.this, "跳转相册选择图片");
                break;
            case R.id.take_picture_rl:
                ToastUtil.ToastShow(ChatBackgroundActivity.this, "拍照选择图片");
                break;
            case R.id.background_set_rl:
                savedialog();
                break;

            default:
                break;
        }

    }

    private void savedialog (){
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
        // An empty AlertDialog is used only for its window, and its content is replaced below.
        // Because it is not cancelable, back and outside taps cannot close it, so only the two
        // buttons dismiss it.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        // Must come after show(), because the AlertDialog installs its own content when first
        // shown and would overwrite a layout set earlier.
        dialog.getWindow().setContentView(layout);
        TextView msg = (TextView) layout.findViewById(R.id.msg);
        TextView title  = (TextView) layout.findViewById(R.id.dialog_title);
        title.setText("将选择的背景图应用到所有聊天场景");
        // The shared dialog_phone layout is reused here, with its message line hidden so the title
        // carries the whole prompt.
        msg.setVisibility(View.GONE);
        TextView tv1 = (TextView) layout.findViewById(R.id.cancel);
        TextView tv2 = (TextView) layout.findViewById(R.id.confirm);
        tv2.setText("确认");
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirm only dismisses the dialog and shows a success toast; no background
                // setting is written here.
                dialog.dismiss();
                ToastUtil.ToastShow(ChatBackgroundActivity.this, "聊天背景设置成功");
            }
        });

    }
}
