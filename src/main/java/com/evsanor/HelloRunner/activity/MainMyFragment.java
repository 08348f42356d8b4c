/*
 * Builds the profile screen of the current account from AppConfig. It then fills in the post
 * count, following and fan counts and the coach badge from service calls made on worker threads.
 * Those threads hand results to mHandler in one of two ways: as Message codes (1 for counts, 3 and
 * 4 for coach-status toasts), or as posted Runnables that touch the views. init must finish before
 * setLister, since setLister reads view fields that init assigns. Tapping the avatar opens a
 * dialog with the head image, loaded through Volley for an http path or decoded from the local
 * file otherwise.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.MatrixImageView;
import com.evsanor.HelloRunner.customcontrol.SXiangQing_CircleImage;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.Coach;
import com.evsanor.HelloRunner.model.Dynamic_new;
import com.evsanor.HelloRunner.model.UserFriend;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.CoachService;
import com.evsanor.HelloRunner.service.Dynamic_new_Service;
import com.evsanor.HelloRunner.service.UserFriendSevice;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.FileUtil;
import com.evsanor.HelloRunner.util.ImageUtilsOfsh;
import com.evsanor.HelloRunner.util.NetworkUtil;

import com.evsanor.HelloRunner.DT.xlistviewtest.XListActivity_;

import java.io.File;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Profile tab: shows the account's nickname, avatar, gender, coach badge, post count, following
 * and fan counts, and routes taps to the related screens. Counts and coach status are fetched on
 * background threads and applied to views through mHandler.
 */
public class MainMyFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * When true, init reads the avatar from the local file at headPath. When false, init fetches
	 * it from the account record on a worker thread and then sets this back to true, so later
	 * views use the file.
	 */
	public static  boolean b = true;	
	private RelativeLayout recod;
	private RelativeLayout successed;
	private RelativeLayout jifen;
	private RelativeLayout seted;
	private RelativeLayout coach;
	private TextView textNickname;

	private ImageView imgBianji;
	private TextView textGuanzhuNum;
	private TextView textGuanzhuPress;
	private LinearLayout WoDedongtai;
	private TextView textFansNum;
	private TextView textFansPress;
	private ImageView gender;
	private RelativeLayout photos; // 我的相册
	private SXiangQing_CircleImage circularImage;
	private TextView text_dongtai_my;
	private ImageView img_jiaolian_my;
	/**
	 * Stays 0 until the account lookup in init finds a nonzero UserType, then becomes 1. It is
	 * handed to PersonalActivity as the "jiaoLian" extra.
	 */
	private int isJiaoLian;
	/**
	 * Static, so XListActivity and other screens see the last value set in onClick.
	 */
	public static String flag_TA=null;// 标志位
	
	/**
	 * Static copy of the current account ID, set when the own-posts list is opened.
	 */
	public static String accountid=null;

	Coach coachs;
	/**
	 * Set to 1 by the coach click thread when no coach record exists; the Runnable it posts checks
	 * this before opening CoachListActivity.
	 */
	private int state;
	/**
	 * Written by the GetDynNum worker thread and read by the Runnable that thread posts to
	 * mHandler.
	 */
	private int dongtaiSize;
	private UserFriendSevice userFriendSevice;
	/** 上下文 **/
	Context context;

	String headPath = null;

	/** 系统定义男女图片 **/
	int genders[] = { R.drawable.boy, R.drawable.girl };

	private Dynamic_new_Service dynamicService = new Dynamic_new_Service();
	/**
	 * 帮助
	 */
	TextView help;
	/**
	 * 主线程
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// what 1 carries the following and fan counts from GetUserFriends. Codes 3 and 4 come
			// from the coach click when a coach record exists.
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					int num = bundle.getInt("num");
					// num is how many of the two lists came back non-null. With 1, name says which
					// count is present: only a fan list of 5 entries gives name "fenShi", and the
					// fan text becomes "5". With 2, both are set; with 0, nothing changes.
					switch (num) {
					case 1:
						String name = bundle.getString("name");
						if ("guanZhu".equals(name)) {
							textGuanzhuNum.setText((String) bundle.getString(name));
						} else {
							textFansNum.setText((String) bundle.getString(name));
						}
						break;
					case 2:
						textGuanzhuNum.setText((String) bundle.getString("guanZhu"));
						textFansNum.setText((String) bundle.getString("fenShi"));
						break;
					}
				}

				break;
			case 3:
				Toast.makeText(getActivity(), "教练申请中，请等待！", 500).show();

				break;
			case 4:
				Toast.makeText(getActivity(), "您已经是教练！", 500).show();
				break;
			}
		};
	};
	Dialog d;
	private ImageLoader mVolleyImageLoader = null; // 图片加载类
	private Bitmap bitmap1;
	/**
	 * Replaced with a new queue each time singel runs.
	 */
	private RequestQueue queue;
	public static String versions = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_my_fragment, container, false);
		// init runs first because setLister attaches listeners to fields that init assigns,
		// including the row layouts found at its end.
		init(view);
		setLister();
		return view;
	}

	/**
	 * 设置监听事件
	 */
	private void setLister() {
		context = getActivity();
		imgBianji.setOnClickListener(this);
		textGuanzhuNum.setOnClickListener(this);
		textGuanzhuPress.setOnClickListener(this);
		textFansNum.setOnClickListener(this);
		textFansPress.setOnClickListener(this);
		textGuanzhuNum.setOnClickListener(this);
		recod.setOnClickListener(this);
		successed.setOnClickListener(this);
		seted.setOnClickListener(this);
		jifen.setOnClickListener(this);
		coach.setOnClickListener(this);
		circularImage.setOnClickListener(this);
		photos.setOnClickListener(this);
		help.setOnClickListener(this);
	}

	/**
	 * 实例化组件
	 */
	private void init(View view) {

		photos = (RelativeLayout) view.findViewById(R.id.photos);
		WoDedongtai = (LinearLayout) view.findViewById(R.id.WoDedongtai);
		WoDedongtai.setOnClickListener(this);
		text_dongtai_my = (TextView) view.findViewById(R.id.text_dongtai_my);
		userFriendSevice = new UserFriendSevice();
		textNickname = (TextView) view.findViewById(R.id.text_nickname_my);
		imgBianji = (ImageView) view.findViewById(R.id.img_bianji_my);
		gender = (ImageView) view.findViewById(R.id.gender);
		circularImage = (SXiangQing_CircleImage) view.findViewById(R.id.img_head_my);
		img_jiaolian_my = (ImageView) view.findViewById(R.id.img_jiaolian_my);
		textGuanzhuNum = (TextView) view.findViewById(R.id.text_guanzhu_my);
		textGuanzhuPress = (TextView) view.findViewById(R.id.text_guanzhu_mypress);
		textFansNum = (TextView) view.findViewById(R.id.text_fensi_my);
		textFansPress = (TextView) view.findViewById(R.id.text_fensi_mypress);

		// 判断网络 布局加载
		if (NetworkUtil.isNetworkConnectes(getActivity())) {
			GetDynNum(); // 获取动态数量
			GetUserFriends(); // 获取粉丝和关注
		}

		help = (TextView) view.findViewById(R.id.layout_set_yinsi1);

		imgBianji.setImageResource(R.drawable.bianji);
		textNickname.setText(AppConfig.accounts.Nickname);

		// 判断个人头像
		if (!String.valueOf(AppConfig.accounts.HeadPortrait).startsWith("http")) {
			headPath = FileUtil.filePath(getActivity()) + "/" + AppConfig.accounts.HeadPortrait;
		} else {
			headPath = FileUtil.filePath(getActivity()) + "/" + AppConfig.accounts.WebChatUserID;
		}

		String s = AppConfig.personalInfos.Gender;

		// charAt(0) throws on a null or empty Gender, and the catch maps that to the boy image. A
		// first character other than the two cases leaves the background unset.
		try {
			char c = s.charAt(0);
			switch (c) {
				case '男':
					gender.setBackgroundResource(genders[0]);
					break;
				case '女':
					gender.setBackgroundResource(genders[1]);
					break;
			}
		} catch (Exception e) {
			gender.setBackgroundResource(genders[0]);
			
		}

		// 图片加载队列
		queue = Volley.newRequestQueue(getActivity());
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());

		// Looks the account up again off the main thread. A nonzero UserType marks a coach, so a
		// Runnable on mHandler shows the badge and sets isJiaoLian to 1; a null result leaves both
		// unchanged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Accounts accounts = new AccountsService().GetAccountByKey(AppConfig.accounts.ID);
				if (accounts != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {

							if (accounts.UserType != 0) {
								isJiaoLian = 1;
								img_jiaolian_my.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		}).start();

		if (b) { // 头像从本地获取
			// A file that is missing or fails to decode yields a null bitmap, and runa is then
			// used as the background instead.
			Bitmap bitmap = BitmapFactory.decodeFile(headPath);
			if (bitmap != null) {
				circularImage.setImageBitmap(bitmap);
			} else {
				circularImage.setBackgroundResource(R.drawable.runa);
			}

		} else {
			new Thread(new Runnable() { // 从线上获取头像

				@Override
				public void run() {
					// Fetches HeadPortrait from the account record and downloads it through
					// ImageUtilsOfsh in one step.
					circularImage.setImageBitmap(ImageUtilsOfsh.getBitmap(new AccountsService().GetAccountByKey(AppConfig.accounts.ID).HeadPortrait));
					b = true;// 获取一次，下次直接从文件中获取
				}
			}).start();
		}

		// These rows are found last, and setLister relies on them being assigned before it runs.
		recod = (RelativeLayout) view.findViewById(R.id.recod);
		successed = (RelativeLayout) view.findViewById(R.id.successed);
		jifen = (RelativeLayout) view.findViewById(R.id.jifen);
		seted = (RelativeLayout) view.findViewById(R.id.seted);
		coach = (RelativeLayout) view.findViewById(R.id.coach);
	}

	/**
	 * 获得动态数量
	 */
	private void GetDynNum() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Dynamic_new> hehe = dynamicService.GetDynamicsByAccountID("1", "10", AppConfig.accounts.ID);
				// For indexes 0 to 2 the loop sets dongtaiSize to 0. At index 3 it stores the size
				// of a non-null list and stops, so a null list leaves 0 and a list of 7 entries
				// shows "7".
				for (int i = 0; i < 10; i++) {

					if (hehe != null && i > 2) {
						dongtaiSize = hehe.size();
						break;
					}
					dongtaiSize = 0;
				}
				// A zero count, from a null or empty list, posts nothing, so the text keeps its
				// previous value.
				if (dongtaiSize != 0) {

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							text_dongtai_my.setText(dongtaiSize + "");

						}
					});
				}
			}
		}).start();
	}

	/**
	 * 获得关注和粉丝
	 */
	private void GetUserFriends() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// 从线上获取关注的人
				List<UserFriend> guanZhu = userFriendSevice.GetUserFriendsByFriendKey(AppConfig.accounts.ID, "0", "0", "NO");
				List<UserFriend> fenShi = userFriendSevice.GetUserFriendsByAccountKey(AppConfig.accounts.ID, "0", "0", "NO");
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				// num counts the non-null lists, and "name" ends as the key of the last non-null
				// one, which handleMessage reads when num is 1.
				int num = 0;
				if (guanZhu != null) {
					num++;
					bundle.putString("guanZhu", String.valueOf(guanZhu.size()));
					bundle.putString("name", "guanZhu");
				}
				if (fenShi != null) {
					num++;
					bundle.putString("fenShi", String.valueOf(fenShi.size()));
					bundle.putString("name", "fenShi");
				}
				bundle.putInt("num", num);

				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			// 教练
			case R.id.coach:
				// The lookup is asynchronous, so CoachListActivity is opened from the main thread
				// once the lookup finds no coach record.
				new Thread(new Runnable() {
					@Override
					public void run() {
						coachs = new CoachService().GetCoachInfoByAccountKey(AppConfig.accounts.ID);
						Log.i("coachs", "" + coachs);
						Log.i("coachs", (coachs != null ? coachs.Status : null) + "");
						if (coachs != null) {
							// Status "0" sends message 3 and any other status sends 4.
							if ("0".equals(coachs.Status) || coachs.Status == "0") {
								mHandler.sendEmptyMessage(3);
							} else {
								mHandler.sendEmptyMessage(4);
							}

						} else {
							state = 1;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// isAdded keeps the activity from starting after the fragment
									// has left its host, since the lookup can finish late.
									if (state == 1 && isAdded()) {
										startActivity(new Intent(getActivity(), CoachListActivity.class));
									}
								}
							});
						}
					}
				}).start();
				break;
			// 更新头像
			case R.id.img_head_my:

				popupWindow();
				break;
			case R.id.img_bianji_my:
				Intent intent = new Intent(getActivity(), PersonalActivity.class);
				// Still 0 unless the badge lookup found a coach account before this tap.
				intent.putExtra("jiaoLian", isJiaoLian);
				// Request code 0; a RESULT_OK reply re-runs init in onActivityResult.
				startActivityForResult(intent, 0);
				break;
			case R.id.text_guanzhu_my:
			case R.id.text_guanzhu_mypress:
				Intent intent2 = new Intent(getActivity(), AttentionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "guanzhu");
				intent2.putExtras(bundle);
				startActivity(intent2);
				break;
			// 动态
			case R.id.WoDedongtai:
				Intent intent4 = new Intent(getActivity(), XListActivity_.class);
				// flag_TA and accountid are public static fields, so any screen opened from here
				// can read the values set on this tap.
				flag_TA = "我的动态";
				intent4.putExtra("flag_Ta", flag_TA);
				intent4.putExtra("AccountsID", AppConfig.accounts.ID);
				accountid=AppConfig.accounts.ID;
				startActivity(intent4);
				break;
			case R.id.text_fensi_my:
			case R.id.text_fensi_mypress:
				Intent intent3 = new Intent(getActivity(), AttentionActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("type", "fans");
				intent3.putExtras(bundle1);
				startActivity(intent3);
				break;
			case R.id.recod:
				startActivity(new Intent(getActivity(), ActivityRecordActivity.class));
				break;
			case R.id.photos:
				Intent intent5 = new Intent(getActivity(), UploadPictureActivity.class);
				startActivity(intent5);
				break;
			case R.id.seted:
				startActivity(new Intent(getActivity(), SetActivity.class));
				break;
			case R.id.successed:
				startActivity(new Intent(getActivity(), HelpActivity.class));
				break;

		}
	}

	private boolean isCkecked() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the displayed profile as it is.
		if (resultCode == Activity.RESULT_OK) {
			// init looks up the views again from getView() and starts the count and badge threads
			// again.
			init(getView()); // 资料已修改，按保存后的值重新显示
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private void popupWindow() {
		final View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.dt_img, null);
		final MatrixImageView view = (MatrixImageView) view1.findViewById(R.id.hehe);
		// The check runs inside a Runnable on mHandler. For an http headPath, a HEAD request must
		// answer 200 or no dialog opens; a local path goes straight to pop.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (headPath.startsWith("http")) {
					if (getRespStatus(headPath) == 200) {
						pop(view1, view, 1);
					}
				} else {
					pop(view1, view, 2);
				}
			}
		});
	}

	/**
	 * 连网还是不连网的那里的区别
	 */
	private void pop(final View view1, final MatrixImageView view, final int mode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The loader is chosen from the headPath prefix: Volley for http, the local file
				// otherwise.
				if (headPath.startsWith("http")) {
					singel(headPath, view1, view);
				} else {
					singel_na(headPath, view1, view);
				}
				// Tapping the enlarged image closes the dialog and recycles bitmap1, which only
				// singel_na assigns.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (d.isShowing()) {
							d.dismiss();
							if (bitmap1 != null) {
								bitmap1.recycle();
							}
						}
					}
				});
			}
		});
	}

	/*
	 * 获取网络图片resp.getStatusLine()的状态码方法 200 表示连接成功，-1 表示连接失败。
	 */
	private int getRespStatus(String requestUrl) {
		// Starts at -1, so any failure, such as a malformed URL or a network error, is reported as
		// -1 instead of a status code.
		int resCode = -1;
		try {
			// HEAD asks for the status and headers only, so the image body is not downloaded just
			// to test it.
			HttpHead head = new HttpHead(requestUrl);
			HttpClient client = new DefaultHttpClient();
			HttpResponse resp = client.execute(head);
			resCode = resp.getStatusLine().getStatusCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resCode;
	}

	/**
	 * 单张图片浏览
	 * 
	 * @param view1
	 * @param view
	 */
	private void singel(final String path, final View view1, final MatrixImageView view) {
		// 显示图片的配置
		if (d != null && d.isShowing()) {
			// Any open dialog is closed and its bitmap recycled before a new one replaces d, so
			// only one viewer dialog is open at a time.
			d.dismiss();
			if (bitmap1 != null) {
				bitmap1.recycle();
			}
		}
		d = new Dialog(getActivity(), R.style.Translucent_NoTitle);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(view1);

		// The view shows lodingr while loading and runa if the request fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(view, R.drawable.lodingr, R.drawable.runa);
		// A new queue and loader are built on every call, replacing those made in init.
		queue = Volley.newRequestQueue(getActivity());
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
		mVolleyImageLoader.get(path, listener);
		d.setCanceledOnTouchOutside(true);
		if (!d.isShowing()) {
			d.show();
		}
	}

	private void singel_na(final String path, final View view1, final MatrixImageView view) {
		// 显示图片的配置
		if (d != null && d.isShowing()) {
			// Here the bitmap is recycled before the old dialog is dismissed, the reverse of the
			// order in singel.
			if (bitmap1 != null) {
				bitmap1.recycle();
			}
			d.dismiss();
		}
		d = new Dialog(getActivity(), R.style.Translucent_NoTitle);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(view1);

		// 从本地文件读取图片
		File file = new File(path);
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
		bitmap1 = BitmapFactory.decodeFile(file.getAbsolutePath());
		BitmapDrawable bd = new BitmapDrawable(bitmap1);
		// A null bitmap still gives a drawable here, but the check below then keeps the dialog
		// from showing.
		view.setImageDrawable(bd);
		d.setCanceledOnTouchOutside(true);
		if (!d.isShowing()) {
			// Only a successfully decoded bitmap lets the dialog open, so a missing local avatar
			// shows nothing on tap.
			if (bitmap1 != null) {
				d.show();
			}
		}
	}
}
