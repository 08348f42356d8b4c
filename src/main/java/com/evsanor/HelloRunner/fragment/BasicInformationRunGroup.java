/*
 * Shows a run group's basic information from a RunGroup passed as the "runGroup" argument.
 * onCreateView inflates the layout and hands it to initView, which finds each widget and, when
 * arguments exist, writes the logo, number ID, name, city, road, total kilometres and member count
 * into them. With no arguments the widgets keep their layout defaults. The logo URL comes from
 * ImgUrlUtil and is loaded by ImageMogr.
 */
package com.evsanor.HelloRunner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.util.ImageMogr;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.RoundImageView;

import java.io.IOException;

/**
 * 跑团详细页面的基本信息中的内容页面
 */
public class BasicInformationRunGroup extends Fragment{
    private LayoutInflater mInflater;//创建布局的容器
    private RunGroup runGroup;//跑团对象
    /**
     * Created anew on each initView call.
     */
    private ImageMogr imageMogr;//显示图片的工具

    private RoundImageView details_run_group_head;//跑团头像
    private TextView details_run_group_id;//跑团ID
    private TextView details_run_group_name;//跑团名字
    private TextView details_run_group_site;//跑团地址
    private TextView event_details_run_group_scope_of_activities;//活动范围
    private TextView event_details_run_group_total_mileage;//总的活动里程
    private TextView event_details_run_group_total_number;//跑团总人数
    private View divider;

    /**
     * 初始化fragment布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = getActivity().getLayoutInflater();
        View view = mInflater.inflate(R.layout.fragment_basic_information_run_group,null,false);
        initView(view);//初始化布局中的所有控件
        return view;
    }

    /**
     * 初始化所有控件并对每个控件赋值
     */
    private void initView(View view) {
        divider = view.findViewById(R.id.line_run_group);
        details_run_group_head = (RoundImageView) view.findViewById(R.id.details_run_group_head);
        details_run_group_id = (TextView) view.findViewById(R.id.details_run_group_id);
        details_run_group_name = (TextView) view.findViewById(R.id.details_run_group_name);
        details_run_group_site = (TextView) view.findViewById(R.id.details_run_group_site);
        event_details_run_group_scope_of_activities = (TextView) view.findViewById(R.id.event_details_run_group_scope_of_activities);
        event_details_run_group_total_mileage = (TextView) view.findViewById(R.id.event_details_run_group_total_mileage);
        event_details_run_group_total_number = (TextView) view.findViewById(R.id.event_details_run_group_total_number);

        imageMogr = new ImageMogr();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // bundle.get returns Object, so the cast fails if the key holds another type; location
            // must be non-null for the city and road lines below.
            runGroup = (RunGroup)bundle.get("runGroup");
            //显示跑团头像
            String url = ImgUrlUtil.getImgUrl(details_run_group_head, runGroup.logo, "thumbnail");
            try {
                // An IOException is only printed, so a failed logo load still lets every text
                // field below be filled in.
                imageMogr.displayImage(details_run_group_head, url, 2);
            } catch (IOException e) {
                e.printStackTrace();
            }
            //显示跑团ID
            details_run_group_id.setText(runGroup.runGroupNumberId + "");
            //显示跑团的名字
            details_run_group_name.setText(runGroup.name);
            //显示跑团的地址
            details_run_group_site.setText(runGroup.location.city);
            //显示跑团的范围
            event_details_run_group_scope_of_activities.setText("活动范围:" + runGroup.location.Road);
            //显示跑团的总里程
            event_details_run_group_total_mileage.setText("总里程:" + runGroup.kilometerCount + "公里");
            //显示跑团总人数
            event_details_run_group_total_number.setText("总人数:" + runGroup.memberCount + "人");
        }
    }
}
