/*
 * Lists run-group members with nickname, gender icon, a coach marker, head image and either a
 * distance or agree/refuse buttons. Each row's state comes from a RunGroupMemberDetail, combining
 * personInfoVO and runGroupMember. The agree and refuse buttons share one listener supplied by the
 * caller, which reads the row position from each button's tag. Tapping a row opens
 * CoachInformationActivity with that member's PersonInfoVO.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.CoachInformationActivity;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.RunGroupMemberDetail;
import com.evsanor.HelloRunner.util.ImageMogr;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.RoundImageView;

import java.io.IOException;
import java.util.List;

public class RunGroupMemberAdapter extends BaseAdapter {

    private List<RunGroupMemberDetail> mrunGroupMemberDetails;
    private Context mContext;
    private ImageMogr imageMogr;
    /**
     * Caller-supplied handler for both agree and refuse; it tells them apart by view and finds the
     * row through the tag keyed by the button id.
     */
    private View.OnClickListener listener;


    public RunGroupMemberAdapter(Context context,
                                 List<RunGroupMemberDetail> runGroupMemberDetails,
                                 View.OnClickListener listener) {
        super();
        mContext = context;
        this.mrunGroupMemberDetails = runGroupMemberDetails;
        this.listener=listener;
    }

    @Override
    public Object getItem(int position) {
        return mrunGroupMemberDetails.get(position);
    }

    @Override
    public int getCount() {
        return mrunGroupMemberDetails.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new ImageMogr is created on each bind and used only for this row's head image.
        imageMogr = new ImageMogr();
        // Views are looked up only when a row is first inflated and then kept in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rungroupmember_list,
                    parent, false);
        viewHolder.agree=(Button)convertView.findViewById(R.id.btn_agree);
        viewHolder.disagree=(Button)convertView.findViewById(R.id.btn_refuse);
        viewHolder.distance=(TextView)convertView.findViewById(R.id.distance);
        viewHolder.nickname=(TextView)convertView.findViewById(R.id.nickname);
        viewHolder.coachImg=(ImageView)convertView.findViewById(R.id.coach_img);
        viewHolder.grade=(ImageView)convertView.findViewById(R.id.grade_img);
        viewHolder.gender=(RoundImageView)convertView.findViewById(R.id.gender);
        viewHolder.imgHead=(RoundImageView)convertView.findViewById(R.id.head_img);
        viewHolder.ll_btn=(LinearLayout)convertView.findViewById(R.id.ll_btn);

        convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.nickname.setText(mrunGroupMemberDetails.get(position).personInfoVO.nickName);
        // Only the exact value "男" gets the boy icon; every other value, including empty, gets the
        // girl icon.
        if(mrunGroupMemberDetails.get(position).personInfoVO.sex.equals("男")){
            viewHolder.gender.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.boy));
        }else{
            viewHolder.gender.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.girl));
        }
        // Commas are stripped before comparing, so "1," becomes "1" and shows the coach marker,
        // while "8,1" becomes "81" and hides it.
        String role =mrunGroupMemberDetails.get(position).personInfoVO.Role.replace(",","");
        if(role.equals("1")||role.equals("8")){
            viewHolder.coachImg.setVisibility(View.VISIBLE);
        }else {
            viewHolder. coachImg.setVisibility(View.GONE);
        }
        // A member not yet applied shows the agree/refuse buttons in place of the distance; the
        // two views are always shown one at a time.
        if(!mrunGroupMemberDetails.get(position).runGroupMember.isApply){
            viewHolder.ll_btn.setVisibility(View.VISIBLE);
            viewHolder.distance.setVisibility(View.GONE);
        }else{
            viewHolder.distance.setVisibility(View.VISIBLE);
            viewHolder.ll_btn.setVisibility(View.GONE);
        }
        // The kilometre value is concatenated as is, e.g. 12.5 becomes "12.5km".
        viewHolder.distance.setText(mrunGroupMemberDetails.get(position).runGroupMember.runGroupkilometer+"km");
        // The URL is built from the member's headImg with the "thumbnail" variant, sized for the
        // target view.
        String url = ImgUrlUtil.getImgUrl(viewHolder.imgHead,
                mrunGroupMemberDetails.get(position).personInfoVO.headImg, "thumbnail");
        try {
            // An IOException is only printed, leaving the head image as it was.
            imageMogr. displayImage(viewHolder.imgHead,
                    url, 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The position is stored under the button's own id as key so the shared listener can get
        // it back with getTag(R.id.btn_agree) or getTag(R.id.btn_refuse).
        viewHolder.agree.setTag(R.id.btn_agree,position);
        viewHolder.agree.setOnClickListener(listener);
        viewHolder.disagree.setTag(R.id.btn_refuse,position);
        viewHolder.disagree.setOnClickListener(listener);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, CoachInformationActivity.class);
                PersonInfoVO personInfoVO= mrunGroupMemberDetails.get(position).personInfoVO;
                Bundle bundle=new Bundle();
                bundle.putSerializable("personInfoVO", personInfoVO);
                // Comparing against the logged-in user's id marks the profile as "self", so the
                // next screen can tell its own profile from someone else's.
                if(personInfoVO.userId.equals(UserContract.getInstance(mContext).userId)){
                    bundle.putString("entrance","self");
                }else {
                    bundle.putString("entrance","");
                }
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views; the fields are private, but the enclosing adapter can still
     * reach them.
     */
    public class ViewHolder {
        private TextView nickname;
        private TextView distance;
        private Button agree;
        private Button disagree;
        private ImageView coachImg;
        private ImageView grade;
        private RoundImageView gender;
        private RoundImageView imgHead;
        private LinearLayout ll_btn;
    }

}
