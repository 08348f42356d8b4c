/*
 * Shows another user's profile page and lets the viewer follow them, chat with them, or answer an
 * invitation. onCreate measures the screen and calls init, which binds views, reads the "otherId",
 * "head" and "type" extras, and starts a worker thread (gerDataFromNet) that loads the
 * relationship, personal info, account and coach records. When the load succeeds, that thread
 * posts message 1 to the main-thread handler, which fills the attribute rows, avatar, level icon
 * and photo grid. The "type" extra picks the bottom bar: by default the follow/chat/invite bar,
 * with YUE the accept/decline bar, and with CHAKAN neither. The activity binds AService in
 * onResume and unbinds it in onPause and onDestroy, and the buttons send chat messages only while
 * that binding is live.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.ASmack.AService;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.SXiangQing_CircleImage;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.Coach;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.UserFriend;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.ChatContentService;
import com.evsanor.HelloRunner.service.CoachService;
import com.evsanor.HelloRunner.service.ImageManager;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.service.UserFriendSevice;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.L;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.PreferenceUtils;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.T;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import com.evsanor.HelloRunner.DT.xlistviewtest.XListActivity_;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class XiangqingActivity extends Activity implements OnClickListener,OnTouchListener,OnGestureListener, OnItemClickListener{
    /**
     * Minimum horizontal travel in pixels and minimum horizontal speed in pixels per second;
     * onFling toggles the photo grid only when a swipe exceeds both.
     */
    private static final int FLING_MIN_DISTANCE = 120;
    private static final int FLING_MIN_VELOCITY = 200;
	ListView listView;
	BaseAdapter adapter;
	/**
	 * Set to true when the slide-in animation of the photo grid ends and to false when the
	 * slide-out ends.
	 */
	private boolean isTranslateIn = false;

	ScrollView scrollview;
	/**
	 * Values of the "type" extra: YUE swaps the bottom bar for the accept/decline bar, CHAKAN
	 * hides both bars, and XIANGQING equals the default held in the field type.
	 */
	public static String YUE="1";
	public static String CHAKAN="2";
	public static String XIANGQING="0";
	ImageView back;
	TextView xingming_xy;
	ImageView dengji;
	SXiangQing_CircleImage touxiang;
	ImageView xinyu;
	ImageView gender;
	TextView lahei;
	TextView jubao;
	
	 PopupWindow popupWindow = null;
	 /**
	  * Reset to false when either entry of the popup (lahei or jubao) is tapped.
	  */
	 Boolean isX = false;
	LinearLayout biaoqian;
	ImageView jiaolian;
	private TextView xuanyan_txt;
	Bitmap touxiang_n;
	Animation animation;
     Animation animationback;
     
	 /**
	  * Built with this activity as its listener; onTouch feeds it the events from the scroll view,
	  * the list and the photo grid, so horizontal swipes on any of them reach onFling.
	  */
	 GestureDetector mygesture = new GestureDetector(this);
	 private RadioGroup classify;
	View view;
	
		RadioGroup root,yue_root;
		Button yue_buyue,yue_yue,liaotian,yue,guanzhu;
		private Bitmap bitmap_;
		private String otherId;
		String AccountId;
		String s;
		private RadioButton photo;
		private RadioButton basicinfo;

		private LayoutInflater inflater;
		ViewHoldergGrid viewHoldergGrid;
		
		private TextView textView1;
		private LinearLayout exp;
		private TextView exp_txt;
		private LinearLayout truename;
		private TextView truename_txt;
		private GridView photo_gridview;
		private RelativeLayout basicinfolayout;
		private TextView divii;
		private TextView divid;

		//查看初始值
		private String type="0";
		
	    private CatchExcep application;
		
		int width1;
		int height;
		/**
		 * minAndMaxAddress holds the segments of the photo string split on div. minAddress and
		 * maxAddress are parallel lists: entry i of each comes from the same segment, so grid cell
		 * i and pager page i show the same photo.
		 */
		private String[] minAndMaxAddress;
		private ArrayList<Map<String,Object>> minAddress = new ArrayList<Map<String,Object>>();
		private ArrayList<Map<String,Object>> maxAddress = new ArrayList<Map<String,Object>>();
		
		/**
		 * Separator between photo entries in personalInfos.Reserve1; the same literal also appears
		 * inside the photo URLs built for the grid and the pager.
		 */
		private final String div="a1b2c3d4e5";

		
    	UserFriend userFriend;
    	UserFriendSevice userFriendSevice;
    	public PersonalInfos personalInfos;
    	PersonalInfosService personalInfosService;
    	Accounts accounts;
    	AccountsService accountsService;
    	Coach coach;
    	CoachService coachService;
    	ArrayList<Integer> arrayList;
    	private LinearLayout mGallery;
    	/**
    	 * Becomes true when a relationship record is found or loaded; the follow button only tries
    	 * to create a follow while it is false.
    	 */
    	Boolean isAttention =false;//是否已关注
    	private LayoutInflater mInflater;
    	ImageManager imageManager;
    	ImageView dian;
    	ChatContentService chatContentService;
    	List<UserFriend> ufs = new ArrayList<UserFriend>();
    	/**
    	 * Indexed directly by accounts.Grade in handler case 1, so grade 0 shows the first
    	 * drawable and the ten entries cover grades 0 to 9.
    	 */
    	int[] dengjis ={
    			R.drawable.dengji, R.drawable.dengji2, R.drawable.dengji3, R.drawable.dengji4, 
    			R.drawable.dengji5, R.drawable.dengji6, R.drawable.dengji7, R.drawable.dengji8,
    			R.drawable.dengji9, R.drawable.dengji10, };
    	
    	/**
    	 * Index 0 is used when the gender string starts with '男' and index 1 when it starts with
    	 * '女'.
    	 */
    	int[] genders={
    			R.drawable.boy,R.drawable.girl
    	};
    	
    	int[] xinyus={
    			R.drawable.xinyu_0, R.drawable.xinyu_10, R.drawable.xinyu_20, R.drawable.xinyu_30, R.drawable.xinyu_40, 
    			R.drawable.xinyu_50, R.drawable.xinyu_60, R.drawable.xinyu_70, R.drawable.xinyu_80, R.drawable.xinyu_90, 
    			R.drawable.xinyu	}; 
    	
    	/**
    	 * imgs and names are the per-row icon and label for XiangqingAdapter; getCount returns
    	 * imgs.length, so row i shows imgs[i], names[i] and values[i].
    	 */
    	int[] imgs = new int[]{R.drawable.icon9, R.drawable.icon10,
				R.drawable.icon7, R.drawable.icon11, R.drawable.icon16,
				R.drawable.icon17, R.drawable.icon14, R.drawable.icon13,
				R.drawable.icon14, R.drawable.icon15
		};
    	String[] names = new String[] { " 年龄", " 星座", " 跑龄", " 学历", " 身高",
    			" 体重", " 爱好", " 家乡", " 活动范围", " 跑步时间" };
    	/**
    	 * Placeholder text shown before the server data arrives; handler case 1 overwrites indices
    	 * 0 to 9 with the loaded profile.
    	 */
    	String[] values = new String[] { "人生最大的不幸就是在该瘦的时候没有瘦下来", "90后", "狮子座", "3年", "本科",
				"183", "75", "跑步", "西安市", "西安市雁塔区高新一路西安市雁塔区高新一路", "晚上7点" };
    	
    	/**
    	 * Order matters here: the extras are read before the worker threads use otherId, initData
    	 * runs before initView because initView iterates arrayList, and the adapter is installed
    	 * before gerDataFromNet so the list shows placeholder rows while loading.
    	 */
    	private void init(){

    		exp=(LinearLayout) findViewById(R.id.exp);
            truename=(LinearLayout) findViewById(R.id.truename);
    		photo=(RadioButton) findViewById(R.id.photo);
    		photo.setOnClickListener(this);
    		basicinfo=(RadioButton) findViewById(R.id.basicinfo);
    		basicinfo.setOnClickListener(this);
    	    photo_gridview=(GridView)findViewById(R.id.photo_gridview);
    	    photo_gridview.setOnTouchListener(this);
    	    photo_gridview.setOnItemClickListener(this);
    	    
    	    basicinfolayout =(RelativeLayout) findViewById(R.id.basicinfolayout);
    		truename_txt=(TextView) findViewById(R.id.truename_txt);
    		exp_txt=(TextView) findViewById(R.id.exp_txt);
    		
    		divii=(TextView) findViewById(R.id.divii);
    		divid=(TextView) findViewById(R.id.divid);
    		
    		classify=(RadioGroup) findViewById(R.id.classify);
    		
    		chatContentService = new ChatContentService();
    		
    		// The Volley queue and image loader must exist before handler case 1 or the photo grid
    		// request any image.
    		queue=Volley.newRequestQueue(this);
    		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
    		Bundle bundle = this.getIntent().getExtras();
    		
    		 xuanyan_txt=(TextView)findViewById(R.id.xuanyan_txt); 
			//屏蔽跳转到自己聊天页面
			root=(RadioGroup) findViewById(R.id.bottom_root1);
			yue_root=(RadioGroup) findViewById(R.id.radio_root1);
			yue_buyue=(Button) findViewById(R.id.yue_buyue);
			yue_yue=(Button) findViewById(R.id.yue_yue);
			liaotian=(Button) findViewById(R.id.liaotian);
			yue=(Button) findViewById(R.id.yue);
			guanzhu=(Button)findViewById(R.id.guanzhu);
			// When no extras are present, otherId stays null and type keeps its default "0". The
			// bottom bar is hidden when the profile belongs to the logged-in account, so a user
			// cannot follow or chat with themselves.
			if(bundle!=null){
				otherId=bundle.getString("otherId");
 				bitmap_=(Bitmap) bundle.getParcelable("head");
				type=bundle.getString("type", type);
				if(otherId.equals(AppConfig.accounts.ID)){
					root.setVisibility((View.GONE));
				}
			}
			// An invitation view replaces the follow/chat bar with the accept/decline bar.
			if(type.equals(YUE)){
				root.setVisibility((View.GONE));
				yue_root.setVisibility((View.VISIBLE));
			}
			// Read-only view: both bars are hidden.
			if(type.equals(CHAKAN)){
				root.setVisibility((View.GONE));
				yue_root.setVisibility((View.GONE));
			}
    		textView1=(TextView)findViewById(R.id.textView1);
    		back=(ImageView)findViewById(R.id.imageView1);
    		xingming_xy=(TextView)findViewById(R.id.xingming_xy);
    		jiaolian=(ImageView)findViewById(R.id.jiaolian);
    		
    		dengji=(ImageView)findViewById(R.id.dengji);
    		
            // Separate quick fetch of the account that only decides the coach badge: a nonzero
            // UserType makes jiaolian visible. The change is posted through handler because views
            // must be changed on the main thread.
            new Thread(new Runnable() {
				@Override
				public void run() {
					final Accounts accounts=new AccountsService().GetAccountByKey(otherId);
				    if(accounts!=null)
				    {
				    	 handler.post(new Runnable()
						    {
								@Override
								public void run() {
									  if(accounts.UserType!=0)
									     {
										    jiaolian.setVisibility(View.VISIBLE);
									      }	  
								}
						    }) ;
				    }
				}
			}).start();
    		touxiang=(SXiangQing_CircleImage)findViewById(R.id.touxiang);
    		// Uses the bitmap passed by the caller, or else a platform icon; handler case 1
    		// fetches the avatar from the network only when bitmap_ is null.
    		if(bitmap_!=null){
    			touxiang.setImageBitmap(bitmap_);
    		}else{
    			touxiang.setImageResource(android.R.drawable.ic_menu_rotate);
    		}
    		biaoqian=(LinearLayout)findViewById(R.id.biaoqian);
    		xinyu=(ImageView)findViewById(R.id.xinyu);
    		gender=(ImageView)findViewById(R.id.gender);
    		scrollview=(ScrollView)findViewById(R.id.scrollview);
    		listView = (ListView) findViewById(R.id.xiangxixinxi);
            imageManager = new ImageManager(this);
            mInflater = LayoutInflater.from(this);
            initData();
            initView();
            // The popup layout is inflated here so that setLister, which runs after init in
            // onCreate, can attach listeners to lahei and jubao.
            view=View.inflate(this, R.layout.xiangqing_popwindow, null);
            lahei=(TextView) view.findViewById(R.id.lahei);
            jubao=(TextView) view.findViewById(R.id.jubao);
            // Both branches install the adapter with the placeholder values and size the list;
            // only the connected branch starts the network load.
            if (!NetworkUtil.isNetworkConnectes(this)) {
                ViewUtil.ToastShow(this, "无网络访问！");
                adapter = new XiangqingAdapter();
                listView.setAdapter(adapter);
                setListViewHeightBasedOnChildren(listView);
                	
            } else{
            	adapter = new XiangqingAdapter();
                listView.setAdapter(adapter);
                setListViewHeightBasedOnChildren(listView);
                
             gerDataFromNet();	
             
            }
            // Returns to the top after the list height has changed.
            scrollview.smoothScrollTo(0, 0);
    	}
    	
    	/**
    	 * Main-thread handler. what=1 comes from the load thread once the data is ready, what=2
    	 * carries the result of creating a follow in the "CreateUserFriend" extra, and what=3
    	 * means a relationship already existed.
    	 */
    	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
    		@SuppressLint("ShowToast")
    		@Override
    		public void handleMessage(Message msg) {

    			switch (msg.what) {
    			case 1:
    							
    				classify.setVisibility(View.VISIBLE);
    				// The photo string is parsed into minAddress and maxAddress before the grid
    				// adapter is set, so the adapter's getCount already reflects the parsed
    				// entries.
    				if(personalInfos.Reserve1!=null){
    					getminAndmaxAddress(personalInfos.Reserve1);
    					photo_gridview.setAdapter(girdViewAdapter);
    				}
    				if(userFriend!=null){ 
    					guanzhu.setText("已关注");
    					isAttention=true;
    				}
    				// Row values are derived from the loaded records: 0 from the birthday via
    				// DateUtil.getZero, 1 the constellation, 2 the span from the registration time
    				// to now, 3 to 9 the stored fields. orBlank replaces null or "null" with a
    				// space.
    				values[0]=DateUtil.getZero(personalInfos.Birthday);
    				values[1]=DateUtil.getConstellation(personalInfos.Birthday);
    				values[2]=DateUtil.getDataToData(DateUtil.parseHyphenDate(accounts.RegisterTime), new Date());
    				values[3]=orBlank(personalInfos.Degrees);
    				values[4]=personalInfos.Height;
    				values[5]=personalInfos.Weight;
    				values[6]=orBlank(personalInfos.Hobby);
    				values[7]=orBlank(personalInfos.Homedown);
                    values[8]=orBlank(personalInfos.Travel);
    				values[9]=orBlank(personalInfos.RunTime);
    				
    				String imageUrl;
    				// A relative avatar path is prefixed with the avatar host; a value that
    				// already starts with "http" is used unchanged.
    				if(!accounts.HeadPortrait.startsWith("http")){
    				    imageUrl = "http://avatars.example/" + accounts.HeadPortrait;
    				}else{
    					imageUrl = accounts.HeadPortrait;
    				}
                    if(bitmap_ == null){
                    	// The Volley listener shows the rotate icon while loading and the runa
                    	// drawable if the request fails; exceptions thrown by get are only
                    	// printed.
                    	ImageListener listener=ImageLoader.getImageListener(touxiang, android.R.drawable.ic_menu_rotate, R.drawable.runa);  
                    	try{
							mVolleyImageLoader.get(imageUrl, listener);
						}catch(Exception e){
							e.printStackTrace();
						}
                    }
    				if(accounts.UserType==0){
    					jiaolian.setVisibility(View.GONE);
    				}else{
    					jiaolian.setVisibility(View.VISIBLE);
    				}
    				// Grade is used directly as an index into dengjis, which has ten entries.
    				dengji.setImageResource(dengjis[accounts.Grade]);
    				
    				String s=personalInfos.Gender;
    				xuanyan_txt.setText(orBlank(personalInfos.Declaration));
    				// Coach fields appear only for accounts with a nonzero UserType. For such
    				// accounts the load thread returns before posting message 1 when coach is
    				// null, so coach is set whenever this branch runs.
    				if(accounts.UserType!=0){
    					truename_txt.setText(orBlank(coach.TureName));
    					truename.setVisibility(View.VISIBLE);
        				divid.setVisibility(View.VISIBLE);
    					exp_txt.setText(orBlank(coach.Experience));
    					exp.setVisibility(View.VISIBLE);
        				divii.setVisibility(View.VISIBLE);
        				classify.setVisibility(View.VISIBLE);
    				}else{
    					truename_txt.setVisibility(View.GONE);
        				divid.setVisibility(View.GONE);
    					exp_txt.setVisibility(View.GONE);
        				divii.setVisibility(View.GONE);
    				}
    				
    				// Only the first character of Gender is checked; any other value leaves the
    				// gender icon unchanged.
    				char c=s.charAt(0);
    				switch (c) {
    					case '男':
    						gender.setBackgroundResource(genders[0]);
    						break;
    					case '女':
    						gender.setBackgroundResource(genders[1]);
    						break;
    					default:
    						break;
    					}
    				xingming_xy.setText(accounts.Nickname);
    				// A new adapter makes the rows read the updated values, and the height is
    				// recomputed because the list sits inside scrollview.
    				adapter = new XiangqingAdapter();
    				listView.setAdapter(adapter);
    				setListViewHeightBasedOnChildren(listView);
    				scrollview.smoothScrollTo(0, 0);
    				break;
    			case 2:
    				// Results: "-1" means failure, "0" means already followed, anything else means
    				// success. On success the button is disabled and a message with the invite
    				// sign and the viewer's chat address is sent to the other user. If the service
    				// is not authenticated, the toast says the message is saved and sent later.
    				String res = msg.getData().getString("CreateUserFriend");
    				if ("-1".equals(res)) {
    					ViewUtil.ToastShow(XiangqingActivity.this, "关注失败！");
    				} else if ("0".equals(res)) {
    					ViewUtil.ToastShow(XiangqingActivity.this, "已关注，无需重复关注！");
    				} else {
    					ViewUtil.ToastShow(XiangqingActivity.this, "关注成功！");
    					guanzhu.setText("已关注");
    					guanzhu.setEnabled(false);
    					if(mXxService!=null){
    						mXxService.sendMessage(otherId+AppConfig.chatAccountEnd, AppConfig.GetYueSign()+"@"
    								+AppConfig.accounts.ID+AppConfig.chatAccountEnd,"1");
							if(!mXxService.isAuthenticated())
		        			{
		        				T.showShort(XiangqingActivity.this, "消息已经保存随后发送");
		        			}
    					}
    				}
    				break;
    			case 3:
    				ViewUtil.ToastShow(XiangqingActivity.this, "已关注，无需重复关注！");
    				break;
    			
    			}
    		}
    		private void getminAndmaxAddress(String s) {
    			if (s != null&& s != ""&&s != "null") {
    				if (s.indexOf(div) != -1) {
    					minAndMaxAddress = s.split(div);
    				} else {
    					minAndMaxAddress = new String[] { s };
    				}

    				for (int i = 0; i < minAndMaxAddress.length; i++) {
    					String[] ss = minAndMaxAddress[i].split("@");
    					if (ss.length > 1) {
    						String truePath = ss[0];
    						String minPath = ss[1];
    						Map<String, Object> map = new HashMap<String, Object>();
    						map.put("minPath", minPath);
    						Map<String, Object> map1 = new HashMap<String, Object>();
    						map1.put("truePath", truePath);
    						minAddress.add(map);
    						maxAddress.add(map1);
    					}
    				}
    			}

    		}		
    		private String orBlank(String degrees) {
    			// Turns null and the literal text "null" into a single space; any other value is
    			// returned as is.
    			return (degrees==null||degrees.equals("null"))?" ":degrees;
    		}
    	};
    	/**
    	 * 从网络中获取数据
    	 */

    	public void gerDataFromNet() {
    		// Runs on a worker thread. init_net creates the services and empty models, then three
    		// blocking calls replace userFriend, personalInfos and accounts; userFriend comes back
    		// null when no relationship exists.
    		new Thread(new Runnable() {

    			@Override
    			public void run() {
    				/** 初始化数据 */
    				init_net();

    				/** 从服务器中获取 */
    				userFriend= userFriendSevice.GetUserFriendByAccountKeyAndFriendKey(otherId, AppConfig.accounts.ID);//判断二者之间是否建立联系
    				personalInfos= personalInfosService.GetPersonalInfoByAccountKey2(otherId);//个人基本信息
    				accounts=accountsService.GetAccountByKey(otherId);//帐号信息
                    // Gives this worker thread a looper so that a Handler can be constructed on
                    // it.
                    Looper.prepare();
    				new Handler().post(new Runnable()
				    {

						@Override
						public void run() {
							classify.setVisibility(View.VISIBLE);
						}
				    	
				    });

    				coach=coachService.GetCoachInfoByAccountKey(otherId);
    				// Skips the UI update when the personal info is missing, or when a user with a
    				// nonzero UserType has no coach record, because handler case 1 reads both.
    				if ((personalInfos==null||(coach==null&&accounts.UserType!=0))) {
    					return;
    				}

    				/** 通知handler更新UI */
    				handler.sendEmptyMessage(1);

    			}

    			/** 初始化网络访问数据 */
    			private void init_net() {
    				// Also creates userFriendSevice, which the follow button's thread uses later
    				// to create the relationship.
    				userFriend=new UserFriend();
    				userFriendSevice=new UserFriendSevice();
    	    		personalInfos = new PersonalInfos();
    	    		personalInfosService= new PersonalInfosService();
    	    		accounts =new Accounts();
    	    		accountsService=new AccountsService();
    	    		coachService =new CoachService();
    	    		
    			}

    		}).start();

    	}

    	@Override
    	public boolean onTouchEvent(MotionEvent event) {
    		// A touch that reaches the activity closes the popup if it is showing, then gets
    		// default handling.
    		if (popupWindow != null && popupWindow.isShowing()) {
    			popupWindow.dismiss();
    		}
    		return super.onTouchEvent(event);
    	}
    	/**
    	 * Requires init to have run, because every view it wires is bound there.
    	 */
    	private void setLister(){
    		textView1.setOnClickListener(this);
    		yue_buyue.setOnClickListener(this);
    		yue_yue.setOnClickListener(this);
    		listView.setOnTouchListener(this);
    		back.setOnClickListener(new OnClickListener() {

    			@Override
    			public void onClick(View arg0) {
    				XiangqingActivity.this.finish();
    			}
    		});
    		lahei.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				popupWindow.dismiss();
    				isX = false;
    			}
    		});
    		jubao.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				popupWindow.dismiss();
    				isX = false;
    			}
    		});
    		scrollview.setOnTouchListener(this);
    		// Follow button: works only while isAttention is false and a network is available. The
    		// worker creates a record with AccountId set to the viewed user and FriendId set to
    		// the viewer, then posts message 2 with the result; if a relationship was already
    		// loaded it posts message 3 instead.
    		guanzhu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isAttention ) {
						if (NetworkUtil.isNetworkConnectes(XiangqingActivity.this)) {
							new Thread(new Runnable() {

								@Override
								public void run() {

									if (userFriend == null) {
										UserFriend user = new UserFriend();
										user.AccountId = otherId;
										user.FriendId = AppConfig.accounts.ID;
										String result = userFriendSevice.CreateUserFriend(user);
										Message msg = new Message();
										msg.what = 2;
										Bundle bundle = new Bundle();
										bundle.putString("CreateUserFriend", result);
										msg.setData(bundle);
										handler.sendMessage(msg);
									}else{
										handler.sendEmptyMessage(3);
									}

								}

							}).start();

						} else {
							ViewUtil.ToastShow(XiangqingActivity.this, "无网络访问！");
						}
					}else{
						NetworkUtil.isNetworkConnectes(XiangqingActivity.this);
					}
				}
			});
liaotian.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startChatIntent();
				}
			});
		// Invite button: ignores repeat taps within one second, then sends the invite to the other
		// user plus a copy to the viewer's own address with ";" before otherId, shows a toast and
		// finishes. Nothing happens while the service is not bound.
		yue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TimeUtil.avoidClickRepeat(arg0, 1000);				
				if(mXxService!=null)
        		{
        			mXxService.sendMessage(otherId+AppConfig.chatAccountEnd, AppConfig.GetYueSign()+"@"
        					+AppConfig.accounts.ID+AppConfig.chatAccountEnd,"1");
					mXxService.sendMessage(AppConfig.accounts.ID+AppConfig.chatAccountEnd, AppConfig.GetYueSign()+"@"
							+";"+otherId+AppConfig.chatAccountEnd,"1");
        			if(!mXxService.isAuthenticated())
        			{
        				ToastUtil.show(XiangqingActivity.this, "消息已经保存随后发送");
        				finish();
        			}else{
        				ToastUtil.show(XiangqingActivity.this, "消息已发送，等待对方回复！");
        				finish();
        			}

        		
        		}
			}
		});
    	}
    	/**
    	 * Opens ChatActivity for the viewed user, passing the chat address as the intent data and
    	 * otherId as the username extra.
    	 */
    	private void startChatIntent() {
    		Uri userNameUri = Uri.parse(otherId + AppConfig.chatAccountEnd);
    		Intent toChatIntent = new Intent(this, ChatActivity.class);
    		toChatIntent.setData(userNameUri);
    		toChatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, otherId);
    		startActivity(toChatIntent);
    	}
    	private AService mXxService;
        /**
         * On connect, logs in with the stored "account" and "password" preferences when the
         * service is not authenticated. On disconnect it clears the callback and the reference, so
         * the button handlers stop sending.
         */
        ServiceConnection mServiceConnection = new ServiceConnection() {
    		
    		@Override
    		public void onServiceDisconnected(ComponentName name) {
    			mXxService.unRegisterConnectionStatusCallback();
    			
    			mXxService = null;
    		}
    		
    		@Override
    		public void onServiceConnected(ComponentName name, IBinder service) {
    			 mXxService = ((AService.ASBinder)service).getService();
    			if(!mXxService.isAuthenticated())
    			{
    				String usr = PreferenceUtils.getPrefString(XiangqingActivity.this, "account", "");
    				String password = PreferenceUtils.getPrefString(XiangqingActivity.this, "password", "");
    				mXxService.Login(usr, password);
    			}
    		}
    	};
    	/**
    	 * Unbinding when nothing is bound throws IllegalArgumentException. It is caught here
    	 * because both onPause and onDestroy call this method.
    	 */
    	private void unbindXMPPService() {
    		try {
    			unbindService(mServiceConnection);
    		} catch (IllegalArgumentException e) {
    			L.e("解除服务绑定");
    		}
    	}
    	/**
    	 * BIND_AUTO_CREATE starts the service if it is not running; the intent data carries the
    	 * viewed user's chat address.
    	 */
    	private void bindXMPPService() {
    		Intent mServiceIntent = new Intent(this, AService.class);
    		Uri chatURI = Uri.parse(otherId + AppConfig.chatAccountEnd);
    		mServiceIntent.setData(chatURI);
    		bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    	}
    	@Override
    	protected void onPause() {
    		super.onPause();
    		unbindXMPPService();

    	}
    	@Override
    	protected void onResume() {
    		super.onResume();
    		bindXMPPService();
    	}

    	@Override
    	protected void onDestroy() {
    		super.onDestroy();
    		unbindXMPPService();
    	}
    	/**
    	 * Measures each row at unspecified size and adds the dividers between rows. For example,
    	 * 10 rows of 80 px with 1 px dividers give 800 + 9 = 809 px, set as the list's fixed
    	 * height.
    	 */
    	public void setListViewHeightBasedOnChildren(ListView listView) {
    		// 获取ListView对应的Adapter
    		ListAdapter listAdapter = listView.getAdapter();
    		if (listAdapter == null) {
    			return;
    		}

    		int totalHeight = 0;
    		int len = listAdapter.getCount();
    		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
    			View listItem = listAdapter.getView(i, null, listView);
    			listItem.measure(0, 0); // 计算子项View 的宽高
    			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
    		}

    		ViewGroup.LayoutParams params = listView.getLayoutParams();
    		params.height = totalHeight
    				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
    		// listView.getDividerHeight()获取子项间分隔符占用的高度
    		// params.height最后得到整个ListView完整显示需要的高度
    		listView.setLayoutParams(params);
    	}

    	@Override
    	public void onBackPressed() {
    		// Back closes the popup first if it is showing; otherwise it finishes the activity.
    		if (popupWindow != null && popupWindow.isShowing()) {
    			popupWindow.dismiss();
    		} else {
    			finish();
    		}
    	}

    	/**
    	 * Ten fixed attribute rows. Views are reused through the ViewHolder stored as the tag, and
    	 * isEnabled returns false so that row taps do nothing.
    	 */
    	public class XiangqingAdapter extends BaseAdapter {



    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			ViewHolder holder;
    			if (convertView == null) {
    				holder = new ViewHolder();
    				convertView = LayoutInflater.from(XiangqingActivity.this.getBaseContext())
    						.inflate(R.layout.xiangxi_item, null);
    				holder.img = (ImageView) convertView.findViewById(R.id.img);
    				holder.name = (TextView) convertView.findViewById(R.id.name);
    				holder.value = (TextView) convertView.findViewById(R.id.value);
    				convertView.setTag(holder);
    			} else {
    				holder = (ViewHolder) convertView.getTag();
    			}
    			// Lets long text such as the activity range wrap over up to ten lines.
    			holder.value.setMaxLines(10);
    			holder.img.setImageResource(imgs[position]);
    			holder.name.setText(names[position]);
    			String s = "";
    			// If the ToDBC conversion throws, the row shows an empty value instead of failing.
    			try {
    				s = StringUtil.ToDBC(values[position]);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			holder.value
    					.setText(s);
    			return convertView;
    		}

    		@Override
    		public long getItemId(int position) {

    			return position;
    		}

    		@Override
    		public Object getItem(int position) {
    			return position;
    		}

    		@Override
    		public int getCount() {
    			return imgs.length;
    		}
    		
    		@Override
    		public boolean isEnabled(int position) {
    			// true时点击事件有效,false时点击事件无效
    			return false;
    		}
    	}

    	/**
    	 * Only img, name and value are filled by XiangqingAdapter.
    	 */
    	public final class ViewHolder {
    		public ImageView img;
    		public TextView dvd;
    		public TextView name, shang, xia, xia_zeng;
    		public TextView value;
    		public LinearLayout r_item, root_item;

    	}

    	/**
    	 * Every click is throttled for one second by TimeUtil.avoidClickRepeat before the view id
    	 * is dispatched.
    	 */
    	@Override
    	public void onClick(View v) {
    		  TimeUtil.avoidClickRepeat(v, 1000);
    		switch (v.getId()) {
    		case R.id.textView1:
    	    	// Opens the viewed user's activity feed; the same label and id are also written to
    	    	// static fields of MainMyFragment.
    	    	Intent intent =new Intent(XiangqingActivity.this, XListActivity_.class);
    			intent.putExtra("flag_Ta", "Ta的动态");
    			intent.putExtra("AccountsID", otherId);
    			MainMyFragment.flag_TA="Ta的动态";
    			MainMyFragment.accountid=otherId;
    			startActivity(intent);
    			break;
    		case R.id.photo:
    			animCome(photo_gridview);
    			break;
    		case R.id.basicinfo:
    			animGone(photo_gridview);
    			break;
    		// Decline: sends the invite sign with the viewer's id and "@0" to the other user,
    		// deletes the stored invite for this chat address, tells YueActivity's handler with
    		// message 4 and closes.
    		case R.id.yue_buyue:// 不约了
    			if(mXxService!=null)
        		{
        			mXxService.sendMessage(otherId+AppConfig.chatAccountEnd, AppConfig.GetYueSign()+"@"
        					+AppConfig.accounts.ID+"@"+0+AppConfig.chatAccountEnd,"1");
					if(!mXxService.isAuthenticated())
        			{
        				T.showShort(this, "消息已经保存随后发送");
        			}
        		}
				String Jid=otherId+AppConfig.chatAccountEnd;
				chatContentService.DeleteYUE(this,Jid );
				YueActivity.mHandler.sendEmptyMessage(4);
    			finish();
    			break;
    		// Accept: sends a plain-text acceptance (type "0") to the other user, then opens the
    		// chat.
    		case R.id.yue_yue:
    			if(mXxService!=null)
        		{
        			mXxService.sendMessage(otherId+AppConfig.chatAccountEnd, AppConfig.accounts.Nickname+"同意你的约请求，我们可以聊天了!",
        					"0");
        			if(!mXxService.isAuthenticated())
        			{
        				T.showShort(this, "消息已经保存随后发送");
        			}
        		}
    			startChatIntent();
    			break;
    			
    		}
    	}
    	/**
    	 * Passes every touch to the gesture detector and returns its result, so flings anywhere on
    	 * the bound views toggle the photo grid.
    	 */
    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		switch (v.getId()) {
    		default:
    			break;
    		}
    		return mygesture.onTouchEvent(event);

    	}

    	/**
    	 * The remaining gesture callbacks either do nothing or return false; only onFling acts.
    	 */
    	@Override
    	public boolean onDown(MotionEvent e) {
    		return false;
    	}

    	@Override
    	public void onShowPress(MotionEvent e) {

    	}

    	@Override
    	public boolean onSingleTapUp(MotionEvent e) {
    		return false;
    	}

    	@Override
    	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
    			float distanceY) {
    		return false;
    	}

    	@Override
    	public void onLongPress(MotionEvent e) {

    	}


    	/**
    	 * A swipe whose start X minus end X exceeds 120 at a horizontal speed over 200 hides the
    	 * grid, and the mirror case shows it. For example, moving from x=400 to x=250 at 500 px/s
    	 * travels 150 px left, so the grid is hidden. Always returns true; exceptions, such as
    	 * from a missing start event, are printed.
    	 */
    	@Override
    	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
    			float velocityY) {
    		try {
    			// 左滑动
    			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
    					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {

    				animGone(photo_gridview);
    			}
    			// 右滑动
    			if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
    					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
    				animCome(photo_gridview);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		return true;
    	}
    	/**
    	 * Acts only when the grid is not visible. The listener is reattached on every call because
    	 * the same Animation object is reused. animation is loaded at the end of onCreate, so this
    	 * must not run before onCreate finishes.
    	 */
    	public void animCome(final View img) {
    		animation.setAnimationListener(new AnimationListener() {

    			@Override
    			public void onAnimationStart(Animation animation) {
    			}

    			@Override
    			public void onAnimationRepeat(Animation animation) {
    			}

    			@Override
    			public void onAnimationEnd(Animation animation) {
    				img.setVisibility(View.VISIBLE);
    				isTranslateIn = true;

    			}

    		});
    		if (img.getVisibility() != View.VISIBLE) {
    			img.startAnimation(animation);
    			photo.setChecked(true);
    			img.setVisibility(View.VISIBLE);
    			basicinfolayout.setVisibility(View.GONE);
    			// Shows a hint when the viewed user has no parsed thumbnails.
    			if(minAddress.size()==0){
    				ToastUtil.show(XiangqingActivity.this, "暂无照片");
    			}
    		}
    	}

    	/**
    	 * The grid stays visible while it slides out, and the end listener sets it to GONE; the
    	 * info panel appears at once.
    	 */
    	public void animGone(final View img) {
    		animationback.setAnimationListener(new AnimationListener() {

    			@Override
    			public void onAnimationStart(Animation animation) {
    			}

    			@Override
    			public void onAnimationRepeat(Animation animation) {
    			}

    			@Override
    			public void onAnimationEnd(Animation animation) {
    				img.setVisibility(View.GONE);
    				isTranslateIn = false;
    			}

    		});
    		if (img.getVisibility() == View.VISIBLE) {
    			img.startAnimation(animationback);
    			basicinfo.setChecked(true);
    			img.setVisibility(View.VISIBLE);
    			basicinfolayout.setVisibility(View.VISIBLE);
    		}

    	}
    	
    	/**
    	 * setContentView must come before init's findViewById calls, and width1 must be set before
    	 * init, because initView uses it to size the gallery items.
    	 */
    	@Override
    	protected void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		requestWindowFeature(Window.FEATURE_NO_TITLE); 
    		setContentView(R.layout.activity_xiangqing);
    		SysApplication.getInstance().addActivity(this);
    		application = (CatchExcep) getApplication();
    	    application.init();
    		application.addActivity(this);
    		
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		width1 = dm.widthPixels;
    		height = dm.heightPixels;
    		init();
    		setLister();
    		// animationback, used by animGone, loads translate_runorwalk; animation, used by
    		// animCome, loads translate_runorwalk_back.
    		animationback = AnimationUtils.loadAnimation(this,
    				R.anim.translate_runorwalk);
    		animation = AnimationUtils.loadAnimation(this,
    				R.anim.translate_runorwalk_back);
    	}

    	
    	private class ViewHoldergGrid {
    		public ImageView image;
    	}
    	
    	
    
    	private List<View> mListViews;
    	private MyPagerAdapter myAdapter;
    	private ViewPager vpArticle;

    	
    	final class InJavaScriptLocalObj {
    		public void showSource(String html) {

    		}

    	}

    	/**
    	 * Loads followed links in the same WebView. When a page finishes, it injects a script that
    	 * passes the page's html to window.local_obj.showSource.
    	 */
    	final class MyWebViewClient extends WebViewClient {
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {

    			view.loadUrl(url);
    			return true;
    		}

    		@Override
    		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    			super.onPageStarted(view, url, favicon);
    		}

    		@Override
    		public void onPageFinished(WebView view, String url) {
    			view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    			super.onPageFinished(view, url);
    		}


    	}
    	
    	private RequestQueue queue;
    	private ImageLoader mVolleyImageLoader=null;
    	/**
    	 * One cell per thumbnail. getView tags each ImageView with a fresh Timestamp and hands the
    	 * URL and tag to loadImage. The handler later looks up the view by that tag, so a cell
    	 * that was reused and retagged no longer matches the older request, which is skipped.
    	 */
    	BaseAdapter girdViewAdapter = new BaseAdapter() {

    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			if (convertView == null) {
    				inflater = LayoutInflater.from(XiangqingActivity.this);
    				convertView = inflater.inflate(R.layout.cell, parent, false);
    				viewHoldergGrid = new ViewHoldergGrid();
    				viewHoldergGrid.image = (ImageView) convertView
    						.findViewById(R.id.image1);
    				convertView.setTag(viewHoldergGrid);
    			} else {
    				viewHoldergGrid = (ViewHoldergGrid) convertView.getTag();
    			}
    			final Timestamp date=DateUtil.getTimestamp();
    			viewHoldergGrid.image.setTag(date);
    			// Thumbnail URL is the photo host, then otherId, then the separator literal with
    			// "/", then minPath.
    			String imageUrl="http://photos.example/"+otherId+"a1b2c3d4e5/"+minAddress.get(position).get("minPath");
    			loadImage(imageUrl, date);
    			return convertView;
    		}

    		// Created with the adapter, and so with the activity, on the main thread; its messages
    		// run there, where the Volley request is made for the view still carrying the matching
    		// tag.
    		@SuppressLint("HandlerLeak")
    		private Handler Handler=new Handler()
    		{
    			/**
    			 * 更新imageview
    			 */
    			@Override
    			public void handleMessage(Message msg){
    				super.handleMessage(msg);
    				switch(msg.what)
    				{
    				case 1:
    				Bundle bundle=msg.getData();
    				Timestamp date=(Timestamp) msg.obj;
    				String imageUrl=bundle.getString("imageUrl");
    				ImageView imageViewByTag = (ImageView) photo_gridview.findViewWithTag(date);
    				if(imageViewByTag!=null){
    				 ImageListener listener = ImageLoader.getImageListener(imageViewByTag, android.R.drawable.ic_menu_rotate, R.drawable.runa);
    				 mVolleyImageLoader.get(imageUrl, listener);
    			
    				}
    				break;
    				default:
    					break;
    				}
    			
    			}
    		};

    	    /**
    	     * 将图片地址和标记交给Handler加载
    	     */
    	    private void loadImage(final String imageUrl, final Timestamp date) {
    	    	// Sleeps 5 ms on a worker thread and then posts the URL and tag to the handler, so
    	    	// the image request runs after getView has returned.
    	    	new Thread(new Runnable() {
    				 
    				@Override
    				public void run() {
        	        	try {
    						Thread.sleep(5);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					}		
        	    	  	Message msg=new Message();  
        	    	    msg.what = 1;  
        	    	    Bundle bundle=new Bundle();  
        	    	    bundle.putString("imageUrl", imageUrl);  
        	    	    msg.setData(bundle);  
        	    	    msg.obj=date;
        	    	  	Handler.sendMessage(msg);
    				}
    			}).start();
    	
        	        
    	   
    	    }
    		
    		// Item ids and items are not used; onItemClick works from the position alone.
    		@Override
    		public long getItemId(int position) {
    			return 0;
    		}

    		@Override
    		public Object getItem(int position) {
    			return null;
    		}

    		@Override
    		public int getCount() {
    			return minAddress.size();

    		}

    	};
    	

    	/**
    	 * Builds a pager from every full-size path and shows it at the tapped position.
    	 */
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position,
    			long id) {
    		String s = (String) maxAddress.get(position).get("truePath");
    		initWebView(position);
    		vpArticle.setVisibility(View.VISIBLE);

    	}

    	/**
    	 * Rebuilds the page list on each tap; page i loads maxAddress entry i, with the same host
    	 * and separator layout as the thumbnails.
    	 */
    	private void initWebView(int position) {
    		//划屏webview
    		mListViews = new ArrayList<View>();
    		for (int i = 0; i < maxAddress.size(); i++) {
    			addView(mListViews, "http://photos.example/"+otherId+"a1b2c3d4e5/"+(String) maxAddress.get(i)
    					.get("truePath"));
    		}
    		// 实例化适配器
    		myAdapter = new MyPagerAdapter();
    		// 取得控件
    		vpArticle = (ViewPager) findViewById(R.id.viewpager);
    		// 给控件设置适配器
    		vpArticle.setAdapter(myAdapter);
    		vpArticle.setCurrentItem(position);

    	}

    	@SuppressLint("SetJavaScriptEnabled")
    	private void addView(List<View> viewList, String url) {
    		//父元素
    		View view = LayoutInflater.from(this).inflate(
    				R.layout.webview_root_fragment, null);
    		// The view with id webview is an ImageView that Volley fills; tapping it finishes the
    		// activity.
    		ImageView webView1 = (ImageView) view.findViewById(R.id.webview);
    		ImageListener listener = ImageLoader.getImageListener(webView1, android.R.drawable.ic_menu_rotate, R.drawable.runa);
            mVolleyImageLoader.get(url, listener);     
    		webView1.setOnClickListener(new OnClickListener() {

    			@Override
    			public void onClick(View arg0) {
    				XiangqingActivity.this.finish();
    			}
    		});

    		viewList.add(view);
    	}


    	/**
    	 * viewpage移动布局
    	 */
    	private class MyPagerAdapter extends PagerAdapter {

    		/**
    		 * Pages are built in advance in mListViews. instantiateItem adds page arg1 at child
    		 * index 0 and returns the view itself, which is why isViewFromObject compares by
    		 * identity and destroyItem removes the same view.
    		 */
    		@Override
    		public void destroyItem(View arg0, int arg1, Object arg2) {
    			((ViewPager) arg0).removeView(mListViews.get(arg1));
    		}

    		@Override
    		public void finishUpdate(View arg0) {

    		}

    		@Override
    		public int getCount() {
    			return mListViews.size();
    		}

    		@Override
    		public Object instantiateItem(View arg0, int arg1) {
    			((ViewPager) arg0).addView(mListViews.get(arg1), 0);

    			return mListViews.get(arg1);
    		}

    		@Override
    		public boolean isViewFromObject(View arg0, Object arg1) {
    			return arg0 == arg1;
    		}

    		@Override
    		public void restoreState(Parcelable arg0, ClassLoader arg1) {
    		}

    		/**
    		 * Returns null, so the pager keeps no state of its own.
    		 */
    		@Override
    		public Parcelable saveState() {
    			return null;
    		}

    		@Override
    		public void startUpdate(View arg0) {
    		}

    	}

    	/**
    	 * 定义初始化数据
    	 */
    	private void initData() {
    		// 初始化数据

    		arrayList = new ArrayList<Integer>();
    		// Eight level drawables, dengji2 to dengji9, shown in the gallery strip by initView.
    		arrayList.add(R.drawable.dengji2);
    		arrayList.add(R.drawable.dengji3);
    		arrayList.add(R.drawable.dengji4);
    		arrayList.add(R.drawable.dengji5);
    		arrayList.add(R.drawable.dengji6);
    		arrayList.add(R.drawable.dengji7);
    		arrayList.add(R.drawable.dengji8);
    		arrayList.add(R.drawable.dengji9);

    	}

    	/**
    	 * 初始化控件
    	 */
    	private void initView() {
    		// Each gallery image is a quarter of the screen width minus 40 px; for example, a 1080
    		// px screen gives (1080 - 40) / 4 = 260 px. The same finish-on-click listener is set
    		// on the container on every pass of the loop.
    		mGallery = (LinearLayout) findViewById(R.id.id_gallery);
    		int imageWidth =(width1-40)/4;
    		for (int i = 0; i < arrayList.size(); i++) {
    			View view = mInflater.inflate(
    					R.layout.activity_index_gallery_item, mGallery, false);
    			ImageView img = (ImageView) view
    					.findViewById(R.id.id_index_gallery_item_image);
    			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
    			params.width = imageWidth;
    			img.setLayoutParams(params);
    			img.setImageResource(arrayList.get(i));
    			mGallery.addView(view);
    			mGallery.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View arg0) {
    					XiangqingActivity.this.finish();
    				}
    			});

    		}
    	}
    	
}
