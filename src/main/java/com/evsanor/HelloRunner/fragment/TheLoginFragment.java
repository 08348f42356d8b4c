/*
 * Runs the login screen, both for phone number and password and for third-party sign-in through
 * ShareSDK (Sina Weibo, QQ, WeChat). Login() and thirdMain() build a LoginVO, call RegisterService
 * on a background thread, and report progress by posting message codes to myHandler. Decimal codes
 * such as 2457 equal the hex case labels (0x999), so the handler runs every UI step on its own
 * thread. The shared customProgressDialog, userInfo and logintUrl fields carry state between those
 * threads and the handler cases. Third-party buttons first check the GET_ACCOUNTS permission, and
 * if it is missing they continue in onRequestPermissionsResult.
 */
package com.evsanor.HelloRunner.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.AuthorizationActivity;
import com.evsanor.HelloRunner.activity.CreditActivity;
import com.evsanor.HelloRunner.activity.ForgetPasswordActivity;
import com.evsanor.HelloRunner.activity.LoginActivity;
import com.evsanor.HelloRunner.activity.MainActivity;
import com.evsanor.HelloRunner.activity.MobilePhoneRegisterActivity;
import com.evsanor.HelloRunner.customcontrol.CustomProgressDialog;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.listener.MyCreditsListener;
import com.evsanor.HelloRunner.model.LoginVO;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.ReturnCode;
import com.evsanor.HelloRunner.model.UserInfo;
import com.evsanor.HelloRunner.service.CreditMall;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DeviceId;
import com.evsanor.HelloRunner.util.ImageUtilsOfsh;
import com.evsanor.HelloRunner.util.MyOkhttpDownLoader;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.util.VersionCodeUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;

public class TheLoginFragment extends Fragment implements View.OnTouchListener, Animation.AnimationListener, View.OnClickListener, PlatformActionListener {
    /**
     * Each platform has its own request code so that onRequestPermissionsResult can resume the
     * right platform's authorization after the GET_ACCOUNTS prompt.
     */
    private static final int REQUEST_CODE_SINA=0x66;//新浪权限请求码
    private static final int REQUEST_CODE_QQ=0x67;//QQ权限请求码
    private static final int REQUEST_CODE_WECHAT=0x68;//微信权限请求码
    /**
     * Root view from onCreateView; remove() animates it and initView binds every listener on it.
     */
    private View view;
    private EditText edit_zhanghao_login;
    private EditText edit_mima_login;
    /**
     * Shared single instance handed out by getInstance, so the same fragment object and its field
     * state are reused across calls.
     */
    private static TheLoginFragment instance;
    /**
     * Filled by thirdMain from the platform profile and sent whole to AuthorizationActivity in the
     * 0x222 handler case.
     */
    private UserInfo userInfo = new UserInfo();
    /**
     * Written by the background thread started in the 0x111 case and read in the 0x4444 case,
     * which only runs after that thread has set it and posted the message.
     */
    private String logintUrl;//会员商城登陆地址
    /**
     * 登陆方式
     * 0:微信；1：新浪；2：QQ；3：手机号
     */
    private int loginType = 3;
    private FragmentManager fm;
    /**
     * Pointer position at ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), compared in onTouch to
     * detect a swipe.
     */
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    private Button btn_login_login;
    /**
     * One dialog shared by the phone and third-party flows; handler cases change its text, replace
     * it or cancel it, so the 0x999 or Login() call must create it before any other case touches
     * it.
     */
    CustomProgressDialog customProgressDialog;

    /**
     * Creates the instance on first call and reuses it afterwards; each call overwrites fm with
     * the caller's manager.
     */
    public static TheLoginFragment getInstance(FragmentManager fm) {
        if (instance == null) {
            instance = new TheLoginFragment();
        }
        instance.fm = fm;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        view = inflater.inflate(R.layout.fragment_login, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.text_regist_login).setOnClickListener(this);//注册
        view.findViewById(R.id.text_fetchPassword_login).setOnClickListener(this);//忘记密码
        // The whole root view receives touches so that onTouch can detect swipes anywhere on the
        // screen.
        view.setOnTouchListener(this);
        //第三方登录
        view.findViewById(R.id.sina).setOnClickListener(this);//新浪登录
        view.findViewById(R.id.qq).setOnClickListener(this);//QQ登录
        view.findViewById(R.id.wechat).setOnClickListener(this);//微信登录
        view.findViewById(R.id.btn_login_login).setOnClickListener(this);//登录
        edit_zhanghao_login = (EditText) view.findViewById(R.id.edit_zhanghao_login);
        edit_mima_login = (EditText) view.findViewById(R.id.edit_mima_login);

    }

    /**
     * Only an upward, mostly vertical swipe of more than 50 px acts. Example: down at (100,400),
     * up at (120,300) gives dx 20 < dy 100, and y1 - y2 = 100 > 50, so the activity goes back.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
                if (x1 - x2 > 50) {
                } else if (x2 - x1 > 50) {
                    //右滑
                }
            } else {
                if (y1 - y2 > 50) {
                    getActivity().onBackPressed();
                } else if (y2 - y1 > 50) {
                }
            }
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view keep receiving the
        // matching ACTION_UP.
        return true;
    }

    /**
     * Plays the slide-out animation first; onAnimationEnd then performs the actual back
     * navigation.
     */
    public void remove() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_up);
        animation.setAnimationListener(this);
        view.startAnimation(animation);
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fragment may be detached by the time the animation ends, so going back is skipped
        // when there is no activity.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_login:
                //登录
                String mobile = edit_zhanghao_login.getText().toString().trim();
                // The phone number must be non-empty and pass StringUtil.isMobileNumber, otherwise
                // a toast is shown and nothing is sent.
                if (!NullUtil.isEmpty(mobile)) {
                    if (!StringUtil.isMobileNumber(mobile)) {
                        ToastUtil.ToastShow(getActivity(), "请检查手机号码");
                        return;
                    }
                } else {
                    ToastUtil.ToastShow(getActivity(), "请输入手机号码");
                    return;
                }

                String password = edit_mima_login.getText().toString().trim();
                // After trimming, an empty password or one shorter than 6 characters is rejected
                // before any request.
                if (NullUtil.isEmpty(password)) {
                    ToastUtil.ToastShow(getActivity(), "请输入密码");
                    return;
                } else if (password.length() < 6) {
                    ToastUtil.ToastShow(getActivity(), "密码长度6-11位");
                    return;
                }

                // Only the MD5 hash of the password goes into the request, along with the device
                // fields from initLoginVO. otherloginType carries the current loginType, which is
                // 3 unless a third-party button set it earlier.
                LoginVO loginVO = initLoginVO();
                loginVO.mobile = mobile;
                loginVO.passwordHash = StringUtil.MD5Encrypt(password);
                loginVO.otherloginType = loginType;
                Login(loginVO);
                break;
            case R.id.text_regist_login:
                // Resets loginType to phone login before opening phone registration.
                loginType = 3;
                startActivity(new Intent(getActivity(), MobilePhoneRegisterActivity.class));
                break;
            case R.id.text_fetchPassword_login:
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
                break;
            case R.id.sina:
                // With GET_ACCOUNTS granted, sign-in starts at once; otherwise the permission is
                // requested and the flow continues in onRequestPermissionsResult under
                // REQUEST_CODE_SINA.
                AndroidPermissions.check(getActivity()).permissions(Manifest.permission.GET_ACCOUNTS).hasPermissions(new Checker.Action0() {
                    @Override
                    public void call(String[] permissions) {
                        loginType = 1;
                        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                        // Any stored authorization is removed first, so each press asks the
                        // platform for a fresh authorization and profile.
                        if (sina.isAuthValid()) {
                            sina.removeAccount();
                        }
                        authorize(sina);
                    }
                }).noPermissions(new Checker.Action1() {
                    @Override
                    public void call(String[] permissions) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_SINA);
                    }
                }).check();
                break;
            case R.id.qq:
                AndroidPermissions.check(getActivity()).permissions(Manifest.permission.GET_ACCOUNTS).hasPermissions(new Checker.Action0() {
                    @Override
                    public void call(String[] permissions) {
                        loginType = 2;
                        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                        if (qzone.isAuthValid()) {
                            qzone.removeAccount();
                        }
                        authorize(qzone);
                    }
                }).noPermissions(new Checker.Action1() {
                    @Override
                    public void call(String[] permissions) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_QQ);
                    }
                }).check();
                break;
            case R.id.wechat:
                AndroidPermissions.check(getActivity()).permissions(Manifest.permission.GET_ACCOUNTS).hasPermissions(new Checker.Action0() {
                    @Override
                    public void call(String[] permissions) {
                        // WeChat also needs its client app installed (isClientValid); without it
                        // only a toast is shown.
                        loginType = 0;
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        if (wechat.isAuthValid()) {
                            wechat.removeAccount();
                        }
                        if (wechat.isClientValid()) {
                            authorize(wechat);
                        } else {
                            ToastUtil.ToastShow(getActivity(), "您没有微信客户端");
                        }
                    }
                }).noPermissions(new Checker.Action1() {
                    @Override
                    public void call(String[] permissions) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_WECHAT);
                    }
                }).check();
                break;
        }
    }

    /**
     * Handles the three request codes from onClick. When the permission was granted, it repeats
     * the same steps the matching button runs; when it was denied, it shows a toast pointing to
     * the system settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SINA:
                AndroidPermissions.result(getActivity())
                        .addPermissions(REQUEST_CODE_SINA, Manifest.permission.GET_ACCOUNTS)
                        .putActions(REQUEST_CODE_SINA,
                                new Result.Action0() {
                                    @Override
                                    public void call() {
                                        loginType = 1;
                                        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                                        if (sina.isAuthValid()) {
                                            sina.removeAccount();
                                        }
                                        authorize(sina);
                                    }
                                },
                                new Result.Action1() {
                                    @Override
                                    public void call(String[] hasPermissions, String[] noPermissions) {
                                        String msg = "您已禁止该权限，想使用该功能，请到设置中打开该权限";
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                        )
                        .result(requestCode, permissions, grantResults);
                break;
            case REQUEST_CODE_QQ:
                AndroidPermissions.result(getActivity())
                        .addPermissions(REQUEST_CODE_QQ, Manifest.permission.GET_ACCOUNTS)
                        .putActions(REQUEST_CODE_QQ,
                                new Result.Action0() {
                                    @Override
                                    public void call() {
                                        loginType = 2;
                                        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                                        if (qzone.isAuthValid()) {
                                            qzone.removeAccount();
                                        }
                                        authorize(qzone);
                                    }
                                },
                                new Result.Action1() {
                                    @Override
                                    public void call(String[] hasPermissions, String[] noPermissions) {
                                        String msg = "您已禁止该权限，想使用该功能，请到设置中打开该权限";
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                        )
                        .result(requestCode, permissions, grantResults);
                break;
            case REQUEST_CODE_WECHAT:
                AndroidPermissions.result(getActivity())
                        .addPermissions(REQUEST_CODE_WECHAT, Manifest.permission.GET_ACCOUNTS)
                        .putActions(REQUEST_CODE_WECHAT,
                                new Result.Action0() {
                                    @Override
                                    public void call() {
                                        loginType = 0;
                                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                        if (wechat.isAuthValid()) {
                                            wechat.removeAccount();
                                        }
                                        if (wechat.isClientValid()) {
                                            authorize(wechat);
                                        } else {
                                            ToastUtil.ToastShow(getActivity(), "您没有微信客户端");
                                        }
                                    }
                                },
                                new Result.Action1() {
                                    @Override
                                    public void call(String[] hasPermissions, String[] noPermissions) {
                                        String msg = "您已禁止该权限，想使用该功能，请到设置中打开该权限";
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                        )
                        .result(requestCode, permissions, grantResults);
                break;
        }
    }

    // 执行授权,获取用户信息
    private void authorize(Platform plat) {
        // Shows a bare untitled dialog through popupOthers when no platform object was obtained.
        if (plat == null) {
            popupOthers();
            return;
        }
        // Returns early, with no listener set and no request made, when the platform already holds
        // a valid authorization with a user id.
        if (plat.isAuthValid()) {
            String userId = plat.getDb().getUserId();
            if (userId != null) {
                return;
            }
        }
        // Sets this fragment as the listener so the outcome arrives in onComplete, onError or
        // onCancel; showUser(null) requests the authorized user's own profile.
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        // 获取用户资料
        plat.showUser(null);
    }

    /**
     * Full-screen dialog with the app theme and no title bar, shown when authorize receives no
     * platform.
     */
    private void popupOthers() {
        Dialog dlg = new Dialog(getActivity(),R.style.AppTheme);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.show();
    }

    /**
     * Posts the result to myHandler so that thirdMain, which reads the views and starts the server
     * login, runs on the handler's thread and not on the thread that delivered the callback.
     */
    @Override
    public void onComplete(final Platform platform, int action, final HashMap<String, Object> hashMap) {
        Log.e("plat", platform.toString());
        Log.e("hashMap", hashMap.toString());
        //只有微信要特别对待
        final HashMap paramsHashMap = hashMap;
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                thirdMain(platform, paramsHashMap );
            }
        });

    }

    /**
     * Turns the platform profile into userInfo and then signs in to the server with the platform's
     * user id. The server's answer decides the next screen: "0000" closes the login, "1000" opens
     * AuthorizationActivity to complete the profile, and any other answer or a failed request
     * shows a failure.
     */
    private void thirdMain(Platform platform, HashMap<String, Object> hashMap) {
        // For WeChat the fields are read from the raw profile map (openid, nickname, sex,
        // headimgurl); other platforms use the values ShareSDK stores in its database.
        if (platform.getName().equals(Wechat.NAME)) {
            userInfo.id = (String) hashMap.get("openid");
            userInfo.nickName = (String) hashMap.get("nickname");
            // WeChat sends sex as a number, so "1" becomes 男 and every other value, a missing one
            // included, becomes 女.
            userInfo.gender = "" + hashMap.get("sex");
            if (userInfo.gender.equals("1")) {
                userInfo.gender = "男";
            } else {
                userInfo.gender = "女";
            }
            userInfo.icon_Url = (String) hashMap.get("headimgurl");
            Log.i("微信头像返回地址------------->", userInfo.icon_Url + "1234");
        } else {
            userInfo.id = platform.getDb().getUserId();
            userInfo.nickName = platform.getDb().getUserName();
            userInfo.gender = platform.getDb().getUserGender();
            // The other platforms report gender as a letter, so "m" becomes 男 and anything else,
            // null included, becomes 女.
            if ("m".equals(userInfo.gender)) {
                userInfo.gender = "男";
            } else {
                userInfo.gender = "女";
            }
            userInfo.icon_Url = platform.getDb().getUserIcon();
        }
        userInfo.otherloginType = loginType;
        final LoginVO loginVO = initLoginVO();
        loginVO.otherloginId = userInfo.id;
        loginVO.otherloginType = loginType;
        // Network calls and the blocking image download need a thread off the UI; each step is
        // reported through message codes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 2457 is 0x999, which creates and shows the progress dialog.
                myHandler.sendEmptyMessage(2457);
                ReturnCode returnCode = RegisterService.thirdLogin(loginVO);
                String id = UserContract.getInstance(getActivity()).userId;
                // On success, 1638 (0x666) refreshes the side profile, and 819 (0x333) 500 ms
                // later closes the screen. If the profile fetch fails, 4369 (0x1111) is sent and
                // then 8738 (0x2222).
                if (returnCode != null && returnCode.code.equals("0000")) {//成功登陆
                    if (RegisterService.getUserInfo(id) != null) { //获取用户数据成功
                        myHandler.sendEmptyMessage(1638);
                        myHandler.sendEmptyMessageDelayed(819, 500);
                    } else { //获取用户数据失败
                        myHandler.sendEmptyMessage(4369);
                        myHandler.sendEmptyMessageDelayed(8738, 500);
                    }
                } else if (returnCode != null && returnCode.code.equals("1000")) {//要补全信息
                    // 1911 (0x777) updates the dialog text. The avatar is then saved locally
                    // before 546 (0x222) opens the profile-completion screen.
                    myHandler.sendEmptyMessage(1911);
                    // Picasso's get() blocks until the image is loaded, which is only allowed
                    // because this code already runs on a background thread.
                    Picasso picasso = new Picasso.Builder(getActivity()).downloader(new MyOkhttpDownLoader(getActivity())).build();
                    try {
                        // An empty icon URL skips the download; the completion screen still opens
                        // after 100 ms.
                        if(!"".equals(userInfo.icon_Url)){
                            final Bitmap bitmap = picasso.load(userInfo.icon_Url).get();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String path = ImageUtilsOfsh.getImageFullName(userInfo.icon_Url);
                                    ImageUtilsOfsh.saveBitmap(path, bitmap);
                                    myHandler.sendEmptyMessageDelayed(546, 100);
                                }
                            }).start();
                        }else {
                            myHandler.sendEmptyMessageDelayed(546, 100);
                        }
                    } catch (IOException e) {
                        // A failed download does not stop the flow; the completion screen opens
                        // without the saved avatar.
                        e.printStackTrace();
                        myHandler.sendEmptyMessageDelayed(546, 100);
                    }
                } else {
                    // A null response or any code other than "0000" or "1000" shows failure:
                    // 0x1111, then 0x2222 500 ms later.
                    myHandler.sendEmptyMessage(4369);
                    myHandler.sendEmptyMessageDelayed(8738, 500);
                }
            }
        }).start();
    }

    /**
     * Drops the stored authorization so the next attempt starts from scratch; no message is shown
     * to the user.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        platform.removeAccount();
    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    /**
     * Fills the client fields common to every login request. osVersion is the SDK level as text,
     * for example "23" on API 23, and locationVO is the shared value held in AppConfig.
     */
    private LoginVO initLoginVO() {
        LoginVO loginVO = new LoginVO();
        loginVO.appVersion = VersionCodeUtil.getVersion(getActivity());
        loginVO.cilentDevId = DeviceId.getDeviceId(getActivity());
        loginVO.locationVO = AppConfig.locationVO;
        loginVO.osVersion = "" + Build.VERSION.SDK_INT;
        return loginVO;
    }

    /**
     * Phone login uses the same RegisterService.thirdLogin call as third-party login; only mobile,
     * passwordHash and otherloginType differ.
     */
    private void Login(final LoginVO loginVO) {
        customProgressDialog = new CustomProgressDialog(getActivity(), "正在登录...", R.anim.frame2);
        customProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReturnCode returnCode = RegisterService.thirdLogin(loginVO);
                if (returnCode != null && returnCode.code.equals("0000")) {
                    String userId = UserContract.getInstance(getActivity()).userId;
                    // 1365 (0x555) shows the profile-loading text. The user id is read from
                    // UserContract after the login call returns.
                    myHandler.sendEmptyMessage(1365);
                    // 0x111: back to the credit mall when the login screen was opened from it, else close
                    if (RegisterService.getUserInfo(userId) != null) {
                        myHandler.sendEmptyMessage(1638);
                        myHandler.sendEmptyMessageDelayed(0x111, 500);
                    } else {
                        //获取用户数据失败
                        myHandler.sendEmptyMessageDelayed(0x111, 500);
                    }
                } else {
                    // The server's msg is shown in the dialog when a response came back, and
                    // "请求失败" when it is null. 8738 (0x2222) then closes the dialog 500 ms later,
                    // leaving the user on the login screen.
                    Message message = new Message();
                    message.what = 13107;
                    if (returnCode != null) {
                        message.obj = returnCode.msg;
                    } else {
                        message.obj = "请求失败";
                    }
                    myHandler.sendMessage(message);
                    myHandler.sendEmptyMessageDelayed(8738, 500);
                }
            }
        }).start();
    }

    /**
     * Receives every step of both flows. Each case touches views, activities or
     * customProgressDialog, so they all rely on running on the handler's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x111:
                    //登录成功进入会员商城
                    final String activityUrl = ((LoginActivity) getActivity()).url;
                    if (null != activityUrl) {
                        customProgressDialog.cancel();
                        customProgressDialog = new CustomProgressDialog(getActivity(), "正在跳转...", R.anim.frame2);
                        // Builds the mall login URL off the UI thread from the user's balance,
                        // then posts 0x4444 to open it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PersonInfoVO personInfoVO = RegisterService.getUserInfo(UserContract.getInstance(getActivity()).userId);
                                if (null != personInfoVO) {
                                    logintUrl = CreditMall.shopLogin(AppConfig.userContract.userId, personInfoVO.money, activityUrl);
                                } else {
                                    // If the profile cannot be fetched, the mall login is built
                                    // with a balance of "0".
                                    logintUrl = CreditMall.shopLogin(AppConfig.userContract.userId, "0", activityUrl);
                                }
                                myHandler.sendEmptyMessage(0x4444);
                            }
                        }).start();
                    } else {
                        customProgressDialog.cancel();
                        getActivity().finish();
                    }
                    break;
                case 0x222:
                    //补全信息
                    customProgressDialog.cancel();
                    // Hands the collected userInfo to the profile-completion screen and closes the
                    // login screen.
                    Intent intent2 = new Intent(getActivity(), AuthorizationActivity.class);
                    intent2.putExtra("userInfo", userInfo);
                    startActivity(intent2);
                    getActivity().finish();
                    break;
                case 0x333:
                    // Refreshes the side profile in MainActivity and closes the login screen after
                    // a successful third-party login.
                    customProgressDialog.cancel();
                    //登录成功返回主界面
                    MainActivity.slidingPersonalInfoFragment.refresh();
                    getActivity().finish();
                    break;
                // Text-only progress steps; these cases never create or cancel the dialog.
                case 0x555:
                    // 获取用户数据中
                    customProgressDialog.setText("正在获取用户信息...");
                    break;
                case 0x666:
                    //获取用户数据成功，登录成功
                    customProgressDialog.setText("登录成功，正在跳转...");
                    //登录成功 刷新信息
                    MainActivity.slidingPersonalInfoFragment.refresh();
                    break;
                case 0x777:
                    customProgressDialog.setText("获取用户数据");
                    break;
                case 0x999:
                    // First step of third-party login; it creates the dialog that the later cases
                    // update.
                    customProgressDialog = new CustomProgressDialog(getActivity(), "正在登录...", R.anim.frame2);
                    customProgressDialog.show();
                    break;
                // Third-party login failure: the dialog is cancelled, the side profile is
                // refreshed and the login screen is closed.
                case 0x1111:
                    //登录失败
                    customProgressDialog.setText("登录失败");
                    customProgressDialog.cancel();
                    MainActivity.slidingPersonalInfoFragment.refresh();
                    getActivity().finish();
                    break;
                // Only cancels the dialog; it always follows 0x1111 or 0x3333 after a 500 ms
                // delay.
                case 0x2222:
                    customProgressDialog.cancel();
                    break;
                // msg.obj holds the error text set in Login().
                case 0x3333:
                    //提示信息异常处理
                    customProgressDialog.setText((String) msg.obj);
                    break;
                // Opens the credit mall web page at logintUrl with fixed navigation and title
                // colors.
                case 0x4444:
                    customProgressDialog.cancel();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            CreditActivity.class);
                    // 头部导航栏颜色
                    intent.putExtra("navColor", "#0acbc1");
                    // 头部标题颜色
                    intent.putExtra("titleColor", "#ffffff");
                    // 访问的URL地址
                    intent.putExtra("url", logintUrl);
                    startActivity(intent);
                    // Installs the credits listener as a static field of CreditActivity after the
                    // activity is started.
                    CreditActivity.creditsListener = MyCreditsListener.getInstance(getActivity());
                    break;
            }
        }
    };
}
