/*
 * Finishes sign-up by collecting a nickname and a cropped head picture, then combining them with
 * the phone, password, birthday, sex, height and weight from the launching intent's extras.
 * Registration runs as a chain of worker threads that report to one main-thread Handler through
 * message codes 1, 2 and 3: the nickname lookup, account creation, and a final step that forwards
 * the stored avatar upload reply. The picture is uploaded as soon as cropping finishes, which
 * leaves picPath, imgPath and result in place for the later steps. The last step writes the
 * account to local SQLite, publishes it through AppConfig and opens MainActivity, while location
 * callbacks keep AppConfig's latitude and longitude current.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.CircularImage;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.Locations;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.UserLocation;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.FileUtil;
import com.evsanor.HelloRunner.util.ImageUtils;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfoActivity extends Activity implements OnClickListener,AMapLocationListener{
	String id;
	private LocationManagerProxy mLocationManagerProxy;
	private ImageView img_Back;
	private CircularImage img_Head;
	private RelativeLayout root_perfect;
	private EditText edit_Nickname;
	private Button btn_Above;
	private Button btn_Complete;
	/**
	 * Path of the saved cropped picture, taken from the thumbnail helper's result. The empty
	 * default is what isRegister rejects, and the final step copies this file and then deletes it.
	 */
	private String picPath="";
	/**
	 * Reset to true when comRegister starts and cleared when jud_null sees a null field. comRegister and uploadFile skip their request
	 * when it is false.
	 */
	private boolean xinXiWanZheng = true;
	private CatchExcep application;

	private ProgressDialog dialog;
	private AccountsService accountsService;
	private PersonalInfosService personalInfosService;
	private Accounts accounts;
	private PersonalInfos personalInfos;
	private Bundle bundle;
	/**
	 * Second element of the avatar upload reply; message 3 forwards it unchanged as its payload.
	 */
	private String result;
	private String resultfrom;
	/**
	 * File name cut from the upload reply. It stays null until an upload reports success, so
	 * jud_null then flags the head picture as missing.
	 */
	private String imgPath;
	/**
	 * Built in listerHandle during onCreate. Every worker thread in this class posts to it, and
	 * those threads only start from clicks or activity results, which arrive after onCreate has
	 * finished.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_perfect_info);
		// Location requests start before the views and the handler exist; location callbacks write
		// only to AppConfig, not to views.
		this.init_();
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep) this.getApplication();
		application.init();
		application.addActivity(this);
		this.init();
		this.setLister();
		this.listerHandle();
	}

	private void init() {
		accountsService = new AccountsService();
		personalInfosService = new PersonalInfosService();
		accounts = new Accounts();
		personalInfos = new PersonalInfos();
		// The extras must carry the profile values, because getAccounts and getPersonalInfos read
		// every field from this bundle.
		bundle = this.getIntent().getExtras();
		root_perfect = (RelativeLayout) this.findViewById(R.id.root_perfect);
		img_Back = (ImageView) this.findViewById(R.id.img_back_perfect);
		img_Head = (CircularImage) this.findViewById(R.id.img_head_perfect);
		btn_Above = (Button) this.findViewById(R.id.btn_above_perfect);
		btn_Complete = (Button) this.findViewById(R.id.btn_complete_perfect);
		edit_Nickname = (EditText) this.findViewById(R.id.edit_nickname_perfect);
		img_Back.setImageResource(R.drawable.back);
		// 判断性别默认头像
		if ("男".equals(bundle.getString("sex"))) {
			img_Head.setImageResource(R.drawable.touxiang);
		} else {
			img_Head.setImageResource(R.drawable.touxiang_g);
		}

	}

	private void setLister() {
		img_Back.setOnClickListener(this);
		img_Head.setOnClickListener(this);
		btn_Above.setOnClickListener(this);
		btn_Complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_perfect:
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			break;
		case R.id.img_back_perfect:
			this.finish();
			break;
		case R.id.img_head_perfect:
			TimeUtil.avoidClickRepeat(v, 1000);
			showImagePickDialog();
			break;
		case R.id.btn_above_perfect:
			this.finish();
			break;
		case R.id.btn_complete_perfect:
			TimeUtil.avoidClickRepeat(v, 1000);
			Register();
			break;
		}
	}

	public void Register() {
		// The progress dialog is shown before validation, so isRegister dismisses it itself on
		// every rejection.
		dialog = ProgressDialog.show(this, null, "创建中...", true);

		// 检查昵称是否重复
		if (isRegister()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String nick = edit_Nickname.getText().toString().trim();
					String accountResult = accountsService
							.GetAccountByAccountName(nick);
					// Any reply other than "0" goes to the handler as message 1. A "0" reply ends
					// the flow here by closing the dialog.
					if (!accountResult.equals("0")) {
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("Result", accountResult);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} else {
						dialog.dismiss();
					}
				}
			}).start();
		}

	}

	private boolean isRegister() {
		boolean flag = false;
		String textSNick = edit_Nickname.getText().toString().trim();
		// The picture is checked first, so when both the picture and the nickname are missing,
		// only the picture toast appears.
		if (picPath.equals("")) {
			ViewUtil.ToastShow(this, "亲，上传一张图片吧");
			dialog.dismiss();
		} else if (textSNick.equals("") || textSNick == null) {
			ViewUtil.ToastShow(this, "昵称不能为空！");
			dialog.dismiss();
		}else{
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取或拍图片
	 */
	public void showImagePickDialog() {
		String title = "获取图片方式";
		String[] items = new String[] { "拍照", "手机" };
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Index 0 is the first item (camera) and index 1 the second (local
						// gallery), matching the order of the items array.
						switch (which) {
						case 0:
							ImageUtils.openCameraImage(PerfectInfoActivity.this);
							break;
						case 1:
							ImageUtils.openLocalImage(PerfectInfoActivity.this);
							break;
						}
					}
				}).setNegativeButton("返回", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result returns before any branch, so picPath and the crop state keep their
		// previous values.
		if (resultCode == Activity.RESULT_CANCELED)
			return;

		switch (requestCode) {
		// The camera branch crops the URI that ImageUtils kept when the camera was opened; the
		// gallery branch below crops the URI returned in data.
		case 5001:
			if (ImageUtils.imageUriFromCamera != null)
				ImageUtils.cropImage(this, ImageUtils.imageUriFromCamera);
			break;
		case 5002:
			if (data != null && data.getData() != null)

				ImageUtils.cropImage(this, data.getData());
			break;
		case 5003:
			if (ImageUtils.cropImageUri != null) {
				// The cropped image is reduced to a 500 by 500 thumbnail, and element 1 of the
				// returned array becomes picPath.
				final String[] files = ImageUtils.bitmapThumbnail(
						ImageUtils.cropImageUri, this, 500, 500);
				picPath = files[1];
				Bundle extras = data.getExtras();
				final Bitmap bitmap = extras.getParcelable("data");

				// The bitmap from the crop's "data" extra is written over that path as a PNG, so
				// the uploaded file is this bitmap.
				saveBitmap(picPath, bitmap);
				final File file = new File(picPath);
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String[] result = accountsService.UploadFile(
								file, file.getName(), 1);
						PerfectInfoActivity.this.result = result[1];
						resultfrom = files[1];
						// Success is read from the last four characters of the text before the
						// first ";" in result[0]. For example, "...\\x.png:true;..." gives
						// "...\\x.png:true", which ends in "true".
						String path  = result[0].split(";")[0];
						String ss = path.substring(path.length()-4, path.length());
						if (ss.equals("true")) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									img_Head.setImageBitmap(bitmap);
								}
							});
							// The name is the segment after the last backslash with ":true"
							// removed, so "a\\b\\x.png:true" yields imgPath "x.png".
							String[] datas = result[0].split("\\\\");
							imgPath = datas[datas.length - 1].replace(":true","");
						} else {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(PerfectInfoActivity.this,
											"请重新上传头像", Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					}
				}).start();
			}
			break;
		}
	}

	public void saveBitmap(String dir, Bitmap mBitmap) {
		File f = new File(dir);
		FileOutputStream fOut = null;
		try {
			// Any exception is printed and not rethrown, so a failed save is only visible through
			// the missing toast below.
			f.createNewFile();
			fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the stream stays null when the file could not be opened
			if (fOut != null) {
				try {
					fOut.close();
					Toast.makeText(this, "save success", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 判断昵称是否重复
	 */
	public boolean isResult(String data) {
		boolean isSuccess = false;
		try {
			// A true result from resultAnalyze means the nickname already exists, so this method
			// returns true only for a free name. An exception shows its text in a dialog and
			// returns false.
			Boolean result = accountsService.resultAnalyze(data, this, false,
					"GetAccountByAccountNameResult");
			// 判断用户是否存在
			if (result) {
				Toast.makeText(this, "该昵称已经被注册！", Toast.LENGTH_LONG).show();
				isSuccess = false;
			} else {
				isSuccess = true;
			}
		} catch (Exception e) {
			ViewUtil.DialogSingleShow(this, "信息完善提示", e.toString());
			e.printStackTrace();
		}
		return isSuccess;
	}

	public Accounts getAccounts() {
		// AccountName and Nickname both come from the same trimmed text, and an empty string is
		// not null, so jud_null lets it through.
		accounts.AccountName = jud_null(edit_Nickname.getText().toString()
				.trim(), "用户名");// 保存用户名
		accounts.Grade = 0;
		accounts.UserType = 0;
		accounts.RegisterTime = DateUtil.getHyphenDate1();
		accounts.Email =null ;
		accounts.Nickname = jud_null(edit_Nickname.getText().toString().trim(),
				"昵称");
		// Mobile and WebChatUserID are both filled from the "phone" extra.
		accounts.Mobile = jud_null(bundle.getString("phone"), "手机号码");
		accounts.WebChatUserID = jud_null(bundle.getString("phone"), "手机号码");
		accounts.Password = jud_null(bundle.getString("pass"), "密码");
		// Each jud_null call that sees null clears the flag on its own, so several missing fields
		// produce several toasts.
		accounts.HeadPortrait = jud_null(imgPath, "头像");
		accounts.Birthday = jud_null(bundle.getString("birthday"), "生日");
		accounts.Gender = jud_null(bundle.getString("sex"), "性别");
		accounts.Height = jud_null(bundle.getString("height"), "身高");
		accounts.Weight = jud_null(bundle.getString("weight"), "体重");
		accounts.Declaration = "陪跑，随时随地想约就约！";
		accounts.CreateTime = DateUtil.getHyphenDate1();
		accounts.UpdateTime = DateUtil.getHyphenDate1();
		return accounts;
	}

	public PersonalInfos getPersonalInfos() {
		personalInfos.Birthday = jud_null(bundle.getString("birthday"), "生日");
		personalInfos.CreateTime = DateUtil.getHyphenDate();
		personalInfos.Gender = jud_null(bundle.getString("sex"), "性别");
		personalInfos.Height = jud_null(bundle.getString("height"), "身高");
		personalInfos.Declaration = "陪跑，随时随地想约就约！";
		personalInfos.IdCardType = null;
		personalInfos.IdCareNo = null;
		personalInfos.TrueName = null;
		personalInfos.UpdateTime = DateUtil.getHyphenDate();
		personalInfos.Weight = jud_null(bundle.getString("weight"), "体重");
		return personalInfos;
	}

	// 完善用户数据成功后，添加数据到账户信息表中
	public void comRegister() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				xinXiWanZheng = true;
				Accounts accounts = getAccounts();
				// Create is sent only when no jud_null call inside getAccounts saw null.
				if (xinXiWanZheng) {
					// The account object is turned into the request text by StringUtil.reflect
					// before it is sent.
					String callString = StringUtil.reflect(accounts);
					String result = accountsService.Create(callString);
					if (!result.equals("0")) {
						dialog.dismiss();
					}
					Message msg = new Message();
					msg.what = 2;
					Bundle bundle = new Bundle();
					bundle.putString("Result", result);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else {
					dialog.dismiss();
				}
			}
		}).start();

	}

	// 完善用户数据成功后，添加数据到信息表中
	public void uploadFile(final String accountId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The return value is ignored. The call refills the shared personalInfos fields
				// and can clear the flag, which is not reset here, so a failure carried over from
				// comRegister also blocks this step.
				getPersonalInfos();
				if (xinXiWanZheng) {
					Message msg = new Message();
					msg.what = 3;
					Bundle bundle = new Bundle();
					// Forwards the reply kept from the avatar upload in onActivityResult rather
					// than the result of a new request.
					bundle.putString("Result", result);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private void listerHandle() {

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					String data = msg.getData().getString("Result");
					if (isResult(data)) {
						comRegister();
					} else {
						dialog.dismiss();
					}
					break;
				case 2:
					String data1 = msg.getData().getString("Result");
					if (accountsService.resultAnalyze(data1,
							PerfectInfoActivity.this, true,
							"CreateAccountResult")) {
						try {
							// Reads the ID of the first element of
							// CreateAccountResult.AccountsData, e.g.
							// {"CreateAccountResult":{"AccountsData":[{"ID":"7"}]}} gives "7".
							// That ID becomes the key for the account and its personal info.
							JSONObject object = new JSONObject(data1);
							JSONObject jsonObject = object
									.getJSONObject("CreateAccountResult");
							JSONArray array = jsonObject
									.getJSONArray("AccountsData");
							JSONObject object2 = array.getJSONObject(0);
							String accountId = object2.getString("ID");
							accounts.ID = accountId;
							// The head portrait is read again from imgPath here, so it reflects
							// the latest upload before the final step.
							accounts.HeadPortrait = jud_null(imgPath, "头像");
							personalInfos.AccountId = accountId;
							uploadFile(accountId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						dialog.dismiss();
					}
					break;
				case 3:
					String data2 = msg.getData().getString("Result");
					if (accountsService.resultAnalyze(data2,
							PerfectInfoActivity.this, true,
							"UpdateHeadPortraitResult")) {
						// 插入本地账户信息
						accountsService.SQLliteCreate(
								PerfectInfoActivity.this, accounts);
						// 插入本地账户扩展信息
						personalInfosService.SQLliteCreate(
								PerfectInfoActivity.this, personalInfos);
						// 查询账户信息
						String where = "accountId like ?";
						String[] whereArgs = new String[] { accounts.ID };
						Cursor cs = accountsService
								.SQLliteQueryByID(PerfectInfoActivity.this, where, whereArgs);
						while (cs.moveToNext()) {
							cs.getString(cs.getColumnIndex("accountId"));
						}
						// 拼接图片路径
						String path = FileUtil.filePath(PerfectInfoActivity.this);
						// The picture is kept under the app's file directory using the server-side
						// name, e.g. imgPath "x.png" gives path + "/x.png".
						String newPath = path+"/"+accounts.HeadPortrait;
						// 以新的路径 保存图片
						FileUtil.copyFile(picPath, newPath);
						FileUtil.deleteFile(new File(picPath));
						//存放全局变量
						AppConfig.accounts = accounts;
						AppConfig.personalInfos = personalInfos;
						// 首次查询默认坐标表是否有值
						String aboveID= "";
						Cursor cursor = accountsService.SQLliteQueryAllAbove(PerfectInfoActivity.this);
						while (cursor.moveToNext()) {
							aboveID = cursor.getString(cursor.getColumnIndex("accountId"));
						}
						if ("".equals(aboveID)) {
							accountsService.SQLliteCreateAbove(PerfectInfoActivity.this,AppConfig.accounts.ID);
						}else{
							accountsService.SQLliteUpdateAbove(PerfectInfoActivity.this,AppConfig.accounts.ID);
						}
						dialog.dismiss();
						// MainActivity is started only when UpdateHeadPortraitResult analyses as
						// success; any other outcome leaves the user on this screen.
						Intent intent = new Intent(PerfectInfoActivity.this,MainActivity.class);
						startActivity(intent);
					}
					break;
				}
			}

		};
	}

	@Override
	public void onLocationChanged(Location location) {}
	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {		
		// Only a fix whose error code is 0 is used; a null location or any other code is ignored.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			/** 定位成功回调信息，设置相关消息 */
			UserLocation loca = new UserLocation();
			loca.AccountId = AppConfig.accounts.ID;
			Locations locatinoinfo = new Locations();
			locatinoinfo.Latitude = amapLocation.getLatitude() + "";
			locatinoinfo.Longitude = amapLocation.getLongitude() + "";
			locatinoinfo.Provider = amapLocation.getProvider() + "";
			// These two AppConfig fields are the only values that outlive this call; loca and
			// locatinoinfo are local objects.
			AppConfig.aboveLatitude = amapLocation.getLatitude(); 
			AppConfig.aboveLongitude = amapLocation.getLongitude();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(amapLocation.getTime());
			locatinoinfo.Time = df.format(date);
			locatinoinfo.Description = amapLocation.getAddress() + "";
			locatinoinfo.Country = amapLocation.getCountry() + "";
			// Appending "" to null would store the text "null", so Province is left unset when the
			// province is missing.
			if (amapLocation.getProvince() != null) {
				locatinoinfo.Province = amapLocation.getProvince() + "";
			}
			locatinoinfo.City = amapLocation.getCity() + "";
			locatinoinfo.County = amapLocation.getDistrict() + "";
			locatinoinfo.Road = amapLocation.getRoad() + "";
			locatinoinfo.Poi = amapLocation.getPoiName() + "";
			locatinoinfo.CityCode = amapLocation.getCityCode() + "";
			locatinoinfo.AreaCode = amapLocation.getAdCode() + "";
			loca.Latitude = locatinoinfo.Latitude;
			loca.Longitude = locatinoinfo.Longitude;
			loca.City = amapLocation.getCity() + "";
			loca.County = amapLocation.getDistrict() + "";
			loca.Country = amapLocation.getCountry() + "";
			loca.Province = amapLocation.getProvince() + "";
		}
	}
	
	private void init_() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Registers this activity as the listener, which makes onLocationChanged(AMapLocation)
		// receive the fixes.
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(true);
	}

	@Override
	protected void onDestroy() {
		// Updates are removed and the proxy destroyed before super.onDestroy, so no callback
		// reaches this activity after it is gone.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		super.onDestroy();
	}
	@UiThread
	public String jud_null(final String s, final String title) {
		if (s == null) {
			// Callers run on worker threads, so the toast is posted to the main looper; it shows
			// near the top, 220 pixels down.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					System.out.println("in run");
					Toast toast = Toast.makeText(getApplicationContext(),
							"请重新填写" + title, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 220);
					toast.show();
				}
			});
			xinXiWanZheng = false;
		}
		// The value is returned unchanged, so empty strings pass through and only null clears the
		// flag.
		return s;
	}

}
