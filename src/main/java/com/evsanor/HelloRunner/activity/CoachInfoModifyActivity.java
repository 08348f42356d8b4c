package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.PersonalDataModifyGridAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollGridView;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.model.PersonInfoVO;

/**
 * Screen for editing a coach profile, opened with a PersonInfoVO extra.
 */
public class CoachInfoModifyActivity extends BaseActivity implements View.OnClickListener{
    private ImageView              back;
    private PersonInfoVO           personInfoVO;
    private NoScrollListView       listView;
    private NoScrollGridView       gridView, gridView2;
    private ImageView              imgHead;
    private TextView               userID, save;
    private ScrollView             scrollView;
    private PersonalDataModifyGridAdapter adapter;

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
        // The caller must pass a PersonInfoVO under "personInfoVO"; if it is missing, the next
        // line throws on null.
        personInfoVO = (PersonInfoVO) intent.getSerializableExtra("personInfoVO");
        userID.setText(personInfoVO.userNumber);



    }

    private void setlistener() {
        back.setOnClickListener(this);
        // imgHead and save get this listener, but onClick only handles the back arrow, so their
        // taps do nothing.
        imgHead.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_info_back:
                finish();
                break;

            default:
                break;
        }

    }

}
