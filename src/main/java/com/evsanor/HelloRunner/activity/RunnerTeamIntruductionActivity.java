/*
 * Shows one running group's profile page and lets the current account apply to join it, cancel a
 * pending application, leave it, or, as its creator, manage it. The group arrives as a JSON string
 * in the "runGroup" intent extra and is parsed into runGroup. Its text fields and logo are shown
 * at once, then loadDate works out the membership state and downloads member avatars and album
 * photos on a worker thread. Workers report back only through mHandler messages, and the handler
 * updates the buttons and lists on the main thread. The type field carries the membership state
 * from the workers to the handler and the click handlers, so it decides which action button1 and
 * the popup item perform.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.SXiangQing_CircleImage;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupJoin;
import com.evsanor.HelloRunner.model.RunGroupPhoto;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.RunGroupJoinService;
import com.evsanor.HelloRunner.service.RunGroupPhotoService;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.URLTest;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RunnerTeamIntruductionActivity extends Activity implements OnClickListener 
{
	private TextView name,teamname,address,address1,intruduction,time,num,sumLength,allMember,photo,txtTS;
	private SXiangQing_CircleImage logo;
	private ImageView back;
	private ImageView dian;
	private View view;
	private RunGroupPhotoService runGroupPhotoService;
	private Button button;
	private CatchExcep application;
	/**
	 * Rows for the member grid, each a map with the single key "image" pointing to a Bitmap: the
	 * creator's avatar first, then one row per joined member that loadDate could look up.
	 */
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	private AccountsService accountsService;
	private TextView chakan,caozuo;
	Accounts accounts;
	String url1;
	/**
	 * Replaced by loadDate on its worker thread; setImageViewData reads at most its first four
	 * entries after message 2.
	 */
	private List<RunGroupPhoto> runGroupPhotos=new ArrayList<RunGroupPhoto>();
	//网络图片加载
	private RequestQueue queue=null;
	private ImageLoader mVolleyImageLoader=null;
	private RunGroup runGroup;
	private RunGroupJoinService  runGroupJoinService;
	/**
	 * Membership states kept in type. Handler case 2 uses them to choose whether button1 or the
	 * dian menu is visible, and the click handlers use them to choose which action to run.
	 */
	private final int ISNOJOIN=0;//没有加入过球队
	private final int ISJOIN=1;//加入球队，并且属于这只球队的成员
	private final int ISJOINS=3;//已经提交请求了，但是请求未通过或者拒绝。暂时没有进入球队
	private final int ISTEAMER=2;//跑团创建者
	private static final int ISTEAMER_A=4;//已属于某个跑团，隐藏申请按钮
	/**
	 * Starts as ISNOJOIN. init may set ISTEAMER_A first, and loadDate overwrites it only when a
	 * join record exists or the account is the creator.
	 */
	private int type=0;	
	private ProgressDialog dialog11;
	private RelativeLayout no_photo_layout;
	/**
	 * Stays null until dian is first tapped; a new PopupWindow is built each time the menu opens.
	 */
	private PopupWindow popupWindow=null;
	private boolean isShow=false;
	private GridView gridView1;
	/**
	 * Order matters: index i here shows album photo i in setImageViewData, so there are four
	 * thumbnail slots.
	 */
	private List<ImageView> imgImageViews=new ArrayList<ImageView>();
	private ImageView img1,img2,img3,img4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Held for reference, though the workers read AppConfig.accounts directly each time.
		accounts=AppConfig.accounts;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_runner_team_intruduction);
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep) getApplication();
	    application.init();
	    application.addActivity(this);  //把当前的Activity纳入自定义的Activity管理器中
	    // init must come before setlistener, because setlistener attaches to the views and popup
	    // items that init looks up.
	    init();
		setlistener();
	}
	

	private void init() 
	{
		runGroupPhotoService=new RunGroupPhotoService();
		accountsService=new AccountsService();
		data_list=new ArrayList<Map<String, Object>>();
		queue=Volley.newRequestQueue(this);
		mVolleyImageLoader=new ImageLoader(queue, new BitmapCache());
		runGroupJoinService=new RunGroupJoinService();
		runGroup =new RunGroup();
		Bundle bundle = this.getIntent().getExtras();  
		if(bundle!=null)
		{
			String json = bundle.getString("runGroup");// 读出数据
			// Any missing key makes getString throw, so later fields keep their defaults; the
			// exception is only printed.
			try {
				JSONObject jsonObject = new JSONObject(json);
				runGroup.ID = jsonObject.getString("ID");
				runGroup.AccountId = jsonObject.getString("AccountId");
				runGroup.ApplyTime = jsonObject.getString("ApplyTime");
				runGroup.Certificate = jsonObject.getString("ApplyTime");
				runGroup.ColonelEmail = jsonObject.getString("ColonelEmail");
				runGroup.ColonelTel = jsonObject.getString("ColonelTel");
				runGroup.ColonelTrueName = jsonObject.getString("ColonelTrueName");
				runGroup.ConfirmTime = jsonObject.getString("ConfirmTime");
				runGroup.FailReason= jsonObject.getString("FailReason");
				runGroup.Reserve1 = jsonObject.getString("Reserve1");
				runGroup.Reserve2 = jsonObject.getString("Reserve2");
				runGroup.Reserve3 = jsonObject.getString("Reserve3");
				runGroup.RunGroupLoaction= jsonObject.getString("RunGroupLoaction");
				runGroup.RunGroupLogo = jsonObject.getString("RunGroupLogo");
				runGroup.RunGroupName = jsonObject.getString("RunGroupName");
				runGroup.Slogan = jsonObject.getString("Slogan");
				runGroup.Status= jsonObject.getInt("Status");;
				runGroup.UpdateTime= jsonObject.getString("UpdateTime");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		no_photo_layout=(RelativeLayout) findViewById(R.id.no_photo_layout);
		txtTS=(TextView) findViewById(R.id.txtTS);
		img1=(ImageView) findViewById(R.id.img1);
		img2=(ImageView) findViewById(R.id.img2);
		img3=(ImageView) findViewById(R.id.img3);
		img4=(ImageView) findViewById(R.id.img4);
		//相册图片
		imgImageViews.add(img1);
		imgImageViews.add(img2);
		imgImageViews.add(img3);
		imgImageViews.add(img4);
		// The popup's content view is inflated once here and reused by every PopupWindow built in
		// onClick; chakan and caozuo live inside it.
		view=View.inflate(this, R.layout.runnerteamintruduction_popwindow, null);
		chakan=(TextView) view.findViewById(R.id.chakan);
		caozuo=(TextView) view.findViewById(R.id.caozuo);
		gridView1=(GridView) findViewById(R.id.gridView1);
		gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		back=(ImageView) findViewById(R.id.back);
		dian=(ImageView) findViewById(R.id.dian);
		logo=(SXiangQing_CircleImage) findViewById(R.id.logo);
		name=(TextView) findViewById(R.id.name);
		teamname=(TextView) findViewById(R.id.teamname);
		address=(TextView) findViewById(R.id.address);
		address1=(TextView) findViewById(R.id.address1);
		intruduction=(TextView) findViewById(R.id.intruduction);
		time=(TextView) findViewById(R.id.time);
		num=(TextView) findViewById(R.id.num);
		sumLength=(TextView) findViewById(R.id.sumLength);
		allMember=(TextView) findViewById(R.id.allMember);
		photo=(TextView) findViewById(R.id.photo);
		button=(Button) findViewById(R.id.button1);
		// A static flag set elsewhere. When true the apply button is hidden before any data loads,
		// and type starts as ISTEAMER_A.
		if (RunnerTeamActivity.belong) 
		{
			type=ISTEAMER_A;
			button.setVisibility(View.GONE);
		}
		//显示数据
		name.setText(runGroup.RunGroupName);
		teamname.setText(runGroup.RunGroupName);
		address.setText(runGroup.RunGroupLoaction);
		address1.setText(runGroup.RunGroupLoaction);
		intruduction.setText(runGroup.Slogan);
		// Keeps only the text before the first space, so a value holding a date and a time shows
		// just the date part.
		time.setText(runGroup.ApplyTime.split(" ")[0]);
		// The logo URL is the group-images host plus the group ID and the logo file name. The same
		// placeholder icon shows while loading and on error.
		String imageUrl = "http://rungroup-images.example/"+ runGroup.ID + "/" + runGroup.RunGroupLogo;
		ImageListener listener = ImageLoader.getImageListener(logo, android.R.drawable.ic_menu_rotate, android.R.drawable.ic_menu_rotate);
		mVolleyImageLoader.get(imageUrl, listener);
		// With no network, loadDate is skipped, so message 2 never arrives and the controls keep
		// their layout defaults.
		if(NetworkUtil.isNetworkConnectes(this))
		{
			loadDate();
		}
		else
		{
			ViewUtil.ToastShow(this, "无网络访问！");
			txtTS.setText("无网络访问");
			no_photo_layout.setVisibility(View.VISIBLE);
		}
	}


	private void setlistener() 
	{
		dian.setOnClickListener(this);
		back.setOnClickListener(this);
		allMember.setOnClickListener(this);
		photo.setOnClickListener(this);
		button.setOnClickListener(this);
		// Reachable only from inside the popup, so popupWindow is already set. Opens the member
		// list with the serialized group and its ID.
		chakan.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				isShow=false;
				Intent intent=new Intent(RunnerTeamIntruductionActivity.this,RunnerTeamMemberActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("runGroup", StringUtil.reflect(RunnerTeamIntruductionActivity.this.runGroup));
				bundle2.putString("runGroupID", runGroup.ID);
				intent.putExtras(bundle2);
				startActivity(intent);
			}
		});
		// As a member this leaves the group; as the creator it opens the management screen for a
		// result. For other states it only closes the menu.
		caozuo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				isShow=false;
				if (type==ISJOIN) 
				{
					deleteData();
				}
				else if (type==ISTEAMER) 
				{
					Intent intent=new Intent(RunnerTeamIntruductionActivity.this,ManageRunnerTeamActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("runGroup", StringUtil.reflect(RunnerTeamIntruductionActivity.this.runGroup));
					intent.putExtras(bundle2);
					startActivityForResult(intent, REQUESTCODE);
				}
			}
		});
	}

	/**
	 * Matches the startActivityForResult call in caozuo, so onActivityResult can recognise the
	 * management screen's reply.
	 */
	public static final int REQUESTCODE=202;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is Activity.RESULT_CANCELED, so a cancelled management screen changes nothing.
		if (resultCode==0) {
			return;
		}
		switch (requestCode) {
		// The management screen returns the new slogan in "result". Storing it in runGroup.Slogan
		// means later serialized copies passed to other screens carry it. Null data or extras fall
		// through to default.
		case REQUESTCODE:
			if (data!=null) 
			{
				Bundle extras=data.getExtras();
				if (extras!=null) 
				{
					String string=extras.getString("result");
					runGroup.Slogan=string;
					intruduction.setText(string);
					break;
				}
			}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.back:
			finish();
			break;

		case R.id.button1:
			// Blocks repeat taps for 1000 ms. In the pending state the button cancels the
			// application; in every other state it sends a new one.
			TimeUtil.avoidClickRepeat(v, 1000);		    
			if (type==ISJOINS) 
			{
				deleteData();
			}
			else
			{
				sendData();
			}
			break;
		case R.id.photo:
			// The upload screen also gets the creator's account ID along with the group ID and
			// JSON.
			Intent intent=new Intent(this,UploadPictureActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("runGroupID", runGroup.ID);
			bundle2.putString("runGroup", StringUtil.reflect(runGroup));
			bundle2.putString("runGroupAccountID", runGroup.AccountId);
			intent.putExtras(bundle2);
			startActivity(intent);
			break;
		case R.id.dian:
			// Toggles the menu: it opens a new 200×200 popup below dian, lifted by 40 px, or
			// dismisses the one showing. The caozuo label is set only for ISJOIN and ISTEAMER;
			// otherwise it keeps its previous text.
			if ((popupWindow==null)||(!popupWindow.isShowing())) 
			{
				isShow=true;
				if(type==ISJOIN)
				{
					caozuo.setText("退出跑团");;
				}
				else if(type==ISTEAMER)
				{
					caozuo.setText("管理跑团");
				}	
				popupWindow = new PopupWindow(null,200,200);
				popupWindow.setContentView(view);
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				popupWindow.setFocusable(false);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setTouchable(true);
				popupWindow.update();
				if (!popupWindow.isShowing()) 
				{
					popupWindow.showAsDropDown(v, 0, -40);
				}
			} else 
			{
				popupWindow.dismiss();
				isShow=false;
			}
			break;
		case R.id.allMember:
			Intent intent1=new Intent(this,RunnerTeamMemberActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("runGroupID", runGroup.ID);
			bundle.putString("runGroup", StringUtil.reflect(runGroup));
			intent1.putExtras(bundle);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Built on the main thread as a field initializer, so handleMessage runs there. Codes: -1/1
	 * come from sendData, -3/3 from deleteData, 2 from loadDate and 4 from thread.
	 */
	@SuppressLint("HandlerLeak") 
	Handler mHandler = new Handler()
	{
	    public void handleMessage(Message msg) 
	    {
	        super.handleMessage(msg);
	        switch(msg.what)
	        {
	        case -1:
	        	ViewUtil.ToastShow(RunnerTeamIntruductionActivity.this, "发送申请失败！");
	        	break;
	        // After a successful application the state becomes pending, so the next tap on button1
	        // goes to deleteData to cancel it.
	        case 1:
	        	ViewUtil.ToastShow(RunnerTeamIntruductionActivity.this, "发送申请成功！");
	        	button.setVisibility(View.VISIBLE);
	        	dian.setVisibility(View.GONE);
	        	type=ISJOINS;
	        	button.setText("已发送申请，点击取消申请");
	        	break;
	        case -3:
	        	ViewUtil.ToastShow(RunnerTeamIntruductionActivity.this, "退出跑团操作失败！");
	        	break;
	        // type is read before it is reset: a member who left triggers a reload so the grid
	        // drops their avatar, while a cancelled application does not.
	        case 3:
	        	ViewUtil.ToastShow(RunnerTeamIntruductionActivity.this, "已退出该跑团！");
	        	button.setVisibility(View.VISIBLE);
	        	button.setText("申请成为团员");
	        	dian.setVisibility(View.GONE);
	        	if(type==ISJOIN)
				{
					loadDate();
				}
	        	type=ISNOJOIN;
	        	break;
	        case 2:
	    		// Members and the creator use the dian menu, pending applicants get the cancel
	    		// button, and ISTEAMER_A hides both. Anyone else sees the apply button.
	    		if(type==ISJOIN||type==ISTEAMER)
	    		{
	    			button.setVisibility(View.GONE);
		        	dian.setVisibility(View.VISIBLE);
	    		}
	    		else if(type==ISJOINS)
	    		{
	    			button.setVisibility(View.VISIBLE);
	        		button.setText("已发送申请，点击取消申请");
	    			dian.setVisibility(View.GONE);
	    		}
	    		else if(type==ISTEAMER_A)
				{
					button.setVisibility(View.GONE);
					dian.setVisibility(View.GONE);
				}
	    		else
	    		{
	    			button.setVisibility(View.VISIBLE);
		        	dian.setVisibility(View.GONE);
	    		}
	    		//非图片
	    		num.setText((AppConfig.CountPage+1)+"人");
	    		setGridViewData();
	    		setImageViewData();
	    		break;
	        case 4:
	        	button.setVisibility(View.GONE);
	        	break;
	        }
	    }
	};
	//检查球员是否已经加入球队
	Thread thread=new Thread(new Runnable() 
	{
		@Override
		public void run() 
		{
			RunGroupService runGroupService =new RunGroupService();
			List<RunGroup> runGroups=runGroupService.GetRunGroupsByAccountID(AppConfig.accounts.ID);
			if (runGroups!=null&&runGroups.size()>0) 
			{
				mHandler.sendEmptyMessage(4);
				
			}
		}
	});
	private void loadDate() 
	{
		if(NetworkUtil.isNetworkConnectes(this))
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() {
					// A fresh list is allocated before refilling, so a reload does not append
					// duplicates. setGridViewData then builds a new adapter over it.
					if (data_list.size() > 0) 
					{
						data_list=new ArrayList<Map<String, Object>>();
					}
					// Runs on a worker thread; the membership state in type is only written here,
					// and the UI reads it after message 2 arrives. data_list is replaced by a new
					// list filled from this thread, so the old adapter keeps its own list.
					List<RunGroupJoin> runGroupJoins=runGroupJoinService.GetRunGroupJoins(runGroup.ID,"1","1","13");//id
					RunGroupJoin runGroupJoin=runGroupJoinService.GetRunGroupJoinByAccountIDAndRunGroupID(AppConfig.accounts.ID, runGroup.ID);
					// Status 1 means accepted (ISJOIN); any other status means pending (ISJOINS).
					// With no record, type stays as it was.
					if (runGroupJoin!=null) 
					{
						if(runGroupJoin.Status==1)
						{
							type=ISJOIN;
						}
						else
						{
							type=ISJOINS;
						} 
					}				
					// Checked after the join record, so the creator is always ISTEAMER even if a
					// join record also exists.
					if(runGroup.AccountId.equals(AppConfig.accounts.ID))
					{
						type=ISTEAMER;
					}
					
					runGroupPhotos=runGroupPhotoService.GetRunGroupPhotos(runGroup.ID);
					Accounts account1=accountsService.GetAccountByKey(runGroup.AccountId);
					
					try {
						RunGroupService runGroupService =new RunGroupService();
						List<RunGroup> runGroups=runGroupService.GetRunGroupsByAccountID(runGroup.AccountId);
						int groupCount=runGroups.size();
						for (int j = 0; j < groupCount; j++) {
							
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// A HeadPortrait not starting with "http" is treated as a file name and
					// prefixed with the avatar host; a full URL is used as is. With no account, a
					// default avatar file on that host is used.
					if(account1!=null)
					{
						if(!account1.HeadPortrait.startsWith("http"))
						{
							url1="http://avatars.example/"+account1.HeadPortrait;							
						}
						else
						{
							url1=account1.HeadPortrait;
						}
						String headPortrait=account1.HeadPortrait;
					}
					else
					{
						url1="http://avatars.example/1.png";
					}
					// A blocking download on this worker. A null result falls back to the bundled
					// asset runa.png, so the creator's row always has an image unless the asset
					// also fails to load.
					Bitmap bitmap2=URLTest.getBitmapFromURL(url1);
					if (bitmap2==null) 
					{
						//创建图片地址字符串 
				        String  path="runa.png";  
						bitmap2=getImageFromAssetsFile(path);
					}
					Map<String, Object> item=new HashMap<String, Object>();
					item.put("image", bitmap2);
					data_list.add(item);
					
					// Each joined member costs one account lookup and one blocking download, done
					// one after another. Missing accounts are skipped, and a failed download still
					// adds a row whose image is null.
					if (runGroupJoins!=null) 
					{
						for (int i = 0; i < runGroupJoins.size(); i++) 
							{
							RunGroupJoin runGroupJoin2=runGroupJoins.get(i);
							Accounts accounts=accountsService.GetAccountByKey(runGroupJoin2.AccountId);
							if(accounts!=null)
							{
								String url=getImagePath(accounts.HeadPortrait);
								Bitmap bitmap1=URLTest.getBitmapFromURL(url);
								Map<String, Object> item1=new HashMap<String, Object>();
								item1.put("image", bitmap1);
								data_list.add(item1);
							}
						}
					}
					// Posted last, so the handler sees the finished data_list, runGroupPhotos and
					// type.
					mHandler.sendEmptyMessage(2);
				}
			}).start();

		}
	}

	/**
	 * Returns null if the asset cannot be opened or decoded.
	 */
	private Bitmap getImageFromAssetsFile(String fileName)
	{
	    Bitmap image = null;
	    AssetManager am = getResources().getAssets();
	    try
	    {
	        InputStream is = am.open(fileName);
	        image = BitmapFactory.decodeStream(is);
	        is.close();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	    return image;

	}
	private RunGroupJoin GetModel() 
	{
		// Builds a new application for the current account with Status 0. loadDate later reads any
		// status other than 1 as pending.
		RunGroupJoin runGroupJoin=new RunGroupJoin();
		runGroupJoin.AccountId=AppConfig.accounts.ID;
		runGroupJoin.RunGroupId=runGroup.ID;
		runGroupJoin.Status=0;
		
		return runGroupJoin;
	}

	private void sendData() 
	{
		if(NetworkUtil.isNetworkConnectes(this))
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() {
					RunGroupJoin runGroupJoin=RunnerTeamIntruductionActivity.this.GetModel();
					String string=runGroupJoinService.CreateRunGroupJoin(StringUtil.reflect(runGroupJoin));
					// Only the exact string "fail" counts as failure; any other reply, null
					// included, is reported as success with message 1.
					if ("fail".equals(string)) 
					{
						mHandler.sendEmptyMessage(-1);
					}
					else
					{
						mHandler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
		else
		{
			ViewUtil.ToastShow(this, "无网络访问！");
		}
	}
	private void deleteData() 
	{
		if(NetworkUtil.isNetworkConnectes(this))
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() {
					// Used both to leave the group (ISJOIN) and to cancel a pending application
					// (ISJOINS). As in sendData, only "fail" means failure.
					String string=runGroupJoinService.DeleteRunGroupJoinByAccountKeyAndRunGroupKey(AppConfig.accounts.ID, runGroup.ID);
					if (!"fail".equals(string)) 
					{
						
						mHandler.sendEmptyMessage(3);
					}
					else
					{
						mHandler.sendEmptyMessage(-3);
					}
				}
			}).start();
		}
		else
		{
			ViewUtil.ToastShow(this, "无网络访问！");
		}
	}
	//成员
	private void setGridViewData() 
	{
		// Binds each row's "image" value to R.id.image in gridview_item.
		String[] from = new String[] { "image" };
		int[] to = new int[] { R.id.image };

		sim_adapter = new SimpleAdapter(this, data_list, R.layout.gridview_item,from, to);
		// Handles only a Bitmap going into an SXiangQing_CircleImage. Returning false for anything
		// else leaves binding to SimpleAdapter's default behaviour.
		sim_adapter.setViewBinder(new ViewBinder() 
		{
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if (view instanceof SXiangQing_CircleImage && data instanceof Bitmap) 
				{
					SXiangQing_CircleImage iv = (SXiangQing_CircleImage) view;
					iv.setImageBitmap((Bitmap) data);
					return true;
				} else
					return false;

			}
		});
		gridView1.setAdapter(sim_adapter);
	}
	//图片
	private void setImageViewData() 
	{
		if (runGroupPhotos.size()>0) 
		{
			// The i<=3 bound caps the loop at four photos to match the four slots. Slots past the
			// photo count keep their layout visibility.
			for (int i = 0; (i < runGroupPhotos.size()&&i<=3); i++) 
			{
				RunGroupPhoto photo=runGroupPhotos.get(i);
				// PhotoPath must contain "@". The part after the first "@" is the thumbnail file
				// name, e.g. "a@b" gives "b".
				String minPath=photo.PhotoPath.split("@")[1];
				String url="http://rungroup-images.example/"+photo.RunGroupId+"/"+minPath;
				ImageView imageView=imgImageViews.get(i);
				if (imageView!=null) 
				{
					imageView.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.VISIBLE);
					ImageListener listener = ImageLoader.getImageListener(imageView, android.R.drawable.ic_menu_rotate, android.R.drawable.ic_menu_rotate);
					mVolleyImageLoader.get(url, listener);
				}
			}
		}
		else
		{
			// With no photos, the placeholder layout is shown instead of the thumbnails.
			if (no_photo_layout!=null) 
			{
				no_photo_layout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{    
	        // Back simply finishes this screen; every other key goes to the default handling.
	        if (keyCode != KeyEvent.KEYCODE_BACK) {
	            return super.onKeyDown(keyCode, event);
	        }
	        finish();    
	        return true;      
	}
	//私有
	private String getImagePath(String imgPath)
	{
		String picPath;
		// Same rule as the creator avatar in loadDate: "x.png" becomes the avatar host plus
		// "x.png", while anything starting with "http" is returned unchanged.
		if (!imgPath.startsWith("http")) 
		{
			picPath="http://avatars.example/"+imgPath;
					
		}
		else
		{
			picPath=imgPath;
		}
		return picPath;
	}
}
