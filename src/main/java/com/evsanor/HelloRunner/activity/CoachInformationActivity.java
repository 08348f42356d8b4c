/*
 * Shows one runner's profile page from the PersonInfoVO and "entrance" string passed in the intent
 * extras, and lets the viewer edit it, send a run invitation, add a friend, chat, or follow the
 * user's posts. init fills the header text, decides between the friend and chat buttons, and picks
 * a layout by role: role "1" gets the image pager and the details tab, any other role gets a
 * blurred background loaded on a worker thread and the mileage tab. Tab clicks swap fragments in
 * one container, each with a fresh FragmentTransaction. getCommb and then getComm run a chain of
 * community SDK lookups that set the follow button's text and store commUser for later follow and
 * unfollow calls. onActivityResult redraws the header after the edit screen returns.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.CustomProgressDialog;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.fragment.DetailsFragment;
import com.evsanor.HelloRunner.fragment.DynamicListViewFragment;
import com.evsanor.HelloRunner.fragment.MileageFragment;
import com.evsanor.HelloRunner.model.FirendListVo;
import com.evsanor.HelloRunner.model.FirendVO;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.service.FriendsService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapUtil;
import com.evsanor.HelloRunner.util.BlurUtil;
import com.evsanor.HelloRunner.util.ConstellationUtil;
import com.evsanor.HelloRunner.util.ControlUtil;
import com.evsanor.HelloRunner.util.DeviceId;
import com.evsanor.HelloRunner.util.ImageMogr;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.LoginExamineUtil;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.RoundImageView;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.yuntongxun.chatting.ChattingActivity;
import com.evsanor.HelloRunner.yuntongxun.chatting.CustomerServiceHelper;
import com.evsanor.HelloRunner.yuntongxun.chatting.IMChattingHelper;
import com.evsanor.HelloRunner.yuntongxun.contact.ContactLogic;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.ui.fragments.PostedFeedsFragment;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 教练个人资料页面
 */


public class CoachInformationActivity extends  BaseActivity  implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private RoundImageView coach_information_head_img;
    private TextView coach_information_name, coach_information_info1, coach_information_mileage,
            coach_information_details, coach_information_dynamic, coach_information_yeuk, coach_information_hobby,
            coach_information_nick,coach_information_friending,guanzhu,chat;

    private ImageView coach_information_img_backgroup, coach_information_back, coach_information_modified,
            coach_information_gender, coach_information_grade;
    private ViewPager coach_information_img;

    private LinearLayout coach_information_yeuk_lin;
    private MileageFragment mileageFragment;
    private DetailsFragment detailsFragment;
    private DynamicListViewFragment dynamicListViewFragment;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    /**
     * Image sources for the pager; init sizes mImageViews from this list, so its size decides how
     * many pages the pager can show.
     */
    private List<String> imgIdArray;
    private ImageMogr imageMogr;
    /**
     * The profile on display; init reads it from the extras and onActivityResult replaces it when
     * the edit screen returns one.
     */
    private PersonInfoVO personInfoVO;
    /**
     * Role string with commas removed; isCoach compares it with "1" to pick the coach layout.
     */
    private String role;
    private CustomProgressDialog customProgressDialog;
    private ControlUtil controlUtil;
    private ScrollView coach_information_scroll;
    /**
     * Friend list taken from MainActivity's static field; isFriend scans it to choose between the
     * add-friend button and the chat button.
     */
    private List<FirendListVo> firendListVos;
    /**
     * Community SDK instance obtained when the field is initialised; init calls initSDK on it
     * before any fetch or follow call runs.
     */
    private CommunitySDK mCommSDK = CommunityFactory.getCommSDK(CatchExcep.getContext());
    /**
     * How the page was opened: "self" shows the edit button and hides the invite row, and
     * "entrance" skips the friend check and always shows chat.
     */
    private String entrance="";
    private PostedFeedsFragment mFeedsFragment = null;
    /**
     * Set at the end of init from the viewed user's id; handleSendTextMessage reads it to choose
     * the customer-service sender or the normal IM sender.
     */
    private boolean mCustomerService = false;
    private  RelativeLayout coach_info_rl,coach_information_relative;
    private TextView coach_information_info2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this activity with CatchExcep before the base class set-up runs.
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_information);
        // init must run before setlistener, because setlistener attaches listeners to views that
        // init looks up; in the other order every view field would still be null.
        init();
        setlistener();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    ToastUtil.ToastShow(CoachInformationActivity.this, "发送添加好友请求成功！");
                    break;
                case 1001:
                    ToastUtil.ToastShow(CoachInformationActivity.this, "添加好友失败，请重新添加!");
                    break;
                default:
                    break;
            }
        }
    };
    private ImageView coach_information_coach_img;

    /*
    初始化
     */
    private void init() {
        //初始化sdk
        mCommSDK.initSDK(CatchExcep.getContext());

        //控件绑定
        guanzhu=(TextView) this.findViewById(R.id.guanzhu);
        coach_info_rl=(RelativeLayout) this.findViewById(R.id.coach_info_rl);
        coach_information_name = (TextView) this.findViewById(R.id.coach_information_name);
        coach_information_coach_img = (ImageView) this.findViewById(R.id.coach_img);
        coach_information_back = (ImageView) this.findViewById(R.id.coach_information_back);
        coach_information_modified = (ImageView) this.findViewById(R.id.coach_information_modified);
        coach_information_scroll = (ScrollView) this.findViewById(R.id.coach_information_scroll);
        coach_information_img = (ViewPager) this.findViewById(R.id.coach_information_img);
        coach_information_img_backgroup = (ImageView) this.findViewById(R.id.coach_information_img_backgroup);
        coach_information_head_img = (RoundImageView) this.findViewById(R.id.coach_information_head_img);
        coach_information_info1 = (TextView) this.findViewById(R.id.coach_information_info1);
        coach_information_grade = (ImageView) this.findViewById(R.id.coach_information_grade);
        coach_information_gender = (ImageView) this.findViewById(R.id.coach_information_gender);
        coach_information_info2= (TextView) this.findViewById(R.id.coach_information_info2);
        coach_information_hobby= (TextView) this.findViewById(R.id.coach_information_hobby);
        coach_information_point = (ViewGroup) this.findViewById(R.id.coach_information_point);
        coach_information_mileage = (TextView) this.findViewById(R.id.coach_information_mileage);
        coach_information_details = (TextView) this.findViewById(R.id.coach_information_details);
        coach_information_dynamic = (TextView) this.findViewById(R.id.coach_information_dynamic);
        coach_information_yeuk_lin = (LinearLayout) this.findViewById(R.id.coach_information_yeuk_lin);
        coach_information_yeuk = (TextView) this.findViewById(R.id.coach_information_yeuk);
        coach_information_friending = (TextView) this.findViewById(R.id.coach_information_friending);
        coach_information_relative = (RelativeLayout) this.findViewById(R.id.coach_information_relative);
        coach_information_nick= (TextView) this.findViewById(R.id.coach_information_nick);
        chat= (TextView) this.findViewById(R.id.chat);


        //初始化页面，滚动到顶部
        coach_information_scroll.smoothScrollTo(0, 0);

    /*
        获取好友列表
         */
        firendListVos = MainActivity.firendListVos;
        customProgressDialog = new CustomProgressDialog(this, "正在获取数据...", R.anim.frame2);
        customProgressDialog.show();
        // Expects extras holding the "entrance" string and a serialised "personInfoVO"; the code
        // below reads both without a null check.
        Bundle bundle1 = getIntent().getExtras();
        entrance = bundle1.getString("entrance");
        personInfoVO = (PersonInfoVO) bundle1.getSerializable("personInfoVO");
        // Starts the asynchronous community lookup that later sets the follow button; its
        // callbacks arrive after init has returned.
        getCommb ();
        String tag;
        // A tag of "0" is shown as the default label; any other tag is shown as it is.
        if ("0".equals(personInfoVO.tag)) {
            tag = "爱跑步";
        } else {
            tag = personInfoVO.tag;
        }
        // Header line built as sex/birth/city/tag, and the birth part is dropped when birth is
        // null, e.g. sex, city and tag alone give three slash-separated parts.
        if (personInfoVO.birth == null) {
            coach_information_info1.setText(personInfoVO.sex + "/" + personInfoVO.city + "/" + tag);
        } else {
            coach_information_info1.setText(personInfoVO.sex + "/" + TimeUtil.getZero(personInfoVO.birth) + "/" + personInfoVO.city + "/" + tag);
        }
        // When no constellation can be derived from birth, the second info line is hidden instead
        // of being left blank.
        String constellation = ConstellationUtil.getConstellation(personInfoVO.birth);
        if (NullUtil.isEmpty(constellation)) {
            coach_information_info2.setVisibility(View.GONE);
        } else {
            coach_information_info2.setText(ConstellationUtil.getConstellation(personInfoVO.birth));
        }
        coach_information_hobby.setText(personInfoVO.feeling);
        //是否自己查看自己
        if(entrance.equals("self")){
            // Both branches strip commas the same way, so a Role of "1," becomes "1" and isCoach
            // treats it as a coach.
            role = personInfoVO.Role.replace(",", "");
            coach_information_yeuk_lin.setVisibility(View.GONE);
            coach_information_modified.setVisibility(View.VISIBLE);
            coach_information_nick.setText(personInfoVO.nickName);

        }else{
            role = personInfoVO.Role.replace(",", "");
            coach_information_yeuk_lin.setVisibility(View.VISIBLE);
            coach_information_modified.setVisibility(View.GONE);
            coach_information_nick.setText(personInfoVO.nickName);
        }
        // Shows the user number with an "ID:" prefix.
        coach_information_name.setText("ID:"+personInfoVO.userNumber);
    /*
        是否是好友
         */
        //从IM中进入时不做判断
        if(entrance.equals("entrance")){
            coach_information_friending.setVisibility(View.GONE);
            chat.setVisibility(View.VISIBLE);
        }else { //不是从IM进入，需要判断是否是好友
            // An empty friend list means the viewed user cannot be a friend, so the add button is
            // shown without running isFriend.
            if (firendListVos.size() == 0) {
                coach_information_friending.setVisibility(View.VISIBLE);
                chat.setVisibility(View.GONE);
            } else {
                if (!isFriend(firendListVos)) {
                    coach_information_friending.setVisibility(View.VISIBLE);
                    chat.setVisibility(View.GONE);
                } else {
                    coach_information_friending.setVisibility(View.GONE);
                    chat.setVisibility(View.VISIBLE);
                }
            }
        }
        /*

        初始化三个Fragment
         */
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();

    /*
        里程页面
          */
        mileageFragment = new MileageFragment();
        // The mileage fragment receives the same profile and entrance value that this page got.
        Bundle bundle = new Bundle();
        bundle.putSerializable("personInfoVO", personInfoVO);
        bundle.putString("entrance",entrance);
        mileageFragment.setArguments(bundle);


        // 跑步动态页面
        dynamicListViewFragment = new DynamicListViewFragment();
        imgIdArray = new ArrayList<String>();
        imageMogr = new ImageMogr();
        controlUtil = new ControlUtil();
        Bundle bundle2 = new Bundle();
        // The posts-list fragment receives the nickname under the "AccountID" key.
        bundle2.putString("AccountID",personInfoVO.nickName);
        dynamicListViewFragment.setArguments(bundle2);

        String url;
        // Coach layout: pager and coach button visible, details tab visible, and the details
        // fragment loaded as the first tab.
        if (isCoach()) {
            coach_information_img_backgroup.setVisibility(View.GONE);
            coach_information_img.setVisibility(View.VISIBLE);
            coach_info_rl.setVisibility(View.VISIBLE);

            // One ImageView is made for each entry of imgIdArray, which is created a few lines
            // above and not filled before this point, so the array comes out empty here.
            mImageViews = new ImageView[imgIdArray.size()];
            for (int i = 0; i < mImageViews.length; i++) {

                ImageView imageView = new ImageView(this);
                mImageViews[i] = imageView;
            }

            coach_information_coach_img.setVisibility(View.VISIBLE);
            coach_information_details.setVisibility(View.VISIBLE);

            // 定义详情页面
            detailsFragment = new DetailsFragment();

            transaction.replace(R.id.coach_information_relative, detailsFragment);//替换覆盖
            transaction.commit();
            // 加载该教练跑步照片
            coach_information_img.setAdapter(new MyAdapter());//设置适配器
            coach_information_img.setOnPageChangeListener(this);
            // The adapter reports Integer.MAX_VALUE pages, so starting at length * 100 leaves room
            // to swipe backward; with an empty image list the pager has no pages.
            coach_information_img.setCurrentItem(mImageViews.length * 100);
        } else {
            coach_information_img_backgroup.setVisibility(View.VISIBLE);
            coach_information_img.setVisibility(View.INVISIBLE);
            coach_info_rl.setVisibility(View.GONE);

            // Builds the thumbnail URL of the head image, sized for the background view, to use as
            // the blurred backdrop.
            url = ImgUrlUtil.getImgUrl(coach_information_img_backgroup, personInfoVO.headImg, "thumbnail");
                final String backgroundUrl=url;  // 得到背景背景图片
            /*
            启动线程加载图片
             */
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapUtil.getBitmap(backgroundUrl);//获取图片
                        // 是否有图片
                        if (bitmap == null) {
                            if (personInfoVO.sex.equals("男")) {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.boyimg);//默认图片
                            } else {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.girlimg);//默认图片
                            }
                        }
                        // Blurs the bitmap with radius 10 before it is shown.
                        final Bitmap bitmap1 = BlurUtil.fastblur(CoachInformationActivity.this, bitmap, 10);//模糊图片
                        // post runs the block on the main thread, where the ImageView can be
                        // updated and the dialog closed.
                        coach_information_img_backgroup.post(new Runnable() {
                            @Override
                            public void run() {
                                coach_information_img_backgroup.setImageBitmap(bitmap1);
                                customProgressDialog.dismiss();
                            }
                        });
                    } catch (IOException e) {
                        // On a download failure the dialog is still closed, so it never stays up.
                        e.printStackTrace();
                        customProgressDialog.dismiss();
                    }
                }
            }).start();//开启线程加载


            /*
            设置默认为里程页面
             */
            coach_information_coach_img.setVisibility(View.GONE);
            coach_information_details.setVisibility(View.GONE);
            coach_information_mileage.setTextColor(getResources().getColor(R.color.colorWhite));
            coach_information_dynamic.setTextColor(getResources().getColor(R.color.light_gray));
            transaction.replace(R.id.coach_information_relative, mileageFragment);
            transaction.commit();
        }
        // 得到头像相关数据
        url = ImgUrlUtil.getImgUrl(coach_information_head_img, personInfoVO.headImg, "thumbnail");
        try {

            // 根据性别显示头像

            if (personInfoVO.sex.equals("男")) {
                // The last argument of displayImage is 0 when sex equals "男" and 1 otherwise; the
                // gender icon is chosen by the same test.
                imageMogr.displayImage(coach_information_head_img, url, 0);
                coach_information_gender.setImageResource(R.mipmap.boy);
            } else {
                imageMogr.displayImage(coach_information_head_img, url, 1);
                coach_information_gender.setImageResource(R.mipmap.girl);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closes the dialog as soon as init ends, even if the backdrop thread is still running.
        customProgressDialog.dismiss();

        // Stores the device id in the shared AppConfig field.
        AppConfig.deviceId = DeviceId.getDeviceId(this);
        // Decides once, from the viewed user's id, whether invitation messages go through the
        // customer-service channel.
        mCustomerService = ContactLogic.isCustomService(personInfoVO.userId);
    }

    /**
     * True only when the comma-stripped role is exactly "1".
     */
    private boolean isCoach() {
        return "1".equals(role);
    }

    @Override
    public void onClick(View view) {
        //防止重复点击
        TimeManagement.avoidClickRepeat(view, 2000);

        switch (view.getId()) {
            case R.id.coach_information_back:
                this.finish();
                break;
            case R.id.coach_information_modified:
                Intent intent = new Intent(this, PersonalDataModifyActivity.class);
                intent.putExtra("personInfoVO", personInfoVO);
                // Request code 100 is the code onActivityResult checks, together with result code
                // 200, before it redraws the header.
                this.startActivityForResult(intent, 100);
                break;
            case R.id.coach_information_yeuk:

                // The invitation is only sent after the login check passes.
                boolean b = LoginExamineUtil.ExamineLogin(CoachInformationActivity.this);
                if(b){
                    String txt = "我想约你一起跑步，聊一聊吧！"; // 约跑信息
                    handleSendTextMessage(txt);
                    // This toast appears whenever login passes, because handleSendTextMessage
                    // catches its own exceptions and reports nothing back.
                    ToastUtil.ToastShow(CoachInformationActivity.this, "约跑请求已成功发送！");
                }

                break;
            case R.id.coach_information_friending:

                //判断是否已经登录
                boolean isLogin = LoginExamineUtil.ExamineLogin(CoachInformationActivity.this);
                if(isLogin){
                    FirendVO firendVO = new FirendVO();
                    // The request pairs the signed-in user's id with the viewed user's id; the
                    // result arrives later through handler as 1000 or 1001.
                    firendVO.firendId = UserContract.getInstance(CoachInformationActivity.this).userId;
                    firendVO.addfirendId = personInfoVO.userId;
                    FriendsService.addfirend(firendVO, handler);    // 发送添加好友请求
                }
                break;
            case R.id.chat:
                Intent intent_chat=new Intent(this,ChattingActivity.class);
                // The chat screen receives the viewed user's id as "recipients" and type "0".
                intent_chat.putExtra("recipients",personInfoVO.userId); //聊天对象的id
                intent_chat.putExtra("type","0");
                startActivity(intent_chat);
                break;
            case R.id.guanzhu:
                // The button's current text decides the action: "关注动态" means follow, and any other
                // text means unfollow. Each callback flips the text only when errCode is 0.
                if(guanzhu.getText().toString().equals("关注动态")){
                    // commUser is the viewed user's community object stored by getCommb's
                    // callback.
                    mCommSDK.followUser(commUser,  new Listeners.SimpleFetchListener<Response>() {
                        @Override
                        public void onComplete(Response response) {
                            if (response.errCode == 0) {
                                guanzhu.setText("已关注");
                            } else {
                                ToastUtil.showMessage("关注失败");
                            }
                        }
                    });
                }else{
            /*
            取消关注
             */
                    mCommSDK.cancelFollowUser(commUser, new Listeners.SimpleFetchListener<Response>() {
                        @Override
                        public void onComplete(Response response) {
                            if (response.errCode == 0) {
                                guanzhu.setText("关注动态");
                            } else {
                                ToastUtil.showMessage("取消失败");
                            }
                        }
                    });
                }
                break;
            case R.id.coach_information_head_img:
                // Opens the image preview with the current profile.
                Intent intents = new Intent(this, ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("personInfoVO", personInfoVO);
                intents.putExtras(bundle);
                startActivity(intents);
                break;

            // Mileage tab: makes the container visible again, since the posts tab may have hidden
            // it, recolours the three tabs, and swaps in mileageFragment with a new transaction.
            case R.id.coach_information_mileage:
                coach_information_relative.setVisibility(View.VISIBLE);
                coach_information_mileage.setTextColor(getResources().getColor(R.color.colorWhite));
                coach_information_details.setTextColor(getResources().getColor(R.color.light_gray));
                coach_information_dynamic.setTextColor(getResources().getColor(R.color.light_gray));
                // 重新绑定一波
                transaction = fm.beginTransaction();

                // 定义里程页面
                transaction.replace(R.id.coach_information_relative, mileageFragment);
                transaction.commit();

                break;
            // Details tab: uses the detailsFragment created in the coach branch of init, the only
            // branch that makes this tab visible.
            case R.id.coach_information_details:
                coach_information_relative.setVisibility(View.VISIBLE);
                coach_information_mileage.setTextColor(getResources().getColor(R.color.light_gray));
                coach_information_details.setTextColor(getResources().getColor(R.color.colorWhite));
                coach_information_dynamic.setTextColor(getResources().getColor(R.color.light_gray));
                // 重新绑定一波
                transaction = fm.beginTransaction();
                // 定义详情页面
                transaction.replace(R.id.coach_information_relative, detailsFragment);
                transaction.commit();
                break;
            // Posts tab: the community id is fetched again each time, so the fragment is only
            // swapped in once the callback returns.
            case R.id.coach_information_dynamic:
                coach_information_mileage.setTextColor(getResources().getColor(R.color.light_gray));
                coach_information_details.setTextColor(getResources().getColor(R.color.light_gray));
                coach_information_dynamic.setTextColor(getResources().getColor(R.color.colorWhite));
                // 获取个人动态
                mCommSDK.fetchUserProfile(personInfoVO.userId, "self_account", new Listeners.FetchListener<ProfileResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(ProfileResponse profileResponse) {
                        // The transaction is begun inside the callback, so it replaces whatever
                        // tab is showing when the response arrives.
                        transaction = fm.beginTransaction();
                        String id="";
                        try {
                            // A profile with no "id" field throws here: the toast shows, the
                            // container is hidden, and id stays empty, so the check below skips
                            // the swap.
                            id= profileResponse.mJsonObject.getString("id");
                        } catch (JSONException e) {
                            ToastUtil.showMessage("该用户尚未发表动态");
                            coach_information_relative.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                        if (!NullUtil.isEmpty(id)){
                            CommUser user = new CommUser();
                            user.id =id ;
                            // Builds the posts fragment for a CommUser that carries only the
                            // fetched id.
                            mFeedsFragment = PostedFeedsFragment.newInstance(user);
                            transaction.replace(R.id.coach_information_relative, mFeedsFragment);
                            transaction.commit();
                        }
                    }
                });

                break;
            case R.id.coach_img:
                // Opens the coach edit screen with the current profile; its result is not waited
                // for.
                Intent intent2 = new Intent(this,CoachInfoModifyActivity.class);
                intent2.putExtra("personInfoVO",personInfoVO);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }
    /**
     * 调用SDK发送文本消息
     */
    private void handleSendTextMessage(CharSequence msg) {
        // 创建一个文本消息体，并添加要发送的内容
        ECMessage msg1 = ECMessage.createECMessage(ECMessage.Type.TXT);

        msg1.setTo(personInfoVO.userId);
        ECTextMessageBody msgBody = new ECTextMessageBody(msg.toString());

        msg1.setBody(msgBody);
        try {
            long rowId;

            //客服消息
            if (mCustomerService) {
                rowId = CustomerServiceHelper.sendMCMessage(msg1);
            } else {
                rowId = IMChattingHelper.sendECMessage(msg1);
            }
            // 设置消息id
            msg1.setId(rowId);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * 判断是否是好友
     *
     *            若集合中有这个用户，即为好友
     * @return
     */
    private boolean isFriend(List<FirendListVo> firendListVos) {
        //遍历集合中的数据
        for (int i = 0; i < firendListVos.size(); i ++) {
            if (firendListVos.get(i).getPersonInfoVO().userId.equals(personInfoVO.userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes every clickable view to onClick; it needs all fields set by init first.
     */
    private void setlistener() {
        guanzhu.setOnClickListener(this);
        coach_information_back.setOnClickListener(this);
        coach_information_modified.setOnClickListener(this);
        coach_information_img.setOnClickListener(this);
        coach_information_mileage.setOnClickListener(this);
        coach_information_details.setOnClickListener(this);
        coach_information_dynamic.setOnClickListener(this);
        coach_information_yeuk.setOnClickListener(this);
        coach_information_friending.setOnClickListener(this);
        chat.setOnClickListener(this);
        coach_information_head_img.setOnClickListener(this);
        coach_information_coach_img.setOnClickListener(this);

    }



    /**
     * Back with no key repeat finishes the activity. It returns false for every key without
     * calling super, so no other key is handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            this.finish();
        }
        return false;
    }

    /******************************以下是ViewPager部分代码******/

    private ViewGroup coach_information_point;
    private ImageView[] tips;
    private ImageView[] mImageViews;

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the near-endless page position to an image index, e.g. position 7 with three images
        // selects index 1.
        setImageBackground(position % mImageViews.length);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Pager adapter that cycles over mImageViews, using the same view objects for every position
     * that maps to the same index.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A near-endless count lets the pager wrap around; the real image is picked by
            // position modulo mImageViews.length. Without images there are no pages.
            return mImageViews.length == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are the ImageViews themselves, since instantiateItem returns the view it
            // added.
            return view == o;
        }

        /**
         * 载入图片进去，用当前的position 除以 图片数组长度取余数是关键
         */
        @Override
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mImageViews[position % mImageViews.length];
        }

        /**
         * Views are never removed here, so each ImageView stays attached to the pager once added.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }
    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Gives the indicator at selectItems the dianwhite1 background and all other indicators
        // the dianwhite background.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.mipmap.dianwhite1);
            } else {
                tips[i].setBackgroundResource(R.mipmap.dianwhite);
            }
        }
    }


    // 重新加载头像和教练图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            personInfoVO = (PersonInfoVO) data.getSerializableExtra("personInfoVO");
            coach_information_name.setText("ID:"+personInfoVO.userNumber);
            coach_information_nick.setText(personInfoVO.nickName);
            String tag;
            if ("0".equals(personInfoVO.tag)) {
                tag = "爱跑步";
            } else {
                tag = personInfoVO.tag;
            }
            if (personInfoVO.birth == null) {
                coach_information_info1.setText(personInfoVO.sex + "/" + personInfoVO.city + "/" + tag);
            } else {
                coach_information_info1.setText(personInfoVO.sex + "/" + TimeUtil.getZero(personInfoVO.birth) + "/" + personInfoVO.city + "/" + tag);
            }
            if(personInfoVO.sex.equals("男")){
                coach_information_gender.setImageResource(R.mipmap.boy);
            }else{
                coach_information_gender.setImageResource(R.mipmap.girl);
            }
            // Unlike init, the constellation line is set here without hiding the view when the
            // value is empty.
            coach_information_info2.setText(ConstellationUtil.getConstellation(personInfoVO.birth));

            coach_information_hobby.setText(personInfoVO.feeling);
            final String url = ImgUrlUtil.getImgUrl(coach_information_head_img, personInfoVO.headImg, "thumbnail");
            // 启线程加载模糊图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapUtil.getBitmap(url);
                        // 是否有背景图
                        if (bitmap == null) {
                            if (personInfoVO.sex.equals("男")) {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.boyimg);//默认图片
                            } else {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.girlimg);//默认图片
                            }
                        }
                        final Bitmap bitmap1 = BlurUtil.fastblur(CoachInformationActivity.this, bitmap, 10);
                        coach_information_img_backgroup.post(new Runnable() {
                            @Override
                            public void run() {
                                coach_information_img_backgroup.setImageBitmap(bitmap1);
                                customProgressDialog.dismiss();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        customProgressDialog.dismiss();
                    }
                }
            }).start();
           // Builds a second URL sized for the pager view and loads it into the backdrop view
           // through imageMogr, with 0 or 1 chosen by sex as in init.
           final  String urlbj = ImgUrlUtil.getImgUrl(coach_information_img, personInfoVO.headImg, "thumbnail");
            try {
                if (personInfoVO.sex.equals("男")) {
                    imageMogr.displayImage(coach_information_img_backgroup, urlbj, 0);
                } else {
                    imageMogr.displayImage(coach_information_img_backgroup, urlbj, 1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Community id of the viewed user, filled in by getCommb's callback.
     */
    private String currentIdComm = null;
    /**
     * Community id of the signed-in user, filled in by getComm's callback.
     */
    private String selfId = null;
    /**
     * The viewed user's community object, stored by getCommb and passed to the follow and unfollow
     * calls; it stays null until that callback runs.
     */
    private CommUser commUser = null;
    /*
    获取动态的用户id
     */
    private void getCommb () {
        mCommSDK.fetchUserProfile(personInfoVO.userId, "self_account", new Listeners.FetchListener<ProfileResponse>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onComplete(ProfileResponse profileResponse) {
                try {
                    // A missing "id" field leaves currentIdComm as it was (null on the first
                    // call), and the empty check below then shows the toast.
                    currentIdComm = profileResponse.mJsonObject.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (NullUtil.isEmpty(currentIdComm)) {
                    ToastUtil.showMessage("用户还没有发表动态");
                } else {
                    getComm(profileResponse.result);
                }
                // commUser is stored even when the id is empty, so the follow buttons still get
                // the fetched object.
                commUser = profileResponse.result;
            }
        });
    }

    /*
    根据用户id获取关注列表并进行比对
     */
    private void getComm (final CommUser commUser) {
        mCommSDK.fetchUserProfile(UserContract.getInstance(this).userId, "self_account", new Listeners.FetchListener<ProfileResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(ProfileResponse profileResponse) {
                try {
                    selfId = profileResponse.mJsonObject.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (NullUtil.isEmpty(selfId)) {
                    ToastUtil.showMessage("用户还没有发表动态");
                } else {
                    // 获取自己关注的用户
                    mCommSDK.fetchFollowedUser(selfId, new Listeners.FetchListener<FansResponse>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(FansResponse fansResponse) {

                            // 查看的不是自己时才显示关注按钮
                            if (!currentIdComm.equals(selfId)) {
                                // Membership is tested with the list's contains on the CommUser
                                // passed in from getCommb, and the button text is then set to
                                // match.
                                if (fansResponse.result.contains(commUser)){
                                    // 已经关注
                                    guanzhu.setText("已关注");
                                    guanzhu.setVisibility(View.VISIBLE);
                                }else {
                                    guanzhu.setText("关注动态");
                                    guanzhu.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
