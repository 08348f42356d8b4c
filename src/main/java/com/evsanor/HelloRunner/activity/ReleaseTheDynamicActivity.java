/*
 * Composes a post from text and up to nine pictures chosen in ChoosePictureFragment. A text
 * listener caps the length and reports back through setTexts. Tapping a chosen picture opens
 * PreviewPictureFragment on a back-stacked overlay, which is hidden again once the back stack
 * empties. Sending copies the selection and starts a worker thread that names each picture. The
 * worker fills Reserve1 and then calls PublishDTActivity.uploadAndCreate. On success a
 * DynamicModel holding the user's nickname and the local picture paths is returned with RESULT_OK.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.ChoosePictureFragmentAdapter;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.fragment.ChoosePictureFragment;
import com.evsanor.HelloRunner.fragment.PreviewPictureFragment;
import com.evsanor.HelloRunner.listener.MyEditTextChangeListener;
import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.model.DynamicModel;
import com.evsanor.HelloRunner.service.DynamicService;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.util.ArrayList;

/**
 * 发布动态（DynamicActivity 打开）：文字（最多 MAX_TEXT 字）加最多9张图片。图片逐张上传后创建动态，
 * 成功后把新动态（DynamicModel，键为 ""）返回给 DynamicActivity。
 */
public class ReleaseTheDynamicActivity extends BaseActivity implements View.OnClickListener {
    private static final int MAX_TEXT = 140;

    private TextView cancel, release, count;
    private EditText content;
    private FrameLayout preview;
    private FragmentManager fm;
    private ChoosePictureFragment choosePictureFragment;
    private DynamicService dynamicService = new DynamicService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_the_dynamic);
        init();
    }

    private void init() {
        cancel = (TextView) findViewById(R.id.release_dynamic_cancel);
        release = (TextView) findViewById(R.id.release_dynamic_send);
        count = (TextView) findViewById(R.id.release_dynamic_count);
        content = (EditText) findViewById(R.id.release_dynamic_content);
        preview = (FrameLayout) findViewById(R.id.release_dynamic_preview);
        cancel.setOnClickListener(this);
        release.setOnClickListener(this);
        content.addTextChangedListener(new MyEditTextChangeListener(content, MAX_TEXT, this));
        count.setText("0/" + MAX_TEXT);

        fm = getSupportFragmentManager();
        choosePictureFragment = new ChoosePictureFragment();
        // The picker fragment is added without a back stack entry, so only preview transactions
        // count toward getBackStackEntryCount.
        fm.beginTransaction().replace(R.id.release_dynamic_pictures, choosePictureFragment).commit();
        // 预览退出后收起预览层
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Zero entries means the last preview was popped. The overlay's FrameLayout is
                // hidden so it stops covering the form.
                if (fm.getBackStackEntryCount() == 0) {
                    preview.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * MyEditTextChangeListener 报告的文字：超出上限时它给的是截断后的文字，这里换上并把光标放到末尾。
     * count 为本次输入的字数（超限时为 "1"），字数显示按文字长度计算。
     */
    public void setTexts(CharSequence text, String count) {
        // setText would fire the text listener again. Replacing the text only when it differs
        // keeps that callback from repeating forever.
        if (!content.getText().toString().equals(text.toString())) {
            content.setText(text);
            content.setSelection(text.length());
        }
        // The counter always shows the current text length, for example "140/140" once the text
        // has been cut to MAX_TEXT.
        this.count.setText(text.length() + "/" + MAX_TEXT);
    }

    /**
     * ChoosePictureFragment 点击已选图片时调用：在预览层打开第 position 张，预览时可删除图片
     */
    public void setTransaction(ArrayList<String> urlList, int position, ChoosePictureFragmentAdapter adapter) {
        PreviewPictureFragment previewPictureFragment = PreviewPictureFragment.getInstance(urlList, position, adapter);
        // The overlay is shown before the commit. The back stack listener is what hides it again.
        preview.setVisibility(View.VISIBLE);
        fm.beginTransaction()
                .replace(R.id.release_dynamic_preview, previewPictureFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_dynamic_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.release_dynamic_send:
                TimeUtil.avoidClickRepeat(v, 1000);
                ArrayList<String> pictures = choosePictureFragment.getSelectPicture();
                // Only blank text with no pictures (a null or empty list) is rejected.
                if ("".equals(content.getText().toString().trim()) && (pictures == null || pictures.size() == 0)) {
                    ToastUtil.ToastShow(this, "请输入内容！");
                } else {
                    release.setEnabled(false);
                    // The worker gets its own copy of the selection, so later changes in the
                    // fragment do not alter the list being uploaded.
                    sendDataToService(content.getText().toString(), pictures == null ? new ArrayList<String>() : new ArrayList<String>(pictures));
                }
                break;
        }
    }

    /**
     * 子线程里逐张上传图片，再创建动态；PhotoPath 为第一张图片，Reserve1 为全部图片名（以 "@" 分隔）
     */
    private void sendDataToService(final String text, final ArrayList<String> pictures) {
        // The user id is read on the UI thread before the worker starts.
        final String userId = UserContract.getInstance(this).userId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Dynamic dynamic = PublishDTActivity.newDynamic(userId, text);
                ArrayList<String> names = new ArrayList<String>();
                StringBuilder allNames = new StringBuilder();
                for (int i = 0; i < pictures.size(); i++) {
                    // The index i keeps names distinct even when several are built in the same
                    // millisecond.
                    String name = userId + System.currentTimeMillis() + "_" + i + "dynamic.jpg";
                    names.add(name);
                    // Joins names with "@" and no leading separator. Three pictures give
                    // "name0@name1@name2".
                    if (i > 0) {
                        allNames.append("@");
                    }
                    allNames.append(name);
                }
                if (pictures.size() > 0) {
                    // Reserve1 is set only when there are pictures. PhotoPath is set to the first
                    // name inside uploadAndCreate.
                    dynamic.Reserve1 = allNames.toString();
                }
                boolean ok = PublishDTActivity.uploadAndCreate(dynamicService, dynamic, pictures, names);
                Message msg = new Message();
                msg.what = ok ? 0 : 1;
                // The local picture paths travel with the message so the handler can return them
                // without touching shared state.
                msg.obj = pictures;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtil.ToastShow(ReleaseTheDynamicActivity.this, "发布成功");
                DynamicModel dynamicModel = new DynamicModel();
                dynamicModel.nickName = UserContract.getInstance(ReleaseTheDynamicActivity.this).nickName;
                // addressList holds the local file paths that were uploaded, not the uploaded
                // names.
                dynamicModel.addressList = (ArrayList<String>) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("", dynamicModel);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtil.ToastShow(ReleaseTheDynamicActivity.this, "发布失败，请重新发布");
                release.setEnabled(true);
            }
        }
    };
}
