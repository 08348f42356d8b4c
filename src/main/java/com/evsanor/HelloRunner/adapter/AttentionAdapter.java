/*
 * Binds follow-list rows from three lists that are read by the same position: accounts, personal
 * infos and user-friend relations, with the row count taken from the relations. getView fills the
 * name, gender and declaration, then starts background threads for the coach badge check, for the
 * follow-state check (only when type is not "guanzhu"), and for a short delayed image request.
 * Every thread reports back through mHandler. onClick toggles following: a button reading "取消"
 * deletes the relation, and any other text creates one. The shared btn field remembers the last
 * clicked button, and handler messages 0 and -1 reset its text.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.XiangqingActivity;
import com.evsanor.HelloRunner.customcontrol.CircularImage;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.UserFriend;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.UserFriendSevice;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.UiThread;

/**
 * 个人首页关注列表自定义适配器
 */
public class AttentionAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;                        //运行上下文
    private LayoutInflater gInflater;               //界面布局加载器
    /**
     * aList and pList are read by the same position as uList, so they need at least as many
     * entries as uList, or get throws.
     */
    private List<Accounts> aList;            //数据集合
    private List<PersonalInfos> pList;
    private List<UserFriend> uList;                // 跑友集合
    /**
     * Collects follow buttons in the order rows are bound, not by position. Message 2 looks up the
     * button whose tag holds the row position.
     */
    private List<Button> btnList;

    /**
     * The last follow button clicked. Messages 0 and -1 set its text back to "取消" whichever row it
     * now shows.
     */
    Button btn;
    private ListView listView;
    private ImageLoader mVolleyImageLoader = null;
    private UserFriendSevice attentionService;
    /**
     * This default is always replaced by the constructor argument. Only "guanzhu" selects the
     * own-list behaviour; any other value selects the other-user behaviour.
     */
    private String type = "guanzhu";
    private RequestQueue queue;


    public AttentionAdapter(Context context, List<Accounts> aList,
                            List<PersonalInfos> pList, List<UserFriend> uList, String type,
                            ListView listView) {
        this.context = context;                   //设置运行上下文
        this.gInflater = LayoutInflater.from(context);    //加载layout下的界面布局
        this.aList = aList;
        this.pList = pList;
        this.uList = uList;
        this.type = type;
        this.listView = listView;

        this.btnList = new ArrayList<Button>();
        attentionService = new UserFriendSevice();
        // 加载图片
        queue = Volley.newRequestQueue(context);
        mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
    }

    @Override
    public int getCount() {
        // The row count follows uList alone.
        return uList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 系统回收重复利用，优化性能
        if (convertView == null) {
            convertView = gInflater.inflate(R.layout.list_activities_attention, null);
            // 载入控件
            holder = new ViewHolder();
            holder.imgHead = (CircularImage) convertView.findViewById(R.id.img_head_attention);
            holder.textName = (TextView) convertView.findViewById(R.id.textView_nicheng);
            holder.imgSex = (ImageView) convertView.findViewById(R.id.sex);
            holder.jiaolian = (ImageView) convertView.findViewById(R.id.img_jiaolian_personalother);
            holder.textLiuyan = (TextView) convertView.findViewById(R.id.textView_liuyan);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout1);
            holder.btnQuxiao = (Button) convertView.findViewById(R.id.btn_quxiao);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 加载数据
        final Accounts accounts = aList.get(position);
        // If either record is null, none of the views are updated, so a recycled row keeps the
        // previous row's content.
        final PersonalInfos personalInfos = pList.get(position);

        final AccountsService accountsService = new AccountsService();
        if (personalInfos != null && accounts != null) {
            // 个人信息
            //判断性别
            String sex = jud_null(personalInfos.Gender);
            // jud_null turns a null or "null" gender into " ", which is not "男", so the girl icon
            // is shown.
            if ("男".equals(sex)) {
                holder.imgSex.setImageResource(R.drawable.boy);
            } else {
                holder.imgSex.setImageResource(R.drawable.girl);
            }
            holder.textName.setText(jud_null(accounts.Nickname));
            // Both an empty declaration and the literal text "null" are shown as empty.
            if (personalInfos.Declaration.equals("") || personalInfos.Declaration.equals("null")) {
                holder.textLiuyan.setText("");
            } else {
                holder.textLiuyan.setText(personalInfos.Declaration);
            }
            holder.layout.setPadding(5, 15, 0, 15);
            // The position in the tag is what onClick uses to find the row's data, and what
            // message 2 compares against.
            holder.btnQuxiao.setTag(position);
            holder.btnQuxiao.setOnClickListener(this);

            final UserFriend userFriend = uList.get(position);
            final ImageView jiaolian = holder.jiaolian;
            // The badge is hidden first and tagged with the position, so a reused view starts
            // without it and a late result for an earlier position is ignored.
            jiaolian.setVisibility(View.GONE);
            jiaolian.setTag(position);
            // 子线程去判断用户类型
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Accounts accounts = new Accounts();
                    accounts = accountsService.GetAccountByKey(jud_null(userFriend.FriendId));
                    // UserType 1 shows the coach badge. Message -2 applies it to this row's badge
                    // if the view still belongs to this position.
                    if (accounts != null && accounts.UserType == 1) {
                        mHandler.sendMessage(mHandler.obtainMessage(-2, position, 0, jiaolian));
                    }
                }
            }).start();

            // In other-user mode the button starts as "关注" and becomes "取消" only if isGuanzhu
            // finds an existing relation.
            if (!"guanzhu".equals(type)) {
                holder.btnQuxiao.setText(Html.fromHtml("<font color=\"#ff6430\">关注</font>"));
                // Without a network connection the button is neither recorded nor checked.
                if (NetworkUtil.isNetworkConnectes(context)) {
                    // The same recycled button is added again each time its row is bound, so the
                    // list can hold duplicates and keeps growing while scrolling.
                    btnList.add(holder.btnQuxiao);
                    isGuanzhu(userFriend, position);
                }
            }


            // 异步加载图片
            String imageUrl = "http://cdn.example/" + aList.get(position).HeadPortrait;
            // The timestamp tag identifies this bind of the image view. Message 3 looks the view
            // up by this tag, so after a rebind with a new timestamp an older message finds no
            // view and loads nothing.
            final Timestamp date = DateUtil.getTimestamp();
            holder.imgHead.setTag(date);
            loadImage(imageUrl, date);
        }
        return convertView;
    }

    /**
     * Waits 5 ms and then posts message 3 with the URL and timestamp. The download itself is
     * started by the Volley ImageLoader inside mHandler.
     */
    private void loadImage(final String imageUrl, final Timestamp date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 3;
                Bundle bundle = new Bundle();
                bundle.putString("imageUrl", imageUrl);
                msg.obj = date;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Looks up a relation with FriendId as the account key and AccountId as the friend key, which
     * is the reverse order of the row's relation. Only a match posts message 2; no match leaves
     * the button reading "关注".
     */
    private void isGuanzhu(final UserFriend userFriend, final int position) {
        // 用户是否被关注(子线程防止主线程被阻塞)
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserFriend uf = attentionService.GetUserFriendByAccountKeyAndFriendKey(userFriend.FriendId, userFriend.AccountId);
                if (uf != null) {
                    Message msg = new Message();
                    msg.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // A click on a row layout opens XiangqingActivity with the row account's ID as "otherId".
        // The layout's tag must hold the row position as text.
        if (v.getId() == R.id.layout1) {
            // 列表
            RelativeLayout layout = (RelativeLayout) v;
            int position = Integer.parseInt(layout.getTag().toString());
            Accounts accounts = aList.get(position);
            // 跳转
            Intent intent = new Intent(context, XiangqingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("otherId", accounts.ID);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            // 关注
            Button btnButton = (Button) v;
            // The button tag set in getView gives the row position.
            final int position = Integer.parseInt(btnButton.getTag().toString());
            final Accounts accounts = aList.get(position);
            btn = btnButton;
            // The text "取消" means the row is currently followed, so the click unfollows.
            if ("取消".equals(btnButton.getText())) {
                // 取消->关注
                btnButton.setText(Html.fromHtml("<font color=\"#ff6430\">关注</font>"));
                // 取消关注(子线程防止主线程被阻塞)
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UserFriend userFriend = uList.get(position);
                        // In "guanzhu" mode the relation is deleted by its stored ID, which
                        // message 1 may have filled in. In other modes it is deleted by the friend
                        // and account key pair. Only the result "fail" is reported, as message -1.
                        if ("guanzhu".equals(type)) {
                            // 个人版关注
                            String res = attentionService.DeleteUserFriend(userFriend.ID);
                            if ("fail".equals(res)) {
                                mHandler.sendEmptyMessage(-1);
                            }
                        } else {
                            // 他人版关注
                            String res = attentionService.DeleteUserFriendByAccountKeyAndFriendKey(userFriend.FriendId, userFriend.AccountId);
                            if ("fail".equals(res)) {
                                mHandler.sendEmptyMessage(-1);
                            }
                        }
                    }
                }).start();
            } else {
                // 关注->取消
                // 关注（区分几种情况：个人版关注、他人版关注、是否重复关注）
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The new relation has the row's account as AccountId and the logged-in
                        // account from AppConfig as FriendId.
                        UserFriend friend = new UserFriend();
                        friend.AccountId = accounts.ID;
                        friend.FriendId = AppConfig.accounts.ID;
                        // 关注
                        String res = attentionService.CreateUserFriend(StringUtil.reflect(friend));

                        // The result "fail" shows a failure toast, "-1" shows an already-followed
                        // toast, and any other value is taken as the new relation ID and sent as
                        // message 1 with the position.
                        if ("fail".equals(res)) {
                            Message msg = new Message();
                            msg.what = 0;
                            Bundle bundle = new Bundle();
                            bundle.putString("result", "关注失败！");
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        } else {
                            if (!"-1".equals(res)) {
                                Message msg = new Message();
                                msg.what = 1;
                                Bundle bundle = new Bundle();
                                bundle.putString("result", res);
                                bundle.putInt("position", position);
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = 0;
                                Bundle bundle = new Bundle();
                                bundle.putString("result", "已关注，无需重复关注！");
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }).start();
                // The button changes to "取消" at once, before the create call returns; messages 0
                // and -1 only set that same text again.
                btnButton.setText("取消");
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String res = msg.getData().getString("result");
                    ViewUtil.ToastShow(context, res);
                    // Runs on both the failure and the already-followed results, so the button
                    // reads "取消" after either toast.
                    btn.setText("取消");
                    break;
                case -2:
                    ImageView iv = (ImageView) msg.obj;
                    // The badge is shown only if the view's tag still equals the position the
                    // check was started for.
                    if (Integer.valueOf(msg.arg1).equals(iv.getTag()))
                        iv.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    Bundle bundle = msg.getData();
                    String resp = bundle.getString("result");
                    int position = bundle.getInt("position");
                    // The returned ID is written into the same UserFriend object in uList, so a
                    // later unfollow in "guanzhu" mode can delete the relation by it.
                    UserFriend userFriend = uList.get(position);
                    userFriend.ID = resp;
                    uList.set(position, userFriend);
                    break;
                case 2:
                    int pt = msg.getData().getInt("position");
                    // Only the button whose tag still holds this row position is updated.
                    for (Button b : btnList) {
                        if (Integer.valueOf(pt).equals(b.getTag()))
                            b.setText("取消");
                    }
                    break;
                case 3:
                    Bundle bundleA = msg.getData();
                    Timestamp date = (Timestamp) msg.obj;
                    String imageUrl = bundleA.getString("imageUrl");
                    // findViewWithTag matches by equals, so the row is found only if its tag still
                    // holds this bind's timestamp.
                    CircularImage circularImage = (CircularImage) listView.findViewWithTag(date);
                    if (circularImage != null) {
                        // 尝试加载图片
                        ImageLoader.ImageListener listener = ImageLoader.getImageListener(circularImage, android.R.drawable.ic_menu_rotate, R.drawable.runa);
                        mVolleyImageLoader.get(imageUrl, listener);
                    }
                    break;
                case -1:
                    btn.setText("取消");
                    break;

            }
        }
    };

    /**
     * One instance per inflated row view, stored as the view's tag.
     */
    private class ViewHolder {
        public CircularImage imgHead;
        private ImageView imgSex, jiaolian;
        public Button btnQuxiao;
        private TextView textName;
        private TextView textLiuyan;
        public RelativeLayout layout;
    }

    /**
     * Returns a single space for null or the literal text "null", and returns any other input
     * unchanged. It is also called from the background thread in getView.
     */
    @UiThread
    public String jud_null(String str) {
        if (str == null || "null".equals(str)) {
            str = " ";
        }
        return str;
    }

}
