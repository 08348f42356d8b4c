/*
 * Binds activity-run records to ListView rows, showing a date, a type label, a theme, an organizer
 * name and a hint that says whether the activity has started. For records of type "0" and "1",
 * getView starts a background thread that looks up the account and personal info and fetches a
 * head image. For types "1" and "2" it also calls getPTname to look up the run group's name. Each
 * background result is posted to handler as a Message that carries the ViewHolder of the row that
 * started it, and handler applies the bitmap, gender icon or group name on the thread that created
 * the adapter. The fields holder, gid, current and the start and end milliseconds are shared
 * adapter state, overwritten on every getView call.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.ActivityRun;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.RunActivity;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.BitmapCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 活动历史记录列表
 */
public class ActivityRecordAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;         //LayoutInflater对象
    private ImageLoader mVolleyImageLoader = null;
    private List<ActivityRun> activityRuns;
    private List<RunActivity> runActivity;
    Accounts account;
    /**
     * Holder of the row currently being bound. getPTname reads this field when it is called, so
     * getView must assign it before calling getPTname.
     */
    ViewHolder holder;
    RequestQueue queue;
    private ListView parentListView;             //父控件listview
    PersonalInfos infos;
    RunGroup runGroup;
    String gid;
    String PTname;
    /**
     * All three times are truncated to the minute by the yyyyMMddHHmm format and recomputed on
     * each getView. When a parse fails, the field keeps the value from the previously bound row.
     */
    long current;
    long startmillionSeconds;//开始时间的毫秒数
    long endmillionSeconds;//结束时间的毫秒数


    /**
     * Each adapter instance creates its own Volley request queue from the given context.
     */
    public ActivityRecordAdapter(Context context, List<ActivityRun> activityRuns, ListView parentListView) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);  //初始化LayoutInflater对象

        queue = Volley.newRequestQueue(context);
        mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());

        this.activityRuns = activityRuns;

        this.parentListView = parentListView;
    }

    /**
     * Only the list reference is replaced; getCount and getView read the new list the next time
     * they run.
     */
    public void setList(List<ActivityRun> activityRuns) {
        this.activityRuns = activityRuns;
    }

    @Override
    public int getCount() {
        return activityRuns.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are never looked up through getItem; getView reads activityRuns directly by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills one row. The background threads started here report back with the holder of the row
     * that started them.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row view gets its holder stored as its tag, and a recycled view reuses that
        // holder, so the findViewById lookups run once per inflated view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.record_list, null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);//日期
            holder.type = (TextView) convertView.findViewById(R.id.type);//类型
            holder.theme = (TextView) convertView.findViewById(R.id.theme);//主题
            holder.name = (TextView) convertView.findViewById(R.id.name);//名字
            holder.tishi = (TextView) convertView.findViewById(R.id.tishi);//提醒
            holder.image = (ImageView) convertView.findViewById(R.id.image);//图片
            holder.gender = (ImageView) convertView.findViewById(R.id.sex);//性别
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityRun record = null;
        try {
            record = activityRuns.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        holder.name.setText(record.ActivityChief);

        gid = record.RunGroupID;
        // Background threads capture this local copy rather than the holder field, because the
        // next getView call overwrites the field before they finish.
        final ViewHolder rowHolder = holder;
        if ("2".equals(record.Type)) {
            // For official records, only the first 17 characters of the time are kept, and the
            // first "时" becomes ":". For example, a time containing "07时30" is shown with "07:30".
            // A time shorter than 17 characters makes substring throw.
            String ttime = record.ActivityTime.substring(0, 17);
            String shownTime = ttime.replaceFirst("时", ":");
            holder.date.setText(shownTime);
        } else {
            holder.date.setText(record.ActivityTime);
        }
        if ("0".equals(record.Type)) {
            holder.type.setText("【跑友】");
            holder.gender.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            final String id = record.AccountID;
            // The thread does blocking service calls and hands its result back only through
            // handler, as message 0.
            new Thread(new Runnable() {
                Bitmap bitmap;

                @Override
                public void run() {
                    AccountsService service = new AccountsService();
                    Accounts account = service.GetAccountByKey(id);
                    PersonalInfosService personalInfosService = new PersonalInfosService();
                    PersonalInfos infos = personalInfosService.GetPersonalInfoByAccountKey2(id);
                    // Runs only when the account was found. A missing profile sends a null
                    // gender.
                    if (account != null) {
                        AccountsService accountsService = new AccountsService();
                        // A head portrait that starts with the given server prefix is fetched by
                        // the path left after dropping its first 37 characters. Any other value is
                        // fetched through the context-based overload.
                        if (account.HeadPortrait.startsWith("http://203.0.113.132:11083")) {
                            String img = account.HeadPortrait.substring(37);
                            bitmap = accountsService.GetHead(img);
                        } else {
                            bitmap = accountsService.GetHead(mContext, account.HeadPortrait);
                        }
                        // The bundle carries both the gender string and the bitmap, so handler can
                        // set the icon and the image together for this row.
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = rowHolder;
                        Bundle bundle = new Bundle();
                        bundle.putString("gender", infos != null ? infos.Gender : null);
                        bundle.putParcelable("image", bitmap);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        } else if ("1".equals(record.Type)) {
            holder.type.setText("【跑团】");
            // Starts the group-name lookup. Message 2 later writes the group name into the name
            // field of this row's holder, which replaces ActivityChief.
            getPTname(record.RunGroupID);
            holder.gender.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            final String id = record.AccountID;
            new Thread(new Runnable() {
                Bitmap bitmap;

                @Override
                public void run() {
                    AccountsService service = new AccountsService();
                    Accounts account = service.GetAccountByKey(id);
                    PersonalInfosService personalInfosService = new PersonalInfosService();
                    PersonalInfos infos = personalInfosService.GetPersonalInfoByAccountKey2(id);
                    if (account != null) {
                        AccountsService accountsService = new AccountsService();
                        if (account.HeadPortrait.startsWith("http://203.0.113.132:11083")) {
                            String img = account.HeadPortrait.substring(37);
                            bitmap = accountsService.GetHead(img);
                        } else {
                            bitmap = accountsService.GetHead(mContext, account.HeadPortrait);
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = rowHolder;
                        Bundle bundle = new Bundle();
                        bundle.putString("gender", infos != null ? infos.Gender : null);
                        bundle.putParcelable("image", bitmap);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        } else if ("2".equals(record.Type)) {
            holder.type.setText("【官方】");
            // For official rows the group-name lookup still runs, but the name view is hidden just
            // below, so the result is not visible.
            getPTname(record.RunGroupID);
            holder.gender.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
            holder.image.setBackgroundResource(R.drawable.pao);
            holder.image.setImageDrawable(null);
        }
        //设置主题
        if (record.ActivityTheme == null || record.ActivityTheme == "null" || record.ActivityTheme.equals("") || record.ActivityTheme.equals("null")) {
            holder.theme.setText("");
        } else {
            holder.theme.setText(record.ActivityTheme);
        }


        // The current time is formatted and parsed back so that seconds and milliseconds are
        // dropped. For example, 07:30:42.300 becomes 07:30:00.000, which lets it compare evenly
        // with the start time parsed below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");//日期格式
        Date date = new Date();
        String format = sdf.format(date);
        try {
            current = sdf.parse(format).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All non-digits are removed and at most the first 12 digits are kept, matching
        // yyyyMMddHHmm. With fewer than 12 digits the parse may fail or give a different time; a
        // failure leaves the previous row's value in place.
        String replaceAll = record.ActivityTime.replaceAll("[\\D]", "");//开始时间字符串
        try {
            startmillionSeconds = sdf.parse(replaceAll.substring(0, Math.min(replaceAll.length(), 12))).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The end time comes from Reserve1 and is cleaned the same way as the start time.
        String replaceAll2 = record.Reserve1.replaceAll("[\\D]", "");//结束时间字符串
        try {
            endmillionSeconds = sdf.parse(replaceAll2.substring(0, Math.min(replaceAll2.length(), 12))).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A row shows "已报名" only while the current minute is before the start minute. When the
        // current minute equals the start minute, current is not less than start, so the row shows
        // "已参与".
        if (current < startmillionSeconds) {
            holder.tishi.setText("已报名");
        } else {
            holder.tishi.setText("已参与");
        }
        return convertView;
    }

    /**
     * Looks up the group on a new thread, stores its name in the shared PTname field, and posts
     * message 2 to the row holder captured at call time. The bundle gets a "name" key only when
     * the group was found, and without that key handler leaves the name text unchanged.
     */
    private void getPTname(final String runGroupID) {
        final ViewHolder rowHolder = holder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RunGroupService runGroupService = new RunGroupService();
                RunGroup runGroup = runGroupService.GetRunGroupByKey(runGroupID);
                try {
                    // If the group is null, this line throws and the catch block swallows the
                    // error, so PTname keeps its earlier value and the message is still sent
                    // without a name.
                    PTname = runGroup.RunGroupName;
                    Thread.sleep(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = rowHolder;
                if (runGroup != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", runGroup.RunGroupName);
                    msg.setData(bundle);
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Runs on the thread that created the adapter. Every update goes to the holder carried in the
     * message, which is the row that started the request.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 carries the bitmap and gender from the account lookup, and message 2
            // carries the group name. Other codes are ignored.
            switch (msg.what) {

                case 0:
                    Bundle bundle = msg.getData();
                    Bitmap bitmap = (Bitmap) bundle.getParcelable("image");
                    ViewHolder rowHolder = (ViewHolder) msg.obj;
                    // The icon is chosen from the gender placed in the bundle.
                    String gender = bundle.getString("gender");
                    // Anything other than "男", including null, shows the girl icon.
                    if ("男".equals(gender)) {
                        rowHolder.gender.setImageResource(R.drawable.boy);
                    } else {
                        rowHolder.gender.setImageResource(R.drawable.girl);
                    }
                    // The bitmap may be null if the fetch returned nothing; the image view is set
                    // with it as it is.
                    rowHolder.image.setImageBitmap(bitmap);
                    break;
                case 2:
                    if (msg.getData().containsKey("name")) {
                        ((ViewHolder) msg.obj).name.setText(msg.getData().getString("name"));
                    }
                    break;
            }
        }
    };

    /**
     * One instance per inflated row view, kept as that view's tag and passed to the background
     * threads as the target of their updates.
     */
    public final class ViewHolder {
        public TextView date;
        public TextView type;
        public TextView theme;
        public TextView name;
        public TextView tishi;
        public ImageView image;
        public ImageView gender;
        public RelativeLayout rl;
    }
}
