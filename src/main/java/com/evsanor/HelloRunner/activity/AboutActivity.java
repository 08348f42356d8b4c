/*
 * Shows the About settings screen and sends taps on its rows through one click handler. onCreate
 * registers the activity with CatchExcep, loads the layout, and then finds the views before it
 * attaches listeners. Rows open the guide or agreement screens, copy the official-account text to
 * the clipboard, or open a confirm dialog to phone the service line or follow on Weibo. onResume
 * and onPause report this screen's sessions to the Umeng analytics agent.
 */
package com.evsanor.HelloRunner.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.GuideActivity;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

//设置关于
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    /**
     * Clickable rows: the phone row and the Weibo row open a confirm dialog, the WeChat row copies
     * text, and the welcome and agreement rows start another activity.
     */
    private RelativeLayout custom_agreement_rl, custom_service_phone_rl, wechat_num_rl, wel_rl, sina_rl;
    /**
     * These text views are read when a row is clicked: peipaoapp's text is copied to the clipboard
     * and peipaophone's text becomes the number handed to the dialer.
     */
    private TextView peipaoapp, peipaosina, peipaophone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds this activity to the list held by CatchExcep's single instance before the normal
        // creation steps run.
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // init must run before setlistener, because setlistener calls setOnClickListener on the
        // fields that init assigns; in the other order those fields would still be null.
        init();
        setlistener();

    }

    private void init() {
        /*
        关于功能界面的初始化
        back 返回键
        custom_agreement_rl 用户协议
        custom_service_phone_rl 电话联系
        wechat_num_rl 公众号
        wel_rl 欢迎页
        sina_rl 新浪微博
        peipaoapp_tv 公众号文本
        peipao_sina 新浪微博文本
        peipaophone_tv 电话文本
        * */
        back = (ImageView) findViewById(R.id.about_set_back);
        custom_agreement_rl = (RelativeLayout) findViewById(R.id.custom_agreement_rl);
        custom_service_phone_rl = (RelativeLayout) findViewById(R.id.custom_service_phone_rl);
        wechat_num_rl = (RelativeLayout) findViewById(R.id.wechat_num_rl);
        wel_rl = (RelativeLayout) findViewById(R.id.wel_rl);
        sina_rl = (RelativeLayout) findViewById(R.id.sina_rl);
        peipaoapp = (TextView) findViewById(R.id.peipaoapp_tv);
        peipaosina = (TextView) findViewById(R.id.peipao_sina);
        peipaophone = (TextView) findViewById(R.id.peipaophone_tv);
    }

    private void setlistener() {
        /*
        关于控件的监听事件的设置
        * */
        back.setOnClickListener(this);
        custom_agreement_rl.setOnClickListener(this);
        wechat_num_rl.setOnClickListener(this);
        peipaosina.setOnClickListener(this);
        custom_service_phone_rl.setOnClickListener(this);
        wel_rl.setOnClickListener(this);
        sina_rl.setOnClickListener(this);
    }

    /**
     * Every registered view shares this handler, so the branch is picked by the clicked view's id;
     * an id with no case falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        //控件的点击事件的处理
        switch (v.getId()) {
            case R.id.about_set_back:
                //返回键的处理
                finish();
                break;
            case R.id.wel_rl:
                //欢迎页面的处理
                startActivity(new Intent(AboutActivity.this, GuideActivity.class));
                break;
            case R.id.custom_agreement_rl:
                //用户协议点击的处理
                startActivity(new Intent(AboutActivity.this, YueshuActivity.class));
                break;
            case R.id.custom_service_phone_rl:
                //电话联系点击的处理
                dialogDial();
                break;
            case R.id.sina_rl:
                //新浪微博点击的处理
                dialogSina();
                break;
            case R.id.wechat_num_rl:
                //公众号点击的处理
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(peipaoapp.getText().toString());
                ToastUtil.ToastShow(AboutActivity.this, "已经复制到粘贴板");
                break;

            default:
                break;
        }

    }

    /**
     * 新浪微博的点击事件的处理
     */
    private void dialogSina() {
        RelativeLayout layout= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_phone,null);
        final Dialog dialog=new AlertDialog.Builder(this).create();
        // Not cancelable, so the back key and taps outside the dialog don't close it; only the two
        // buttons call dismiss.
        dialog.setCancelable(false);
        dialog.show();
        // The custom layout is set on the window after show(), because an AlertDialog builds its
        // window content on its first show and would replace content set earlier.
        dialog.getWindow().setContentView(layout);
        TextView msg= (TextView) layout.findViewById(R.id.msg);
        TextView title= (TextView) layout.findViewById(R.id.dialog_title);
        // This reuses the phone dialog layout, so the title, message and confirm label are
        // overwritten for the follow prompt, while the cancel label keeps the layout's own text.
        title.setText("关注陪跑");
        msg.setText("你确定关注吗？");
        TextView tv1= (TextView) layout.findViewById(R.id.cancel);
        TextView tv2= (TextView) layout.findViewById(R.id.confirm);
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
                dialog.dismiss();
                //TODO:关注的处理
                ToastUtil.ToastShow(AboutActivity.this, "关注成功");
            }
        });
    }

    /**
     * 电话联系的点击事件的处理
     */
    private void dialogDial() {
        RelativeLayout layout= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_phone,null);
        final Dialog dialog=new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView msg= (TextView) layout.findViewById(R.id.msg);
        // Only the message is set here; the title and both button labels keep the texts from
        // dialog_phone.
        msg.setText(R.string.service_time);
        TextView tv1= (TextView) layout.findViewById(R.id.cancel);
        TextView tv2= (TextView) layout.findViewById(R.id.confirm);
        tv1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
                dialog.dismiss();
                // ACTION_DIAL opens the dialer with the number already filled in but doesn't place
                // the call. The number is whatever peipaophone shows at tap time, appended after
                // "tel:".
                Intent intent = new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:"+peipaophone.getText().toString())//去电话页面
                );
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so that the analytics agent can measure how long this
        // screen stayed in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
