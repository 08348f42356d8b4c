/*
 * Title bar fragment whose back image closes the host activity and whose centre title comes from
 * an id in its arguments. getInstance stores three ids under "leftId", "rightId" and "centerId",
 * onCreateView reads them back, and initView applies centerId through judge.
 */
package com.evsanor.HelloRunner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;

public class MyTitleBarFragment extends Fragment implements View.OnClickListener {

    private static MyTitleBarFragment instance;
    
    private ImageView back;

    private int leftId;

    private int rightId;

    private int centerId;

    private TextView title;

    private ImageView right_Image_text;

    /**
     * Each call builds a new fragment and overwrites the static instance, so every caller gets a
     * distinct object.
     */
    public static synchronized MyTitleBarFragment getInstance(int leftId, int centerId, int rightId) {
        instance = new MyTitleBarFragment();
        Bundle args = new Bundle();
        args.putInt("leftId", leftId);
        args.putInt("rightId", rightId);
        args.putInt("centerId", centerId);
        instance.setArguments(args);
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_title_bar, null, false);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key falls back to the current field value, which is 0 on a new fragment.
            leftId = args.getInt("leftId", leftId);
            rightId = args.getInt("rightId", rightId);
            centerId = args.getInt("centerId", centerId);
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        back = (ImageView) view.findViewById(R.id.left_Image_text);
        title = (TextView) view.findViewById(R.id.center_title_text);
        right_Image_text = (ImageView) view.findViewById(R.id.right_Image_text);

        judge(title,centerId);
        setListener();
    }

    private void setListener() {
        back.setOnClickListener(this);
    }

    // 0：显示；1：不处理；其他值作为字符串资源id设置标题
    private void judge(TextView textView, int id) {
        switch (id){
            case 0:
                textView.setVisibility(View.VISIBLE);
                break;
            case 1:
                break;
            default:
                // centerId is used as a string resource id, so any value other than 0 or 1 must
                // name an existing string resource or getString throws.
                textView.setText(getString(centerId));
                break;
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_Image_text:
                // Back finishes the whole host activity.
                getActivity().finish();
                break;
        }
    }

}
