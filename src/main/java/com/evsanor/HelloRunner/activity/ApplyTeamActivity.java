/*
 * Collects an application to create a running group: text fields, a slogan returned by another
 * activity, a logo, two certificate images and four album photos. A click stores the target slot
 * in type (and position for certificates) and opens the picker dialog. The picked or cropped image
 * comes back through onActivityResult to UriToFilePath and setImage, which read that same state to
 * choose the slot. SendOK validates everything, then a background thread creates the group,
 * uploads each file and registers four photo records. The thread reports back through mHandler,
 * which closes the progress dialog.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupPhoto;
import com.evsanor.HelloRunner.service.RunGroupPhotoService;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.ImageUtils;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.io.File;

/**
 * A single OnClickListener serves every clickable view, and onClick dispatches on the view id.
 */
public class ApplyTeamActivity extends Activity implements View.OnClickListener { 

	
	/**
	 * RUNGROUPLOGO_FLOG (0), CERTIFICATE_FLOG (1) and PU_1 to PU_4 (3 to 6) are all values of type
	 * and share one switch in setImage, so they must stay distinct.
	 */
	public static final int RUNGROUPLOGO_FLOG = 0;
	public static final int CERTIFICATE_FLOG = 1;
	private CatchExcep application;
 
	private RelativeLayout logo, idcard;// 图像控件
	/**
	 * Request code for the slogan editor; it must differ from the image request codes 5001 to 5003
	 * handled in the same onActivityResult switch.
	 */
	public static final int REQUESTCODE = 200;
	private EditText edit_RunGroupName_team,// 跑团名称文本框
			edit_RunGroupLoaction_team,// 跑团地址文本框
			edit_ColonelTrueName_team,// 队长真实姓名
			edit_ColonelTel_team,// 队长联系电话
			edit_ColonelEmail_team;// 队长电子邮件

	private TextView text_Slogan_team;// 跑团口号
	private RelativeLayout layout_Slogan_team,// 跑团口号布局
			layout_RunGroupLoaction_team;// 跑团地址布局
	private ImageView img_RunGroupLogo_team,// 跑团logo
			img_Certificate1_team,// 身份证正面
			img_Certificate2_team,// 身份证反面
			tianjia;// “添加”图片

	// 跑团相册 start
	private String pu_1path = null;
	/**
	 * pu_1path to pu_4path hold the local thumbnail path for each album slot, filled by setImage;
	 * SendOK requires all four to be non-null before it submits.
	 */
	private String pu_2path = null;
	private String pu_3path = null;
	private String pu_4path = null;

	private String pu_1pathMin = null;
	private String pu_2pathMin = null;
	private String pu_3pathMin = null;
	private String pu_4pathMin = null;

	/**
	 * Remote file names for the album photos, assigned only inside the upload thread once the
	 * group has been created.
	 */
	private String pu_1pathNet = null;
	private String pu_2pathNet = null;
	private String pu_3pathNet = null;
	private String pu_4pathNet = null;

    private String pu_1pathNetMin = null;
    private String pu_2pathNetMin = null;
    private String pu_3pathNetMin = null;
    private String pu_4pathNetMin = null;
	private ImageView pu_1, pu_2, pu_3, pu_4;
	/**
	 * Slot ids stored in type when an album image view is clicked.
	 */
	public static final int PU_1 = 3;
	public static final int PU_2 = 4;
	public static final int PU_3 = 5;
	public static final int PU_4 = 6;

	// 跑团相册 end

	private Button btn_OK_team;// 完成按钮

	private ImageView back;// 返回活动

	/**
	 * Rebuilt by every getModel call; the upload thread works on its own local copy returned by
	 * that call.
	 */
	RunGroup runGroup;
	private RunGroupService runGroupService;

	/**
	 * Local thumbnail paths produced by setImage; SendOK uploads these files and requires each to
	 * be non-empty.
	 */
	private String fileRunGroupLogo = null,// 存放跑团logo地址
			fileCertificate1 = null,// 存放身份证正面
			fileCertificate2 = null;// 存放身份证反面

    /**
     * Screen width in pixels; it is set in onCreate before init() runs, because init sizes the
     * image views from it.
     */
    private int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply_team);
		SysApplication.getInstance().addActivity(this);
		/**
		 * 图片加载配置：图片缓存到SD卡中，不需要每次都读取网络
		 */
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(4)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024) // 100 Mb
				.diskCacheFileCount(300)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		DisplayMetrics metric = new DisplayMetrics();
        ApplyTeamActivity.this.getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
				// For a 1080 px wide screen, width is 1080, and init later gives each album cell
				// (1080-3)/4 = 269 px.
				width = metric.widthPixels; // 屏幕宽度（像素）

		// The global ImageLoader is initialised here with the config built above.
		ImageLoader.getInstance().init(config);
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);
		// 控件初始化
		init();
		// 设置监听
		setlistener();

	}

	/**
	 * Looks up every view and sizes the album cells and the logo as squares a quarter of the
	 * screen wide.
	 */
	@SuppressWarnings("unchecked")
	private void init() {
		logo = (RelativeLayout) findViewById(R.id.logo);// 图像控件
		idcard = (RelativeLayout) findViewById(R.id.idcard);// 身份证
		pu_1 = (ImageView) findViewById(R.id.pu_1);
		pu_2 = (ImageView) findViewById(R.id.pu_2);
		pu_3 = (ImageView) findViewById(R.id.pu_3);
		pu_4 = (ImageView) findViewById(R.id.pu_4);

        // One LayoutParams instance is shared by all four album views and the logo, so they all
        // get the same square size.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pu_1.getLayoutParams();
        params.height=(width-3)/4;
        params.width=(width-3)/4;
        pu_1.setLayoutParams(params);
        pu_2.setLayoutParams(params);
        pu_3.setLayoutParams(params);
        pu_4.setLayoutParams(params);

		runGroupService = new RunGroupService();
		back = (ImageView) findViewById(R.id.back);// 默认的返回图片框
		layout_Slogan_team = (RelativeLayout) findViewById(R.id.layout_Slogan_team);// 跑团口号图片框
		layout_RunGroupLoaction_team = (RelativeLayout) findViewById(R.id.layout_RunGroupLoaction_team);// 跑团地址去

		edit_RunGroupName_team = (EditText) findViewById(R.id.edit_RunGroupName_team);
		edit_RunGroupLoaction_team = (EditText) findViewById(R.id.edit_RunGroupLoaction_team);
		text_Slogan_team = (TextView) findViewById(R.id.text_Slogan_team);
		edit_ColonelTrueName_team = (EditText) findViewById(R.id.edit_ColonelTrueName_team);
		edit_ColonelTel_team = (EditText) findViewById(R.id.edit_ColonelTel_team);
		edit_ColonelEmail_team = (EditText) findViewById(R.id.edit_ColonelEmail_team);

		tianjia = (ImageView) findViewById(R.id.tianjia);// “添加”图片

		img_Certificate1_team = (ImageView) findViewById(R.id.img_Certificate1_team);// 身份证正面
		img_Certificate2_team = (ImageView) findViewById(R.id.img_Certificate2_team);// 身份证反面
		img_RunGroupLogo_team = (ImageView) findViewById(R.id.img_RunGroupLogo_team);// 跑团LOGO
        img_RunGroupLogo_team.setLayoutParams(params);
		btn_OK_team = (Button) findViewById(R.id.btn_OK_team);// 完成按钮

	}

	/**
	 * Registers this activity as the click listener for every interactive view.
	 */
	private void setlistener() {
		logo.setOnClickListener(this);// 图像控件
		idcard.setOnClickListener(this);// 身份证
		img_Certificate1_team.setOnClickListener(this);// 身份证正面
		img_Certificate2_team.setOnClickListener(this);// 身份证反面
		pu_1.setOnClickListener(this);
		pu_2.setOnClickListener(this);
		pu_3.setOnClickListener(this);
		pu_4.setOnClickListener(this);
		btn_OK_team.setOnClickListener(this);
		layout_Slogan_team.setOnClickListener(this);// 跑团口号
		layout_RunGroupLoaction_team.setOnClickListener(this);// 跑团位置
		back.setOnClickListener(this);

	}

	/**
	 * 放回包括返回结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled result is ignored, so the slot keeps its previous image and the slogan its
		// old text.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 拍照后将拍摄的照片进行裁剪
			case 5001:
				// A camera result is not shown directly; it is passed to ImageUtils.cropImage, and
				// the cropped file arrives later through the 5003 case.
				if (ImageUtils.imageUriFromCamera != null) {
					// 裁剪图片
					ImageUtils.cropImage(this, ImageUtils.imageUriFromCamera);
				}
				break;
			// 获取的系统内相册的图片
			case 5002:
				if (data != null) {
					if (data.getData() != null) {
						Uri path = data.getData();
						// The gallery URI is turned into a file path first, then thumbnailed into
						// whichever slot type currently points at.
						String picPath = this.UriToFilePath(path);
						this.setImage(picPath);
					}
				}
				break;

			case 5003:
				// ImageUtils.cropImageUri在裁剪后会被赋值
				if (ImageUtils.cropImageUri != null) {
					String picPath = this.UriToFilePath(ImageUtils.cropImageUri);
					this.setImage(picPath);
				}
				break;

			case REQUESTCODE:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The slogan editor returns its text in the "result" extra.
						String result = bundle.getString("result");
						text_Slogan_team.setText(result);

					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Resolves the URI with PublishDTActivity.GetPathFromUri4kitkat.getPath and passes that path
	 * to ImageUtils.getFixedSizePicture with 80. Every branch, including the album slots that fall
	 * to default, makes this same call.
	 */
	private String UriToFilePath(Uri uri) {
		String picPath;
		switch (type) {
		case RUNGROUPLOGO_FLOG:
			picPath = ImageUtils.getFixedSizePicture(
					PublishDTActivity.GetPathFromUri4kitkat.getPath(this, uri),
					this, 80);
			break;

		case CERTIFICATE_FLOG:
			picPath = ImageUtils.getFixedSizePicture(
					PublishDTActivity.GetPathFromUri4kitkat.getPath(this, uri),
					this, 80);
			break;
		default:
			picPath = ImageUtils.getFixedSizePicture(
					PublishDTActivity.GetPathFromUri4kitkat.getPath(this, uri),
					this, 80);
			break;
		}
		return picPath;
	}

	/**
	 * 生成图片缩略图，显示在各个图片框中
	 * 
	 * @param filePath
	 *            为裁剪图片的存储路径
	 */

	@SuppressWarnings("deprecation")
	private void setImage(String filePath) {

		// A 200x200 thumbnail is written first, and its path rather than the original is the one
		// stored and later uploaded.
		String picPath = ImageUtils.bitmapThumbnail(filePath, this, 200, 200);
		Bitmap bitmap = BitmapFactory.decodeFile(picPath);

		switch (type) {
		case RUNGROUPLOGO_FLOG:
			// 设置裁切后的logo
			img_RunGroupLogo_team.setImageBitmap(bitmap);
			fileRunGroupLogo = picPath;
			break;
		case CERTIFICATE_FLOG:
			// 设置身份证正面或反面
			if (position == 0) {
				img_Certificate1_team.setImageBitmap(bitmap);
				fileCertificate1 = picPath;
			} else {
				img_Certificate2_team.setImageBitmap(bitmap);
				fileCertificate2 = picPath;
			}
			break;
		case PU_1:
			pu_1.setImageBitmap(bitmap);
			// Once a photo fills an album slot, its background is swapped for the transparent
			// drawable.
			pu_1.setBackgroundResource(R.drawable.transparent8080);
			pu_1path = picPath;
			break;
		case PU_2:
			pu_2.setImageBitmap(bitmap);
			pu_2.setBackgroundResource(R.drawable.transparent8080);
			pu_2path = picPath;
			break;
		case PU_3:
			pu_3.setImageBitmap(bitmap);
			pu_3.setBackgroundResource(R.drawable.transparent8080);
			pu_3path = picPath;
			break;
		case PU_4:
			pu_4.setImageBitmap(bitmap);
			pu_4.setBackgroundResource(R.drawable.transparent8080);
			pu_4path = picPath;
			break;
		default:
			break;
		}
	}
	// -------------------------图像选择-------------------------------//

	@Override
	public void onClick(View v) {
		// Debounces the clicked view for 1000 ms before dispatching.
		TimeUtil.avoidClickRepeat(v, 1000);
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_Slogan_team:
			// 跳转到修改简介界面
			intent = new Intent(this, ModifyIntruductionActivity.class);
			Bundle bundle = new Bundle();
			// The editor is opened in "ADD" mode with the current slogan as its starting value.
			bundle.putString("type", "ADD");
			bundle.putString("value", text_Slogan_team.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUESTCODE);

			break;
		case R.id.tianjia:
		case R.id.logo:
			// 创建跑团logo
			type = RUNGROUPLOGO_FLOG;
			showImagePickDialog();

			break;
		case R.id.img_Certificate1_team:
			position = 0;
			type = CERTIFICATE_FLOG;
			showImagePickDialog();
			break;
		case R.id.img_Certificate2_team:
			position = 1;
			type = CERTIFICATE_FLOG;
			showImagePickDialog();
			break;
		case R.id.pu_1:
			type = PU_1;
			showImagePickDialog();
			break;
		case R.id.pu_2:
			type = PU_2;
			showImagePickDialog();
			break;
		case R.id.pu_3:
			type = PU_3;
			showImagePickDialog();
			break;
		case R.id.pu_4:
			type = PU_4;
			showImagePickDialog();
			break;
		case R.id.btn_OK_team:
			// 提交数据，完成跑团创建
			SendOK();
			break;
		default:
			break;
		}

	}

	/**
	 * Shared state between onClick and the result callbacks; it defaults to the logo slot and the
	 * front certificate.
	 */
	private int type = 0;
	private int position = 0;

	/**
	 * 显示选择对话框
	 */
	private void showImagePickDialog() {
		// Index 0 of the choices opens the camera and index 1 opens the local gallery; the
		// negative button only closes the dialog.
		String title = "获取图片方式";
		String[] choices = new String[] { "拍照", "手机" };

		new AlertDialog.Builder(this).setTitle(title)
				.setItems(choices, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							ImageUtils.openCameraImage(ApplyTeamActivity.this);
							break;
						case 1:
							ImageUtils.openLocalImage(ApplyTeamActivity.this);
							break;
						default:
							break;
						}
					}

				}).setNegativeButton("返回", null).show();
	}

	/**
	 * Builds the request model from the form, with Status 0 and Reserve1 "IsTeamer". The logo and
	 * certificate names are account ID, current millis, a suffix and ".png". For example, ID 7 at
	 * millis 1000 gives "71000runGroupLogo.png". Certificate joins the front and back names with a
	 * comma, and the upload thread splits them again at indices 0 and 1.
	 */
	private RunGroup getModel() {
		runGroup = new RunGroup();
		runGroup.RunGroupName = edit_RunGroupName_team.getText().toString();// 跑团名字
		runGroup.Slogan = text_Slogan_team.getText().toString();// 跑团口号
		runGroup.AccountId = AppConfig.accounts.ID;// 账户ID
		runGroup.ColonelTel = edit_ColonelTel_team.getText().toString();// 队长电话
		runGroup.ColonelEmail = edit_ColonelEmail_team.getText().toString();// 队长邮箱
		runGroup.ColonelTrueName = edit_ColonelTrueName_team.getText()
				.toString();// 队长姓名
		runGroup.RunGroupLoaction = edit_RunGroupLoaction_team.getText()
				.toString();// 跑团地址
		runGroup.Status = 0;
		runGroup.Reserve1 = "IsTeamer";// 跑团类型
		// 跑团LOGO
		runGroup.RunGroupLogo = AppConfig.accounts.ID.toString()
				+ System.currentTimeMillis() + "runGroupLogo" + ".png";
		runGroup.Certificate = AppConfig.accounts.ID.toString()
				+ System.currentTimeMillis() + "certificate_0" + ".png,"
				+ AppConfig.accounts.ID.toString()
				+ System.currentTimeMillis() + "certificate_1" + ".png";// 证件照片
		return runGroup;
	}

	/**
	 * Checks run in this order: network, email, phone, true name, group name, slogan, location,
	 * logo, both certificates, then the mobile, true-name and email formats, and finally the four
	 * album photos. The first failing check shows a toast and stops there. With no network
	 * connection the method does nothing.
	 */
	private void SendOK() {
		// 递交跑团申请
		// 检查网络
		if (NetworkUtil.isNetworkConnectes(this)) {
			// 检查跑团信息的完整性
			if (!"".equals(edit_ColonelEmail_team.getText().toString())
					&& edit_ColonelEmail_team.getText().toString() != null) {
				if (!"".equals(edit_ColonelTel_team.getText().toString())
						&& edit_ColonelTel_team.getText().toString() != null) {
					if (!"".equals(edit_ColonelTrueName_team.getText()
							.toString())
							&& edit_ColonelTrueName_team.getText().toString() != null) {
						if (!"".equals(edit_RunGroupName_team.getText()
								.toString())
								&& edit_RunGroupName_team.getText().toString() != null) {
							if (!"".equals(text_Slogan_team.getText()
									.toString())
									&& text_Slogan_team.getText().toString() != null) {
								if (!"".equals(edit_RunGroupLoaction_team
										.getText().toString())
										&& edit_RunGroupLoaction_team.getText()
												.toString() != null) {
									if (fileRunGroupLogo != null
											&& !"".equals(fileRunGroupLogo)) {
										if (fileCertificate1 != null
												&& fileCertificate2 != null
												&& !"".equals(fileCertificate1)
												&& !"".equals(fileCertificate2)) {
											// Presence is checked first and format second, so an
											// empty phone number gets the "enter phone" toast
											// rather than the format toast.
											if (!StringUtil
													.isMobileNumber(edit_ColonelTel_team
															.getText()
															.toString())) {
												ViewUtil.ToastShow(this,
														"手机号码输入不正确！");
												edit_ColonelTel_team
														.setFocusable(true);
											} else if (!StringUtil
													.isTrueName(edit_ColonelTrueName_team
															.getText()
															.toString())) {
												ViewUtil.ToastShow(this,
														"真实姓名只能输入2到4个汉字！");
												edit_ColonelTrueName_team
														.setFocusable(true);
											} else if (!StringUtil
													.isEmail(edit_ColonelEmail_team
															.getText()
															.toString())) {
												ViewUtil.ToastShow(this,
														"邮件格式不正确！");// 验证邮件
												edit_ColonelEmail_team
														.setFocusable(true);
											} else if (pu_1path != null
													&& pu_2path != null
													&& pu_3path != null
													&& pu_4path != null) {

												// 避免引用相同的文件：
												if (pu_1path == pu_2path
														|| pu_1path == pu_3path
														|| pu_1path == pu_4path
														|| pu_2path == pu_3path
														|| pu_2path == pu_4path
														|| pu_3path == pu_4path) {
													ViewUtil.ToastShow(this,
															"跑团相册的照片不能重复");
												}

												// An indeterminate progress dialog is shown before
												// the thread starts, so dialog11 is already set when
												// mHandler dismisses it.
												dialog11 = ProgressDialog.show(
														this, null, "加载中...",
														true);
												new Thread(
														new Runnable() {

															@Override
															public void run() {
																// 调用网络接口，上传文件
																RunGroup runGroup = getModel();
																// The model is serialized with StringUtil.reflect
																// and sent. Any reply other than "fail" is taken as
																// the new group's ID and is passed with each upload
																// and photo record.
																String result1 = runGroupService.CreateRunGroup(StringUtil
																		.reflect(runGroup));
																// result1是返回值
																// 是创建成功新跑团的ID

																// 不为fail,表示成功
																if (!"fail"
																		.equals(result1)) {
																	// The logo is uploaded under the name chosen in
																	// getModel, so the server-side name matches
																	// RunGroupLogo.
																	runGroupService
																			.UploadFile(
																					new File(
																							fileRunGroupLogo),
																					runGroup.RunGroupLogo,
																					result1);
																	runGroupService
																			.UploadFile(
																					new File(
																							fileCertificate1),
																					runGroup.Certificate.split(",")[0],
																					result1);
																	runGroupService
																			.UploadFile(
																					new File(
																							fileCertificate2),
																					runGroup.Certificate.split(",")[1],
																					result1);

																	// Album names follow the same scheme with a pu_N
																	// suffix, for example ID 7 at millis 1000 gives
																	// "71000pu_1.png".
																	pu_1pathNet = AppConfig.accounts.ID
																			.toString()
																			+ System.currentTimeMillis()
																			+ "pu_1.png";

																	pu_2pathNet = AppConfig.accounts.ID
																			.toString()
																			+ System.currentTimeMillis()
																			+ "pu_2.png";
																	pu_3pathNet = AppConfig.accounts.ID
																			.toString()
																			+ System.currentTimeMillis()
																			+ "pu_3.png";
																	pu_4pathNet = AppConfig.accounts.ID
																			.toString()
																			+ System.currentTimeMillis()
																			+ "pu_4.png";
																	// 上传整图
																	runGroupService
																			.UploadFile(
																					new File(
																							pu_1path),
																					pu_1pathNet,
																					result1);
																	runGroupService
																			.UploadFile(
																					new File(
																							pu_2path),
																					pu_2pathNet,
																					result1);
																	runGroupService
																			.UploadFile(
																					new File(
																							pu_3path),
																					pu_3pathNet,
																					result1);
																	runGroupService
																			.UploadFile(
																					new File(
																							pu_4path),
																					pu_4pathNet,
																					result1);

																	String[] ss = {
																			pu_1pathNet,
																			pu_2pathNet,
																			pu_3pathNet,
																			pu_4pathNet };

																	// 登记相册照片，缩略图与整图使用同一路径
																	for (int i = 0; i < 4; i++) {
																		RunGroupPhoto runGroupPhoto = new RunGroupPhoto();
																		runGroupPhoto.RunGroupId = result1;

																		runGroupPhoto.PhotoPath = ss[i]
																				+ "@"
																				+ ss[i];
																		RunGroupPhotoService runGroupPhotoService = new RunGroupPhotoService();
																		runGroupPhotoService
																				.CreateRunGroupPhoto(StringUtil
																						.reflect(runGroupPhoto));
																	}
																	// 操作完成，发送成功消息
																	mHandler.sendEmptyMessage(1);

																} else {
																	// 上传失败
																	mHandler.sendEmptyMessage(-1);
																}

															}
														}).start();
											} else {
												ViewUtil.ToastShow(this,
														"跑团相册需要四张照片，才能建立跑团");// 验证照片个数

											}
										} else {
											ViewUtil.ToastShow(this,
													"请上传证件正反两面！");// 验证证件
										}
									} else {
										ViewUtil.ToastShow(this, "请上传跑团logo！");// 验证跑团LOGO

									}
								} else {
									ViewUtil.ToastShow(this, "请输入跑团地址！");// 验证跑团地址
								}
							} else {
								ViewUtil.ToastShow(this, "请输入跑团简介！");// 验证跑团简介
							}
						} else {
							ViewUtil.ToastShow(this, "请输入跑团名称！");// 验证跑团名称
							edit_RunGroupName_team.setFocusable(true);
						}
					} else {
						ViewUtil.ToastShow(this, "请输入团长真实姓名！");// 验证真实姓名
						edit_ColonelTrueName_team.setFocusable(true);
					}
				} else {
					ViewUtil.ToastShow(this, "请输入团长联系电话！");// 验证电话
					edit_ColonelTel_team.setFocusable(true);
				}
			} else {
				ViewUtil.ToastShow(this, "请输入团长电子邮件！");// 验证邮件
				edit_ColonelEmail_team.setFocusable(true);
			}
		}
	}

	/**
	 * 定义一个更新UI界面的Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 发送成功

				dialog11.dismiss();
				ViewUtil.ToastShow(ApplyTeamActivity.this, "发送申请成功！");

				Bundle b = msg.getData();
				String getPaoTuanid = b.getString("getPaoTuanid");
				finish();
				break;
			case -1:// 发送失败

				dialog11.dismiss();
				ViewUtil.ToastShow(ApplyTeamActivity.this, "发送请求失败！");
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Progress dialog created in SendOK and dismissed in mHandler for either outcome.
	 */
	private ProgressDialog dialog11;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 拦截返回按键
			if (event.getRepeatCount() == 0) {
				finish();
			}
			break;
		}
		return true;
	}
}
