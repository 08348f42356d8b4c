/*
 * Binds MyFriendInfo entries to item_add_friend_list rows. Each row gets a nickname, a fixed
 * friend avatar, a gender icon, a coach badge and a grade badge picked from a table of ten level
 * drawables. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.MyFriendInfo;
import com.evsanor.HelloRunner.util.RoundImageView;

import java.util.List;

/**
 * List表中信息配置
 */
@SuppressWarnings("all")
public class AddFriendAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyFriendInfo> list = null;

    public AddFriendAdapter(Context mContext, List<MyFriendInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Grade badges by level: grade n in 1..10 maps to gradenum[n - 1]. For example, grade 3 gives
     * l3.
     */
    private int[] gradenum = new int[] {
            R.mipmap.l1,R.mipmap.l2,R.mipmap.l3,R.mipmap.l4,R.mipmap.l5,R.mipmap.l6,
            R.mipmap.l7,R.mipmap.l8,R.mipmap.l9,R.mipmap.l10
    };
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // list.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_add_friend_list, null);
            viewHolder.item_add_friend_list_nickname = (TextView) view.findViewById(R.id.item_add_friend_list_nickname);
            viewHolder.item_add_friend_head_img = (RoundImageView) view.findViewById(R.id.item_add_friend_head_img);
            viewHolder.item_add_friend_list_gender = (RoundImageView) view.findViewById(R.id.item_add_friend_list_gender);
            viewHolder.item_add_friend_list_grade_img = (ImageView) view.findViewById(R.id.item_add_friend_list_grade_img);
            viewHolder.item_add_friend_list_coach_img = (ImageView) view.findViewById(R.id.item_add_friend_list_coach_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every row gets the haoyou drawable as its head image, and no per-friend image is loaded.
        viewHolder.item_add_friend_head_img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.haoyou));
        viewHolder.item_add_friend_list_nickname.setText(list.get(position).nickName);
        if(list.get(position).gender.equals("男")){
            viewHolder.item_add_friend_list_gender.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.boy));
        }else{
            viewHolder.item_add_friend_list_gender.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.girl));
        }
        if(list.get(position).isCoach==true){
            viewHolder.item_add_friend_list_coach_img.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE, so the hidden badge still takes its space in the layout.
            viewHolder.item_add_friend_list_coach_img.setVisibility(View.INVISIBLE);
        }
        // Loops over all ten levels and sets the background only on a match. A grade of 0 or above
        // 10 matches none, so a reused view keeps its previous badge.
        for(int i=0;i<gradenum.length;i++){
            if(list.get(position).grade==(i+1)){
                viewHolder.item_add_friend_list_grade_img.setBackground(mContext.getResources().getDrawable(gradenum[i]));
            }
        }
        return view;
    }

    public class ViewHolder {
        public TextView item_add_friend_list_nickname;
        public RoundImageView item_add_friend_head_img;
        public RoundImageView item_add_friend_list_gender;
        public ImageView item_add_friend_list_grade_img;
        public ImageView item_add_friend_list_coach_img;
    }
}
