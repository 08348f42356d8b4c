/*
 * Builds one row per post from a list of maps and caches each row by position. A row shows the
 * poster, relative time, text, photo, comment lines, like count and up to seven liker avatars.
 * Network work (images, like changes, comment paging, liker lookups) runs on a three-thread pool
 * or on new threads, and results are posted through a shared Handler before views are touched.
 * Per-position boolean arrays keep one-time loads and like changes from repeating. Each comment
 * view's id is its index in list_list, which the comment popup reads with the row position when
 * send is tapped.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.app.XXApp;
import com.evsanor.HelloRunner.customcontrol.CircularImage;
import com.evsanor.HelloRunner.model.DynamicComment;
import com.evsanor.HelloRunner.model.DynamicZan;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.DynamicCommentService;
import com.evsanor.HelloRunner.service.DynamicZanService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.TimeUtil;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Rows are returned from a static position-keyed cache rather than recycled through convertView,
 * so a cached row keeps all its listeners and text until the cache is cleared.
 */
public class GDListViewAdapter extends BaseAdapter implements
		OnClickListener {

	List<DynamicZan> dynamicZans = new ArrayList() ;
	private List<DynamicComment> dynamicComments2huifu = new ArrayList<DynamicComment>();
	private static int currentHeadIndex;
	/**
	 * Each flag array is indexed by row position and must stay at least as long as items, which
	 * the constructor and addItem ensure.
	 */
	private boolean[] zanRemovedFlags;
	private boolean[] zanAddedFlags;
	private boolean[] zanAvatarsLoadedFlags;
	private boolean[] dateImageLoadedFlags;
	private boolean[] headImageLoadedFlags;
	/**
	 * Written on a worker thread and then read inside the runnable that thread posts, so each
	 * value is read after its own request returns.
	 */
	String deleteZanResult;
	String createZanResult;
	private int pos;
	/**
	 * Kept across popups because initPopuptWindow does not reset it, so the face panel state of
	 * one popup carries into the next.
	 */
	private boolean mIsFaceShow = false;
	/**
	 * These four widgets are reassigned on every popup build and always refer to the most recently
	 * built popup.
	 */
	private EditText mCommentEditText;
	private ImageButton mSendMsgBtn;
	private LinearLayout mFaceRoot1;
	private ImageButton mFaceSwitchBtn;
	private List<String> mFaceMapKeys;
	// 记录当前页图片信息
	private List<Map<String, Object>> items;
	/**
	 * All three inflaters come from the same system service and are interchangeable.
	 */
	private LayoutInflater infalter1;
	private LayoutInflater inflater;
	private List<DynamicComment> dynamicComments;
	private LayoutInflater inflater2;
	/**
	 * Static, so every adapter instance shares it, and the constructor clears it for all of them.
	 */
	private static Map<Integer, View> viewCache = new HashMap<Integer, View>();
	public PopupWindow mPopupWindow;
	/**
	 * Assigned only inside the runnable posted by popupInputMethodWindow, and then used by the
	 * face switch button.
	 */
	InputMethodManager imm;
	/**
	 * This instance is used only for its handler field, which receives a message after each post
	 * photo is shown.
	 */
	GDongTaiActivity activity = new GDongTaiActivity();
	/**
	 * Created with the no-argument constructor, so posted runnables run on the looper of the
	 * thread that builds the adapter.
	 */
	Handler handler = new Handler();
	/**
	 * A flat list of comment maps across all rows, appended in display order and never cleared, so
	 * its indexes stay valid as view ids.
	 */
	List<Map<String, Object>> list_list = new ArrayList<Map<String,Object>>();
	/**
	 * Used only to build comment maps with nickname, content and dyID entries through getMap.
	 */
	GDongTaiActivity activity2 = new GDongTaiActivity();
	/**
	 * Shared by head image loads, liker avatar loads and comment paging, so at most three of these
	 * run at once.
	 */
	ExecutorService pool = Executors.newFixedThreadPool(3);
	// 回复评论的请求参数
	DynamicComment comment = new DynamicComment();
	Context context;
	// 评论信息逻辑处理对象
	DynamicCommentService dynamicCommentService = new DynamicCommentService();
	DynamicZanService service = new DynamicZanService();
	DynamicZan dynamicZan ;
	AccountsService accountsService;

	public GDListViewAdapter(List<Map<String, Object>> mList, Context context) {
		viewCache.clear();
		// items is still null here because it is assigned a few lines below, so this branch is not
		// taken during construction.
		if(items!=null){
			items.clear();
		}
		this.context = context;
		// The caller's list is kept by reference; addItem appends to it, and the list is also read
		// from worker threads.
		this.items = mList;
		// The flag arrays are sized when the adapter is built, with 100 spare slots. addItem grows
		// them when the list outgrows them.
		this.zanRemovedFlags = new boolean[mList.size()+100];
		this.zanAddedFlags = new boolean[mList.size()+100];
		this.zanAvatarsLoadedFlags = new boolean[mList.size()+100];
		this.dateImageLoadedFlags = new boolean[mList.size()+100];
		this.headImageLoadedFlags = new boolean[mList.size()+100];
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalter1 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater2 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		accountsService = new AccountsService();

		// The face map keys are copied into a list once at construction.
		Set<String> keySet = XXApp.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
	}

	@Override
	public int getCount() {

		return items.size();// 记录条目中size的值.
	}

	@Override
	public Object getItem(int position) {

		return items.get(position); // 返回集合中的数据内容
	}

	@Override
	public long getItemId(int position) {

		return position; // 返回每个条目中的位置.
	}

	/**
	 * On a cache hit the whole build block is skipped, but the liker avatar section below still
	 * runs for every call.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = viewCache.get(position);

		if (null == v) {
			v = inflater.inflate(R.layout.activity_gdong_tai_list_item, null);

			final ImageView img_head_dongtai = (ImageView) v.findViewById(R.id.img_head_dongtai);
			// The flag is set right after the load is queued, not after it finishes, so a failed
			// load is not retried for this position.
			if(!headImageLoadedFlags[position]){
				pool.execute(new Thread(new Runnable() {
					@Override
					public void run() {
						String headUrl = (String) items.get(position).get("head");
						// On a failed load the drawable is null, and setImageDrawable(null) leaves
						// the view without an image.
						final Drawable drawable = loadImageFromNetwork(headUrl);
						handler.post(new Thread(new Runnable() {
							@Override
							public void run() {
								img_head_dongtai.setImageDrawable(drawable);
							}
						}));

					}
				}));
				headImageLoadedFlags[position] = true;
			}
			TextView txt_name_dongtai = (TextView) v.findViewById(R.id.txt_name_dongtai);
			txt_name_dongtai.setText(String.valueOf(items.get(position).get("gdname")));
			TextView txt_time_dontai = (TextView) v.findViewById(R.id.txt_time_dontai);
			// The raw date string goes through getTime, which turns it into a relative time or a
			// date.
			txt_time_dontai.setText((getTime(String.valueOf(items.get(position).get("date")))));
			final TextView text_date_gdontai = (TextView)v.findViewById(R.id.text_date_gdontai);
			text_date_gdontai.setText(String.valueOf(items.get(position).get("message")));
			final ImageView img_date_gdongtai = (ImageView) v.findViewById(R.id.img_date_gdongtai);

			// The photo load uses a new thread rather than the pool, so it does not wait behind
			// head and avatar loads.
			if(!dateImageLoadedFlags[position]){
				new Thread(new Runnable() {
					// b is checked once when run starts and set to false only inside the posted
					// runnable, after that check.
					boolean b = true;
					@Override
					public void run() {
						if(b)
						{
							final Drawable d = loadImageFromNetwork((String) items.get(position).get("photo"));

							// 图片加载失败时不再显示
							if(d == null){
								return;
							}
							handler.post(new Thread(new Runnable() {
								@Override
								public void run() {
									img_date_gdongtai.setImageDrawable(d);//为ImageView设置要显示的图片
									b=false;
									// The activity's handler is sent this message code after each
									// photo is set.
									activity.handler.sendEmptyMessage(4444);
									img_date_gdongtai.setVisibility(View.VISIBLE);
								}
							}));
						}
					}
				}).start();

				dateImageLoadedFlags[position] = true;
			}

			// Comment lines and, when present, reply lines are appended to this layout in the
			// order the loop produces them.
			final LinearLayout layout = (LinearLayout) v.findViewById(R.id.pinglun_huifu);
			List<Map<String, Object>> list = (List<Map<String, Object>>) items.get(position).get("list");
			// list11 is only checked for emptiness; when it has entries each comment line is
			// followed by a reply line.
			final List<DynamicComment> list11 = (List<DynamicComment>) items.get(position).get("list11");
			final TextView more = (TextView) v.findViewById(R.id.more);
			// With no comments the row gets no comment lines and the more view keeps the
			// visibility set in the layout.
			if(list == null || list.size() == 0)
			{

			}else{
				for(int i = 0;i<list.size();i++)
				{
					View viewpinglun = infalter1.inflate(R.layout.activity_gdong_tai_pinglun, null);
					final TextView name = (TextView) viewpinglun.findViewById(R.id.name_ping);	//名字
					final TextView content = (TextView) viewpinglun.findViewById(R.id.ping_content);	//内容
					// The comment's index in list_list, where it is appended below, is stored as
					// its view id. The send button later uses that id to look up dyID in
					// list_list.
					content.setId(list_list.size()); //setId
					content.setOnClickListener(new OnClickListener() {	//弹出评论框
						@Override
						public void onClick(View v) {
							// 防止重复调用，设置 1 秒时间
							TimeUtil.avoidClickRepeat(v, 1000);
							//弹出回复评论框
							getPopupWindowInstance(v, position);
							mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0,
									0);
							popupInputMethodWindow(mCommentEditText);
						}
					});
					// The nickname and content values must be CharSequence or null, or the casts
					// fail.
					name.setText((CharSequence) list.get(i).get("nickname"));
					content.setText((CharSequence) list.get(i).get("content"));

					/**
					 * 加载动态回复
					 */
					Map<String, Object> map = activity2.getMap((String) list.get(i).get("nickname"), (String) list.get(i).get("content"),(String) list.get(i).get("dyID"));
					// Appending after setId keeps each comment view's id equal to this map's index
					// in list_list.
					list_list.add(map);
					layout.addView(viewpinglun);

					if(list11 == null ||list11.size() == 0)
					{

					}else{
						// The reply line shows the poster's gdname; its other two text views keep
						// their layout text.
						View viewpinglunhui = inflater2.inflate(R.layout.activity_gdong_tai_pinglun_huifu, null);
						TextView namepinglu = (TextView) viewpinglunhui.findViewById(R.id.name_hui);
						namepinglu.setText(String.valueOf(items.get(position).get("gdname")));
						TextView name2 = (TextView) viewpinglunhui.findViewById(R.id.name_bhui);
						TextView content2 = (TextView) viewpinglunhui.findViewById(R.id.hui_content);
						layout.addView(viewpinglunhui);
					}
					// On the last comment the more view is shown and wired; shown is a one-element
					// array so the posted runnable can update the count.
					if (i == list.size()-1) {
						final int[] shown = {list.size()};
						more.setVisibility(View.VISIBLE);
						more.setOnClickListener(new OnClickListener() {
							/**
							 * 点击“查看更多”按钮，显示更多动态评论
							 */
							@Override
							public void onClick(View arg0) {
								// 防止重复调用，设置 2 秒时间
								TimeUtil.avoidClickRepeat(more, 2000);
								pool.execute(new Thread(new Runnable() {
									private String s_name;
									private int j;
									@Override
									public void run() {
										final List<Map<String, Object>> fetched = new ArrayList<Map<String, Object>>();
										// Pages are numbered from 1 with 100 per page until a null
										// or empty page. If the service returns 100, 100, 30 and
										// then an empty page, pages 1 to 3 are collected and page
										// 4 ends the loop.
										for(int i = 1;;){
											List<DynamicComment> dynamicComments = dynamicCommentService.GetDynamicCommentsByDynamicID(String.valueOf(i), String.valueOf(100), (String) items.get(position).get("Dynamic_id"));
											i++;
											if(dynamicComments == null || dynamicComments.size() == 0){
												break;
											}
											if(dynamicComments != null){
												for(j = 0;j < dynamicComments.size();j++){
													// s_name is reset to null after each comment, so a
													// comment whose account lookup returns null gets a
													// null nickname.
													if(accountsService.GetAccountByKey(dynamicComments.get(j).AccountID) != null){
														s_name = accountsService.GetAccountByKey(dynamicComments.get(j).AccountID).Nickname;
													}

													// Inside this loop the list is non-empty, so the
													// else branch runs for every comment.
													if(dynamicComments.get(j).Content == null && dynamicComments.size() == 0){

													}else{
														Map<String, Object> map = activity2.getMap(s_name, dynamicComments.get(j).Content,dynamicComments.get(j).ID);
														fetched.add(map);
													}
													s_name = null;
												}
											}
										}
										// The row's "list" entry is replaced by the comments
										// fetched for this post.
										items.get(position).put("list", fetched);
										handler.post(new Runnable() {
											@Override
											public void run() {
												// Only fetched entries past the number of comments
												// already shown in this row are added. For example,
												// with 3 shown and 10 fetched, indexes 3 through 9
												// are inflated.
												for(int j = shown[0];j<fetched.size();j++){
													View viewpinglun = infalter1.inflate(R.layout.activity_gdong_tai_pinglun, null);
													final TextView name = (TextView) viewpinglun.findViewById(R.id.name_ping);	//名字
													final TextView content = (TextView) viewpinglun.findViewById(R.id.ping_content);	//内容
													content.setId(list_list.size()); //setId
													content.setOnClickListener(new OnClickListener() {	//弹出评论框
														@Override
														public void onClick(View v) {
															//弹出回复评论框
															getPopupWindowInstance(v, position);
															mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0,
																	0);
															popupInputMethodWindow(mCommentEditText);
														}
													});
													name.setText((CharSequence) fetched.get(j).get("nickname"));
													content.setText((CharSequence) fetched.get(j).get("content"));
													list_list.add(fetched.get(j));
													layout.addView(viewpinglun);
												}
												// Raising shown to the fetched count means a second
												// tap appends only comments beyond those already
												// added.
												shown[0] = Math.max(shown[0], fetched.size());
											}
										});
									}
								}));
							}
						});
					}
				}
			}

			// 动态赞
			final TextView text_xin_gdongtai = (TextView) v.findViewById(R.id.text_xin_gdongtai);
			// textxin holds the like count as a numeric string; the like handlers parse it and
			// write it back after each change.
			text_xin_gdongtai.setText(String.valueOf(items.get(position).get("textxin")));
			TextView text_xiaoxi_gdongtai = (TextView) v.findViewById(R.id.text_xiaoxi_gdongtai);
			text_xiaoxi_gdongtai.setText(String.valueOf(items.get(position).get("textxiaoxi")));

			final ImageView img_xin_gdongtai = (ImageView) v.findViewById(R.id.img_xin_gdongtai);
			// A zan value of "1" marks the post as liked; the handlers below also store "0" and
			// "-1".
			if(items.get(position).get("zan").equals("1")) {
				img_xin_gdongtai.setImageResource(R.drawable.xin_r);
			} else {
				img_xin_gdongtai.setImageResource(R.drawable.xin_h);
			}

			LinearLayout jiazan_layout = (LinearLayout) v.findViewById(R.id.jiazan_layout);
			jiazan_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View arg0) {

					if(items.get(position).get("zan").equals("1")) {
						// The count and icon change before the server call. For example, textxin
						// "5" becomes "4" and zan becomes "-1", so the next tap takes the add
						// branch.
						if (!zanRemovedFlags[position]) {
							text_xin_gdongtai.setText(String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) - 1));
							img_xin_gdongtai.setImageResource(R.drawable.xin_h);
							items.get(position).put("textxin", String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) - 1));
							zanRemovedFlags[position] = true;
							zanAddedFlags[position] = false;
							items.get(position).put("zan", "-1");
						}

						new Thread(new Runnable() {
							@Override
							public void run() {
								deleteZanResult = service.DeleteDynamicZanByAccountKeyAndDynamicKey(AppConfig.accounts.ID, (String) items.get(position).get("Dynamic_id"));
								// The count returned here is not used.
								service.GetDynamicaZanCount((String) items.get(position).get("Dynamic_id"));

								handler.post(new Runnable() {
									@Override
									public void run() {

										// On failure only the icon is reverted; the count and the
										// zan entry keep the values set before the request.
										if (deleteZanResult.equals("-1")) {
											Toast.makeText(context, "取消赞失败", Toast.LENGTH_SHORT).show();
											img_xin_gdongtai.setImageResource(R.drawable.xin_r);
										} else {
											Toast.makeText(context, "已取消赞", Toast.LENGTH_SHORT).show();
											img_xin_gdongtai.setImageResource(R.drawable.xin_h);
											items.get(position).put("zan", "0");
											// The step before the request has usually set this
											// flag, so this block changes the count only when that
											// step was skipped.
											if (!zanRemovedFlags[position]) {
												text_xin_gdongtai.setText(String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) - 1));
												items.get(position).put("textxin", String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) - 1));
												zanRemovedFlags[position] = true;
												zanAddedFlags[position] = false;
												items.get(position).put("zan", "-1");
											}
										}
									}
								});
							}
						}).start();
					} else {
						// The request body is built from the signed-in account ID and this post's
						// Dynamic_id.
						DynamicZan dynamicZan = new DynamicZan();
						dynamicZan.AccountID=AppConfig.accounts.ID;
						dynamicZan.DynamicID=(String) items.get(position).get("Dynamic_id");
						final String data = StringUtil.reflect(dynamicZan);
						// The add path mirrors the remove path: for example, textxin "4" becomes
						// "5" and zan becomes "1" before the request.
						if (!zanAddedFlags[position]) {
							text_xin_gdongtai.setText(String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) + 1));
							img_xin_gdongtai.setImageResource(R.drawable.xin_r);
							items.get(position).put("textxin", String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) + 1));
							zanAddedFlags[position] = true;
							zanRemovedFlags[position] = false;
							items.get(position).put("zan", "1");
						}

						new Thread(new Runnable() {
							@Override
							public void run() {
								createZanResult=service.CreateDynamicZan(data);

								handler.post(new Runnable() {
									@Override
									public void run() {

										// As with removal, a failure reverts only the icon and
										// leaves the count and zan entry changed.
										if (createZanResult.equals("-1")) {
											Toast.makeText(context, "加赞失败", Toast.LENGTH_SHORT).show();
											img_xin_gdongtai.setImageResource(R.drawable.xin_h);
										} else {
											Toast.makeText(context, "加赞成功", Toast.LENGTH_SHORT).show();
											img_xin_gdongtai.setImageResource(R.drawable.xin_r);
											items.get(position).put("zan", "1");
											if (!zanAddedFlags[position]) {
												text_xin_gdongtai.setText(String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) + 1));
												items.get(position).put("textxin", String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) + 1));
												zanAddedFlags[position] = true;
												zanRemovedFlags[position] = false;
												items.get(position).put("zan", "1");
											}
										}
									}
								});
							}
						}).start();

					}
				}

			});

			LinearLayout msg_num = (LinearLayout) v.findViewById(R.id.msg_num);
			final ImageView img_xiaoxi_gdongtai = (ImageView) v.findViewById(R.id.img_xiaoxi_gdongtai);
			img_xiaoxi_gdongtai.setImageResource(R.drawable.xiaoxi);

			// This popup is opened from the msg_num view, whose id makes the send handler build a
			// plain comment rather than a reply.
			msg_num.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getPopupWindowInstance(v, position);
					mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					popupInputMethodWindow(mCommentEditText);
				}
			});
		}

		// 赞头像
		final CircularImage img_head_1 = (CircularImage) v.findViewById(R.id.img_head_1);
		final CircularImage img_head_2 = (CircularImage) v.findViewById(R.id.img_head_2);
		final CircularImage img_head_3 = (CircularImage) v.findViewById(R.id.img_head_3);
		final CircularImage img_head_4 = (CircularImage) v.findViewById(R.id.img_head_4);
		final CircularImage img_head_5 = (CircularImage) v.findViewById(R.id.img_head_5);
		final CircularImage img_head_6 = (CircularImage) v.findViewById(R.id.img_head_6);
		final CircularImage img_head_7 = (CircularImage) v.findViewById(R.id.img_head_7);
		// Slot i shows the i-th liker returned by the service.
		final CircularImage[] circularImages = {img_head_1,img_head_2,img_head_3,img_head_4,img_head_5,img_head_6,img_head_7};

		// Runs for cached rows too, but the flag, set once the load is queued, limits it to one
		// load per position.
		if(!zanAvatarsLoadedFlags[position]){
			pool.execute(new Thread(new Runnable() {

				@Override
				public void run() {
					List<DynamicZan> dynamicZans=service.GetDynamicaZans((String) items.get(position).get("Dynamic_id"));
					// At most seven likers are shown. With 10 likers only the first seven are
					// read, and a liker whose account lookup returns null leaves that slot as the
					// layout set it.
					for(int i=0;dynamicZans != null && i<7 && i<dynamicZans.size();i++){

						String id=dynamicZans.get(i).AccountID;
						if(accountsService.GetAccountByKey(id)!=null){
							currentHeadIndex = i;
							// A final copy of i lets the posted runnable pick the right slot after
							// the loop has moved on.
							final int ii = i;
							String headPath = "http://avatars.example/" + accountsService.GetAccountByKey(id).HeadPortrait;
							final Drawable drawable = loadImageFromNetwork(headPath);

							handler.post(new Runnable() {
								@Override
								public void run() {
									circularImages[ii].setImageDrawable(drawable);
									circularImages[ii].setVisibility(View.VISIBLE);
									currentHeadIndex = 0;
								}
							});
						}
					}
				}
			}));

			zanAvatarsLoadedFlags[position] = true;
		}

		// Every call stores the view, so a cached row is put back under the same key.
		viewCache.put(position, v);
		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are not selectable as list items; taps still reach the listeners set on child
		// views.
		return false; // 返回false，使该条目不能被点击
	}

	/**
	 * Appends to the shared list and grows each flag array to at least the new item count, keeping
	 * old flags; new slots start false. For example, 20 initial items give arrays of 120, and
	 * reaching 130 items makes them 130. It does not notify observers itself.
	 */
	public void addItem(List<Map<String, Object>> item) {
		this.items.addAll(item);
		int size = Math.max(zanRemovedFlags.length, items.size());
		this.zanRemovedFlags = Arrays.copyOf(zanRemovedFlags, size);
		this.zanAddedFlags = Arrays.copyOf(zanAddedFlags, size);
		this.zanAvatarsLoadedFlags = Arrays.copyOf(zanAvatarsLoadedFlags, size);
		this.dateImageLoadedFlags = Arrays.copyOf(dateImageLoadedFlags, size);
		this.headImageLoadedFlags = Arrays.copyOf(headImageLoadedFlags, size);
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * 计算动态发布时间的显示文本
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime(String s) {
		// 获取现在时间
		Date dt = new Date();
		Long time = dt.getTime();

		// 获取动态时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		Date date = null;
		try {
			// A string that does not match the pattern is returned unchanged.
			date = sdf.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
			return s;
		}
		long longDate = date.getTime();

		// 获取动态日期年月日
		int i = s.indexOf(" ");

		// 现在时间减去动态时间，算出动态距离现在时间的差值
		long timecc = time - longDate +180000L;

		if (timecc > 86400000L) {
			// The pattern contains a space, so a string that parsed has one, and the date part
			// before it is returned once the adjusted gap passes a day.
			return s.substring(0, i);
		} else if (timecc > 3600000L) {
			return (timecc / 3600000L) + "小时前";
		} else if (timecc > 60000L) {
			return (timecc / 60000L) + "分钟前";
		} else {
			// Seconds are shown only when the post time is more than two minutes ahead of the
			// device clock.
			return (timecc / 1000L) + "秒前";
		}
	}

	// 从网络加载图片
	private Drawable loadImageFromNetwork(String imageUrl) {

		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(new URL(imageUrl).openStream(),
					"image.jpg");
		} catch (IOException e) {

		}
		return drawable;
	}

	private void getPopupWindowInstance(View v, int pos){
		// The popup is rebuilt on every call, so its send handler is bound to the latest view and
		// position.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			initPopuptWindow(v, pos);
			return;
		} else {
			initPopuptWindow(v, pos);
		}
	}

	/**
	 * Builds a 100-pixel-high focusable popup and wires its face, send and text listeners to the
	 * given view and row position.
	 */
	private void initPopuptWindow(final View v, final int pos) {

		// 获取自定义布局文件comment_input.xml的视图
		View popupWindow = LayoutInflater.from(context).inflate(
				R.layout.comment_input, null);

		// 创建PopupWindow实例 (宽，高)
		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT,
				100, true);

		mCommentEditText = (EditText) popupWindow.findViewById(R.id.input);
		mFaceSwitchBtn = (ImageButton) popupWindow
				.findViewById(R.id.face_switch_btn);
		mSendMsgBtn = (ImageButton) popupWindow.findViewById(R.id.send);
		mFaceRoot1 = (LinearLayout) popupWindow.findViewById(R.id.face_ll);

		mPopupWindow.setFocusable(true);// 取得焦点
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A touch that reaches the content view itself dismisses the popup.
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				return true;
			}
		});

		mFaceSwitchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the keyboard, waits 80 ms on the UI thread, then shows the face panel; the
				// second tap reverses this.
				if (false == mIsFaceShow) {



					imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mFaceRoot1.setVisibility(View.VISIBLE);
					mIsFaceShow = true;
				} else {
					mFaceRoot1.setVisibility(View.GONE);
					imm.showSoftInput(mCommentEditText, 0);
					mIsFaceShow = false;
				}
			}
		});

		// v and pos are captured here, so the send handler always targets the view and row that
		// opened this popup.
		mSendMsgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 防止重复调用，设置 2 秒时间
				TimeUtil.avoidClickRepeat(arg0, 2000);

				// 隐藏对话框
				mPopupWindow.dismiss();

				// 获取输入
				String s = mCommentEditText.getText().toString().trim();

				// 设置回复评论信息
				comment.Content = s;
				// These fields are set even for empty input, but a request is sent only when the
				// trimmed text is not empty.
				comment.AccountID = AppConfig.accounts.ID;

				// IDs are compared by value. A reply
				// (Type "1") is built only for a comment view, whose id is a list_list index. Taps
				// on the count area send a plain comment (Type "0").
				if(v.getId() != R.id.msg_num && AppConfig.accounts.ID != null && AppConfig.accounts.ID.equals(items.get(pos).get("accountID"))){
					comment.DynamicID = (String) items.get(pos).get("Dynamic_id");
					comment.DynamicCommentID = (String) list_list.get(v.getId()).get("dyID");
					comment.Type="1";
				}else{
					comment.DynamicID = (String) items.get(pos).get("Dynamic_id");
					comment.Type="0";
				}


				// 输入不为空，发送评论事件
				if (s != null && s.length() != 0) {
					new Thread(new Runnable() {

						@Override
						public void run() {

							// 获取回复评论请求参数json字符串
							String s = StringUtil.reflect(comment);
							// The call's result is not read, and no view changes after the comment
							// is sent.
							dynamicCommentService.CreateDynamicComment(s);
						}
					}).start();
				}
			}
		});

		// 添加输入监听
		mCommentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button is enabled only while the input has at least one character,
				// spaces included.
				if (s.length() > 0) {
					mSendMsgBtn.setEnabled(true);
				} else {
					mSendMsgBtn.setEnabled(false);
				}
			}
		});
	}

	// 弹出输入法
	private void popupInputMethodWindow(final EditText et) {
		// Posting with no delay runs this after the current UI message, so the popup is already
		// shown when the keyboard is forced open and imm is assigned.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imm = (InputMethodManager) et.getContext().getSystemService(
						Service.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
		}, 0);
	}
}
