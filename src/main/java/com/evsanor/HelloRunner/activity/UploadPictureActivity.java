/*
 * Shows a grid of up to nine photos, either for a run group (when the intent has extras) or for
 * the signed-in user's own profile (when it has none), and lets permitted users add, delete and
 * reorder them. Photos already on the server live in the index-aligned
 * netTruePicture/netMinPicture lists, and freshly picked local files wait in
 * noTruePicture/noMinPicture until uploaded. In profile mode, pathEntries mirrors the
 * "original@thumbnail" entries that are stored joined by div in personalInfos.Reserve1. Loading,
 * uploading and deleting run on worker threads that report back through mHandler or the adapter's
 * Handler, which update the grid on the main thread. GridAdapter draws one cell per photo plus a
 * trailing add cell, and finds cells again later by the unique tags it gives them.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.NoScrollGridView;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.RunGroupPhoto;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.service.RunGroupPhotoService;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.ImageUtils;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;
import com.evsanor.HelloRunner.view.ImagePagerActivity;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class UploadPictureActivity extends Activity
{
	/**
	 * Label that toggles between SHANCHU and QUXIAO. getView and refresh read its text to decide
	 * whether delete icons are shown.
	 */
	private TextView caozuo;
	/**
	 * Cell layout params, built once from the first measured cell and reused for later positions.
	 */
	AbsListView.LayoutParams params;
	private ImageView imgBack;
	private NoScrollGridView gridview;
	private GridAdapter adapter;
	private ProgressDialog dialog;//删除进度条dialog
	/**
	 * Progress dialog for loading and uploading. It is created before each worker thread starts,
	 * so mHandler can dismiss it.
	 */
	private ProgressDialog dialog11;
	private static final int REQUEST_PICK = 0;//选择图片请求码
	private static final int MAX_MUN = 9; //照片最大数
	/**
	 * Static, so it outlives one activity instance. That is why onCreate clears all nine flags.
	 */
	private static boolean[] isChange = new boolean[9];//是否改变
	private static ArrayList<String> storedPathEntries = new ArrayList<String>();
	private static PersonalInfos storedPersonalInfos = new PersonalInfos();
	/**
	 * Set false by getView when it draws the add cell while photos exist, and reset to true on
	 * picking, results, onStop and message 3.
	 */
	private static boolean b = true;//是否有空，如果有空，加拍照按钮
	/**
	 * Divider between entries in the stored path string. Own-profile uploads also append it to the
	 * account ID to form their folder key.
	 */
	private final  String  div = "a1b2c3d4e5";//截取图片路径
	private String runGroupID = "";
	private boolean isTeamLeader;
	private final String SHANGCHUAN = "上传";
	private final String SHANCHU = "删除";
	private final String QUXIAO = "取消";
	/**
	 * Tracks the caozuo text. Tapping a photo opens the viewer only while this is SHANCHU, that
	 * is, outside delete mode.
	 */
	private String stuats=SHANCHU;
	private List<RunGroupPhoto> runGroupPhotos;
	private ArrayList<String> selectedPicture=new ArrayList<String>();
	private ArrayList<String> minPicture=new ArrayList<String>();
	/**
	 * Pending local files, at the 1000 and 200 size arguments. Both lists are appended together,
	 * so equal indexes refer to the same pick.
	 */
	private ArrayList<String> noTruePicture=new ArrayList<String>();
	private ArrayList<String> noMinPicture=new ArrayList<String>();
	/**
	 * Server file names for originals and thumbnails. They share indexes with grid positions
	 * 0..size-1.
	 */
	private ArrayList<String> netTruePicture=new ArrayList<String>();
	private ArrayList<String> netMinPicture=new ArrayList<String>();
	private RunGroupPhotoService  runGroupPhotoService;
	private RunGroupService runGroupService;
	private boolean isMine=false;//判断是否跳转的自己的页面
	/**
	 * Own-profile entries in stored order. Each is normally "original@thumbnail", and one read
	 * back from storage may be an empty string.
	 */
	private ArrayList<String> pathEntries=new ArrayList<String>();
	private CatchExcep application;
	int screenWidth;
	private String[] pathPieces;
	String us;
	private String[] storedPathPieces = null;
	PersonalInfos personalInfos;
	/**
	 * Rebuilds storedPathEntries from a stored path string. The list is reset first, so null, "" or the
	 * literal "null" leave it empty. Otherwise the string is split on div and empty pieces are
	 * dropped. For example, "p1@m1" + div + div + "p2@m2" yields two entries.
	 */
	private void did_Reverse(String s)
	{
		storedPathEntries = new ArrayList<String>();
		if (s == null || s.equals("") || s.equals("null"))
		{
			return;
		}
		if (s.indexOf(div) != -1)
		{
			storedPathPieces = s.split(div);
		}
		else
		{
			storedPathPieces = new String[]{ s };
		}
		for (int j = 0; j < storedPathPieces.length; j++)
		{
			// String.split keeps a leading empty piece when s starts with div. This check drops
			// it, as well as empty pieces between two adjacent dividers.
			if (!"".equals(storedPathPieces[j]))
			{
				storedPathEntries.add(storedPathPieces[j]);
			}
		}
	}
	/**
	 * Created on the main thread with the activity, so every case runs on the UI thread. 1 follows
	 * a load, 2 follows an upload and carries the uploaded thumbnail names in obj, -1 means
	 * nothing stored and -2 means failure.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			dialog11.dismiss();
			switch (msg.what)
			{
			case 1:
				adapter.notifyDataSetChanged();
				if (dialog11.isShowing())
				{
					dialog11.dismiss();
				}
			case 2:
				adapter.uploadOK();
				// After upload, the server names of the uploaded thumbnails become server
				// thumbnails and both pending lists are emptied. getCount is unchanged because it
				// adds the two sizes.
				if (msg.obj != null)
				{
					netMinPicture.addAll((ArrayList<String>) msg.obj);
				}
				noMinPicture.clear();
				noTruePicture.clear();
				break;
			case 3:
				b = true;
				adapter.notifyDataSetChanged();
				break;
			case -1://未上传图片
				dialog11.dismiss();
				ViewUtil.ToastShow(UploadPictureActivity.this, "还未上传图片!");
				break;
			case -2://图片上传失败
				dialog11.dismiss();
				ViewUtil.ToastShow(UploadPictureActivity.this, "图片上传失败!");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload_picture);
		// Used by getView to make each cell one third of the screen width tall.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		SysApplication.getInstance().addActivity(this);//把当前Activity压入栈
		// The flags are static, so values left by an earlier instance must be cleared here.
		for (int i = 0; i < 9; i++)
		{
			isChange[i] = false;
		}
		// 配置imageLoder
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024).diskCacheFileCount(300)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		init();// 初始化控件
		application = (CatchExcep) getApplication();//全局异常捕捉
		application.init();
		application.addActivity(this);
	}
	private void init()
	{
		// With extras the grid shows a run group, and the user is leader only when the group's
		// account ID equals the signed-in ID. If either ID is null, isTeamLeader stays false.
		Bundle bundle = getIntent().getExtras();
		runGroupPhotos = new ArrayList<RunGroupPhoto>();
		if (bundle != null)
		{
			runGroupID = bundle.getString("runGroupID");// 团ID
			if (bundle.getString("runGroupAccountID") != null && AppConfig.accounts.ID!=null)
			{
				isTeamLeader = bundle.getString("runGroupAccountID").equals(AppConfig.accounts.ID);
			}
		}
		else
		{
			isTeamLeader = true;//如果是个人跳转，那么可以删除图片
			isMine=true;
		}
		runGroupPhotoService = new RunGroupPhotoService();
		runGroupService=new RunGroupService();
		imgBack = (ImageView) findViewById(R.id.back);
		imgBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		caozuo = (TextView) findViewById(R.id.caozuo);
		// Only leaders and profile owners get the toggle. A tap flips between delete mode (QUXIAO,
		// icons shown) and normal mode (SHANCHU, icons hidden).
		if (isTeamLeader)
		{
			caozuo.setText(SHANCHU);
			caozuo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					TextView tv = (TextView) v;
					String title = tv.getText().toString();
					if (SHANCHU.equals(title))
					{
						adapter.showDelete();
						stuats = QUXIAO;
						tv.setText(QUXIAO);
					}
					else if (!SHANGCHUAN.equals(title))
					{
						adapter.goneDelete();
						stuats = SHANCHU;
						tv.setText(SHANCHU);
					}
				}
			});
		}
		else
		{
			caozuo.setVisibility(View.GONE);
		}
		gridview = (NoScrollGridView) findViewById(R.id.gridview1);
		adapter = new GridAdapter(this, gridview);
		gridview.setAdapter(adapter);
		gridview.setHorizontalSpacing(10);
		gridview.setVerticalSpacing(10);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// getCount adds one trailing add cell, so the add cell sits at position noSize +
				// netSize. For example, with 3 server and 2 pending photos, positions 0–4 are
				// photos and 5 is the add cell.
				int count_num = 0;
				int noSize = 0;
				int netSize = 0;
				if (noMinPicture == null)
				{
					noSize = 0;
				}
				else
				{
					noSize = noMinPicture.size();
				}
				if (netMinPicture == null)
				{
					netSize = 0;
				}
				else
				{
					netSize = netMinPicture.size();
				}
				//当前显示照片总数
				count_num = noSize + netSize;
				//判断当前照片位置索引与点击照片索引，当且仅当两者相等时，跳入选择照片界面，添加照片。
				if (count_num==0 || count_num==arg2)
				{
					if (!(isTeamLeader || isMine))
					{
						return;
					}
					// The pick limit counts server photos only. For example, with 5 server photos
					// the picker allows 4.
					Intent intent = new Intent(UploadPictureActivity.this,SelectPictureActivity.class);
					// 最多选择照片数为剩余的照片数
					intent.putExtra("intent_max_num", MAX_MUN - netMinPicture.size());
					startActivityForResult(intent, REQUEST_PICK);
					b = true;
				}
				else
				{
					String str = (String) stuats;				    
					if (SHANCHU.equals(str))
					{
						Intent intent = new Intent(UploadPictureActivity.this,ImagePagerActivity.class);//查看大图
						if (!isMine)
						{
							intent.putExtra("runGroupID", runGroupID);
						}
						else
						{
							// Profile photos are stored under the account ID plus div, the same
							// key asynUploadPic uploads to.
							intent.putExtra("runGroupID",AppConfig.accounts.ID+div);
						}
						// 点击的图片位置索引
						intent.putExtra("image_index", arg2);
						intent.putExtra("image_urls", netTruePicture);
						startActivity(intent);
					}
				}
			}
		});
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view, final int position,long id)
			{
				//判断是否跳转到的自己的界面
				if (isMine)
				{
					/**
					 * 弹出提示语 “设置背景”
					 */
					new AlertDialog.Builder(UploadPictureActivity.this)
					.setTitle("设置背景")
					.setMessage("选择该图片作为\"约的背景\"")
					.setPositiveButton("确定",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							// 选择的图片索引
							int i = position;
							// 点击图片在路径集合中的位置（从存储读出的集合以空串开头，本次上传的则没有）
							int at = position < netMinPicture.size() && position < netTruePicture.size()
									? pathEntries.indexOf(netTruePicture.get(position)+"@"+netMinPicture.get(position)) : -1;
							//图片多于一张时才调整顺序
							if (at != -1 && pathEntries.size()>1)
							{
								// Moves the entry and both list items to index 0 so the three stay
								// aligned. For example, entries [A,B,C] become [C,A,B] when C is
								// chosen. update() saves the new order, and a fresh adapter
								// redraws the cells with new tags.
								isChange[i] = true;
								//把点击图片移到最前面作为背景
								String so = pathEntries.remove(at);
								pathEntries.add(0, so);
								netMinPicture.add(0, netMinPicture.remove(position));
								netTruePicture.add(0, netTruePicture.remove(position));
								update();
								//刷新适配器
								adapter = new GridAdapter(UploadPictureActivity.this, gridview);
								gridview.setAdapter(adapter);
							}
						}
					}).setNegativeButton("取消",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							
						}
					}).show();	
				}
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
		if (NetworkUtil.isNetworkConnectes(UploadPictureActivity.this))
		{
			loadDate();
		}
		else
		{
			ViewUtil.ToastShow(UploadPictureActivity.this, "无网络访问！");
		}
	}
	private void loadDate()
	{
		if (NetworkUtil.isMobileConnected(this) || NetworkUtil.isWifiConnected(this))
		{
			// Shown before the thread starts so that every message the thread sends can dismiss
			// it.
			dialog11 = ProgressDialog.show(this, null, "加载中...", true);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					if (isMine)
					{
						// Reserve1 holds the joined path string. If personalInfos is null, the
						// catch leaves s null and the code reports -1.
						personalInfos = new PersonalInfosService().GetPersonalInfoByAccountKey2(AppConfig.accounts.ID);
						String s = null;
						try
						{
							s = personalInfos.Reserve1;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						if (s == null || s.equals("") || s.equals("null"))
						{
							mHandler.sendEmptyMessage(-1);
							return;
						}
						if (s.indexOf(div) != -1)
						{
							pathPieces = s.split(div);
						}
						else
						{
							pathPieces = new String[]{ s };
						}
						for (int j = 0; j < pathPieces.length; j++)
						{
							// Each piece is kept whole in pathEntries, even without "@". Only
							// pieces of the form "original@thumbnail" feed the two net lists. So
							// pathEntries can hold more entries than netMinPicture.
							pathEntries.add(pathPieces[j]);//pic1@pic2a1b2c3d4e5pic3@pic4a1b2c3d4e5pic5@pic6
							//得到原始和缩略图
							String[] ss = pathPieces[j].split("@");
							if (ss.length>1)
							{
								String truePath = ss[0];
								String minPath = ss[1];
								netTruePicture.add(truePath);
								netMinPicture.add(minPath);
							}
						}
						// Both fields now refer to the same list object, not to a copy.
						storedPathEntries = pathEntries;
						if (pathEntries != null)
						{
							if (pathEntries.size() != 0)
							{
								selectedPicture.addAll(netTruePicture);
							}
						}
						minPicture.addAll(netMinPicture);
						mHandler.sendEmptyMessage(1);
					}
					else
					{
						runGroupPhotos = runGroupPhotoService.GetRunGroupPhotos(runGroupID);
						if (runGroupPhotos != null && runGroupPhotos.size() > 0)
						{
							for (int i = 0; i < runGroupPhotos.size(); i++)
							{
								RunGroupPhoto runGroupPhoto = runGroupPhotos.get(i);
								// Each PhotoPath must contain "@". Otherwise ss[1] throws on this
								// worker thread.
								String[] ss = runGroupPhoto.PhotoPath.split("@");
								//得到原始和缩略图
								String truePath = ss[0];
								String minPath = ss[1];
								netTruePicture.add(truePath);
								netMinPicture.add(minPath);
							}
							selectedPicture.addAll(netTruePicture);
							minPicture.addAll(netMinPicture);
							mHandler.sendEmptyMessage(1);
						}
						else
						{
							mHandler.sendEmptyMessage(-1);
						}
					}
				}
			}).start();
		}
		else
		{
			ViewUtil.ToastShow(this, "无网络访问！");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		if (resultCode == RESULT_OK)
		{
				// Any successful result is treated as a pick; requestCode is not checked.
				b = true;
				//选择图片后得到图片的地址
				ArrayList<String> selectedPicturetes = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
				for (int i = 0; i < selectedPicturetes.size(); i++)
				{
					try
					{
						// The two list adds run only after both resizes succeed. A failing picture
						// is therefore skipped entirely and the pending lists stay aligned.
						String maxPath = ImageUtils.getFixedSizePicture(
								selectedPicturetes.get(i), UploadPictureActivity.this, 1000);
						String minPath = ImageUtils.getFixedSizePicture(
								selectedPicturetes.get(i), UploadPictureActivity.this, 200);
						noMinPicture.add(minPath);//缩略图
						noTruePicture.add(maxPath);//原图
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				// A new adapter starts with empty tag lists and redraws every cell, including the
				// new pending ones.
				adapter = new GridAdapter(this, gridview);
				gridview.setAdapter(adapter);
				send();//添加照片并上传
				stuats = SHANCHU;
				caozuo.setText(SHANCHU);
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	/** 上传图片 **/
	public void send()
	{
		// Uploading needs pending files and a signed-in account. Without them the user only gets a
		// toast.
		if (noTruePicture==null || noTruePicture.size()<1)
		{
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Accounts accounts = AppConfig.accounts;
		if (accounts == null || TextUtils.isEmpty(accounts.ID))
		{
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		uploadPic();
	}
	private void uploadPic()
	{
		if (NetworkUtil.isNetworkConnectes(UploadPictureActivity.this))
		{
			// On Wi-Fi the upload starts at once. On another connection, dialogdisband asks the
			// user first.
			if (NetworkUtil.isWifiConnected(UploadPictureActivity.this))
			{
				asynUploadPic();
			}
			else
			{
				dialogdisband();
			}
		}
		else
		{
			ViewUtil.ToastShow(UploadPictureActivity.this, "无网络连接！");
		}
	}
	/**
	 * 弹窗
	 */
	private void dialogdisband()
	{
		LayoutInflater factory = LayoutInflater.from(this);
		RelativeLayout RedesignLayout = (RelativeLayout) factory.inflate(R.layout.dialogdisband,null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		// The custom layout replaces the window content after show(), once the dialog's window
		// exists. The dialog cannot be cancelled, so only the two buttons close it.
		dialog.getWindow().setContentView(RedesignLayout);
		TextView btn_Forget = (TextView) RedesignLayout.findViewById(R.id.msg);
		btn_Forget.setText("无wifi连接，是否使用流量上传图片！");
		Button button_ok = (Button) RedesignLayout.findViewById(R.id.dialog_ok);
		Button button_cancel = (Button) RedesignLayout.findViewById(R.id.dialog_cancel);
		button_ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				dialog.dismiss();//点击确定
				asynUploadPic();
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				dialog.dismiss();//点击取消
			}
		});
	}
	/** 异步上传图片 **/
	private void asynUploadPic()
	{
		dialog11 = ProgressDialog.show(this, null, "图片上传中...", true);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Profile mode rewrites personalInfos.Reserve1, so it needs the profile loaded by
				// loadDate.
				if (isMine && personalInfos == null)
				{
					mHandler.sendEmptyMessage(-2);
					return;
				}
				final ArrayList<String> minNames = new ArrayList<String>();
				String s = "";
				// Local flag that shadows the static b. It marks that a divider is needed before
				// the next entry. For example, [A,B] gives "A" + div + "B".
				boolean b = false;
				if (isMine)
				{
					for (int i = 0; i < pathEntries.size(); i++)
					{
						if (b)
						{
							s = s + div;
						}
						s = s + pathEntries.get(i);
						b = true;
					}						
				}
				for (int i = 0; i < noTruePicture.size(); i++)
				{
					String path = noTruePicture.get(i);
					String minPath = noMinPicture.get(i);
					// The two names come from separate currentTimeMillis calls, so their digits
					// can differ. Both start with the account ID.
					String picName = AppConfig.accounts.ID + System.currentTimeMillis()+"RunGroupJoin.png";
					String minName = AppConfig.accounts.ID + System.currentTimeMillis()+"minRunGroupJoin.png";
					RunGroupPhoto runGroupPhoto = new RunGroupPhoto();
					runGroupPhoto.RunGroupId = runGroupID;
					runGroupPhoto.PhotoPath = picName+"@"+minName;
					// When there were no earlier entries, s starts with div. did_Reverse and the
					// split in loadDate cope with this leading divider.
					s = s + div + picName+"@"+minName;	
					pathEntries.add(picName+"@"+minName);	
					minNames.add(minName);
					if (!isMine)
					{
						//上传图片缩略图到七牛
						runGroupService.UploadFile1(new File(minPath), minName, runGroupID);
						//上传原图到七牛
						runGroupService.UploadFile1(new File(path), picName, runGroupID);
					}
					else
					{
						//上传图片缩略图到七牛
						runGroupService.UploadFile1(new File(minPath), minName, AppConfig.accounts.ID+div);
						//上传原图到七牛
						runGroupService.UploadFile1(new File(path), picName, AppConfig.accounts.ID+div);
					}
					// Only the original name is added here. Thumbnail names go to netMinPicture in
					// mHandler case 2 through minNames, so both lists grow together.
					netTruePicture.add(picName);//原图
					if (!isMine)
					{
						// On "fail" the loop stops and reports -2. Pictures handled in earlier
						// iterations stay uploaded and recorded.
						String result2=runGroupPhotoService.CreateRunGroupPhoto(StringUtil.reflect(runGroupPhoto));// 图片存到数据库
						if ("fail".equals(result2))
						{
							mHandler.sendEmptyMessage(-2);
							return;
						}
						else
						{
							runGroupPhotos.add(runGroupPhoto);
						}		
					}
					else
					{	
						String result2=runGroupPhotoService.CreateRunGroupPhoto(StringUtil.reflect(runGroupPhoto));// 图片存到数据库
						if ("fail".equals(result2))
						{
							mHandler.sendEmptyMessage(-2);
							return;
						}
						else
						{
							// The profile string is saved after each picture, so a later failure
							// leaves the earlier pictures in Reserve1.
							personalInfos.Reserve1 = s;						
							new PersonalInfosService().Update(StringUtil.reflect(personalInfos));//更新照片路径到数据库
						}														
					}	
				}
				// minNames becomes msg.obj. mHandler case 2 appends it to netMinPicture.
				mHandler.sendMessage(mHandler.obtainMessage(2, minNames));
			}
		}).start();
	}
	@Override
	protected void onStop()
	{
		// Resets the static flag whenever the activity leaves the screen.
		b = true;
		super.onStop();
	}
	/**
	 * Draws one cell per photo plus an add cell. Server thumbnails load through Volley, and local
	 * pending files are decoded from disk. Since cells are inflated anew, it records generated
	 * tags in sDelete, sAdd and sBack to find overlay views later.
	 */
	class GridAdapter extends BaseAdapter
	{
		/**
		 * Cached by getCount. getView compares it with position + 1 to spot the last (add) cell.
		 */
		private int count_num;
		private LayoutInflater inflater; // 视图容器
		private RequestQueue queue;
		private int minPosition = -1;
		private ArrayList<String> sDelete = new ArrayList<String>();
		private ArrayList<String> sAdd = new ArrayList<String>();
		private ArrayList<String> sBack = new ArrayList<String>();
		private com.android.volley.toolbox.ImageLoader mVolleyImageLoader = null;
		private Context context;
		private NoScrollGridView parentGridView;
		public GridAdapter(Context contxt, NoScrollGridView gridView)
		{
			context = contxt;
			inflater = LayoutInflater.from(context);
			parentGridView = gridView;
			queue = Volley.newRequestQueue(context);
			mVolleyImageLoader = new com.android.volley.toolbox.ImageLoader(queue, new BitmapCache());
		}
		public void uploadOK()
		{
			if (sAdd != null && sAdd.size() > 0)
			{
				int i_f = 0;
				for (String sadd : sAdd)
				{
					// sAdd and sBack are appended together in getView, so equal indexes belong to
					// the same pending cell.
					String sback = sBack.get(i_f);
					View v_b = parentGridView.findViewWithTag(sback);
					if (v_b != null)
					{
						v_b.setVisibility(View.GONE);
					}
					ImageView v_a = (ImageView) parentGridView.findViewWithTag(sadd);
					if (v_a != null)
					{
						v_a.setVisibility(View.GONE);
					}
					i_f++;
				}
				sAdd.clear();
			}
		}
		public void showDelete()
		{
			if (sDelete != null && sDelete.size() > 0)
			{
				for (String s : sDelete)
				{
					// This tag marks the add cell's delete icon, which stays hidden.
					if (!s.equals("bu_neng_shan"))
					{
						ImageView v = (ImageView) parentGridView.findViewWithTag(s);
						if (v != null)
						{
							v.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		public void goneDelete()
		{
			if (sDelete != null && sDelete.size() > 0)
			{
				for (String s : sDelete)
				{
					ImageView v = (ImageView) parentGridView.findViewWithTag(s);
					if (v != null)
					{
						v.setVisibility(View.GONE);
					}
				}
			}
		}
		public int getCount()
		{
			int noSize = 0;
			int netSize = 0;
			if (noMinPicture == null)
			{
				noSize = 0;
			}
			else
			{
				noSize = noMinPicture.size();
			}
			if (netMinPicture == null)
			{
				netSize = 0;
			}
			else
			{
				netSize = netMinPicture.size();
			}
			// The extra 1 is the add cell. For example, 4 server photos and 0 pending give 5
			// cells.
			count_num = noSize + netSize + 1;
			return count_num;
		}
		public Object getItem(int arg0)
		{
			return null;
		}
		public long getItemId(int arg0)
		{
			return 0;
		}
		/**
		 * @param position
		 *            选中
		 */
		public void setSelectedPosition(int position)
		{
			minPosition = position;
		}
		public int getSelectedPosition()
		{
			return minPosition;
		}
		public void refresh()
		{
			//每次添加完毕刷新数据
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// The stored profile is reloaded on this worker thread. notifyDataSetChanged
					// below runs at once without waiting for it.
					storedPersonalInfos = null;
					storedPersonalInfos = new PersonalInfosService().GetPersonalInfoByAccountKey2(AppConfig.accounts.ID);//通过账号获取该账号详细信息
					String s = storedPersonalInfos.Reserve1;//pic1@pic2a1b2c3d4e5pic3@pic4a1b2c3d4e5pic5@pic6
					did_Reverse(s);//得到图片集合
				}
			}).start();
			notifyDataSetChanged();
			String btv = caozuo.getText().toString().trim();//判断是否获取删除状态
			if (QUXIAO.equals(btv))
			{
				adapter.showDelete();
			}
		}
		public View getView(final int position, View convertView,ViewGroup parent)
		{
			// A new view is inflated on each call instead of reusing convertView, so every cell
			// gets fresh tags.
			View v = inflater.inflate(R.layout.item_published_grida, parent,false);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) v.findViewById(R.id.item_grida_image);
			holder.delete = (ImageView) v.findViewById(R.id.item_grida_delete);
			holder.add = (ImageView) v.findViewById(R.id.item_grida_add);
			holder.back = v.findViewById(R.id.item_grida_back);
			v.setTag(holder);
			// Position 0, or any call before params exists, builds the shared params. For example,
			// a 1080-pixel-wide screen gives cells 360 pixels tall.
			if ((position != 0) && (params != null))
			{
				v.setLayoutParams(params);
			}
			else
			{
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				v.measure(w, h);
				int height = v.getMeasuredHeight();
				int width = v.getMeasuredWidth();
				params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				params.height = (int) (screenWidth / 3);
				v.setLayoutParams(params);
			}
			holder.image.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.VISIBLE);
			holder.add.setVisibility(View.GONE);
			holder.back.setVisibility(View.GONE);
			// Positions past the tenth cell are hidden.
			if (position > 9)
			{
				holder.image.setVisibility(View.GONE);
				holder.delete.setVisibility(View.GONE);
				holder.add.setVisibility(View.GONE);
			}
			int countSize = noMinPicture.size() + netMinPicture.size();//已有图片个数
			int netSize = netMinPicture.size();//网络图片个数
			// Content, tags and the delete listener are set only when the grid holds exactly
			// position children, that is, when this cell is being appended in order. Other calls
			// return a cell with the default visibility and no image.
			if (parent.getChildCount() == position)
			{
				// This is the add cell: either no photos exist or this is the last position. Its
				// delete icon gets the tag that showDelete skips.
				if (countSize == 0 || count_num == position + 1)
				{
					holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_addpic_unfocused));
					holder.delete.setTag("bu_neng_shan");
					holder.delete.setVisibility(View.GONE);
					holder.add.setVisibility(View.GONE);
					if (!isTeamLeader)
					{
						holder.image.setVisibility(View.GONE);
					}
					if (count_num > 1)
						b = false;
				}
				else
				{
					// Each photo cell's delete icon gets a unique tag, recorded so showDelete and
					// goneDelete can find it.
					String dd = DateUtil.getTimestamp() + "D";//因为Tag不能一样
					holder.delete.setTag(dd);
					sDelete.add(dd);
					if (netSize > position)
					{
						//设置网络图片显示图片
						String minUrl = null;
						if (!isMine)
						{
							// Relies on runGroupPhotos sharing indexes with netMinPicture. Both
							// are filled in the same order on load, and uploads append to both.
							RunGroupPhoto runGroupPhoto = runGroupPhotos.get(position);
							minUrl = "http://photos.cdn.example/" + runGroupPhoto.RunGroupId+ "/"+ netMinPicture.get(position);
						}
						else
						{
							minUrl = "http://photos.cdn.example/"+AppConfig.accounts.ID+div+ "/"+ netMinPicture.get(position);
						}
						Timestamp date = DateUtil.getTimestamp();
						// The image view is found again by this timestamp tag when the Handler
						// receives loadImage's message.
						holder.image.setTag(date);
						holder.delete.setVisibility(View.GONE);
						holder.add.setVisibility(View.GONE);
						loadImage(minUrl, date);
					}
					else
					{
						// Pending cells follow the server ones. For example, with netSize 3,
						// position 4 shows noMinPicture[1].
						Bitmap bmp = BitmapFactory.decodeFile(noMinPicture.get(position - netSize));//绘制图片资源
						holder.image.setImageBitmap(bmp);
						String aa = DateUtil.getTimestamp() + "A";
						String bb = DateUtil.getTimestamp() + "B";
						holder.add.setTag(aa);
						holder.back.setTag(bb);
						// The back overlay, together with the tagged add view, marks the cell as
						// not yet uploaded. uploadOK hides both.
						holder.back.setVisibility(View.VISIBLE);//设置删除背景可见
						holder.delete.setVisibility(View.GONE);
						sAdd.add(aa);
						sBack.add(bb);
					}
				}
				holder.delete.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						TimeUtil.avoidClickRepeat(v, 2000);
						//数据加载提示
						dialog = ProgressDialog.show(UploadPictureActivity.this,null, "图片删除中...", true);
						// The path handed to deletePic has the same "original@thumbnail" form as
						// the stored entries and records.
						String pic =  netTruePicture.get(position)+"@"+netMinPicture.get(position);//得到原图和缩略图
						deletePic(pic, position);
					}
				});
			}
			String btv = caozuo.getText().toString().trim();
			if (QUXIAO.equals(btv))
			{
				// In delete mode, every cell except the add cell shows its delete icon.
				if (countSize != 0 && count_num != position + 1)
				{
					holder.delete.setVisibility(View.VISIBLE);//显示删除按钮
				}
			}
			return v;
		}
		private void deletePic(final String path,final int position)
		{
			if (NetworkUtil.isNetworkConnectes(UploadPictureActivity.this))
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
							// In profile mode, the stored path string is rewritten before the
							// photo record is deleted, whatever the result of that delete.
							if (isMine)
							{
								String joinedPaths = "";
								if (pathEntries.size() > 0)
								{
									// The entry equal to path is removed, or the one at position+1
									// when none matches, falling back to position when that index
									// is out of range. The remaining entries are rejoined with div
									// between them.
									try
									{
										int at = pathEntries.indexOf(path);
										pathEntries.remove(at != -1 ? at : position+1);
									}
									catch (Exception e)
									{
										pathEntries.remove(position);
									}
									for (int i = 0; i < pathEntries.size(); i++)
									{
										// Dividers go only between entries. For example, [A,B,C]
										// with B removed becomes "A" + div + "C", and an empty
										// list gives "".
										if (i != 0)
										{
											joinedPaths = joinedPaths + div;
										}
										joinedPaths = joinedPaths + pathEntries.get(i);
									}
								}
								personalInfos.Reserve1 = joinedPaths;//图片路径集合
								new PersonalInfosService().Update(StringUtil.reflect(personalInfos));//更新数据显示拼接图片
								
								String result=runGroupPhotoService.DeleteRunGroupPhotoByPath(path);//从列表中删除图片
								if ("fail".equals(result))
								{
									// This is the adapter's own Handler field, not mHandler. Its
									// cases 2 and -2 close the delete dialog.
									Handler.sendEmptyMessage(-2);// 删除失败
								}
								else
								{
									Message msg=new Message();
									msg.obj=position;
								    msg.what=2;
								    Handler.sendMessage(msg);	// 删除成功							  
								}	
								
							}else
							{
								String result=runGroupPhotoService.DeleteRunGroupPhotoByPath(path);//从列表中删除图片	
								if ("fail".equals(result))
								{
									Handler.sendEmptyMessage(-2);// 删除失败
								}
								else
								{
								 Message msg=new Message();
								 msg.obj=position;
								 msg.what=2;
								 Handler.sendMessage(msg);	// 删除成功
								}		
							}
					}
				}).start();
			}
			else
			{
				ViewUtil.ToastShow(context, "无网络连接！");
			}
		}
		/**
		 * Created on the main thread along with the adapter. Case 1 loads a thumbnail into its
		 * cell, and cases 2 and -2 close the delete progress dialog and apply or report the
		 * delete.
		 */
		@SuppressLint("HandlerLeak")
		private Handler Handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 1:
					Bundle bundle = msg.getData();
					Timestamp timestamp = (Timestamp) msg.obj;
					String url = bundle.getString("imageUrl");
					ImageView imageView = (ImageView) parentGridView.findViewWithTag(timestamp);
					if (imageView != null)
					{
						// The same system icon serves as both the placeholder and the error image.
						com.android.volley.toolbox.ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader.getImageListener(imageView, android.R.drawable.ic_menu_rotate,android.R.drawable.ic_menu_rotate);
						mVolleyImageLoader.get(url, listener);
					}
					break;
				case 2:
						dialog.dismiss();//删除提示取消
						int positionc=Integer.parseInt(msg.obj.toString());
						// Removes the deleted index from both server lists, then refresh redraws
						// the grid and restores delete mode.
						if (positionc >= 0 && netTruePicture.size()>0 && netMinPicture.size()>0)
						{
							//从集合中删除图片路径
							netTruePicture.remove(positionc);
							netMinPicture.remove(positionc);
							refresh();
							adapter.showDelete();
						}
					break;
				case -2:
					dialog.dismiss();//删除提示取消
					ViewUtil.ToastShow(context, "删除失败");
					break;
				default:
					break;
				}
			}
		};
		/**
		 * Groups a cell's photo, delete icon, add marker and pending background.
		 */
		public class ViewHolder
		{
			public ImageView image;
			public ImageView delete;
			public ImageView add;
			public View back;
		}
		private void loadImage(final String imageUrl,final Timestamp timestamp)
		{
			// Posts the URL and the cell's timestamp tag to the Handler. On the main thread, the
			// view is looked up in the grid by that tag, and a cell no longer there is skipped.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						Thread.sleep(5);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("imageUrl", imageUrl);
					msg.setData(bundle);
					msg.obj = timestamp;
					Handler.sendMessage(msg);
				}
			}).start();
		}
	}
	/**
	 * Joins entries into a string that starts with div. Each entry is stripped of div, and one
	 * whose text already occurs in the string built so far is skipped. Doubled dividers are then
	 * collapsed. For example, [A,B] gives div + "A" + div + "B", which is why an entry list read
	 * back from storage begins with an empty string.
	 */
	private synchronized String combine(ArrayList<String> s)
	{
		StringBuffer ts = new StringBuffer("");
		for (int i = 0; i < s.size(); i++)
		{
			String entry = s.get(i).replace(div, "");
			ts.append(div);
			if (s.get(i).startsWith(div))
			{
				ts.append(s.get(i).substring(div.length() - 1));
			}
			else
			{
				if (!ts.toString().contains(entry))
				{
					ts.append(entry);
				}
			}
		}
		String ss = ts.toString().replace(div + div,div);
		return ss;
	}
	/**
	 * Requires personalInfos loaded in profile mode. The new string is set on the main thread and
	 * saved on a worker thread.
	 */
	private void update()
	{
		us = "";
		us = combine(pathEntries);
		personalInfos.Reserve1 = us;//更新背景
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				new PersonalInfosService().Update(StringUtil.reflect(personalInfos));//更新数据库背景
			}
		}).start();
	}
	private void onRefresh()
	{
		// Starts a new instance with no extras, which opens in profile mode.
		Intent intent = new Intent(UploadPictureActivity.this, UploadPictureActivity.class);
		startActivity(intent);
	}
}
