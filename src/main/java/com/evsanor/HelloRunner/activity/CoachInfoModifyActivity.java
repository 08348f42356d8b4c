/*
 * Lets a coach edit three fields of their coach profile (price, years of coaching and race
 * experience) and save them. The PersonInfoVO passed in the intent supplies the user id and
 * number. inti asks CoachService to load the coach record, and both the load result and the save
 * result come back through the shared handler. The values array is the single store that the list
 * adapter displays, the edit dialog writes and the save button reads, so every change to it is
 * followed by notifyDataSetChanged.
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.PersonalDataModifyAdapter;
import com.evsanor.HelloRunner.adapter.PersonalDataModifyGridAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollGridView;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.model.CoachInformationInfo;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.service.CoachService;
import com.evsanor.HelloRunner.util.ToastUtil;

public class CoachInfoModifyActivity extends BaseActivity implements View.OnClickListener{
    private ImageView              back;
    private PersonInfoVO           personInfoVO;
    private NoScrollListView       listView;
    private NoScrollGridView       gridView, gridView2;
    private ImageView              imgHead;
    private TextView               userID, save;
    private ScrollView             scrollView;
    private PersonalDataModifyGridAdapter adapter;
    /** 可改的教练信息：陪跑价格、教龄、参赛经历（同申请表） */
    private static final String[] TITLES = {"陪跑价格", "教龄", "参赛经历"};
    /**
     * Parallel to TITLES by index (0 price, 1 years, 2 experience). The array reference never
     * changes, so the adapter sees in-place updates; all entries stay blank until the coach record
     * arrives.
     */
    private final String[] values = {"", "", ""};
    private PersonalDataModifyAdapter listAdapter;
    private CoachInformationInfo coach;
    private final CoachService coachService = new CoachService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_info_modify);
        inti();
        setlistener();
    }

    private void inti() {
        back = (ImageView) findViewById(R.id.coach_info_back);
        imgHead = (ImageView) findViewById(R.id.imgHead);
        userID = (TextView) findViewById(R.id.userID);
        save = (TextView) findViewById(R.id.save);
        listView = (NoScrollListView) findViewById(R.id.coach_info_list);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        gridView2 = (NoScrollGridView) findViewById(R.id.gridView2);
        Intent intent = getIntent();
        // The caller must put a PersonInfoVO under this key; without it personInfoVO is null and
        // the next line throws.
        personInfoVO = (PersonInfoVO) intent.getSerializableExtra("personInfoVO");
        userID.setText(personInfoVO.userNumber);
        listAdapter = new PersonalDataModifyAdapter(this, TITLES, values, "coach");
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A fresh EditText is created for each tap, prefilled with the current value.
                // position and editText are final so the dialog's button listener can use them.
                final EditText editText = new EditText(CoachInfoModifyActivity.this);
                editText.setText(values[position]);
                new AlertDialog.Builder(CoachInfoModifyActivity.this).setTitle(TITLES[position]).setView(editText)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Trimmed text is written back at the tapped index. Cancel passes
                                // a null listener, so it leaves the value unchanged.
                                values[position] = editText.getText().toString().trim();
                                listAdapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        // This call is asynchronous: the reply arrives later as a handler message, so coach stays
        // null until then.
        coachService.getcoach(personInfoVO.userId, handler);



    }

    private void setlistener() {
        back.setOnClickListener(this);
        // imgHead gets this listener too, but onClick has no case for it, so its taps do nothing.
        imgHead.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_info_back:
                finish();
                break;
            case R.id.save:
                // Before the load reply sets coach there is nothing to update, so a tap on save is
                // silently ignored.
                if (coach == null) {
                    break;
                }
                // Price and years must be one or more ASCII digits: "120" passes, while "", "12.5"
                // or "-3" shows the toast and nothing is sent. Experience is free text and is not
                // checked.
                if (!values[0].matches("[0-9]+") || !values[1].matches("[0-9]+")) {
                    ToastUtil.ToastShow(this, "请输入正确的陪跑价格和教龄！");
                    break;
                }
                coach.price = Integer.parseInt(values[0]);
                coach.runAge = Integer.parseInt(values[1]);
                coach.experience = values[2];
                // Sends the modified coach object. On success the handler shows a toast and closes
                // the screen; on failure the screen stays open so the user can try again.
                coachService.changecoachinfo(personInfoVO.userId, coach, handler);
                break;

            default:
                break;
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    // Copies the loaded record into values as strings for the list. A null
                    // experience becomes "", which keeps every entry of values non-null for the
                    // save checks.
                    coach = (CoachInformationInfo) msg.obj;
                    values[0] = String.valueOf(coach.price);
                    values[1] = String.valueOf(coach.runAge);
                    values[2] = coach.experience == null ? "" : coach.experience;
                    listAdapter.notifyDataSetChanged();
                    break;
                case 1000:
                    ToastUtil.ToastShow(CoachInfoModifyActivity.this, "保存成功");
                    finish();
                    break;
                case 1001:
                    ToastUtil.ToastShow(CoachInfoModifyActivity.this, "保存失败，请检查网络");
                    break;
            }
        }
    };

}
