/*
 * Shows a grid of PersonInfoVO entries. Each cell shows a nickname, two text fields and a head
 * image; the image URL is built by ImgUrlUtil with the "thumbnail" variant and is displayed
 * through ImageMogr. Tapping a cell opens CoachInformationActivity with the person in the extras.
 * An "entrance" extra is set to "self" when the person's userId equals the current user's id from
 * UserContract, and to an empty string otherwise.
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

import java.io.IOException;
import java.util.List;

public class PersonGridViewdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is stored by reference. getCount, getView and the click handler all read it live.
     */
    private List<PersonInfoVO> personInfoVOs;
    /**
     * This is reassigned on every getView call, so it only ever holds the instance from the latest
     * bind.
     */
    private ImageMogr imageMogr;

    public PersonGridViewdapter(Context context, List<PersonInfoVO> personInfoVOs) {
        this.mContext = context;
        this.personInfoVOs = personInfoVOs;

    }

    @Override
    public Object getItem(int i) {
        return personInfoVOs.get(i);
    }

    @Override
    public int getCount() {
        return personInfoVOs.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A new ImageMogr is created for each bind.
        imageMogr = new ImageMogr();
        ViewHolder viewHolder;
        // A layout is inflated only for a fresh cell. The holder is cached in the tag so recycled
        // cells can reuse their view lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_personal_info, viewGroup, false);
            viewHolder.nickname = (TextView) convertView
                    .findViewById(R.id.nickname);
            viewHolder.imgHead = (ImageView) convertView
                    .findViewById(R.id.imgHead);
            viewHolder.info = (TextView) convertView.findViewById(R.id.gender);
            viewHolder.address = (TextView) convertView.findViewById(R.id.age);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nickname.setText(personInfoVOs.get(position).nickName);
        viewHolder.info.setText(personInfoVOs.get(position).age);
        viewHolder.address.setText(personInfoVOs.get(position).sex);
        // The ImageView is passed along with the stored headImg value, and the "thumbnail" variant
        // is requested.
        String url = ImgUrlUtil.getImgUrl(viewHolder.imgHead,
                personInfoVOs.get(position).headImg, "thumbnail");
        try {
            imageMogr.displayImage(viewHolder.imgHead, url,
                    2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The listener is replaced on every bind, so it captures the position this cell currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        CoachInformationActivity.class);
                // When the list has become empty by click time, the tap does nothing and no
                // activity is started.
                if (personInfoVOs.size() != 0) {
                    PersonInfoVO personInfoVO = personInfoVOs.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personInfoVO", personInfoVO);
                    // "self" is sent only when the ids are equal by String.equals. Every other
                    // person gets an empty entrance value.
                    if (personInfoVO.userId.equals(UserContract
                            .getInstance(mContext).userId)) {
                        bundle.putString("entrance", "self");
                    } else {
                        bundle.putString("entrance", "");
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        private ImageView imgHead;
        private TextView nickname, info, address;
    }
}
