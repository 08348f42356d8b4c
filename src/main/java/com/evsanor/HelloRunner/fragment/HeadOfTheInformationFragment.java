/*
 * Collects a team leader's real name, phone, email and photos of both sides of an ID card for a
 * run group application. Tapping either photo opens GalleryActivity for one picture, and
 * onActivityResult keeps the returned path and shows the image in the tapped view. The host calls
 * BackToActivity, which copies the trimmed text and both stored paths into the model it passes,
 * then lets TeamLeaderApplyForRunGroupInformationBiz decide whether that model is returned.
 */
package com.evsanor.HelloRunner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.biz.TeamLeaderApplyForRunGroupInformationBiz;
import com.evsanor.HelloRunner.model.TeamLeaderApplyForRunGroupInformation;
import com.evsanor.HelloRunner.mutiphotochoser.GalleryActivity;
import com.evsanor.HelloRunner.mutiphotochoser.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 队长信息填写
 *
 * @Package com.evsanor.HelloRunner.fragment
 */
public class HeadOfTheInformationFragment extends Fragment implements View.OnClickListener{

    private EditText real_name;                     //真实姓名
    private EditText connect_phone_number;          //联系电话
    private EditText email;                         //邮箱
    private ImageView front;                        //身份证正页面
    private ImageView behind;                       //身份证反面

    /**
     * Both paths stay null until a picture comes back for that side, so a side never chosen
     * reaches the model as null.
     */
    private String front_path = null;               //正页面的路径
    private String behind_path = null;               //反面页面的路径
    private ArrayList<String> IdCard_path;           //身份证的照片路径
    private LayoutInflater mInflater;
    /**
     * BEHIND is twice this code, 0x111 * 2 = 0x222 (273 * 2 = 546), so the two request codes
     * differ and both fit in the 16 bits a support-library fragment allows for request codes.
     */
    private final int FRONT = 0x111;                //正面照片
    /**
     * 反面照片
     */
    private final int BEHIND = FRONT * 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = getActivity().getLayoutInflater();
        View view = mInflater.inflate(R.layout.fragment_head_of_the_information, null, false);
        initView(view);
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        real_name = (EditText) view.findViewById(R.id.real_name_content);
        connect_phone_number = (EditText) view.findViewById(R.id.connect_phone_number_content);
        email = (EditText) view.findViewById(R.id.email_content);
        front = (ImageView) view.findViewById(R.id.apply_run_group_id_card_front);
        behind = (ImageView) view.findViewById(R.id.apply_run_group_id_card_behind);

        IdCard_path = new ArrayList<>();

        front.setOnClickListener(this);
        behind.setOnClickListener(this);
    }

    /**
     * 填入界面数据并校验，校验不通过时返回null
     */
    public TeamLeaderApplyForRunGroupInformation BackToActivity(TeamLeaderApplyForRunGroupInformation model) {
        // The passed model is filled in place, so it must not be null, and the same object is
        // returned when the check passes.
        getDataFromView(model);
        // A false result from the Biz singleton makes the caller receive null instead of the
        // model.
        if (TeamLeaderApplyForRunGroupInformationBiz.getInstance(getActivity()).TheDataAnalysis(model)) {
            return model;
        } else {
            return null;
        }
    }

    /**
     * 获取界面中的数据
     */
    private TeamLeaderApplyForRunGroupInformation getDataFromView(TeamLeaderApplyForRunGroupInformation model) {
        // Text is trimmed, so a field holding only spaces reaches the model as an empty string.
        model.real_name = real_name.getText().toString().trim();
        model.connect_phone_number = connect_phone_number.getText().toString().trim();
        model.email = email.getText().toString().trim();
        model.id_card_both_front = front_path;
        model.id_card_both_behind = behind_path;
        return null;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        switch (v.getId()) {
            case R.id.apply_run_group_id_card_front:               //点击正面照片
                // The extra asks the picker for a single photo, which is why onActivityResult
                // reads only the first path.
                intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 1);
                startActivityForResult(intent, FRONT);
                break;
            case R.id.apply_run_group_id_card_behind:              //点击反面照片
                intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 1);
                startActivityForResult(intent, BEHIND);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a result counts whenever data carries a path list, and a pick
        // that returns no data leaves the earlier path and image in place.
        switch (requestCode) {
            case FRONT:
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
                    if (paths != null) {
                        int w = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        front.measure(w, h);
                        int height = front.getMeasuredHeight();
                        int width = front.getMeasuredWidth();

                        front_path = paths.get(0);
                        // Loads the file at the chosen path into the front view, passing 500 and
                        // 500 to ImageUtils.setBitmap.
                        ImageUtils.setBitmap(front_path, front, 500, 500);
                    }
                }
                break;
            case BEHIND:
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
                    if (paths != null) {
                        int w = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        behind.measure(w, h);
                        int height = behind.getMeasuredHeight();
                        int width = behind.getMeasuredWidth();
                        // Same steps as the front branch, but the path goes to behind_path and the
                        // image into the behind view.
                        behind_path = paths.get(0);
                        ImageUtils.setBitmap(behind_path, behind, 500, 500);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
