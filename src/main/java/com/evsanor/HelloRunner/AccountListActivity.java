/*
 * Shows the members of one run activity in a pull-to-refresh list. onCreate sets up a Volley image
 * loader, reads the activity id from the launching intent, binds the adapter to list_alo and
 * starts the first load. Each load shows a spinner and starts a worker thread. That thread fetches
 * one page of joins, looks up each member's account and personal info, and passes the matched
 * pairs to sassembly, which turns them into row objects. Results reach the UI only through
 * myHandler, which appends the rows, stops the spinners and rebinds the adapter; the page counter
 * is shared across loads and reset by refresh.
 */
package com.evsanor.HelloRunner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.DT.view.XListView;
import com.evsanor.HelloRunner.DT.xlistviewtest.AsyncBitmapLoader;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.RunActivityJoin;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.service.RunActivityJoinService;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.GoTosss;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountListActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {
	private ViewItemHolder viewItemHolder;
	private String runActivityID;
	private List<Accounts> list_accounts;
	private List<PersonalInfos> list_infos;
	private List<String> accountsID_list;
	private AccountsService accountsService;
	private Context context;
	private ProgressDialog progDialog;
	private RunActivityJoinService runActivityJoinService;// 查询活动成员接口
	/**
	 * Rows on screen; rows are appended only on the UI thread, by the runnable sassembly posts,
	 * and refresh swaps in a new empty list.
	 */
	List<Accounts_list_objs> list_alo;// 最后放进list里展示的的accounts和personalinfos对象
	private PersonalInfosService personalInfosService;
	private CatchExcep application;
	private XListView users_container;
	private ImageView back;
	/**
	 * One-based number of the page the next request asks for; it advances after every load,
	 * whether or not that page returned rows.
	 */
	private int page = 1;
	/**
	 * Page size, sent to the join service as a string.
	 */
	private int maxNum_get = 10;
	private RequestQueue queue;
	private ImageLoader mVolleyImageLoader = null;// Volley框架图片加载类
	private AsyncBitmapLoader asyncLoader = new AsyncBitmapLoader();
	private myAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queue = Volley.newRequestQueue(AccountListActivity.this);
		mVolleyImageLoader = new com.android.volley.toolbox.ImageLoader(queue,
				new BitmapCache());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_list);
		// init_var must run before init_view, because setListener hands list_alo to the adapter
		// and the list is only created in init_var.
		init_var(getIntent());
		init_view();
		loadData();
	}

	/**
	 * 加载web数据
	 */
	private void loadData() {
		popupProgressDialog();
		newAndStart();
	}

	/**
	 * 初始化控件；
	 */
	private void init_view() {
		users_container = (XListView) findViewById(R.id.users_container);
		back = (ImageView) findViewById(R.id.back);
		setListener();
	}

	/**
	 * 为控件设置监听器；
	 */
	private void setListener() {
		adapter = new myAdapter(list_alo);
		users_container.setAdapter(adapter);
		users_container.setOnItemClickListener(this);
		users_container.setXListViewListener(this);
		// 开启上拉加载和下拉刷新
		users_container.setPullLoadEnable(true);
		users_container.setPullRefreshEnable(true);
		back.setOnClickListener(this);
	}

	/**
	 * 初始化变量；
	 */
	private void init_var(Intent intent) {
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);
		runActivityID = getRunActivityID(intent);
		accountsID_list = new ArrayList<String>();
		progDialog = new ProgressDialog(this);
		context = this;
		accountsService = new AccountsService();
		runActivityJoinService = new RunActivityJoinService();
		list_alo = new ArrayList<AccountListActivity.Accounts_list_objs>();
		personalInfosService = new PersonalInfosService();
	}

	/**
	 * 解析intent，获得活动id;
	 */
	private String getRunActivityID(Intent intent) {
		String runactivityID = "";
		if (intent != null) {
			// The launching intent must carry a runActivityID extra; with no extras at all
			// getExtras returns null and this line throws.
			runactivityID = intent.getExtras().getString("runActivityID");
		}
		return runactivityID;
	}

	/**
	 * 显示进度条
	 */
	private void popupProgressDialog() {
		// Guards against showing the dialog a second time when a pull starts a load while the
		// dialog is still up.
		if (!progDialog.isShowing()) {
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(true);
			progDialog.setMessage("正在获取数据");
			progDialog.show();
		}
	}

	/**
	 * 取别进度条；
	 */
	private void dismissProgressDialog() {
		if (progDialog.isShowing()) {
			progDialog.dismiss();
		}
	}

	/**
	 * 利用Volley框架，为ImageView设置图片。
	 */
	private void getAndSetImage(String path_photo, final ImageView imaView) {
		// 给图加载图片载入监听器
		ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader
				.getImageListener(imaView, R.drawable.zerodrawable,
						R.drawable.runa);
		// 真正载入图片
		mVolleyImageLoader.get(path_photo, listener);
	}

	/**
	 * Loads through AsyncBitmapLoader with an empty callback and forwards whatever loadBitmap
	 * returns at once to the handler as message 546, where setImg applies it.
	 */
	private void asynSetImageSrc(String path, final ImageView imageView) {
		Bitmap bitmap = asyncLoader.loadBitmap(imageView, path,
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
					}
				});

		// 这里使用message进行对imageView添加图片资源
		Message message = new Message();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ImageView", imageView);
		map.put("Bitmap", bitmap);
		message.obj = map;
		message.what = 546;
		myHandler.sendMessage(message);
	}

	/**
	 * 为控件设置图片；
	 */
	private void setImg(Bitmap bitmap, ImageView imageView) {
		// A null bitmap falls back to a fixed drawable, so the view is never left blank by this
		// method.
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.run);
		} else {
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			imageView.setImageDrawable(bd);
		}
	}

	/**
	 * 利用工作线程去获得活动成员。
	 */
	private void newAndStart() {
		// The service calls block, so they run off the main thread; every result goes back to the
		// UI through myHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<RunActivityJoin> runActivityJoins = null;
				runActivityJoins = runActivityJoinService.GetRunActivityJoins(
						page + "", maxNum_get + "", runActivityID);
				// A null or empty page ends the load: on page 1 it reports that no members were
				// found and closes the activity, and on later pages it only stops the spinners.
				if (runActivityJoins != null && runActivityJoins.size() > 0) {
					page++;
					List<String> accountsIDs = new ArrayList<String>();
					int i = 0;
					// Collects the account IDs in the order the service returned the joins.
					for (i = 0; i < runActivityJoins.size(); i++) {
						accountsIDs.add(runActivityJoins.get(i).AccountId);
					}
					list_accounts = new ArrayList<Accounts>();
					list_infos = new ArrayList<PersonalInfos>();
					// Two lookups per member; a member whose account or info comes back null is
					// skipped, so the two lists stay equal in length and index-aligned. For
					// example, 10 joins with 2 failed lookups give 8 rows.
					for (i = 0; i < accountsIDs.size(); i++) {
						Accounts account = accountsService
								.GetAccountByKey(accountsIDs.get(i));
						PersonalInfos info = personalInfosService
								.GetPersonalInfoByAccountKey2(accountsIDs
										.get(i));
						if (account != null && info != null) {
							list_accounts.add(account);
							list_infos.add(info);
						}
					}
					// Runs on the worker thread; the new rows are appended to list_alo on the UI
					// thread, and the adapter is rebound later through message 273 on the handler.
					sassembly(list_accounts, list_infos);
				} else {
					if (page == 1) {
						myHandler.sendEmptyMessage(1092);
					} else {
						myHandler.sendEmptyMessage(0);
					}
					page++;
				}
			}
		}).start();
	}

	/**
	 * 组装数据；
	 */
	public void sassembly(List<Accounts> list, List<PersonalInfos> list_infos2) {
		// Rows are built in a local list on the worker thread, so list_alo itself is only touched
		// on the UI thread.
		final List<Accounts_list_objs> added = new ArrayList<Accounts_list_objs>();
		for (int i = 0; i < list.size(); i++) {
			Accounts accounts = list.get(i);
			// Relies on list and list_infos2 being index-aligned, as newAndStart builds them.
			PersonalInfos personalInfos = list_infos2.get(i);
			Accounts_list_objs alo = new Accounts_list_objs();
			alo.gender = personalInfos.Gender;
			alo.headAddress = getImagePath(accounts.HeadPortrait);
			alo.nickName = accounts.Nickname;
			alo.theDeclarationOfRunning = getDeclaration(personalInfos.Declaration);
			alo.isCoach = isCoach(accounts.UserType);
			alo.accountsID = accounts.ID;
			added.add(alo);
		}
		// Posted to the same handler before the two messages below, so the append runs before the
		// adapter is rebound.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				list_alo.addAll(added);
			}
		});
		// Message 0 stops the spinners first, then 273 rebinds the adapter to list_alo; both run
		// on the UI thread in this order.
		myHandler.sendEmptyMessage(0);
		myHandler.sendEmptyMessage(273);
	}

	/**
	 * 获得跑步宣言
	 */
	private String getDeclaration(String string) {
		// The literal text "null" counts as a missing declaration, and both cases get the default
		// line.
		if (string == null || "null".equals(string)) {
			return "我只是想跑步";
		} else {
			return string;
		}
	}

	/**
	 * 获得是否为教练信息
	 */
	private boolean isCoach(int userType) {
		// Only user type 1 counts as a coach; any other value, including 0, hides the badge.
		if (1 == userType) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获得图片全路径
	 */
	private String getImagePath(String string) {
		String picPath = "";
		// A relative path gets the image host prefix, so "a/b.jpg" becomes that prefix followed by
		// "a/b.jpg"; anything starting with "http", including https, is used unchanged.
		if (!string.startsWith("http")) {
			picPath = "http://img-cdn.example/" + string;
		} else {
			picPath = string;
		}
		return picPath;
	}

	/**
	 * 监听ListView的item点击事件。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		ImageView imgView = (ImageView) view
				.findViewById(R.id.img_head_nearby);
		// The drawing cache is on only long enough to grab the displayed head image as a bitmap
		// for the profile screen.
		imgView.setDrawingCacheEnabled(true);
		Bitmap bipMap = imgView.getDrawingCache();
		// List positions are one ahead of list_alo indexes, so position 1 is index 0; position 0
		// and positions past the last row match no member and are ignored.
		if(pos >= 1 && list_alo.size()>=pos){
			GoTosss.goPersonalInfo(context, list_alo.get(pos-1).accountsID, bipMap);
		}
		imgView.setDrawingCacheEnabled(false);
	}

	/**
	 * ListView的内部类；
	 */
	public class ViewItemHolder {
		/**
		 * Caches a row's child views in the row's tag, so each inflated row looks them up only
		 * once.
		 */
		ImageView coach;
		ImageView gender;
		/**
		 * The gender view's drawable from the layout, kept so that rows other than female can be
		 * put back to it after recycling.
		 */
		Drawable genderDefault;
		ImageView level;
		ImageView headImg;
		TextView nickName;
		TextView declaration;
	}

	/**
	 * One displayed member, merged from an account and its personal info.
	 */
	public class Accounts_list_objs {
		public String headAddress;
		public String gender;
		public String nickName;
		public String theDeclarationOfRunning;
		public boolean isCoach;
		public String accountsID;
	}

	private class myAdapter extends BaseAdapter {

		/**
		 * Holds a reference to a list, not a copy; message 273 points it at the current list_alo
		 * before notifying.
		 */
		private List<Accounts_list_objs> list_source;

		public myAdapter(List<Accounts_list_objs> list) {
			list_source = list;
		}

		@Override
		public int getCount() {
			return list_source.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// viewItemHolder is an activity field shared by every getView call; it is reset here
			// and then set in either branch.
			viewItemHolder = null;
			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						R.layout.activity_account_list_item, null);

				// 适配器中用到的内部类
				viewItemHolder = new ViewItemHolder();

				viewItemHolder.coach = (ImageView) convertView
						.findViewById(R.id.img_jiaolian_personalother);

				viewItemHolder.gender = (ImageView) convertView
						.findViewById(R.id.sex);
				// Captured when the row is inflated, before any row changes the image.
				viewItemHolder.genderDefault = viewItemHolder.gender.getDrawable();

				viewItemHolder.level = (ImageView) convertView
						.findViewById(R.id.img_dengji_personalother);

				viewItemHolder.headImg = (ImageView) convertView
						.findViewById(R.id.img_head_nearby);

				viewItemHolder.nickName = (TextView) convertView
						.findViewById(R.id.textView_nicheng);

				viewItemHolder.declaration = (TextView) convertView
						.findViewById(R.id.textView_liuyan);

				convertView.setTag(viewItemHolder);
			} else {
				viewItemHolder = (ViewItemHolder) convertView.getTag();
			}

			// Reads the adapter's own list_source.
			Accounts_list_objs alo = list_source.get(position);
			// Visibility and the gender image are set both ways, so a recycled row does not keep
			// what the previous row set.
			if (alo.isCoach) {
				viewItemHolder.coach.setVisibility(View.VISIBLE);
			} else {
				viewItemHolder.coach.setVisibility(View.GONE);
			}
			// Only the exact value "女" gets the girl icon; any other value, including null, gets
			// the layout default.
			if ("女".equals(alo.gender)) {
				viewItemHolder.gender.setImageResource(R.drawable.girl);
			} else {
				viewItemHolder.gender.setImageDrawable(viewItemHolder.genderDefault);
			}
			viewItemHolder.level.setImageResource(R.drawable.dengji);
			ImageView img = viewItemHolder.headImg;
			// A null address skips the load, and the head view keeps whatever image it already
			// had.
			if (alo.headAddress != null) {
				getAndSetImage(alo.headAddress, img);
			}
			viewItemHolder.nickName.setText(alo.nickName);
			viewItemHolder.declaration.setText(alo.theDeclarationOfRunning);
			return convertView;
		}

	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// 546 applies a bitmap to a view, 0 ends the loading UI, 1092 handles an empty first
			// page, and 273 points the adapter at list_alo and redraws.
			switch (msg.what) {
			case 546:
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				Bitmap bitmap = (Bitmap) map.get("Bitmap");
				ImageView imageView = (ImageView) map.get("ImageView");
				setImg(bitmap, imageView);
				break;
			case 0:
				dismissProgressDialog();
				onLoad();
				break;
			case 1092:
				dismissProgressDialog();
				ToastUtil.show(context, "未能查询到跑团成员", 500L, myHandler);
				// Closes the activity 1500 ms later, after the toast has been shown.
				postDelay();
				break;
			case 273:
				adapter.list_source = list_alo;
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * 停留一段时间关闭Activity；
	 */
	public void postDelay() {
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新；
	 */
	@Override
	public void onRefresh() {
		// Refresh restarts from page 1 with a new empty list; the adapter keeps showing the old
		// list until message 273 swaps in the new one.
		page = 1;
		list_alo = new ArrayList<AccountListActivity.Accounts_list_objs>();
		loadData();
	}

	/**
	 * 上拉加载更多；
	 */
	@Override
	public void onLoadMore() {
		// Load more keeps page and list_alo, so the next page is appended below the rows already
		// shown.
		loadData();
	}

	/**
	 * 重置刷新设置
	 */
	public void onLoad() {
		// Called when a load ends, whichever gesture started it, so both the refresh and the
		// load-more indicators stop.
		users_container.stopRefresh();
		users_container.stopLoadMore();
		users_container.setRefreshTime("刚刚");
	}

	/**
	 * Reads the whole body at the first URL as UTF-8 text, line by line, and publishes the number
	 * of lines read so far after each one. Any exception is printed and the result is null, and
	 * the UI callbacks do nothing with the progress or the result.
	 */
	public class DownTask extends AsyncTask<URL, Integer, String> {

		Context mContext;
		int hasRead = 0;

		public DownTask(Context ctx) {
			mContext = ctx;
		}

		@Override
		// 第一个执行的方法 运行在UI线程
		protected void onPreExecute() {

		}

		@Override
		// 第二个执行的方法  运行在后台
		protected String doInBackground(URL... params) {
			StringBuilder sb = new StringBuilder();
			try {
				// Only params[0] is read; any further URLs are ignored.
				URLConnection conn = (params[0]).openConnection();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "utf-8"));
				String line = null;
				// 读取数据
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
					hasRead++;
					publishProgress(hasRead);
				}
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		// doInBackground()返回时触发，执行在UI线程
		@Override
		protected void onPostExecute(String result) {
		}
	}

	public enum Gender {
		BOY, GIRL;
	}
}
