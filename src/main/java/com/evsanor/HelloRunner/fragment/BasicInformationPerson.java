/*
 * Fills a person's basic-information view from a PersonInfoVO passed as the "personal" argument.
 * onCreateView inflates the layout, reads the argument into the personInfoVO field, binds the
 * widgets in initView, then setValue writes the name, coach badge, summary line and avatar.
 * initView must run before setValue because setValue writes into the widget fields it assigns.
 * getText_ reads the personInfoVO field rather than a parameter, so the field must be set before
 * setValue runs.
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
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.PublisherInfo;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.RoundImageView;
import com.squareup.picasso.Picasso;

/**
 * 个人信息详细页面中的基本信息页面
 */
public class BasicInformationPerson extends Fragment{
    private LayoutInflater mInflater;//初始化为fragment添加布局的容器
    /**
     * Set from the arguments in onCreateView; getText_ reads this field, not the parameter
     * setValue receives.
     */
    private PersonInfoVO personInfoVO;
    private PublisherInfo publisherInfo;
    private Object object;

    private TextView details_personal_name;//显示名字
    private TextView details_personal_basic_information;//显示个人个人基本信息
    private ImageView details_personal_level;//显示用户等级
    private RoundImageView details_personal_head;//显示个人头像
    private ImageView details_personal_is_coach;//判断是否是教练

    /**
     * Holds the fragment most recently created by getInstance; each call replaces it.
     */
    private static BasicInformationPerson instance;

    private void setValue(PersonInfoVO personInfoVO) {
        details_personal_name.setText(personInfoVO.nickName);//对个人用户的名字赋值
        // Only the not-contains case changes visibility, so a Role containing "1" leaves the badge
        // as the layout defines it; the match is a substring test, so "21" also counts.
        if (!personInfoVO.Role.contains("1"))  {
            details_personal_is_coach.setVisibility(View.INVISIBLE);//如果role中不包含"1"，隐藏教练标识
        }
        details_personal_basic_information.setText(getText_());//对个人信息进行赋值
        //显示个人用户头像
        String url = ImgUrlUtil.getImgUrl(details_personal_head, personInfoVO.headImg
                , "thumbnail");
        // The placeholder shows until Picasso finishes loading, and fit() scales the image to the
        // view's measured size.
        Picasso.with(getActivity()).load(url).placeholder(R.mipmap.touxiang).fit().into(details_personal_head);
    }

    /**
     * 根据不同的情况来显示服务内容
     */
    private String getText_() {
        StringBuffer sb = new StringBuffer();
        // Sex and age are appended together only when age is non-empty, so a missing age also
        // drops sex; e.g. sex 男, age 25, city 上海 and empty tag give "男/25/上海/爱运动".
        if (!NullUtil.isEmpty(personInfoVO.age)) {
            sb.append(personInfoVO.sex).append("/").append(personInfoVO.age).append("/");
        }
        if (personInfoVO.city != null) {
            sb.append(personInfoVO.city).append("/");
        }
        // A tag or the fixed text 爱运动 always ends the string, so the result never ends with a
        // slash.
        if (!NullUtil.isEmpty(personInfoVO.tag)) {
            sb.append(personInfoVO.tag);
        } else {
            sb.append("爱运动");
        }
        return sb.toString();
    }

    /**
     * 初始化所有控件
     */
    private void initView(View view) {
        details_personal_name = (TextView) view.findViewById(R.id.details_personal_name);
        details_personal_basic_information = (TextView) view.findViewById(R.id.details_personal_basic_information);
        details_personal_level = (ImageView) view.findViewById(R.id.details_personal_level);
        details_personal_is_coach = (ImageView) view.findViewById(R.id.details_personal_is_coach);
        details_personal_head = (RoundImageView) view.findViewById(R.id.details_personal_head);
    }

    /**
     * 创建一个新的实例，参数未被使用
     */
    public static BasicInformationPerson getInstance(Object object) {
        instance = new BasicInformationPerson();
        return instance;
    }

    /**
     * 设置fragment中的布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = getActivity().getLayoutInflater();
        View view = mInflater.inflate(R.layout.fragment_basic_information_person,null,false);
        //通过bundle的方式获取个人信息
        personInfoVO = (PersonInfoVO)getArguments().getSerializable("personal");
        initView(view);
        setValue(personInfoVO);//对个人用户中的详细信息进行赋值
        return view;
    }
}
