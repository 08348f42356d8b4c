/*
 * Feeds a list of activity records into rows of item_activities_record, reusing each row's views
 * through a ViewHolder kept in the view tag. Title and start time come straight from each
 * Activity, and the rest depends on activityType. Run-group rows ask RunGroupServices for the
 * group's name and logo, passing a per-call Handler. Runner rows fetch the publisher's profile on
 * a new thread and post it to the shared handler field, with the row's holder inside the Bundle.
 * Official rows load the activity's own logo, so sponsor names, avatars and gender icons for types
 * 2 and 0 appear only after their replies arrive.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.RunGroupDetail;
import com.evsanor.HelloRunner.service.FriendsService;
import com.evsanor.HelloRunner.service.RunGroupServices;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.RoundImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

/**
 * The list passed in is held by reference and the item id is the position, so getCount and getItem
 * reflect that list as it stands when they are called.
 */
@SuppressWarnings("all")
public class ActiveRecordListAdapter extends BaseAdapter{
    private List<Activity> activities;
    private Context context;
    /**
     * One RunGroupServices instance serves every run-group lookup made while binding rows.
     */
    private RunGroupServices runGroupServices;
    public ActiveRecordListAdapter(Context c,List<Activity>  list){
        context=c;
        activities=list;
        runGroupServices=new RunGroupServices();
    }
    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
/**
 * Reassigned on each getView call to the holder being bound. The run-group and runner branches
 * copy it into final locals, so a later bind does not redirect their replies.
 */
ViewHolder holder;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a fresh row. It is inflated against parent with attachToRoot
        // false so the ListView can add it itself, and each child is looked up once and kept in
        // the tag.
        if (convertView == null) {
             holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activities_record, parent, false);
            holder.activerecord_head = (RoundImageView) convertView.findViewById(R.id.activerecord_head);
            holder.activities_type = (TextView) convertView.findViewById(R.id.activities_type);
            holder.activities_of_the_sponsors = (TextView) convertView.findViewById(R.id.activities_of_the_sponsors);
            holder.activity_site = (TextView) convertView.findViewById(R.id.activity_site);
            holder.activities_time = (TextView) convertView.findViewById(R.id.activities_time);
            holder.the_name_of_the_event = (TextView) convertView.findViewById(R.id.the_name_of_the_event);
            holder.active_record_gender = (ImageView) convertView.findViewById(R.id.active_record_gender);
            //个人等级
            holder.personal_level = (ImageView) convertView.findViewById(R.id.personal_level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.the_name_of_the_event.setText(activities.get(position).title);
        holder.activities_time.setText(activities.get(position).startTime);
        //活动类型：0跑友，1教练，2跑团，4官方
       if(activities.get(position).activityType==2){
           holder.activities_type.setText("【跑团】");
           holder.active_record_gender.setImageDrawable(null);
           holder.personal_level.setVisibility(View.GONE);
           // Road takes precedence over area: a Road of "" shows area, and any other Road is shown
           // as is. The same rule repeats in the coach and runner branches.
           if(activities.get(position).location.Road.equals("")){
               holder.activity_site.setText(activities.get(position).location.area);
           }else{
               holder.activity_site.setText(activities.get(position).location.Road);
           }
           // The reply is handled by a handler bound to this row's holder, so each group's name
           // and logo go to the row that asked for them.
           final ViewHolder groupHolder=holder;
           // The publisher value identifies the group. The handler acts only on what == 4000,
           // reading obj as a RunGroupDetail, and ignores any other reply.
           runGroupServices.getrungroup(activities.get(position).publisher,new Handler(){
               @Override
               public void handleMessage(Message msg) {
                   super.handleMessage(msg);
                   if(msg.what==4000){
                       RunGroupDetail runGroupDetail=(RunGroupDetail) msg.obj;
                       groupHolder.activities_of_the_sponsors.setText(runGroupDetail.name);
                       // ImgUrlUtil turns the logo value into the URL that Picasso loads, given
                       // the target view and "thumbnail". Picasso shows the touxiang placeholder
                       // until the image arrives and fits it to the view.
                       String url = ImgUrlUtil.getImgUrl(groupHolder.activerecord_head, runGroupDetail.logo, "thumbnail");
                       Picasso.with(context).load(url).placeholder(R.mipmap.touxiang).fit().into(groupHolder.activerecord_head);
                   }
               }
           });
       } else  if(activities.get(position).activityType==1){
           holder.activities_type.setText("【教练】");
           holder.activities_of_the_sponsors.setText("");
           holder.active_record_gender.setImageDrawable(null);
           holder.personal_level.setVisibility(View.VISIBLE);
           if(activities.get(position).location.Road.equals("")){
               holder.activity_site.setText(activities.get(position).location.area);
           }else{
               holder.activity_site.setText(activities.get(position).location.Road);
           }
        }else  if(activities.get(position).activityType==0){
           holder.activities_type.setText("【跑友】");
           holder.personal_level.setVisibility(View.VISIBLE);
           if(activities.get(position).location.Road.equals("")){
               holder.activity_site.setText(activities.get(position).location.area);
           }else{
               holder.activity_site.setText(activities.get(position).location.Road);
           }
           final ViewHolder rowHolder=holder;
           // A new thread is started on every bind of a runner row, so scrolling back to a row
           // starts another lookup.
           new Thread(new Runnable() {
               @Override
               public void run() {
                   // Uses the holder this row was bound with.
                   ViewHolder viewHolder=rowHolder;
                   FriendsService friendsService=new FriendsService();
                   PersonInfoVO personInfoVO=friendsService.getfirendinfo(activities.get(position).publisher);
                   if(personInfoVO!=null){
                       // what = 2 selects the runner case in handler. The Bundle carries headImg,
                       // nickname, sex and, under key "111", the holder to update.
                       Message msg=new Message();
                       msg.what=2;
                       Bundle bundle=new Bundle();
                       bundle.putString("headImg",personInfoVO.headImg);
                       bundle.putString("nickname",personInfoVO.nickName);
                       bundle.putString("sex",personInfoVO.sex);
                       bundle.putSerializable("111",viewHolder);
                       msg.obj=bundle;
                       // handler was built with the no-argument Handler constructor, so
                       // handleMessage runs on the Looper of the thread that constructed the
                       // adapter, not on this worker thread.
                       handler.sendMessage(msg);
                   }
               }
           }).start();
        }else  if(activities.get(position).activityType==4){
           // Official rows clear the sponsor name, site and gender and hide the level, so nothing
           // from a recycled row stays visible.
           holder.activities_type.setText("【官方】");
           holder.activities_of_the_sponsors.setText("");
           holder.activity_site.setText("");
           holder.active_record_gender.setImageDrawable(null);
           holder.personal_level.setVisibility(View.GONE);
           // Official rows pass logoImg to Picasso directly, without going through ImgUrlUtil.
           Picasso.with(context).load(activities.get(position).logoImg).placeholder(R.mipmap.touxiang).fit().into(holder.activerecord_head);
       }
        return convertView;
    }

    /**
     * Receives replies posted by background work. Case 2 fills a runner row from the Bundle, using
     * the holder it carries, and case 4000 expects a RunGroupDetail in obj. Any other what value
     * is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 4000:

                    RunGroupDetail runGroupDetail=(RunGroupDetail) msg.obj;
                    holder.activities_of_the_sponsors.setText(runGroupDetail.name);
                    String url = ImgUrlUtil.getImgUrl(holder.activerecord_head, runGroupDetail.logo, "thumbnail");
                    Picasso.with(context).load(url).placeholder(R.mipmap.touxiang).fit().into(holder.activerecord_head);

                    break;
                case 2:
                    Bundle bundle = (Bundle) msg.obj;
                    String headImg = bundle.getString("headImg");
                     String nickname = bundle.getString("nickname");
                   String  sex = bundle.getString("sex");
                    ViewHolder viewHolder = (ViewHolder) bundle.getSerializable("111");
                    // A Bundle without a holder under "111" skips the whole update.
                    if(viewHolder!=null) {
                        viewHolder.activities_of_the_sponsors.setText(nickname);
                        String url1 = ImgUrlUtil.getImgUrl(viewHolder.activerecord_head, headImg, "thumbnail");
                        Picasso.with(context).load(url1).placeholder(R.mipmap.touxiang).fit().into(viewHolder.activerecord_head);
                        // Gender icon: sex "男" gives boy, any other non-null value gives girl, and
                        // a null sex falls back to boy.
                        if (sex != null) {
                            if (sex.equals("男")) {
                                viewHolder.active_record_gender.setImageDrawable(context.getResources().getDrawable(R.mipmap.boy));
                            } else {
                                viewHolder.active_record_gender.setImageDrawable(context.getResources().getDrawable(R.mipmap.girl));
                            }
                        }else{
                            viewHolder.active_record_gender.setImageDrawable(context.getResources().getDrawable(R.mipmap.boy));
                        }


                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Serializable so an instance can be put into a Bundle with putSerializable. It holds the view
     * references of one row.
     */
    private final class ViewHolder implements Serializable {
        public RoundImageView activerecord_head;
        public TextView activities_type;
        public TextView activities_time;
        public TextView activities_of_the_sponsors;
        public TextView the_name_of_the_event;
        public TextView activity_site;
        public ImageView active_record_gender;
        public ImageView personal_level;

    }
}
