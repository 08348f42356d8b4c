/*
 * Shows the signed-in user's profile summary and running totals in the sliding menu, or a login
 * prompt when UserContract holds no nickname. onCreateView inflates the layout and calls initView,
 * which binds the views and calls refresh. refresh picks the logged-in or logged-out layout. When
 * logged in, it fills the views through setValue and sends the profile to the community SDK.
 * setValue asks RunService for run totals, and the shared handler receives them as message codes
 * 1000, 1001 and 1002. A LoginActivity result that carries "login" true runs refresh again, and
 * the host activity must be a MainActivity for the casts to hold.
 */
package com.evsanor.HelloRunner.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.CoachInformationActivity;
import com.evsanor.HelloRunner.activity.LoginActivity;
import com.evsanor.HelloRunner.activity.MainActivity;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.listener.SlidingMenuOnTouchListener;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.RunCount;
import com.evsanor.HelloRunner.service.RunService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.Decimal;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.MyOkhttpDownLoader;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.YouMengLoginImpl;
import com.squareup.picasso.Picasso;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.message.PushAgent;

public class SlidingPersonalInfoFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = SlidingPersonalInfoFragment.class.getSimpleName();
    private LayoutInflater mInflater;
    private ImageView slidingImgHead;
    private TextView slidingNickName;
    private TextView slidinInfo;
    private ImageView slidingcoachImg;
    private TextView slidingcointext;
    private ViewGroup viewGroup;
    private Bundle bundle;
    private Decimal decimal;
    private LayoutInflater inflater;
    private RunService runService;
    private TextView sliding_total_distance;
    private TextView sliding_total_time;
    private TextView sliding_overall_heat_loss;
    private ImageView sliding_personal_gender;
    private PushAgent mPushAgent;
    private TextView login_login_;
    //发送好友圈的SDK
    private CommunitySDK mCommSDK = CommunityFactory.getCommSDK(CatchExcep.getContext());
    /**
     * Counts retries after code 1001. It goes back to 0 only when the zero totals are shown, so
     * the counter carries across later requests.
     */
    private int failCount = 0;
    /**
     * Request code for LoginActivity (0x111 = 273), matched again in onActivityResult.
     */
    private int request = 0x111;
    //设置个人信息
    private RelativeLayout fragment_sliding_person_nalinfo_rela;
    /**
     * Must run before refresh, because refresh changes login_login_ and the info layout. refresh
     * is called at the end, before onCreateView attaches the login click listener.
     */
    private void initView(View view) {
        decimal = new Decimal();
        runService = new RunService();
        mPushAgent = PushAgent.getInstance(getActivity());
        login_login_ = (TextView) view.findViewById(R.id.login_login_);
        slidingImgHead = (ImageView)view.findViewById(R.id.slidingImgHead);
        sliding_personal_gender = (ImageView)view.findViewById(R.id.sliding_personal_rank);
        slidingNickName = (TextView)view.findViewById(R.id.slidingNickName);
        slidingcoachImg = (ImageView)view.findViewById(R.id.slidingcoachImg);
        slidinInfo = (TextView)view.findViewById(R.id.slidinInfo);
        slidingcointext = (TextView)view.findViewById(R.id.slidingcointext);
        sliding_total_distance = (TextView) view.findViewById(R.id.sliding_total_distance);
        sliding_overall_heat_loss = (TextView) view.findViewById(R.id.sliding_overall_heat_loss);
        sliding_total_time = (TextView) view.findViewById(R.id.sliding_total_time);
        fragment_sliding_person_nalinfo_rela = (RelativeLayout) view.findViewById(R.id.fragment_sliding_person_nalinfo_rela);
        fragment_sliding_person_nalinfo_rela.setOnClickListener(this);
        refresh();
    }
    /**
     * Reads the UserContract singleton. sex, age, tag and Role are compared with equals or replace
     * directly, so each must be non-null or this throws.
     */
    private void setValue(){
        final UserContract userContract = UserContract.getInstance(getActivity());
        String url = ImgUrlUtil.getImgUrl(slidingImgHead, userContract.headImageUrl, "thumbnail");
        Picasso.Builder builder = new Picasso.Builder(getActivity());
        builder.downloader(new MyOkhttpDownLoader(getActivity()));
        builder.build();
        Picasso.with(getActivity()).load(url).placeholder(R.mipmap.touxiang).into(slidingImgHead);
        // Any sex value other than "男", including an empty string, gets the girl icon.
        if (userContract.sex.equals("男")){
            sliding_personal_gender.setImageResource(R.mipmap.boy);
        }else{
            sliding_personal_gender.setImageResource(R.mipmap.girl);
        }
        // When age is "0", only the sex is shown; otherwise the text is joined, for example
        // "男/25岁".
        if(userContract.age.equals("0")){
            slidinInfo.setText(userContract.sex);
        }else{
            slidinInfo.setText(userContract.sex + "/" + userContract.age + "岁");
        }
        // An empty tag shows the city alone. "0" appends "/爱运动" and adds push tag "move"; any
        // other tag appends itself and adds push tag "other". Push-tag exceptions are printed and
        // swallowed, so the label update still stands.
        if(userContract.tag.equals("")){
            slidingcointext.setText(userContract.city);
        }else{
            if(userContract.tag.equals("0")){
                slidingcointext.setText(userContract.city + "/爱运动");
                try {
                    mPushAgent.getTagManager().add("move");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                slidingcointext.setText(userContract.city + "/" + userContract.tag);
                try {
                    mPushAgent.getTagManager().add("other");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        slidingNickName.setText(userContract.nickName);
        // Commas are stripped before the compare, so "1" and "1," both show the coach badge, while
        // "1,2" becomes "12" and hides it.
        String role = userContract.Role.replace(",","");
        if("1".equals(role)){
            slidingcoachImg.setVisibility(View.VISIBLE);
        }else{
            slidingcoachImg.setVisibility(View.INVISIBLE);
        }
        // Asynchronous. The totals arrive later in handler under codes 1000, 1001 or 1002.
        runService.getruncount(userContract.userId,handler);
    }
    //去往个人详情界面
    @Override
    public void onClick(View v) {
        TimeManagement.avoidClickRepeat(v, 2000);
        // Opens the detail page with the user's PersonInfoVO under "personInfoVO" and "entrance"
        // set to "self".
        Intent intent = new Intent(getActivity(), CoachInformationActivity.class);
        Bundle bundle = new Bundle();
        for (int i = 0; i < 3; i++) {
            bundle.putSerializable("personInfoVO",UserContract.getPersonInfoVO(getActivity()));
        }
        bundle.putString("entrance", "self");
        intent.putExtras(bundle);
        startActivity(intent);
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    RunCount runCount = (RunCount) msg.obj;
                    // DurationCount must look like "1天2时30分". For that string, days 1 times 24
                    // plus the text after "天" up to "时" (2) gives hour = 26. Both markers must be
                    // present, or parseInt throws NumberFormatException.
                    int hour = Integer.parseInt(runCount.DurationCount.split("天")[0]) * 24+Integer.parseInt(runCount.DurationCount.
                            substring(runCount.DurationCount.split("天")[0].length() + 1).
                            split("时")[0]);
                    // Everything before "时" is "1天2" (length 3), so the substring from index 4 is
                    // "30分" and min = 30.
                    int min = Integer.parseInt(runCount.DurationCount.
                            substring(runCount.DurationCount.split("时")[0].length() + 1).
                            split("分")[0]);
                    // min/60 (0.5 here) goes to decimal.bigDecimalFromFloat with argument 2 and is
                    // added to hour, so the label reads "26.5小时".
                    float a = hour + decimal.bigDecimalFromFloat(2, min / 60.0F);
                    sliding_total_distance.setText(runCount.KilometerCount + "公里");
                    sliding_overall_heat_loss.setText(runCount.CalorieCount + "大卡");
                    sliding_total_time.setText(a + "小时");
                    break;
                case 1001:
                    // Three failures in a row each re-request the totals. A fourth failure shows
                    // zeros and resets the counter.
                    if (failCount < 3) {
                        failCount++;
                        runService.getruncount(UserContract.getInstance(getActivity()).userId, handler);
                    } else {
                        sliding_total_distance.setText("0公里");
                        sliding_overall_heat_loss.setText("0大卡");
                        sliding_total_time.setText("0小时");
                        failCount = 0;
                    }
                    break;

                // Unlike 1001, this code shows zero totals at once, without retrying.
                case 1002:
                    sliding_total_distance.setText("0公里");
                    sliding_overall_heat_loss.setText("0大卡");
                    sliding_total_time.setText("0小时");
                    break;
                default:
                    break;
            }
        }

        ;
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.bundle = savedInstanceState;
        this.viewGroup = container;
        mInflater = getActivity().getLayoutInflater();
        View view = mInflater.inflate(R.layout.fragment_slidingpersonalinfo, null, false);
        // Touches on the panel are passed to MainActivity's sliding menu listener, so the host
        // must be a MainActivity or this cast throws.
        view.setOnTouchListener(SlidingMenuOnTouchListener.getInstance(((MainActivity) getActivity()).getSlidingMenu()));
        initView(view);
        // The login prompt always gets its listener, so refresh() can show it later. Its
        // visibility here follows the UserContract nickname, as in refresh().
        login_login_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class),request);
            }
        });
        if(NullUtil.isEmpty(UserContract.getInstance(getActivity()).nickName)){
            login_login_.setVisibility(View.VISIBLE);
        }else{
            login_login_.setVisibility(View.INVISIBLE);
        }

        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Only the request code and a "login" extra of true trigger
        // refresh.
        if (requestCode == request) {
            if(data != null&& data.getBooleanExtra("login",false)){
                refresh();
            }
        }

    }
    /**
     * Called from initView and after a successful login. The nickname decides the state: a
     * non-empty one means logged in.
     */
    public void refresh(){
        //用户已登录时显示个人信息
        if(!NullUtil.isEmpty(UserContract.getInstance(getActivity()).nickName)){
            // Adds a YouMengLoginImpl to LoginSDKManager on every logged-in refresh.
            LoginSDKManager.getInstance().addAndUse(new YouMengLoginImpl());
            login_login_.setVisibility(View.INVISIBLE);
            fragment_sliding_person_nalinfo_rela.setVisibility(View.VISIBLE);
            setValue();
            ((MainActivity) getActivity()).getService();
            if(((MainActivity)getActivity()).slidingListFragment.button != null)
                ((MainActivity)getActivity()).slidingListFragment.button.setVisibility(View.VISIBLE);
            // Sends the current profile to the community SDK each time the logged-in layout is
            // shown.
            update2youmeng(UserContract.getPersonInfoVO(getActivity()),false);
        }else{
            fragment_sliding_person_nalinfo_rela.setVisibility(View.INVISIBLE);
            login_login_.setVisibility(View.VISIBLE);
            ((MainActivity)getActivity()).slidingListFragment.button.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Builds a CommUser under the app's own user id and sends the portrait and the profile as two
     * separate asynchronous calls. Each call only logs when its errCode is 0.
     */
    private void update2youmeng(PersonInfoVO personInfoVO,boolean ishead){
        CommUser loginedUser = new CommUser(personInfoVO.userId);
        loginedUser.name = personInfoVO.nickName;
        loginedUser.source = Source.SELF_ACCOUNT;
        // A null or unrecognised sex maps to FEMALE, because "男".equals(...) is false for both.
        if("男".equals(personInfoVO.sex)){
            loginedUser.gender = CommUser.Gender.MALE;
        }else{
            loginedUser.gender = CommUser.Gender.FEMALE;
        }
        // The icon URL is the image host plus headImg, with a 120x120 thumbnail query appended.
        loginedUser.iconUrl = "http://images.example/"+personInfoVO.headImg+"?imageMogr2/!thumbnail/120x120r";
        mCommSDK.updateUserProtrait(loginedUser.iconUrl, new Listeners.SimpleFetchListener<PortraitUploadResponse>(){
            @Override
            public void onComplete(PortraitUploadResponse portraitUploadResponse) {
                if (portraitUploadResponse.errCode == 0) {
                    Log.e("成功","友盟刷新信息");
                }
            }
        });
        mCommSDK.updateUserProfile(loginedUser, new Listeners.CommListener() {
            @Override
            public void onStart() {

            }
            @Override
            public void onComplete(Response response) {
                if (response.errCode == 0) {
                    Log.e("成功","友盟刷新信息");
                }
            }
        });

    }
}
