/*
 * Registers a phone-number account, either as a fresh sign-up or for a user who arrives with
 * third-party login data in the "userInfo" extra. A verification code is requested on a worker
 * thread, and its numeric reply is kept in a field that isOk later compares against the typed
 * code; a 60-second MyCount timer locks the request button meanwhile. For fresh sign-ups the
 * avatar is picked through GalleryActivity and cropped by the system crop intent, and the cropped
 * file is appended to list_path. phone() will not submit until list_path holds both the original
 * and the cropped path. Registration, avatar upload and the user-info fetch run on background
 * threads and report progress to myHandler as integer messages; myHandler owns the progress dialog
 * and the final navigation.
 */
package com.evsanor.HelloRunner.activity;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;

import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.biz.RegisterBiz;
import com.evsanor.HelloRunner.customcontrol.CustomProgressDialog;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.LoginVO;
import com.evsanor.HelloRunner.model.RegisterVO;
import com.evsanor.HelloRunner.model.UserInfo;
import com.evsanor.HelloRunner.model.ViewPhoneRegisterModel;
import com.evsanor.HelloRunner.mutiphotochoser.GalleryActivity;
import com.evsanor.HelloRunner.service.QiniuService;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.ImageUploading;
import com.evsanor.HelloRunner.util.ImageUtilsOfsh;
import com.evsanor.HelloRunner.util.ImgNameStandard;
import com.evsanor.HelloRunner.util.MyOkhttpDownLoader;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own click listener, so onClick dispatches by view id for the back, avatar,
 * code and register buttons.
 */
public class MobilePhoneRegisterActivity extends AutoLayoutActivity implements View.OnClickListener {
    private Button VerificationCode;
    private RadioGroup radioGroup;
    private RadioButton male, female;

    private Button register_now;
    private CustomProgressDialog customProgressDialog;
    private ImageView head_mobile_phone;
    private EditText nickName_txt;
    private EditText regist_phone;
    private EditText verification_code;
    private EditText password_register;
    private EditText confirm_password_register;
    /**
     * Decoded crop result shown in the avatar view; it is recycled before each new decode and in
     * onDestroy, so only one copy is held.
     */
    private Bitmap bitmap;
    /**
     * Fixed crop output file on external storage; cropImage writes to it, and the
     * CROP_IMAGE_REQUEST branch reads it back and rewrites it.
     */
    private String path;
    private String gender;// 性别
    private String birth;// 生日
    /**
     * MD5 of the password, set only by bindValidation once both entries match; otherAndRegister
     * and bind send it as it stands.
     */
    private String passwordHash;
    /**
     * The trimmed number is captured when a code is requested, not when registering, so edits to
     * the field after that point are not what gets submitted.
     */
    private String phone;
    /**
     * Index 0 is the gallery pick and index 1 is the cropped file appended after cropping, which
     * is why phone() demands more than one entry.
     */
    private List<String> list_path;
    ViewPhoneRegisterModel viewPhoneRegisterModel;
    /**
     * Numeric code returned by RegisterService.sendVerity; it is written from a worker thread and
     * read by isOk on the UI thread, and stays 0 until a reply has been stored.
     */
    private int verification_code_service;
    /**
     * Request code for the storage permission asked before opening the gallery.
     */
    private static final int REQUEST_CODE = 102;
    /**
     * Request code for the camera permission asked before sending a verification code.
     */
    private static final int REQUEST_CODE_ = 103;

    private UserInfo userInfo;
    /**
     * These two values double as handler message codes: 273 leads to MainActivity and 546 shows
     * the progress dialog.
     */
    private final int CHOOSE_PICTURE_REQUEST = 273;
    private final int CROP_IMAGE_REQUEST = 546;
    /**
     * Retry counter for failed avatar uploads; myHandler caps it at 3 and resets it on success.
     */
    private int upLoadCompleteCount = 0;
    /**
     * The last upload's source file and remote key are kept so that message 100001 can resend
     * exactly the same upload.
     */
    private String upLoadSource;
    private String upLoadKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_phone_register);
        QiniuService.getuptoken(); // 上传头像用的七牛token
        // Non-null only for third-party sign-ins; it switches register_now to otherAndRegister and
        // prefills the nickname and avatar.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        initView();
    }

    private void initView() {
        findViewById(R.id.backToLogin).setOnClickListener(this);
        VerificationCode = (Button) findViewById(R.id.VerificationCode);

        radioGroup = (RadioGroup) findViewById(R.id.radio);
        male = (RadioButton) findViewById(R.id.rb_male);
        female = (RadioButton) findViewById(R.id.rb_female);
        // 图片选择控件
        head_mobile_phone = (ImageView) findViewById(R.id.head_mobile_phone);
        nickName_txt = (EditText) findViewById(R.id.nickName_txt);
        regist_phone = (EditText) findViewById(R.id.regist_phone);
        verification_code = (EditText) findViewById(R.id.verification_code);
        password_register = (EditText) findViewById(R.id.password_register);
        confirm_password_register = (EditText) findViewById(R.id.confirm_password_register);
        register_now = (Button) findViewById(R.id.register_now);
        password_register.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirm_password_register.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Third-party users keep their provider nickname, so the field is locked, and the avatar
        // is loaded from icon_Url with the default image shown while it loads.
        if (userInfo != null) {
            nickName_txt.setText(userInfo.nickName);
            nickName_txt.setFocusable(false);
            // A dedicated Picasso instance is built with MyOkhttpDownLoader as its downloader.
            Picasso picasso = new Picasso.Builder(this).downloader(new MyOkhttpDownLoader(this)).build();
            picasso.load(userInfo.icon_Url).placeholder(R.mipmap.touxiang).into(head_mobile_phone);
        }
        setListener();
    }

    private void setListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Gender is stored as the checked button's label text, so it stays null until the
                // user picks one.
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton rB = (RadioButton) findViewById(radioButtonId);
                gender = rB.getText().toString();
            }
        });
        VerificationCode.setOnClickListener(this);
        head_mobile_phone.setOnClickListener(this);
        register_now.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.head_mobile_phone:
                // Opening the gallery needs storage permission; if it is missing, the answer comes
                // back to onRequestPermissionsResult under REQUEST_CODE, which repeats the launch
                // when granted.
                AndroidPermissions.check(this)
                        .permissions(permission.WRITE_EXTERNAL_STORAGE)
                        .hasPermissions(new Checker.Action0() {
                            @Override
                            public void call(String[] permissions) {
                                Intent intent = new Intent(
                                        MobilePhoneRegisterActivity.this,
                                        GalleryActivity.class);
                                // Asks the gallery for a single photo; its path becomes
                                // list_path[0] in onActivityResult.
                                intent.putExtra(
                                        "com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 1);
                                startActivityForResult(intent,CHOOSE_PICTURE_REQUEST);
                            }
                        })
                        .noPermissions(new Checker.Action1() {
                            @Override
                            public void call(String[] permissions) {
                                ActivityCompat.requestPermissions(
                                        MobilePhoneRegisterActivity.this,
                                        new String[]{permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE);
                            }
                        })
                        .check();
                break;

            case R.id.VerificationCode:
                // Sending a code is gated on the CAMERA permission; a missing grant is requested
                // under REQUEST_CODE_.
                AndroidPermissions.check(this)
                        .permissions(permission.CAMERA)
                        .hasPermissions(new Checker.Action0() {
                            @Override
                            public void call(String[] permissions) {
                                phone = regist_phone.getText().toString().trim();

                                // The number is validated on the UI thread before any network
                                // call; an empty or malformed number only shows a toast and leaves
                                // the button active.
                                if (NullUtil.isEmpty(phone)) {
                                    ToastUtil.ToastShow(MobilePhoneRegisterActivity.this, "请输入手机号");
                                } else if (!StringUtil.isMobileNumber(phone)) {
                                    ToastUtil.ToastShow(MobilePhoneRegisterActivity.this, "请检查手机号");
                                } else {
                                    // Both service calls block, so they run on a new thread and
                                    // report back by message code: 2009 if the number is already
                                    // registered, 2000 for a reply of 160040, and 1111 for other
                                    // replies.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (RegisterService.searchPhone(phone)) {
                                                myHandler.sendEmptyMessage(2009);
                                            } else {
                                                // The reply must be numeric, because it is parsed
                                                // with Integer.parseInt; the parsed value is what
                                                // isOk later compares against.
                                                verification_code_service = Integer.parseInt(RegisterService.sendVerity(phone));
                                                if ("160040".equals("" + verification_code_service)) {
                                                    myHandler.sendEmptyMessage(2000);
                                                } else if (!"".equals(verification_code_service)) {
                                                    myHandler.sendEmptyMessage(1111);
                                                } else {
                                                    myHandler.sendEmptyMessage(2001);
                                                }
                                            }
                                        }
                                    }).start();

                                    // The button is disabled and the countdown starts right away,
                                    // without waiting for the worker thread, so it stays locked
                                    // for 60 seconds even if sending fails.
                                    view.setClickable(false);
                                    // 60000 ms in total with 1000 ms ticks shows labels counting
                                    // down from about 60秒, one second at a time, until onFinish
                                    // restores the original text.
                                    MyCount mc = new MyCount(60000, 1000);
                                    mc.start();
                                }
                            }
                        })
                        .noPermissions(new Checker.Action1() {
                            @Override
                            public void call(String[] permissions) {
                                ActivityCompat.requestPermissions(
                                        MobilePhoneRegisterActivity.this,
                                        new String[]{permission.CAMERA},
                                        REQUEST_CODE_);
                            }
                        })
                        .check();

                break;

            case R.id.register_now:
                // Fresh registrations go through phone(); third-party users go to otherAndRegister
                // with 273, so that a successful registration later posts the message that opens
                // MainActivity.
                if (userInfo == null) {
                    phone();
                } else {
                    otherAndRegister(CHOOSE_PICTURE_REQUEST);
                }
                break;
            case R.id.backToLogin:
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Permission requests made in onClick arrive here; each branch re-runs the blocked action
        // when the grant succeeds, and shows a toast pointing to settings otherwise.
        switch (requestCode) {
            case REQUEST_CODE:
                AndroidPermissions.result(this).addPermissions(REQUEST_CODE,
                        permission.WRITE_EXTERNAL_STORAGE)
                        .putActions(REQUEST_CODE, new Result.Action0() {
                            @Override
                            public void call() {
                                Intent intent = new Intent(MobilePhoneRegisterActivity.this, GalleryActivity.class);
                                intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 1);
                                startActivityForResult(intent, CHOOSE_PICTURE_REQUEST);
                            }
                        }, new Result.Action1() {
                            @Override
                            public void call(String[] permissions1, String[] nogranted) {
                                String str = "您已禁止该权限，想使用该功能，请到设置中打开该权限";
                                Toast.makeText(MobilePhoneRegisterActivity.this, str, Toast.LENGTH_SHORT).show();
                            }
                        }).result(requestCode, permissions, grantResults);
                break;
            case REQUEST_CODE_:
                // When granted, this repeats the number check and sends the code, but unlike
                // onClick it skips the already-registered lookup and posts no result message.
                AndroidPermissions.result(this).addPermissions(REQUEST_CODE,
                        permission.WRITE_EXTERNAL_STORAGE)
                        .putActions(REQUEST_CODE, new Result.Action0() {
                            @Override
                            public void call() {
                                phone = regist_phone.getText().toString().trim();

                                if (NullUtil.isEmpty(phone)) {
                                    ToastUtil.ToastShow(MobilePhoneRegisterActivity.this, "请输入手机号");
                                } else if (!StringUtil.isMobileNumber(phone)) {

                                    ToastUtil.ToastShow(MobilePhoneRegisterActivity.this, "请检查手机号");
                                }
                                else {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This only stores the code; no toast follows here for
                                            // success or failure.
                                            verification_code_service = Integer.parseInt(RegisterService.sendVerity(phone));
                                        }
                                    }).start();

                                    VerificationCode.setClickable(false);
                                    MyCount mc = new MyCount(60000, 1000);
                                    mc.start();
                                }
                            }
                        }, new Result.Action1() {
                            @Override
                            public void call(String[] permissions1, String[] nogranted) {
                                String str = "您已禁止该权限，想使用该功能，请到设置中打开该权限";
                                Toast.makeText(MobilePhoneRegisterActivity.this, str, Toast.LENGTH_SHORT).show();
                            }
                        }).result(requestCode, permissions, grantResults);
                break;
        }
    }

    private void phone() {
        // The typed code is checked first, then the avatar. list_path needs the crop appended as a
        // second entry, so picking a photo without finishing the crop still shows the avatar
        // prompt.
        if (isOk()) {
            if (list_path != null && list_path.size() > 1) {
                viewPhoneRegisterModel = getInfo();
                // Further validation of the assembled model is left to RegisterBiz.infoIsOk, and
                // submission happens only when it returns true.
                if (new RegisterBiz().infoIsOk(viewPhoneRegisterModel, this)) {
                    SubmittedToTheServer(viewPhoneRegisterModel);
                }
            } else {
                ToastUtil.ToastShow(this, "请选择头像");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes are not checked, so a cancelled gallery or crop still enters these
        // branches; the null checks and the decode result guard them.
        switch (requestCode) {
            case CHOOSE_PICTURE_REQUEST:
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
                    if (list != null) {

                        list_path = list;
                        // The crop output always goes to the same file name, so each new crop
                        // overwrites the previous one.
                        path = Environment.getExternalStorageDirectory() + "/xiaoma.jpg";
                        // The crop is applied to list_path[0], the single gallery pick.
                        MobilePhoneRegisterActivity.this.cropImage(MobilePhoneRegisterActivity.this, Uri.fromFile(new File(list_path.get(0))));

                    }
                }
                break;
            case CROP_IMAGE_REQUEST:
                try {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half width and height; for example, a 200x200 crop
                    // becomes 100x100 in memory.
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeFile(path, options);
                    if (bitmap != null) {
                        head_mobile_phone.setImageBitmap(bitmap);
                        // The downsampled bitmap is written back over path as a JPEG at quality
                        // 100, so the file later uploaded is this reduced copy.
                        FileOutputStream fos = new FileOutputStream(path);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        // Appending makes the cropped file list_path[1], which getInfo reads as
                        // cuttingHead; cropping again appends another entry instead of replacing
                        // that one.
                        list_path.add(path);
                    }
                } catch (Exception e) {
                    // 读取或写入裁剪图片失败时忽略
                }
                break;
        }
    }

    /**
     * 调用android原生裁剪
     *
     * @param activity activity，因为需要startActivityForResult
     * @param srcUri   源图片
     */
    public void cropImage(Activity activity, Uri srcUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");

        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // Data is requested in the result as well, but onActivityResult only reads the file at
        // path.
        intent.putExtra("return-data", true);
        // 关闭人脸检测
        intent.putExtra("noFaceDetection", true);
        // 裁剪输出图片的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, CROP_IMAGE_REQUEST);
    }

    @Override
    protected void onDestroy() {
        // Frees the last decoded avatar so its pixel memory does not outlive the activity.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    private ViewPhoneRegisterModel getInfo() {
        // Builds the submission from the current field values; only the two password entries are
        // hashed with MD5, while the number and nickname go as typed.
        ViewPhoneRegisterModel viewPhoneRegisterModel = new ViewPhoneRegisterModel();
        viewPhoneRegisterModel.cellPhoneNumber = phone;

        // Both indices require at least two entries in list_path, which phone() checks before
        // calling.
        viewPhoneRegisterModel.theOriginalImage = list_path.get(0);//原始图片存储地址
        viewPhoneRegisterModel.cuttingHead = list_path.get(1);//裁剪后的头像存储地址
        viewPhoneRegisterModel.gender = gender;
        viewPhoneRegisterModel.password = StringUtil.MD5Encrypt(password_register.getText().toString().trim());
        // Each password entry is hashed on its own, so any later comparison between them works on
        // the hashes.
        viewPhoneRegisterModel.confirmPassword = StringUtil.MD5Encrypt(confirm_password_register.getText().toString().trim());
        viewPhoneRegisterModel.nickName = nickName_txt.getText().toString().trim();
        return viewPhoneRegisterModel;
    }

    /**
     * 校验验证码不为空且正确
     */
    private boolean isOk() {
        // Returns true only when the typed code, parsed as an int, equals the stored reply; for
        // example, a typed "0123" parses to 123 and matches a stored 123.
        String code = verification_code.getText().toString().trim();
        if (NullUtil.isEmpty(code)) {
            ToastUtil.ToastShow(this, "请输入验证码");
        } else {
            if (verification_code_service == Integer.parseInt(code)) {
                return true;
            } else {
                ToastUtil.ToastShow(this, "验证码错误");
            }
        }
        return false;
    }

    /**
     * 向服务器提交数据
     */

    private void SubmittedToTheServer(final ViewPhoneRegisterModel viewPhoneRegisterModel) {

        // The generated image name is stored as headImg and also appended after the user id to
        // form the upload key, so the server record and the uploaded file share that name.
        final String path = new ImgNameStandard().imgName("", "userregister", ".jpg");
        final RegisterVO registerVO = new RegisterVO();
        registerVO.birth = viewPhoneRegisterModel.birthday;
        registerVO.mobile = viewPhoneRegisterModel.cellPhoneNumber;
        registerVO.headImg = path;
        registerVO.sex = viewPhoneRegisterModel.gender;
        registerVO.passwordHash = viewPhoneRegisterModel.password;
        // Registration time is formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone.
        registerVO.regTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        registerVO.nickName = viewPhoneRegisterModel.nickName;
        registerVO.locationVO = AppConfig.locationVO;
        if (userInfo != null) {
            registerVO.otherloginId = userInfo.id;
        }

        // Message order from this thread: 546 shows the dialog, 819 updates it, the upload starts,
        // 1092 marks success, and 273 follows 500 ms later to open MainActivity. A failed register
        // posts 1365 and then 1638.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Here CROP_IMAGE_REQUEST (546) is a handler message, not a request code; it must
                // come before 819, 1092 or 1365, which all use the dialog it creates.
                myHandler.sendEmptyMessage(CROP_IMAGE_REQUEST);
                if (RegisterService.register(registerVO)) {
                    myHandler.sendEmptyMessage(819);

                    upLoadSource = viewPhoneRegisterModel.cuttingHead;
                    // userId is read from UserContract after register has returned.
                    upLoadKey = UserContract.getInstance(CatchExcep.getContext()).userId + path;
                    // The upload reports back through myHandler, whose 100000 and 100001 cases
                    // handle success and retries.
                    ImageUploading.uploadImgFromPath(upLoadSource, upLoadKey, AppConfig.uptoken, myHandler);


                    RegisterService.getUserInfo(UserContract.getInstance(CatchExcep.getContext()).userId);

                    myHandler.sendEmptyMessage(1092);
                    // The 500 ms delay lets the success text show before message 273 cancels the
                    // dialog and leaves for MainActivity.
                    myHandler.sendEmptyMessageDelayed(CHOOSE_PICTURE_REQUEST, 500);
                } else {
                    myHandler.sendEmptyMessage(1365);
                    myHandler.sendEmptyMessageDelayed(1638, 500);
                }
            }
        }).start();
    }

    /**
     * 设置生日
     */
    private void showDateDialog() {
        // The picker covers 1900 to the current year with 1990-01-01 preselected; its pick
        // listener is empty, so a chosen date is not stored in birth.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        DatePicker picker = new DatePicker(this);
        picker.setRange(1900, year);
        picker.setSelectedItem(1990, 1, 1);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
            }
        });
        picker.show();
    }

    /**
     * 第三方登录用户直接注册
     */
    private void otherAndRegister(final int what) {
        // bindValidation returns true on failure, so the negation proceeds only when every check
        // passed and passwordHash has been set.
        if (!bindValidation()) {

            final String path = new ImgNameStandard().imgName("", "userregister", ".jpg");

            final RegisterVO registerVO = new RegisterVO();

            registerVO.locationVO = AppConfig.locationVO;
            // Profile fields come from userInfo, except the number, password hash and birth, which
            // come from this activity's fields; otherloginType is sent in its string form.
            registerVO.otherloginId = userInfo.id;
            registerVO.nickName = userInfo.nickName;
            registerVO.regTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            registerVO.headImg = path;
            registerVO.sex = userInfo.gender;
            registerVO.otherloginType = userInfo.otherloginType + "";
            registerVO.passwordHash = passwordHash;
            registerVO.birth = birth;
            registerVO.mobile = phone;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    myHandler.sendEmptyMessage(CROP_IMAGE_REQUEST);
                    boolean b = RegisterService.register(registerVO);
                    if (b) {
                        myHandler.sendEmptyMessage(819);

                        // The avatar uploaded here is the provider icon, located through
                        // ImageUtilsOfsh.getImageFullName(icon_Url), not a gallery crop.
                        upLoadSource = ImageUtilsOfsh.getImageFullName(userInfo.icon_Url);
                        upLoadKey = UserContract.getInstance(CatchExcep.getContext()).userId + path;
                        ImageUploading.uploadImgFromPath(upLoadSource, upLoadKey, AppConfig.uptoken, myHandler);

                        // Unlike the fresh path, the success messages are posted only if the
                        // user-info fetch returns non-null; otherwise the dialog keeps its last
                        // text.
                        if (RegisterService.getUserInfo(UserContract.getInstance(CatchExcep.getContext()).userId) != null) {
                            myHandler.sendEmptyMessage(1092);
                            myHandler.sendEmptyMessageDelayed(what, 500);
                        }
                    } else {
                        myHandler.sendEmptyMessage(1365);
                        myHandler.sendEmptyMessageDelayed(1638, 500);
                    }
                }
            }).start();
        }
    }

    /**
     * 校验绑定注册所需的输入，未通过时返回true
     */
    private boolean bindValidation() {
        // The result is inverted: true means a check failed and a toast was shown, and false is
        // returned only at the end with passwordHash set. The code check runs first, and phone is
        // the value captured when a code was requested.
        if (!isOk()) {
            return true;
        }
        if (NullUtil.isEmpty(phone)) {
            ToastUtil.ToastShow(this, "请输入手机号");
        } else if (!StringUtil.isMobileNumber(phone)) {
            ToastUtil.ToastShow(this, "请检查手机号");
        } else {
            String password = password_register.getText().toString().trim();
            if (NullUtil.isEmpty(password)) {
                ToastUtil.ToastShow(this, "请输入密码");
            } else {
                String confirmPassword = confirm_password_register.getText().toString().trim();
                if (NullUtil.isEmpty(confirmPassword)) {
                    ToastUtil.ToastShow(this, "请输入确认密码");
                } else if (!confirmPassword.equals(password)) {
                    ToastUtil.ToastShow(this, "密码不一致");
                } else {
                    passwordHash = StringUtil.MD5Encrypt(password);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 绑定已有账号，并登陆跳转
     */
    private void bind(final LoginVO loginVO) {

        // Logs in with the stored phone and passwordHash, then links the third-party id; only a
        // successful link posts 273 to open MainActivity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginVO logininfo = RegisterService.initLoginVO(MobilePhoneRegisterActivity.this);
                logininfo.mobile = phone;
                logininfo.passwordHash = passwordHash;
                boolean v = RegisterService.login(logininfo);
                if (v) {
                    // The third-party id and type are added to the same LoginVO only after the
                    // login has succeeded.
                    logininfo.otherloginType = userInfo.otherloginType;
                    logininfo.otherloginId = userInfo.id;
                    boolean r = RegisterService.bindOtherloginId(logininfo);


                    if (r) {
                        ToastUtil.ToastShow(MobilePhoneRegisterActivity.this, "绑定成功，将第三方id缓存到本地，并跳入主界面");


                        myHandler.sendEmptyMessage(CHOOSE_PICTURE_REQUEST);
                    }
                }
            }
        }).start();
    }

    private void popIdentityAndSet(final TextView textView) {
        // Single-choice dialog with the first item preselected; choosing an item writes its label
        // into textView and closes the dialog.
        final String[] items = new String[]{"男", "女"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("身份")
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textView.setText(items[which]);
                        dialog.dismiss();
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 273:
                    // Cancels the dialog created by message 546, then opens MainActivity with
                    // res=ok and refreshes MainActivity's static slidingPersonalInfoFragment
                    // before finishing.
                    customProgressDialog.cancel();
                    ToastUtil.ToastShow(MobilePhoneRegisterActivity.this, "跳转至主界面");
                    Intent data = new Intent(MobilePhoneRegisterActivity.this, MainActivity.class);
                    data.putExtra("res", "ok");

                    startActivity(data);
                    MainActivity.slidingPersonalInfoFragment.refresh();
                    finish();

                    break;
                case 546:
                    customProgressDialog = new CustomProgressDialog(MobilePhoneRegisterActivity.this, "正在注册", R.anim.frame2);
                    customProgressDialog.show();
                    break;
                case 100000:
                    upLoadCompleteCount = 0;
                    ToastUtil.ToastShow(MobilePhoneRegisterActivity.this, "上传成功");
                    MobilePhoneRegisterActivity.this.finish();
                    break;
                case 100001:
                    // 上传失败时最多重试3次
                    if (upLoadCompleteCount < 3) {
                        upLoadCompleteCount++;
                        ImageUploading.uploadImgFromPath(upLoadSource, upLoadKey, AppConfig.uptoken, myHandler);
                    }
                    ToastUtil.ToastShow(MobilePhoneRegisterActivity.this, "上传失败，请检查头像");
                    customProgressDialog.cancel();
                    break;
                case 1111:
                    ToastUtil.ToastShow(MobilePhoneRegisterActivity.this, "短信验证码已发送至您的手机，请注意查收");
                    break;
                case 2001:
                    ToastUtil.ToastShow(MobilePhoneRegisterActivity.this, "短信验证码发送失败");
                    break;

                case 2000:
                    ToastUtil.ToastShow(MobilePhoneRegisterActivity.this, "短信验证码发送次数达到当天上限，请明天再发送！");
                    break;
                case 2009:
                    Toast.makeText(MobilePhoneRegisterActivity.this, "该手机号已注册", Toast.LENGTH_SHORT).show();
                    break;

                case 1092:
                    customProgressDialog.setText("注册成功");
                    break;

                // There is no break: after setting the failure text, control falls through to 1638
                // and cancels at once; the delayed 1638 then cancels again.
                case 1365:
                    customProgressDialog.setText("注册失败");

                case 1638:
                    customProgressDialog.cancel();
                    break;

                case 819:
                    customProgressDialog.setText("获取服务器数据");
                    break;
            }
        }
    };

    /**
     * Drives the verification button's label while it is locked; it touches views directly, so it
     * is started from UI callbacks.
     */
    class MyCount extends CountDownTimer {


        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            VerificationCode.setText("获取验证码");
            VerificationCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors, so 59,600 ms remaining shows 59秒.
            VerificationCode.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
