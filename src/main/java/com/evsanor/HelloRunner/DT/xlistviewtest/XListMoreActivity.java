/*
 * Shows one post passed in the intent's "model" bundle, with its author, time, text and optional
 * picture, and lets the user like or unlike it and add comments or replies. Network work runs on
 * plain background threads in loadData, praise, comment and replyComment. These threads report
 * back by sending numbered messages to the handler field, which updates the like button, the
 * comment list and the progress dialog on the main thread. Fetched comments are split into
 * top-level entries and replies, then flattened so each comment is followed by its replies; that
 * flat list backs the ListView, whose height is recomputed after every change. isDynamicZan holds
 * the like state, and position plus isReply, set by message 8, steer the next send to
 * replyComment.
 */
package com.evsanor.HelloRunner.DT.xlistviewtest;

import static com.evsanor.HelloRunner.util.AbnormalUtil.Abnormal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.DT.view.XListView;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.DynamicComment;
import com.evsanor.HelloRunner.model.DynamicCommentReplyDataObject;
import com.evsanor.HelloRunner.model.DynamicZan;
import com.evsanor.HelloRunner.service.DynamicCommentService;
import com.evsanor.HelloRunner.service.DynamicZanService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.ImageDownloader;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

//评论点赞 
public class XListMoreActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Created in onCreate; getset recreates it only if it has become null.
	 */
	private RequestQueue queue;
	private ImageLoader mVolleyImageLoader = null;
	private LinearLayout commentLinear, bottomLinear;
	private Button commentButton;
	private ProgressDialog dialog;
	/**
	 * Like state from the service: praise deletes the like when this is "1" and creates one
	 * otherwise; only success messages 4 and 2 set it to "1" and "0".
	 */
	String isDynamicZan = "0";
	private ImageView praiseimgText;// 点赞图标
	TextView praiseText;// 点赞
	TextView commentText;
	ImageView img_back_dt;// 返回
	/**
	 * Index into comments of the entry being replied to; stays -100 until message 8 stores an
	 * index, and replyComment inserts the new reply right after it.
	 */
	private int position = -100;
	/**
	 * True from message 8 until the next non-blank send, so isEditEmply picks replyComment over
	 * comment exactly once per reply request.
	 */
	private boolean isReply = false;
	/**
	 * currentPage and maxNum are passed as strings, "1" and "100", as the first two arguments of
	 * GetDynamicCommentsReplyByDynamicID.
	 */
	int currentPage = 1;
	int maxNum = 100;

	/**
	 * Raw records from the service; the next three lists hold the flattened display order, the
	 * entries whose type is not "1", and the entries whose type is "1".
	 */
	List<DynamicCommentReplyDataObject> dynamicCommentReplyDataObjects;
	List<DynamicCommentReplyDataObject> comments;
	List<DynamicCommentReplyDataObject> comment;
	List<DynamicCommentReplyDataObject> replys;

	AsyncBitmapLoader asyncLoader = new AsyncBitmapLoader();
	ListView tvComments;
	EditText commentEdit;
	XBaseMoreAdapter baseMoreAdapter;

	int screenHeight;
	int screenWidth;

	ImageView ivPhoto;// 帖子图片
	ImageView imgHead;// 头像
	TextView tvName;// 昵称
	TextView tvDate;// 时间
	TextView tvContent;// 帖子内容
	ImageView sex, coach;// 性别、教练标记
	/**
	 * commentID is the post id sent to the like and comment services; reserve comes from
	 * "Reserve1" and is the picture shown enlarged; name is the author nickname used in the
	 * comment hint.
	 */
	String commentID, reserve, name, ImgContentUrl;

	/**
	 * Window features are requested before setContentView, and the Volley queue and loader are
	 * built before init because init loads the avatar and picture through getAndSetImage.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏背景
		queue = Volley.newRequestQueue(this);
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listview_item_more);
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);
		// init must run before setlistener, since the views that get listeners are only looked up
		// in init.
		init();
		setlistener();
	}

	private void setlistener() {
		ClickListener cl = new ClickListener();
		ivPhoto.setOnClickListener(cl);
		img_back_dt.setOnClickListener(cl);
		praiseText.setOnClickListener(cl);
		commentText.setOnClickListener(cl);
		commentButton.setOnClickListener(cl);
	}

	/**
	 * Dispatches by view id; every branch except back and praise catches its own exceptions and
	 * hands them to Abnormal.
	 */
	private final class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TimeUtil.avoidClickRepeat(v, 2000);
			switch (v.getId()) {
			case R.id.img_back_dt:// 返回
				finish();
				break;
			case R.id.ivPhoto:// 帖子放大图片
				try {
					// The enlarged picture opens in a translucent dialog, and tapping the image
					// cancels it.
					final Dialog reNameDialog = new Dialog(XListMoreActivity.this, R.style.Translucent_NoTitle);
					View reNameView = LayoutInflater.from(XListMoreActivity.this).inflate(R.layout.dt_img, null);
					// A reserve value starting with "/" is decoded as a local file path; any other
					// value is fetched over the network.
					final ImageView img = (ImageView) reNameView.findViewById(R.id.hehe);
					// 本地
					if (reserve.startsWith("/")) {
						File file = new File(reserve);
						Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
						BitmapDrawable bd = new BitmapDrawable(bm);
						img.setImageDrawable(bd);
					} else {
						// 网络
						ImageDownloader idl = new ImageDownloader();
						// ImageDownloader starts loading right away; the thread below then issues
						// a blocking HEAD request, and only a 200 status makes getset load reserve
						// again through Volley into the same view.
						idl.download(reserve, img);
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (getRespStatus(reserve)) {
									getset(img);
								}
							}
						}).start();
					}
					WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
					reNameDialog.addContentView(reNameView, params);
					reNameDialog.show();
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reNameDialog.cancel();
						}
					});
				} catch (Exception ex) {
					Abnormal(ex);
				}
				break;
			case R.id.praiseText:// 点赞
				praise();
				break;
			case R.id.commentText:// 评论
				try {
					commentLinear.setVisibility(View.VISIBLE);
					bottomLinear.setVisibility(View.GONE);
					commentEdit.setHint("@" + name);
					commentButton.setText("评论");
					// Shows the keyboard after onFocusChange's 100 ms delay.
					onFocusChange(true);
				} catch (Exception e) {
					Abnormal(e);
				}
				break;
			case R.id.commentButton:// 评论、回复
				try {
					// isEditEmply returns false only for blank text, so the input bar stays open
					// until something is actually sent.
					if (isEditEmply()) {
						bottomLinear.setVisibility(View.VISIBLE);
						commentLinear.setVisibility(View.GONE);
						onFocusChange(false);
					}
				} catch (Exception ex) {
					Abnormal(ex);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created as a field initializer on the main thread, so every message from the worker threads
	 * is handled there. Codes: 0 comments loaded, 1 already liked, 2 and 3 unlike result, 4 and 5
	 * like result, 6 and 7 send result, 8 reply request, -1 nothing to show.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					// obj is the comments list that loadData filled; it is copied into a new
					// ArrayList that becomes both the comments field and the list given to a new
					// adapter.
					List<DynamicCommentReplyDataObject> results = (List<DynamicCommentReplyDataObject>) msg.obj;
					comments = new ArrayList<DynamicCommentReplyDataObject>();
					comments.addAll(results);
					baseMoreAdapter = new XBaseMoreAdapter(XListMoreActivity.this, comments, handler);
					tvComments.setAdapter(baseMoreAdapter);
					// After binding, the ListView height is set to the sum of its rows, so all
					// comments are laid out at full height.
					setListViewHeightBasedOnChildren(tvComments);
					tvComments.setVisibility(View.VISIBLE);
					// dialog was created in init just before loadData, so it exists whenever
					// message 0 or -1 arrives.
					dialog.dismiss();
				} catch (Exception e) {
					Abnormal(e);
				}
				break;
			case 1:// 点赞
				try {
					Bitmap bitmap;
					// Message 1 only changes the look, because the loading thread has already set
					// isDynamicZan to "1".
					String path = "xin1.png";
					bitmap = getImageFromAssetsFile(path);
					praiseText.setTextColor(Color.parseColor("#ffe6e0"));
					praiseimgText.setImageBitmap(bitmap);
					praiseText.setText("已赞");
				} catch (Exception e) {
					Abnormal(e);
				}
				break;
			case 2:// 取消赞成功
				try {
					Toast.makeText(XListMoreActivity.this, "取消赞成功", Toast.LENGTH_LONG).show();
					// The state flips only here, after the service confirmed the unlike, so a
					// failed call leaves it at "1".
					isDynamicZan = "0";
					praiseText.setTextColor(Color.parseColor("#ffffff"));
					Bitmap bitmap4;
					String unpraisedIcon = "xin.png";
					bitmap4 = getImageFromAssetsFile(unpraisedIcon);
					praiseimgText.setImageBitmap(bitmap4);
					praiseText.setText("点赞");
				} catch (Exception e) {
					Abnormal(e);
				}
				break;
			case 3:// 取消赞失败
				try {
					// Unlike failed, so the liked look is restored and isDynamicZan keeps "1".
					praiseText.setTextColor(Color.parseColor("#ffe6e0"));
					Bitmap bitmap5;
					String praisedIcon = "xin1.png";
					bitmap5 = getImageFromAssetsFile(praisedIcon);
					praiseimgText.setImageBitmap(bitmap5);
					praiseText.setText("已赞");
					Toast.makeText(XListMoreActivity.this, "取消赞失败，请重试", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Abnormal(e);
				}
				break;
			case 4:// 点赞成功
				try {
					Toast.makeText(XListMoreActivity.this, "点赞成功", Toast.LENGTH_LONG).show();
					isDynamicZan = "1";
					praiseText.setTextColor(Color.parseColor("#ffe6e0"));
					Bitmap bitmap2;
					String praisedIcon = "xin1.png";
					bitmap2 = getImageFromAssetsFile(praisedIcon);
					praiseimgText.setImageBitmap(bitmap2);
					praiseText.setText("已赞");
				} catch (Exception e) {
					Abnormal(e);
				}
				break;
			case 5:// 点赞失败
				try {
					// Like failed, so the icon returns to the unliked asset; isDynamicZan is
					// unchanged.
					praiseText.setTextColor(Color.parseColor("#ffffff"));
					Bitmap bitmap3;
					String unpraisedIcon = "xin.png";
					bitmap3 = getImageFromAssetsFile(unpraisedIcon);
					praiseimgText.setImageBitmap(bitmap3);
					Toast.makeText(XListMoreActivity.this, "点赞失败，请重试", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Abnormal(e);
				}
				break;
			case 6:// 评论成功
				try {
					// The send thread read the text before this message was sent, so the box can
					// be cleared now.
					commentEdit.setText("");
					Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Abnormal(e);
				}
				break;
			case 7:// 评论失败（未评论成功）
				try {
					commentEdit.setText("");
					Toast.makeText(getApplicationContext(), "评论失败，请重新评论", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Abnormal(e);
				}
				break;
			case 8:// 回复评论
				try {
					// obj must be an Integer index into comments; the hint then names that entry's
					// nickname, and the send button label switches to reply.
					position = (Integer) msg.obj;
					commentLinear.setVisibility(View.VISIBLE);
					bottomLinear.setVisibility(View.GONE);
					commentEdit.setHint("@" + comments.get(position).nickname);
					commentButton.setText("回复");
					isReply = true;
					onFocusChange(true);
				} catch (Exception ex) {
					Abnormal(ex);
				}
				break;
			case -1:
				try {
					// Sent when loading found no comments; the list is hidden and the loading
					// dialog closed.
					tvComments.setVisibility(View.GONE);
					dialog.dismiss();
				} catch (Exception e) {
					Abnormal(e);
				}
				break;
			}
		}
	};

	/**
	 * Looks up the views, fills the header from the bundle and starts loading. Everything after
	 * the lookups requires both a connection and a non-null bundle; otherwise the header stays
	 * empty and no comments are loaded.
	 */
	private void init() {
		imgHead = (ImageView) findViewById(R.id.imgHead);
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);// 帖子图片
		tvName = (TextView) findViewById(R.id.tvName);
		tvDate = (TextView) findViewById(R.id.tvDate);// 时间
		tvContent = (TextView) findViewById(R.id.tvContent);// 帖子内容
		sex = (ImageView) findViewById(R.id.sex);// 性别标记
		coach = (ImageView) findViewById(R.id.coach);// 教练标记
		img_back_dt = (ImageView) findViewById(R.id.img_back_dt);// 返回键
		commentText = (TextView) findViewById(R.id.commentText);// 评论
		praiseText = (TextView) findViewById(R.id.praiseText);// 点赞

		commentEdit = (EditText) findViewById(R.id.commentEdit);// 评论编辑框
		bottomLinear = (LinearLayout) findViewById(R.id.bottomLinear);
		commentButton = (Button) findViewById(R.id.commentButton);
		commentLinear = (LinearLayout) findViewById(R.id.commentLinear);
		praiseimgText = (ImageView) findViewById(R.id.praiseimgText);
		tvComments = (ListView) findViewById(R.id.commentList);// 绑定
		WindowManager mWindowManager = getWindowManager();
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		// The four comment lists start empty so Comments, QueryReply and comment can append to
		// them without null checks.
		dynamicCommentReplyDataObjects = new ArrayList<DynamicCommentReplyDataObject>();
		comments = new ArrayList<DynamicCommentReplyDataObject>();
		comment = new ArrayList<DynamicCommentReplyDataObject>();
		replys = new ArrayList<DynamicCommentReplyDataObject>();
		// 判断网络
		try {
			Intent it = getIntent();
			Bundle bundle = it.getBundleExtra("model");
			if (NetworkUtil.isNetworkConnectes(this) && bundle != null) {
				commentID = bundle.getString("commentID");
				// This local String shadows the comment list field, and the local ImgContentUrl
				// below shadows the field of that name, which therefore stays null.
				String comment = bundle.getString("comment");
				String date = bundle.getString("date");
				String imgHeadUrl = bundle.getString("imgHeadUrl");
				name = bundle.getString("name");
				String ImgContentUrl = bundle.getString("ImgContentUrl");
				reserve = bundle.getString("Reserve1");
				String jiaolian = bundle.getString("coach");// 教练
				String xingbie = bundle.getString("sex");// 性别
				tvName.setText(name);
				tvDate.setText(getTime(date));// 显示时间，
				tvContent.setText(comment);
				// Only "1" shows the coach badge; null or any other value hides it.
				if ("1".equals(jiaolian)) {
					coach.setVisibility(View.VISIBLE);
				} else {
					coach.setVisibility(View.GONE);
				}
				// Any value other than "男", null included, gets the girl icon.
				if (!("男".equals(xingbie))) {
					sex.setBackgroundResource(R.drawable.girl);
				} else {
					sex.setBackgroundResource(R.drawable.boy);
				}
				if (imgHeadUrl != null && !imgHeadUrl.startsWith("http")) {
					// 头像
					imgHead.setTag("http://images.example/" + imgHeadUrl);
					getAndSetImage("http://images.example/" + imgHeadUrl, imgHead);
				} else {
					if (imgHeadUrl != null) {
						imgHead.setTag(imgHeadUrl);
						getAndSetImage(imgHeadUrl, imgHead);
					}
				}

				// 帖子图片
				if (ImgContentUrl != null && !ImgContentUrl.equals("")) {
					// This one fixed file name is treated like an absent picture and hides the
					// view.
					if ("b5fc0221-8d13-11e5-bd0a-02004c4f4f5020151120112226MinDynamic.jpg".equals(ImgContentUrl)) {
						ivPhoto.setVisibility(View.GONE);
					} else if (ImgContentUrl.startsWith("/")) {
						// A leading "/" marks a local file, decoded synchronously; other names get
						// the host prefix and load through Volley.
						File file = new File(ImgContentUrl);
						Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
						BitmapDrawable bd = new BitmapDrawable(bm);
						ivPhoto.setImageDrawable(bd);
						ivPhoto.setVisibility(View.VISIBLE);
					} else {
						ivPhoto.setTag("http://images.example/" + ImgContentUrl);
						getAndSetImage("http://images.example/" + ImgContentUrl, ivPhoto);
						ivPhoto.setVisibility(View.VISIBLE);
					}
				} else {
					ivPhoto.setVisibility(View.GONE);
				}
				// 有网情况
				if (NetworkUtil.isNetworkConnectes(this)) {
					// When dialog is null, as on the first call, a non-cancellable progress dialog
					// is created here; message 0 or -1 dismisses it.
					if ((dialog == null) || dialog.isShowing()) {
						dialog = ProgressDialog.show(this, null, "加载中...", true);
					}
					loadData();// 显示评论
				} else {
					tvComments.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			Abnormal(ex);
		}
	}

	/**
	 * Decodes a bitmap from the app's assets; on IOException it reports to Abnormal and returns
	 * null.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			Abnormal(e);
		}
		return image;
	}

	/**
	 * Parses s in "yyyy年MM月dd日 HH时mm分ss秒" form and returns the elapsed time as a relative label,
	 * using the first unit whose threshold the difference passes: over 86400000 ms days, over
	 * 3600000 hours, over 60000 minutes, at least 1000 seconds, else "1秒前". Example: 90000 ms is
	 * not above 3600000 but above 60000, so 90000/60000 gives "1分钟前". A future time also gives
	 * "1秒前". If parsing fails, date stays null, the exception is caught, and null is returned.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime(String s) {
		Long hh, mm, ss, dd, yy;
		String timeday;
		try {
			Date dt = new Date();
			Long time = dt.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
			Date date = null;
			try {
				date = sdf.parse(s);
			} catch (ParseException e) {
				Abnormal(e);
			}
			long longDate = date.getTime();
			int index = s.indexOf(" ");
			time = time - longDate;
			if (time > 86400000) {
				dd = time / 86400000;
				timeday = String.valueOf(dd) + "天前";
				return timeday;
			}
			if (time > 3600000) {
				hh = time / 3600000;
				timeday = String.valueOf(hh) + "小时前";
				return timeday;
			}
			if (time > 60000) {
				mm = time / 60000;
				timeday = String.valueOf(mm) + "分钟前";
				return timeday;
			}
			if (time >= 1000) {
				ss = time / 1000;
				timeday = String.valueOf(ss) + "秒前";
				return timeday;
			}
			if (time < 1000) {
				timeday = "1秒前";
				return timeday;
			}
			if ((time / 3600000) > 720) {// 有问题的
				boolean la = true;
				timeday = String.valueOf(la) + "月前";
				return timeday;
			}
			yy = time / 86400000;
			timeday = String.valueOf(yy / 190800) + "年前";
			return timeday;
		} catch (Exception ex) {
			Abnormal(ex);
			return null;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Sends a reply to the comment at position on a background thread. The display model has
	 * "回复<nickname>:" prefixed to the text, while the server copy holds the raw text, type "1" and
	 * the target's ID as DynamicCommentID. Any result other than "-1" counts as success.
	 */
	private void replyComment() {
		new Thread(new Runnable() {
			public void run() {
				try {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					DynamicCommentReplyDataObject model = new DynamicCommentReplyDataObject();
					model.accountid = AppConfig.accounts.ID;
					model.content = "回复" + comments.get(position).nickname + ":" + commentEdit.getText().toString().trim();
					model.dynamicCommentID = comments.get(position).ID;
					model.createTime = formatter.format(curDate);
					model.dynamicID = commentID;
					model.gender = AppConfig.accounts.Gender;
					model.headPortrait = AppConfig.accounts.HeadPortrait;
					model.nickname = AppConfig.accounts.Nickname;
					model.type = "1";
					DynamicComment dynamicComment = new DynamicComment();
					dynamicComment.AccountID = AppConfig.accounts.ID;
					dynamicComment.Content = commentEdit.getText().toString().trim();
					dynamicComment.DynamicCommentID = comments.get(position).ID;
					dynamicComment.DynamicID = commentID;
					dynamicComment.Type = "1";
					StringUtil su = new StringUtil();
					String data = su.reflect(dynamicComment);
					DynamicCommentService ds = new DynamicCommentService();
					String result = ds.CreateDynamicComment(data);
					Message msg = new Message();
					if (!"-1".equals(result)) {
						msg.what = 6;
						// Copying position now fixes the insert index, even if another message 8
						// changes position before the UI runnable runs.
						final DynamicCommentReplyDataObject added = model;
						final int at = position + 1;
						// The insert is posted to the main thread before message 6 is sent, so the
						// list updates before the edit box is cleared.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								comments.add(at, added);
								try {
									baseMoreAdapter.notifyDataSetChanged();
									setListViewHeightBasedOnChildren(tvComments);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						msg.what = 7;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					Abnormal(e);
				}
			}
		}).start();
	}

	private CatchExcep application;

	/**
	 * On a background thread, it first asks for the like state and sends message 1 if it is "1".
	 * It then fetches comment records for the post, splits and flattens them into comments, and
	 * sends message 0 with the list, or -1 when nothing was produced.
	 */
	private void loadData() {
		try {
			if (NetworkUtil.isNetworkConnectes(this)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						isDynamicZan = new DynamicZanService().GetDynamicaZanByAccountKeyAndDynamicKey(AppConfig.accounts.ID, commentID);
						if (isDynamicZan.equals("1")) {
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
						DynamicCommentService ds = new DynamicCommentService();
						dynamicCommentReplyDataObjects = ds.GetDynamicCommentsReplyByDynamicID(currentPage + "", maxNum + "", commentID);
						// Splitting and flattening run only for a non-empty result; otherwise
						// comments keeps whatever it held and the check below decides between 0
						// and -1.
						if (dynamicCommentReplyDataObjects != null && dynamicCommentReplyDataObjects.size() > 0) {
							Comments();
							QueryReply();
						}
						Message msg = new Message();
						msg.what = 0;
						if (comments != null && comments.size() > 0) {
							msg.obj = comments;
						} else {
							if (comments != null) {
								comments.clear();
							}
							msg.what = -1;
						}
						handler.sendMessage(msg);
					}
				}).start();
			}
		} catch (Exception e) {
			Abnormal(e);
		}
	}

	/**
	 * Measures every row with unspecified specs and sums the heights plus the divider height times
	 * the row count minus one. For example, 3 rows of 120 px with a 2 px divider give 360 + 4 =
	 * 364. Returns early when no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		try {
			// 设置高度ListView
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
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		} catch (Exception e) {
			Abnormal(e);
		}
	}

	/**
	 * Appends each record with type "1" to replys and every other record to comment; a record with
	 * a null type throws, and the exception goes to Abnormal.
	 */
	private void Comments() {
		try {
			for (int i = 0; i < dynamicCommentReplyDataObjects.size(); i++) {
				DynamicCommentReplyDataObject model = new DynamicCommentReplyDataObject();
				model = dynamicCommentReplyDataObjects.get(i);
				if (model.type.equals("1")) {
					replys.add(model);
				} else {
					comment.add(model);
				}
			}
		} catch (Exception e) {
			Abnormal(e);
		}
	}

	/**
	 * Flattens the tree in display order. Each top-level comment is added, then every reply whose
	 * dynamicCommentID equals its ID, with "回复<parent nickname>:" prefixed to the reply's content
	 * in place. The second loop walks data, which grows while walked, so replies to replies
	 * follow. For example, A, reply B to A and reply C to B give A, B ("回复" A's nickname), then C
	 * ("回复" B's nickname).
	 */
	private void QueryReply() {// 帖子的回复
		try {
			for (int i = 0; i < comment.size(); i++) {
				comments.add(comment.get(i));
				List<DynamicCommentReplyDataObject> data = new ArrayList<DynamicCommentReplyDataObject>();
				int m;
				for (m = 0; m < replys.size(); m++) {
					if (replys.get(m).dynamicCommentID != "null" && comment.get(i).ID.equals(replys.get(m).dynamicCommentID)) {
						data.add(replys.get(m));
						replys.get(m).content = "回复" + comment.get(i).nickname + ":" + replys.get(m).content;
						comments.add(replys.get(m));
					}
				}
				for (m = 0; m < data.size(); m++) {
					for (int n = 0; n < replys.size(); n++) {
						if (replys.get(n).dynamicCommentID != "null" && data.get(m).ID.equals(replys.get(n).dynamicCommentID)) {
							data.add(replys.get(n));
							replys.get(n).content = "回复" + data.get(m).nickname + ":" + replys.get(n).content;
							comments.add(replys.get(n));
							if (n == replys.size() - 1) {
								data.remove(m);
								m -= 1;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Abnormal(e);
		}
	}

	/**
	 * Asks AsyncBitmapLoader for a cached bitmap for path; the callback only posts an empty
	 * runnable. With nothing cached, n of 1 or 2 shows R.drawable.run, and any other case hides
	 * the view. A cached bitmap is shown only when the view's tag is the same String object as
	 * path, since tags are compared with ==.
	 */
	public void asynSetImageSrc(final String path, final ImageView imageView, final int n) {
		try {
			Bitmap cachedImage = asyncLoader.loadBitmap(imageView, path, new AsyncBitmapLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, final Bitmap bitmap) {
					Handler mHandler = new Handler();
					mHandler.post(new Runnable() {
						public void run() {
						}
					});
				}
			});
			if (cachedImage == null) {// 这是第一次
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (n == 1 && imageView.getTag() == path) {// 头像
							imageView.setImageResource(R.drawable.run);
						} else if (n == 2 && imageView.getTag() == path) {
							imageView.setImageResource(R.drawable.run);
						} else {// 图片
							imageView.setVisibility(android.view.View.GONE);
						}
					}
				});
			} else {// 有内存缓存图片
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (imageView.getTag() == path) {
							BitmapDrawable bd = new BitmapDrawable(cachedImage);
							imageView.setImageDrawable(bd);
							imageView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		} catch (Exception ex) {
			Abnormal(ex);
		}
	}

	// 点赞
	private void praise() {
		// Runs off the main thread. When isDynamicZan is "1" it deletes the like, where "1" means
		// success and gives message 2, else 3. Otherwise it posts a new DynamicZan stamped
		// "yyyy-MM-dd HH:mm:ss" and serialized by StringUtil.reflect; any id other than "fail"
		// gives message 4, else 5.
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					if (isDynamicZan.equals("1")) {
						DynamicZanService ds = new DynamicZanService();
						String result = ds.DeleteDynamicZanByAccountKeyAndDynamicKey(AppConfig.accounts.ID, commentID);
						if (result.equals("1")) {
							msg.what = 2;
						} else {
							msg.what = 3;
						}
					} else {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
						DynamicZan model = new DynamicZan();
						model.AccountID = AppConfig.accounts.ID;
						model.DynamicID = commentID;
						model.CreateTime = formatter.format(curDate);
						StringUtil su = new StringUtil();
						String data = su.reflect(model);
						DynamicZanService ds = new DynamicZanService();
						String id = ds.CreateDynamicZan(data);
						if (!"fail".equals(id)) {
							msg.what = 4;
						} else {
							msg.what = 5;
						}
					}
					handler.sendMessage(msg);
				}
			}).start();
		} catch (Exception e) {
			Abnormal(e);
		}
	}

	/**
	 * Runs 100 ms later on the calling thread's looper. When showing, it focuses commentEdit and
	 * toggles the soft keyboard; when hiding, it hides the keyboard for the edit box's window.
	 */
	private void onFocusChange(final boolean isFocus) {
		try {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (isFocus) {
						commentEdit.requestFocus();
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
					}
				}
			}, 100);
		} catch (Exception e) {
			Abnormal(e);
		}
	}

	/**
	 * Returns false only for blank text, after a toast. Otherwise it starts a reply or comment
	 * send and returns true, even if an exception was caught, which lets the caller close the
	 * input bar. isReply is cleared at once, so the next send is a plain comment unless message 8
	 * arrives again.
	 */
	private boolean isEditEmply() {
		try {
			if (commentEdit.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
				return false;
			} else if (isReply) {
				replyComment();
				isReply = false;
			} else {
				comment();
			}
		} catch (Exception ex) {
			Abnormal(ex);
		}
		return true;
	}

	/**
	 * Same flow as replyComment, but with type "0", no parent id, and the new entry appended at
	 * the end. When no adapter exists yet, as after message -1, one is created and the list is
	 * shown.
	 */
	private void comment() {
		try {
			new Thread(new Runnable() {
				public void run() {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					DynamicCommentReplyDataObject model = new DynamicCommentReplyDataObject();
					model.accountid = AppConfig.accounts.ID;
					model.content = commentEdit.getText().toString().trim();
					model.createTime = formatter.format(curDate);
					model.dynamicID = commentID;
					model.gender = AppConfig.accounts.Gender;
					model.headPortrait = AppConfig.accounts.HeadPortrait;
					model.nickname = AppConfig.accounts.Nickname;
					model.type = "0";
					DynamicComment dynamicComment = new DynamicComment();
					dynamicComment.AccountID = AppConfig.accounts.ID;
					dynamicComment.Content = commentEdit.getText().toString().trim();
					dynamicComment.DynamicID = commentID;
					dynamicComment.Type = "0";
					StringUtil su = new StringUtil();
					String data = su.reflect(dynamicComment);
					DynamicCommentService ds = new DynamicCommentService();
					String result = ds.CreateDynamicComment(data);
					Message msg = new Message();
					if (!"-1".equals(result)) {
						msg.what = 6;
						final DynamicCommentReplyDataObject added = model;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								comments.add(added);
								try {
									if (baseMoreAdapter == null) {
										baseMoreAdapter = new XBaseMoreAdapter(XListMoreActivity.this, comments, handler);
										tvComments.setAdapter(baseMoreAdapter);
										tvComments.setVisibility(View.VISIBLE);
									}
									baseMoreAdapter.notifyDataSetChanged();
									setListViewHeightBasedOnChildren(tvComments);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						msg.what = 7;
					}
					handler.sendMessage(msg);
				}
			}).start();
		} catch (Exception e) {
			Abnormal(e);
		}
	}

	/**
	 * When the input bar is open, the bottom bar is shown again and the input bar hidden.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (commentLinear.getVisibility() == View.VISIBLE) {
			bottomLinear.setVisibility(View.VISIBLE);
			commentLinear.setVisibility(View.GONE);
		}
	}

	/**
	 * Volley shows zerodrawable while loading and runa on error, with bitmaps kept in the
	 * BitmapCache given in onCreate.
	 */
	private void getAndSetImage(String path_photo, ImageView imaView) {
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imaView, R.drawable.zerodrawable, R.drawable.runa);
		mVolleyImageLoader.get(path_photo, listener);
	}

	/**
	 * Maps null or the literal "null" to null, prefixes relative names with the image host, and
	 * leaves values starting with "http" unchanged; any exception also yields null.
	 */
	public String getPhotoPath(String photoPath) {
		try {
			if (photoPath == null || photoPath.equals("null")) {
				photoPath = null;
			} else if (!photoPath.startsWith("http")) {
				photoPath = "http://images.example/" + photoPath;
			}
		} catch (Exception ex) {
			Abnormal(ex);
			photoPath = null;
		}
		return photoPath;
	}

	/**
	 * Sends a blocking HEAD request, so it must run off the main thread; it returns true only for
	 * status 200, and any exception leaves -1 and gives false.
	 */
	private boolean getRespStatus(String url) {
		int hCode = -1;
		try {
			HttpHead head = new HttpHead(url);
			HttpClient cli = (HttpClient) new DefaultHttpClient();
			HttpResponse hResp;
			hResp = cli.execute(head);
			hCode = hResp.getStatusLine().getStatusCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (hCode == 200);
	}

	/**
	 * Hops to the UI thread because Volley's ImageLoader.get must be called on the main thread;
	 * each call builds a new loader with a fresh BitmapCache and shows lodingr while loading.
	 */
	private void getset(final ImageView img) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(img, R.drawable.lodingr, R.drawable.runa);
				if (queue == null) {
					queue = Volley.newRequestQueue(XListMoreActivity.this);
				}
				mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
				mVolleyImageLoader.get(reserve, listener);
			}
		});
	}
}
