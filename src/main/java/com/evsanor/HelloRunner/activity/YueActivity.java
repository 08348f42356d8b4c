/*
 * Shows nearby users one per page in a ViewPager, so the user can send an invitation to each one
 * or skip them. init() starts a background query whose results go into listRanges. Handler message
 * 1 then builds one empty page view per result and attaches the adapter. instantiateItem() fills
 * each page and starts more worker threads for a coach's price and the head picture, which post
 * messages 2 and 3 back to the same static handler. The chat service is bound in onResume and
 * unbound in onPause and onDestroy; only while it is bound does the invite button send chat
 * messages.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.ASmack.AService;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.PersonalRange;
import com.evsanor.HelloRunner.model.UserLocation;
import com.evsanor.HelloRunner.service.ChatContentService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.service.PersonalRangeService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.L;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.PreferenceUtils;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.sql.Date;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class YueActivity extends Fragment implements ViewPager.OnPageChangeListener {
	/**
	 * Set only while the chat service is bound; the invite button checks it for null before
	 * sending.
	 */
	private AService mXxService;
	// 用来缓存下载的图像
	private ImageLoader mVolleyImageLoader = null;

	/**
	 * Volley queue shared by the head-picture ImageLoader; BitmapCache keeps pictures that were
	 * already downloaded.
	 */
	private RequestQueue queue;
	private LayoutInflater layoutInflater;

	private ViewPager viewpager;// 存放view的viewpager

	int height;// 设备的高度
	PersonalInfos personalInfos;
	PersonalInfos personalInfos1;

	ImageView imageHead;

	String truePath;

	private List<View> views;// 存放的view的集合

	TextView type, juli, gender, tongcheng, price;

	TextView tishi;

	ImageLoader.ImageListener listener;

	Context context; // 上下文

	private List<PersonalRange> listRanges;// 获取约界面列表

	private PersonalRangeService personalRangeService;

	ImageView shadow;
	RelativeLayout yindao;
	private ProgressDialog dialog;

	private String sex = "不限";// 性别筛选
	private String age = "不限";// 年龄筛选
	/**
	 * Passed with sex and age as a search filter; "不限" is the value used when no filter is chosen.
	 */
	private String page = "不限";// 页面的What
	private String usetype = "不限";// 教练训练筛选

	int width1;// 设备的宽度
	SharedPreferences pref;

	RelativeLayout rootLayout; // 根布局

	String city, parse;

	public static Boolean isFirstIn;

	/**
	 * Static so worker threads and the adapter can post UI work to it; listerHandle() replaces it
	 * each time a view is created.
	 */
	public static Handler mHandler;

	private mCallbacks pageOverListener;

	ChatContentService chatContentService;

	ImageButton yue_weizhi;// 约的位置

	/**
	 * Separator that appears in stored picture paths; it is stripped from Reserve1 and added back
	 * between account id and file name when the picture path is built.
	 */
	final String div = "a1b2c3d4e5";
	ArrayList<String> pathEntries = new ArrayList<String>();

	/**
	 * Together with reachedLastPage, makes onPageScrolled need two callbacks on the last page
	 * before it asks MainActivity for more.
	 */
	private boolean awaitingMoreLoad = false;
	private boolean reachedLastPage = false;

	/**
	 * pageNum is raised when the wait starts, and bit 2 of pageNum1 decides whether a wait may
	 * start.
	 */
	private int pageNum = 1;
	private int pageNum1 = 1;

    /** 页面浏览完毕时的回调 */
    public interface mCallbacks {
        /**
         * Callback for a host that wants to know when all pages have been viewed.
         */
        public void onPageOver();
    }
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_yue, container, false);

		// The handler must exist before init(), because init() may start the loading thread that
		// posts message 1 to it.
		listerHandle(); // 重写消息传送类
		init(view);
		return view;
	}

	/*
	 * 初始化方法,初始化一些参数
	 */
	@SuppressWarnings("deprecation")
	private void init(View view) {

		context = getActivity();

		shadow = (ImageView) view.findViewById(R.id.shadow);

		yindao = (RelativeLayout) view.findViewById(R.id.yindao);
		// The guide overlay is shown only while the stored "count" is 0. init() raises it on every
		// run, so the overlay appears on the first run only.
		pref = getActivity().getSharedPreferences("count",
				Context.MODE_PRIVATE);
		int count = pref.getInt("count", 0);// 返回“count”，默认数值
		if (count == 0) {// 如果count==0，进行启动引导页，=1，若需再次启动引导界面则将count=0即可

			shadow.setVisibility(View.VISIBLE);
			yindao.setVisibility(View.VISIBLE);
		}
		// 1.创建请求请求队列QUEUE
		queue = Volley.newRequestQueue(getActivity());
		// 实例化并初始化ImageLoader
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());

		layoutInflater = LayoutInflater.from(getActivity());// 转换解析XML文件
		views = new ArrayList<View>();// 存放view集合
		personalRangeService = new PersonalRangeService();
		listRanges = new ArrayList<PersonalRange>(); // 实例化获取范围

		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		viewpager.setOnPageChangeListener(this);
		// 2.进行网络数据请求
		if (NetworkUtil.isNetworkConnectes(getActivity())) {
			loadData(sex, age, page, 0);// 加载这里表示一开始加载的移动范围
		} else {

			ViewUtil.ToastShow(getActivity(), "无网络访问！");

		}
		yue_weizhi = (ImageButton) view.findViewById(R.id.yue_weizhi);

		yue_weizhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 两次事件
				TimeUtil.avoidClickRepeat(v, 1000);
				Intent intent = new Intent(getActivity(),
						PersonalRangeActivity.class);// 进入到PersonalRangeActivity
				startActivity(intent);

			}
		});
		// Tapping the dim layer closes the guide; it is not stored anywhere and reappears only if
		// "count" is reset to 0.
		shadow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shadow.setVisibility(View.GONE);
				yindao.setVisibility(View.GONE);
			}
		});

		// Written on every init, e.g. 0 becomes 1 on the first run, so the check above fails from
		// then on.
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("count", ++count);
		editor.commit();

	}

	/*
	 * 加载网络数据
	 */
	private void loadData(final String sex, final String age,
			final String page, final int what) {

		if (NetworkUtil.isNetworkConnectes(getActivity())) {
			// A new progress dialog is created when none exists or when the old one is still
			// showing; it is dismissed by handler message 1.
			if (dialog == null || dialog.isShowing()) {
				dialog = ProgressDialog.show(getActivity(), null, "加载中...",
						true);
			}

			// The network query runs off the UI thread, and the result goes back through mHandler
			// so views are only touched on the main thread.
			new Thread(new Runnable() {
				public void run() {
					Date date = new Date(System.currentTimeMillis());
					DateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss:SSS");
					// Stores the request time, to the millisecond, in the shared parse field.
					parse = dateFormat.format(date);
					List<PersonalRange> list = new ArrayList<PersonalRange>(); // 实例化获取范围

					// Page size sent to the service; the query always asks for page "1" with the
					// current sex, age, page and usetype filters.
					int userNum =20; // 每页需要返回的数据
					/*
					 * 网络实际查询
					 */
					List<PersonalRange> personalRangesU = personalRangeService
							.GetRangesByAccountIDAndRandon(sex, age, page,
									usetype, "1", ""+userNum);
					// A null result adds nothing, but message 1 is still sent so the dialog closes
					// and the adapter is set, possibly with zero pages.
					if (personalRangesU != null) {
						listRanges.addAll(personalRangesU);
					}
					mHandler.sendEmptyMessage(1);

				}

			}).start();

		} else {

			ViewUtil.ToastShow(getActivity(), "无网络访问！");
		}

	}

	/*
	 * 消息传递机制
	 */

	@SuppressLint("HandlerLeak")
	private void listerHandle() {
		// Message codes: 1 means data loaded, 2 means a coach price is ready, 3 means a head
		// picture path is ready, and 4 means move the pager forward.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1: {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();

					// Views are only placeholders here; their content is filled in instantiateItem
					// from listRanges at the same index, so both lists must stay the same length.
					for (int i = 0; i < listRanges.size(); i++) {
						View view = layoutInflater.inflate(
								R.layout.view_yue, null);
						views.add(view);
					}
					viewpager.setAdapter(pagerAdapter);
					

					break;
				}
				// msg.obj carries the page's own price TextView, because the shared price field
				// may already point at another page.
				case 2: {

					// 显示教练的价格
					String p = msg.getData().getString("p");
					TextView price = (TextView) msg.obj;
					price.setVisibility(View.VISIBLE);
					price.setText(p + "元/时");

				}
					break;
				// The bundle carries id, gender and truePath from the worker thread; any exception
				// while reading it is only printed.
				case 3: {

					try {
						Bundle bundle2 = msg.getData();
						ImageView imageHead = (ImageView) msg.obj;
						String id = bundle2.getString("id");
						String gender = bundle2.getString("gender");
						String truePath = bundle2.getString("truePath");
						// Without a picture path, the gender default is shown: the male photo for
						// "男" and the female one otherwise.
						if (truePath == null || truePath == "null") {
							if (gender.equals("男") || gender == "男") {

								imageHead.setImageResource(R.drawable.nanzhaopian);
							} else {
								imageHead.setImageResource(R.drawable.nvzhaopian);
							}

						}
						if (truePath != null || !truePath.equals("")
								|| truePath != "null") {
							// The picture address is the fixed image host, then the account id,
							// then div, then "/" and the file name.
							String picturePath = "http://images.example/"
									+ id + div + "/" + truePath;
							// While loading, the ImageView shows the rotate icon, and if the
							// request fails it shows the male default photo.
							listener = ImageLoader.getImageListener(imageHead,
									android.R.drawable.ic_menu_rotate,
									R.drawable.nanzhaopian);
							mVolleyImageLoader.get(picturePath, listener);

						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				}
					break;
				// 2 is View.FOCUS_FORWARD, so the pager moves one page ahead.
				case 4: {
					viewpager.arrowScroll(2);
				}
					break;
				}
			}

		};
	}

	/*
	 * 设置的适配器
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {
		// Direction of the automatic move after invite or skip. It is one flag for all pages, so
		// the pager goes to the last page, then back to the first, and so on.
		private boolean isBack = false;

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// Page count follows views, not listRanges, so only pages built by message 1 exist.
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Removing first stops addView from failing when this same view is still attached to
			// the pager.
			container.removeView((View) views.get(position));
			container.addView((View) views.get(position));
			final View view = views.get(position);
			final RadioButton yue, buyue;
			TextView name, age, address;
			yue = (RadioButton) view.findViewById(R.id.yue);
			buyue = (RadioButton) view.findViewById(R.id.buyue);
			name = (TextView) view.findViewById(R.id.name);
			address = (TextView) view.findViewById(R.id.address);

			age = (TextView) view.findViewById(R.id.age);
			type = (TextView) view.findViewById(R.id.type);
			juli = (TextView) view.findViewById(R.id.juli);
			gender = (TextView) view.findViewById(R.id.gender);

			tongcheng = (TextView) view.findViewById(R.id.tongcheng);
			chatContentService = new ChatContentService();
			price = (TextView) view.findViewById(R.id.price);

			// otherId and userLocation are fields, so they end up holding whichever page was built
			// last; the click handlers below use the page's own tag or personalRange instead.
			final PersonalRange personalRange = listRanges.get(position);
			otherId = personalRange.OtherID;
			userLocation = new UserLocation();
			String s1 = personalRange.City;
			name.setText(personalRange.Nickname);
			// The address is hidden if any part turned into "null" when joined, or if two
			// neighbouring parts are empty. For example, Country "中国" with the other parts empty
			// gives "中国|||", so it is hidden.
			if (!(personalRange.Country + "|" + personalRange.Province + "|"
					+ personalRange.City + "|" + personalRange.County)
					.contains("null")
					&& !(personalRange.Country + "|" + personalRange.Province
							+ "|" + personalRange.City + "|" + personalRange.County)
							.trim().contains("|||")) {

				address.setText(personalRange.Country + "|"
						+ personalRange.Province + "|" + personalRange.City
						+ "|" + personalRange.County);

			} else
				address.setVisibility(View.GONE);

			// Falls back to the "90后" label when DateUtil.getZero gives null or an empty string
			// for the birthday.
			if (DateUtil.getZero(personalRange.Birthday) != null
					&& !"".equals(DateUtil.getZero(personalRange.Birthday)))
				age.setText(DateUtil.getZero(personalRange.Birthday));
			else
				age.setText("90后");

			// Distance is shown with two decimals, e.g. 3.456 gives "3.46km" and 0.5 gives
			// "0.50km".
			juli.setText(new DecimalFormat("######0.00")
					.format(personalRange.Range) + "km");
			gender.setText(personalRange.Gender);

			// UserType "0" means an ordinary runner, and that page has no price. Any other value
			// is treated as a coach whose hourly price is fetched in the background.
			if ("0".equals(personalRange.UserType)
					|| personalRange.UserType == "0") {
				type.setText("资深跑友");
				price.setVisibility(View.GONE);
			} else {
				type.setText("金牌教练");
				// A final local copy ties the result to this page's TextView, because the price
				// field is overwritten by the next instantiateItem call.
				final TextView priceView = price;
				new Thread(new Runnable() {
					public void run() {

						PersonalInfos personalInfos = new PersonalInfosService()
								.GetPersonalInfoByAccountKey2(personalRange.OtherID);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = priceView;
						Bundle bundle1 = new Bundle();
						// The coach's price comes from Reserve2; handler message 2 shows it
						// followed by "元/时".
						String p = personalInfos.Reserve2;
						bundle1.putString("p", p + "");
						msg.setData(bundle1);
						mHandler.sendMessage(msg);

					}

				}).start();

			}

			imageHead = (ImageView) view.findViewById(R.id.img_head);
			// The gender default picture is set at once and may later be replaced by the
			// downloaded one through message 3.
			final ImageView headView = imageHead;
			if (personalRange.Gender.equals("男")
					|| personalRange.Gender == "男") {
				imageHead.setImageResource(R.drawable.nanzhaopian);
			} else {
				imageHead.setImageResource(R.drawable.nvzhaopian);
			}
			new Thread(new Runnable() {
				public void run() {

					PersonalInfos personalInfos1 = new PersonalInfosService()
							.GetPersonalInfoByAccountKey2(personalRange.OtherID);
					String truePath;
					String s = personalInfos1.Reserve1;
					// Only values containing "png" send a picture. When div is present, the text
					// before the first "@" is kept, with div (or a leading "null" plus div)
					// removed. Otherwise the whole value is used.
					if (s.contains("png")) {
						if (s.contains(div)) {
							if (s.startsWith("null")) {
								truePath = s.split("@")[0].replace("null"
										+ div, "");
							} else {
								truePath = s.split("@")[0].replace(div, "");
							}

							Message msg = new Message();
							msg.what = 3;
							msg.obj = headView;
							Bundle bundle2 = new Bundle();
							String id = personalInfos1.AccountId;
							String gender = personalInfos1.Gender;
							bundle2.putString("truePath", truePath + "");
							bundle2.putString("gender", gender + "");
							bundle2.putString("id", id + "");
							if (truePath != null && truePath != "null"
									&& truePath != "") {
								msg.setData(bundle2);
								mHandler.sendMessage(msg);
							}
						} else {

							truePath = s;

							Message msg = new Message();
							msg.what = 3;
							msg.obj = headView;
							Bundle bundle2 = new Bundle();
							String id = personalInfos1.AccountId;
							String gender = personalInfos1.Gender;
							bundle2.putString("truePath", truePath + "");
							bundle2.putString("gender", gender + "");
							bundle2.putString("id", id + "");
							if (truePath != null && truePath != "null"
									&& truePath != "") {
								msg.setData(bundle2);
								mHandler.sendMessage(msg);
							}
						}

					}

				}

			}).start();

			// The account id is kept as the view's tag, so each head opens the details of its own
			// page even though otherId changes.
			imageHead.setTag(otherId);
			imageHead.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 两次事件
					TimeUtil.avoidClickRepeat(v, 1000);
					String otherID = v.getTag().toString();

					Intent intent = new Intent(getActivity(),
							XiangqingActivity.class);// 进入到XiangqingActivity

					Bundle bundle = new Bundle();
					bundle.putString("otherId", otherID);
					bundle.putString("type", XiangqingActivity.XIANGQING);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});

			// The tag stores the page index, which is read back when the button is clicked to
			// choose the move direction.
			yue.setTag(position);
			yue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 两次事件
					TimeUtil.avoidClickRepeat(v, 1000);
					// Two messages are sent: to the other user with the invite sign and the
					// sender's ID, and to the sender with the sign, "@;" and the other user's ID.
					// If the service is not bound, only the page moves.
					if (mXxService != null) {
						// 以下两句将约消息同时发送给对方和登录用户自己
						mXxService.sendMessage(personalRange.OtherID
								+ AppConfig.chatAccountEnd,
								AppConfig.GetYueSign() + "@"
										+ AppConfig.accounts.ID
										+ AppConfig.chatAccountEnd, "1");
						mXxService.sendMessage(AppConfig.accounts.ID
								+ AppConfig.chatAccountEnd,
								AppConfig.GetYueSign() + "@" + ";"
										+ personalRange.OtherID
										+ AppConfig.chatAccountEnd, "1");
						// Not being logged in only changes the toast; the text says the message
						// was saved and will be sent later.
						if (!mXxService.isAuthenticated()) {
							ViewUtil.ToastShow(view.getContext(), "消息已经保存随后发送");
						} else {
							ViewUtil.ToastShow(view.getContext(), "消息已发送，等待对方回复！");
						}

					}
					RadioButton rbButton = (RadioButton) v;
					int position = Integer.parseInt(rbButton.getTag()
							.toString());

					// The direction turns around at the ends. With 3 pages, tapping at 0 goes to
					// 1, then to 2, where isBack turns true, then back to 1 and 0, and at 0 it
					// goes forward again.
					if (position >= views.size() - 1) {
						isBack = true;
					} else if (position <= 0) {
						isBack = false;
					}
					if (isBack) {

						// 1 is View.FOCUS_BACKWARD, so the pager moves to the previous page.
						viewpager.arrowScroll(1);
					} else {

						viewpager.arrowScroll(2);
					}

				}
			});
			buyue.setTag(position);
			// Skipping sends nothing and only moves the pager with the same end-turning rule as
			// the invite button.
			buyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					RadioButton rbButton = (RadioButton) v;
					int position = Integer.parseInt(rbButton.getTag()
							.toString());

					if (position >= views.size() - 1) {
						isBack = true;
					} else if (position <= 0) {
						isBack = false;
					}
					if (isBack) {

						viewpager.arrowScroll(1);
					} else {

						viewpager.arrowScroll(2);
					}

				}

			});

			return views.get(position);
		}

	};

	String otherId;
	UserLocation userLocation;
	/**
	 * 聊天服务的连接
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to AService.ASBinder, so the service must return that binder
			// type.
			mXxService = ((AService.ASBinder) service).getService();// 得到服务

			// Logs in with the account and password stored in preferences, or with empty strings
			// if none are stored.
			if (!mXxService.isAuthenticated()) {
				// 未登录，自动登录到服务器
				String account = PreferenceUtils.getPrefString(
						getActivity(), "account", "");
				String password = PreferenceUtils.getPrefString(
						getActivity(), "password", "");
				mXxService.Login(account, password);// 登录
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// 取消注册
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}

	};

	/**
	 * 解除服务绑定
	 */
	private void unbindXMPPService() {
		try {
			// Unbinding when not bound throws IllegalArgumentException, e.g. in onDestroy after
			// onPause has already unbound; this is only logged.
			context.unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			L.e("解除服务绑定");
		}
	}

	/**
	 * 绑定服务
	 */
	private void bindXMPPService() {

		// 绑定到聊天服务，寻找对方
		Intent mServiceIntent = new Intent(getActivity(), AService.class);
		// The service intent carries the current otherId plus the chat account suffix as its data
		// URI.
		Uri chatURI = Uri.parse(otherId + AppConfig.chatAccountEnd);
		mServiceIntent.setData(chatURI);
		// 绑定至服务
		context.bindService(mServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onPause() {

		super.onPause();
		// Unbinding on pause, together with binding on resume, keeps the chat service bound only
		// while the fragment is visible.
		unbindXMPPService();

	}

	@Override
	public void onResume() {
		super.onResume();
		bindXMPPService();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindXMPPService();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * With pageNum1 at 1, the first callback on the last page finds bit 2 clear (1&2 is 0), so it
	 * starts the wait and raises pageNum. The next callback there sets reachedLastPage, raises
	 * pageNum1 to 2, and in the same call sends message 2 to MainActivity.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// 在最后一页继续滑动时通知MainActivity
		if(awaitingMoreLoad && arg0 == (views.size()-1)){
			reachedLastPage=true;
			pageNum1++;
		}
		// This test passes only while bit 2 of pageNum1 is clear.
		if((pageNum1&2)==0&&arg0==(views.size()-1)){
			awaitingMoreLoad=true;
			pageNum++;
		}
		
		// Both flags are reset before notifying, so the same scroll does not send the request
		// twice; an exception from MainActivity's handler is only printed.
		if(arg0==(views.size()-1) && awaitingMoreLoad && reachedLastPage){
			awaitingMoreLoad=false;
			reachedLastPage=false;
			
			 
			try {
				MainActivity.mHandler.sendEmptyMessage(2);
			} catch (Exception e) {
			               e.printStackTrace();
		}
      }

	}

	@Override
	public void onPageSelected(int arg0) {
	}

}
