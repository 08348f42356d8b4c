/*
 * Shows the members of an activity as rows of item_activitymember_list, one PersonInfoVO per row.
 * Each row has a nickname, a gender icon, a coach badge derived from Role and a head image loaded
 * through ImageMogr. Tapping a row opens CoachInformationActivity with that person and an entrance
 * flag that tells whether it is the logged-in user.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.CoachInformationActivity;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.util.ImageMogr;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.RoundImageView;

import java.io.IOException;
import java.util.List;

public class ActivityMemberListdapter extends BaseAdapter {
    private List<PersonInfoVO> personInfoVOs;
    private Context mContext;
    /**
     * Replaced with a new ImageMogr on every getView call.
     */
    private ImageMogr imageMogr;
    public ActivityMemberListdapter(Context context,List<PersonInfoVO> list) {
        mContext = context;
        this.personInfoVOs=list;
    }
    @Override
    public Object getItem(int position) {
        return personInfoVOs.get(position);
    }
    @Override
    public int getCount() {
        return personInfoVOs.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        imageMogr = new ImageMogr();
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activitymember_list, parent, false);
            viewHolder.nickname=(TextView) convertView.findViewById(R.id.nickname);
            viewHolder.coachImg=(ImageView) convertView.findViewById(R.id.coach_img);
            viewHolder.grade=(ImageView) convertView.findViewById(R.id.grade_img);
            viewHolder.gender=(RoundImageView) convertView.findViewById(R.id.gender);
            viewHolder.imgHead=(RoundImageView) convertView.findViewById(R.id.head_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nickname.setText(personInfoVOs.get(position).nickName);
        // Any sex other than "男", including an empty string, shows the girl icon.
        if(personInfoVOs.get(position).sex.equals("男")){
            viewHolder.gender.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.boy));
        }else{
            viewHolder.gender.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.girl));
        }
        // Commas are stripped before comparing. Role "1," or "8" shows the coach badge, while
        // "1,8" becomes "18" and hides it.
        String s=personInfoVOs.get(position).Role.replace(",","");
        if(s.equals("1")||s.equals("8")){
            viewHolder.coachImg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.coachImg.setVisibility(View.GONE);
        }

        // The thumbnail URL goes to ImageMogr.displayImage with the argument 2. An IOException is
        // only printed, and the image view keeps what it had.
        String url = ImgUrlUtil.getImgUrl(viewHolder.imgHead, personInfoVOs.get(position).headImg, "thumbnail");
        try {
            imageMogr.displayImage(viewHolder.imgHead, url, 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //点击跳转到教练信息
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CoachInformationActivity.class);
                PersonInfoVO personInfoVO = personInfoVOs.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("personInfoVO", personInfoVO);
                UserContract userContract = UserContract.getInstance(mContext);
                // Compares the person's userId with the one held by UserContract. Equal ids set
                // the entrance to "self", and any other id sets it to an empty string.
                if (personInfoVO.userId.equals(userContract.userId)) {
                    //个人信息
                    bundle.putString("entrance", "self");
                } else {
                    bundle.putString("entrance", "");
                }
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    public class ViewHolder {
        private RoundImageView gender;
        private RoundImageView imgHead;
        private ImageView grade;
        private ImageView coachImg;
        private TextView nickname;
    }
}
