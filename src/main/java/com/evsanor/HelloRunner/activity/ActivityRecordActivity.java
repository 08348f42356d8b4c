/*
 * Shows the signed-in account's activity records in a pull-to-refresh list that merges two kinds
 * of run activities with the activities the account has joined. loadData fetches everything on a
 * worker thread and turns each source into ActivityRun rows. It orders the rows by activity time
 * and posts them to handler, which runs on the main thread and either refills the adapter's list
 * or shows the empty panel. Refresh and load-more both go through loadData, with codes 1111 and
 * 2222, and currentPage and maxNum set the paging. Tapping a row opens a detail screen chosen by
 * the row's Type, using runActivities and activitys from the last load.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.DT.view.XListView;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.ActivityRecordAdapter;
import com.evsanor.HelloRunner.customcontrol.SXiangQing_CircleImage;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.ActivityJoins;
import com.evsanor.HelloRunner.model.ActivityRun;
import com.evsanor.HelloRunner.model.Activitys;
import com.evsanor.HelloRunner.model.RunActivity;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.ActivityJoinsService;
import com.evsanor.HelloRunner.service.ActivitysService;
import com.evsanor.HelloRunner.service.RunActivityService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描         述:活动记录
 */
public class ActivityRecordActivity extends Activity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	ImageView back;
	/**
	 * Page number sent to the service. It is reset to 1 on refresh and raised after each load-more
	 * fetch.
	 */
	private int currentPage = 1;// 当前页
	/**
	 * Page size sent to the service. It is also used with currentPage to decide when everything
	 * has been loaded.
	 */
	private int maxNum = 10;// 开始加载的数据条数

	/**
	 * Assigned on the worker thread in loadData and read on the main thread in onItemClick to look
	 * up type "2" rows.
	 */
	List<Activitys> activitys;
	ActivityRecordAdapter adapter;
	private ProgressDialog progressDialog;
	ActivityJoins activityJoins;
	// 当没网的时候就展示不加载数据的标志
	RelativeLayout layout;
	XListView listView;
	// 当没网的时候提示
	private TextView net;
	/**
	 * Set in onItemClick and passed to the detail screens under the "huodong" key.
	 */
	String s;

	/**
	 * Raw run activities of both types from the service. onItemClick searches this list by ID for
	 * type "0" and "1" rows. loadData appends to it and does not clear it.
	 */
	private List<RunActivity> runActivities;
	/**
	 * Rows shown by the adapter. The adapter holds this same list, so it is only changed in place,
	 * and only on the main thread inside handler.
	 */
	private List<ActivityRun> activityRuns;
	/**
	 * Maps the millisecond string of an activity time to its row. It is a field that loadData does
	 * not clear, so keys from earlier loads stay and reappear in each rebuilt list.
	 */
	private Map<String, ActivityRun> map;
	private CatchExcep application;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// -1 means the load produced no rows; any other code carries a non-empty list in obj.
			if (msg.what != -1) {
				progressDialog.dismiss();
				List<ActivityRun> results = (List<ActivityRun>) msg.obj;// 现有结果集
				// Fewer rows than pages times page size ends paging. For example, after the first
				// load-more currentPage is 2, so 15 rows against 20 shows the all-loaded footer.
				if (results.size() < (currentPage * maxNum)) {
					listView.stopLoadMore("已加载全部");
				}
				// Both codes replace the shown rows, because obj holds the whole merged and sorted
				// list, not a single page.
				switch (msg.what) {
				case 1111:
					activityRuns.clear();// 当有刷新的想要清空
					break;
				case 2222:
					activityRuns.clear();
					break;
				}
				activityRuns.addAll(results);
				adapter.notifyDataSetChanged();
				layout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				progressDialog.dismiss();
				layout.setVisibility(View.VISIBLE);
				net.setText("暂无数据!");
				listView.setVisibility(View.GONE);
			}
			// Runs in both branches so the header and footer stop their loading state.
			onLoad();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity_record);
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);
		init();
	}

	/**
	 * Turns an activity time text into epoch milliseconds. Non-digits are removed and at most the
	 * first 12 digits are read as yyyyMMddHHmm, so seconds are dropped. A parse failure yields 0,
	 * and a null time throws because replaceAll runs before the try.
	 */
	private static long getmillisecond(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		time = time.replaceAll("[\\D]", "");
		long startmillionSeconds = 0;
		try {
			startmillionSeconds = sdf.parse(time.substring(0, Math.min(time.length(), 12))).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return startmillionSeconds;
	}

	private void init() {
		back = (ImageView) findViewById(R.id.img_back_stepresult);
		runActivities = new ArrayList<RunActivity>();
		activityRuns = new ArrayList<ActivityRun>();
		map = new HashMap<String, ActivityRun>();
		listView = (XListView) findViewById(R.id.record_list);
		// 添加增加数据的接口
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		net = (TextView) findViewById(R.id.text_net);
		layout = (RelativeLayout) findViewById(R.id.id_hide);
		// Shown before any loading starts; it is dismissed by handler, or right below when
		// offline.
		progressDialog = ProgressDialog.show(this, null, "数据加载中...", true);
		adapter = new ActivityRecordAdapter(ActivityRecordActivity.this,
				activityRuns, listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		// When offline, no load starts and the empty panel replaces the list.
		if (NetworkUtil.isNetworkConnectes(ActivityRecordActivity.this)) {
			loadData(1111);
		} else {
			progressDialog.dismiss();
			layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityRecordActivity.this.finish();
			}
		});
	}

	/**
	 * Does nothing when offline, so no message is sent. Otherwise a new thread makes all service
	 * calls off the main thread and hands its result to handler; what is 1111 for refresh and 2222
	 * for load-more.
	 */
	private void loadData(final int what) {
		if (NetworkUtil.isNetworkConnectes(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					activitys = new ArrayList<Activitys>();
					List<RunActivity> runActivity1 = new ArrayList<RunActivity>();
					List<RunActivity> runActivity2 = new ArrayList<RunActivity>();
					// Fetches type "0" and type "1" run activities for the current account, both
					// with the same page and size.
					runActivity1 = new RunActivityService()
							.GetRunActivityByMemberID(AppConfig.accounts.ID,
									currentPage + "", maxNum + "", "0");
					runActivity2 = new RunActivityService()
							.GetRunActivityByMemberID(AppConfig.accounts.ID,
									currentPage + "", maxNum + "", "1");
					activitys = new ActivitysService()
							.GetActivitysByMemberID(AppConfig.accounts.ID);
					// If the first list is null, addAll throws, the second list is skipped too,
					// and the error is only logged.
					try {
						runActivities.addAll(runActivity1);
						runActivities.addAll(runActivity2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This local list shadows the activityRuns field, so the field is not touched
					// off the main thread until handler copies the result in.
					List<ActivityRun> activityRuns = new ArrayList<ActivityRun>();
					Message msg = new Message();
					msg.what = what;
					// The page was already requested above with the old currentPage. The change
					// here only affects the next request and handler's all-loaded check.
					switch (what) {
					case 1111:
						activityRuns.clear();// 当有刷新的时候清空数据
						currentPage = 1;
						break;
					case 2222:
						currentPage++;
						break;
					}
					try {
						// Copies each run activity into a row and keeps its Type of "0" or "1". An
						// exception stops the copying and is only logged.
						for (int i = 0; i < runActivities.size(); i++) {
							ActivityRun activityRun = new ActivityRun();
							activityRun.AccountID = runActivities.get(i).AccountID;
							activityRun.ActivityChief = runActivities.get(i).ActivityChief;
							activityRun.ActivityName = runActivities.get(i).ActivityName;
							activityRun.ActivityTheme = runActivities.get(i).ActivityTheme;
							activityRun.ActivityTime = runActivities.get(i).ActivityTime;
							activityRun.CreateTime = runActivities.get(i).CreateTime;
							activityRun.Reserve1 = runActivities.get(i).Reserve1;
							activityRun.RunGroupID = runActivities.get(i).RunGroupID;
							activityRun.Type = runActivities.get(i).Type;
							activityRun.ID = runActivities.get(i).ID;
							activityRuns.add(activityRun);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// For each of the member's activities, a join record with a non-null
						// AccountId becomes a type "2" row built from the joined account and
						// activity. In that row, ID is the activity's ID and Reserve1 holds its
						// end date.
						for (int i = 0; i < activitys.size(); i++) {
							activityJoins = new ActivityJoinsService()
									.GetActivityJoinByAccountIdAndActivityId(
											activitys.get(i).ID,
											AppConfig.accounts.ID);
							if (activityJoins.AccountId != null) {
								Accounts accounts = new AccountsService()
										.GetAccountByKey(activityJoins.AccountId);
								Activitys activitys2 = new ActivitysService()
										.GetActivityByKey(activityJoins.ActivityId);
								ActivityRun activityRun = new ActivityRun();
								activityRun.AccountID = accounts.ID;
								activityRun.ActivityChief = accounts.AccountName;
								activityRun.ActivityName = activitys2.ActivityName;
								activityRun.ActivityTheme = activitys2.ActivityName;
								activityRun.ActivityTime = activitys2.BeginDate;
								activityRun.CreateTime = activitys2.CreateTime;
								activityRun.Reserve1 = activitys2.EndDate;
								activityRun.RunGroupID = activitys2.ID;
								activityRun.ID = activityJoins.ActivityId;
								activityRun.Type = 2 + "";
								activityRuns.add(activityRun);
								List<Activitys> list_activitys = new ArrayList<Activitys>();
								list_activitys.add(activitys.get(i));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 以活动时间为键排序
					for (int i = 0; i < activityRuns.size(); i++) {
						map.put(getmillisecond(activityRuns.get(i).ActivityTime)
								+ "", activityRuns.get(i));
					}
					Collection<String> keyset = map.keySet();
					List<String> list = new ArrayList<String>(keyset);
					// String order matches numeric order only when keys have the same number of
					// digits; "0" sorts first.
					Collections.sort(list);
					// The list is cleared only once at least one key exists. It is then refilled
					// with one row per key in ascending order, so rows dropped by the map do not
					// return.
					for (int i = 0; i < list.size(); i++) {
						if (i == 0) {
							activityRuns.clear();
						}
						activityRuns.add(map.get(list.get(i)));
					}
					// An empty result is sent as -1 so handler shows the empty panel.
					if (activityRuns != null && activityRuns.size() > 0) {
						msg.obj = activityRuns;
					} else {
						if (activityRuns != null)
							activityRuns.clear();
						msg.what = -1;
					}
					handler.sendMessage(msg);
				}
			}).start();

		}

	}

	/**
	 * Ends the refresh and load-more animations and labels the last refresh as just now.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		loadData(2222);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		loadData(1111);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * @return 将非序列化数据装饰成适配器可以接受的数据源
	 */
	private Map<String, Object> getMap(String date, String messagetitle,
			String startdate, String enddate, String personnum, String state,
			int hot, String activityTitleShowPicture, String ID, String organiger) {
		// These keys are read back by onItemClick to fill the detail bundle. hot is stored as an
		// int, either a drawable ID or 0.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("date", date);
		map.put("messagetitle", messagetitle);
		map.put("startdate", startdate);
		map.put("enddate", enddate);
		map.put("personnum", personnum);
		map.put("state", state);
		map.put("hot", hot);
		map.put("activityTitleShowPicture", activityTitleShowPicture);
		map.put("ID", ID);
		map.put("organiger", organiger);
		return map;
	}

	/**
	 * @return 距结束时间的剩余时间文本,已结束时为"0"
	 */
	private String getDateString(String endDate) {
		String str;
		String t;
		String res = null;
		// Keeps only the chars with codes 48 to 57, the digits '0' to '9', and reads them as
		// yyyyMMddHHmmss. If endDate is null or parsing fails, res is still null when returned,
		// and callers comparing it with "0" then treat the activity as not over.
		try {
			str = endDate;
			str = str.trim();
			t = "";
			if (null != str && !"".equals(str)) {
				for (int i = 0; i < str.length(); i++) {
					if (str.charAt(i) >= 48 && str.charAt(i) <= 57) {
						t += str.charAt(i);
					}
				}
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date eDate = sdf.parse(t);
			Date ndate = new Date();
			res = "";
			long to = eDate.getTime();
			long from = ndate.getTime();
			// An end time at or before now gives "0".
			if (to - from <= 0) {
				res = "0";
			} else {
				// Splits the remaining time using 30-day months and 12-month years and leaves out
				// zero units. For example, 90061 seconds gives m 1501, h 25, d 1, so 1 minute, 1
				// hour and 1 day, printed as 1天1小时2分 because minutes are shown plus one.
				long s = (to - from) / 1000;
				long m = s / 60;
				long h = m / 60;
				long d = h / 24;
				long mo = d / 30;
				long y = mo / 12;
				m = m % 60;
				h = h % 24;
				d = d % 30;
				mo = mo % 12;
				if (y > 0) {
					res += y + "年";
				}
				if (mo > 0) {
					res += mo + "月";
				}
				if (d > 0) {
					res += d + "天";
				}
				if (h > 0) {
					res += h + "小时";
				}
				if (m > 0) {
					res += (m + 1) + "分";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = null;
		try {
			list = new ArrayList<Map<String, Object>>();
			if (activitys.size() > 0) {
				for (int i = 0; i < activitys.size(); i++) {
					Activitys activity = activitys.get(i);
					String time = activity.EndDate.split("00")[0];
					if (i == 0) {
						String res = getDateString(activity.EndDate);
						if (!"0".equals(res)) {
							list.add(getMap(res, activity.ActivityName, activity.BeginDate,
									time, activity.Persons + "", "start",
									R.drawable.sanjiao1,
									activity.ActivityTitleShowPicture, activity.ID,
									activity.Organiger));
						} else {
							list.add(getMap("", activity.ActivityName, activity.BeginDate,
									time, activity.Persons + "", "over", 0,
									activity.ActivityTitleShowPicture, activity.ID,
									activity.Organiger));
						}
					} else {
						String res = getDateString(activity.EndDate);
						if (!"0".equals(res)) {
							list.add(getMap(res, activity.ActivityName, activity.BeginDate,
									time, activity.Persons + "", "start", 0,
									activity.ActivityTitleShowPicture, activity.ID,
									activity.Organiger));
						} else {
							list.add(getMap("", activity.ActivityName, activity.BeginDate,
									time, activity.Persons + "", "over", 0,
									activity.ActivityTitleShowPicture, activity.ID,
									activity.Organiger));
						}
					}
				}
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list header, so row n sits at index n - 1. That offset is why position
		// may equal the size.
		if (position <= activityRuns.size()) {
			TextView tv = (TextView) view.findViewById(R.id.tishi);
			if (tv.getText().toString() != null) {
				s = "活动进行中";
			}
			SXiangQing_CircleImage image = (SXiangQing_CircleImage) view
					.findViewById(R.id.image);
			// Enables the drawing cache so the row's circle image can be passed on as the
			// "imghead" bitmap.
			image.setDrawingCacheEnabled(true);
			Bitmap bitmap = image.getDrawingCache();

			// 列表头部占据第0项
			if (position >= 1) {
				ActivityRun activityRun = activityRuns.get(position - 1);
				// This local s shadows the field; the bundles below read the field through this.s.
				String s = activityRun.ID;
				// Type "0" opens EnrollPaoYouActivity and type "1" opens EnrollPaoTuanActivity.
				// Each gets the matching run activity from runActivities, serialized by
				// StringUtil.reflect; if no ID matches, an empty RunActivity is sent.
				if ("0".equals(activityRun.Type.toString())) {
					AppConfig.isRunActivity = true;
					Intent intent = new Intent(this,
							EnrollPaoYouActivity.class);// 报名成功点进去
					RunActivity runActivity = new RunActivity();
					for (int i = 0; i < runActivities.size(); i++) {
						if ((runActivities.get(i).ID == activityRun.ID)
								|| (runActivities.get(i).ID.equals(activityRun.ID))) {
							runActivity = runActivities.get(i);
							// Setting i to the size ends the loop at the first match.
							i = runActivities.size();
						}
					}
					Bundle bundle = new Bundle();
					bundle.putString("runActivity",
							StringUtil.reflect(runActivity));
					bundle.putString("runActivityID", runActivity.ID);
					bundle.putString("huodong", this.s);
					bundle.putParcelable("imghead", bitmap);

					intent.putExtras(bundle);
					startActivity(intent);
				} else if ("1".equals(activityRun.Type.toString())) {
					AppConfig.isRunActivity = true;
					Intent intent = new Intent(
							this,
							EnrollPaoTuanActivity.class);// 报名成功点进去
					RunActivity runActivity = new RunActivity();
					for (int i = 0; i < runActivities.size(); i++) {
						if ((runActivities.get(i).ID == activityRun.ID)
								|| (runActivities.get(i).ID.equals(activityRun.ID))) {
							runActivity = runActivities.get(i);
							i = runActivities.size();
						}
					}
					Bundle bundle = new Bundle();
					bundle.putString("runActivity",
							StringUtil.reflect(runActivity));
					bundle.putString("runActivityID", runActivity.ID);
					bundle.putString("huodong", this.s);
					bundle.putParcelable("imghead", bitmap);

					intent.putExtras(bundle);
					startActivity(intent);
				} else if ("2".equals(activityRun.Type.toString())) {
					AppConfig.isRunActivity = true;
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					new ActivitysService();
					Activitys activity = new Activitys();
					for (int i = 0; i < activitys.size(); i++) {
						if ((activitys.get(i).ID == activityRun.ID)
								|| (activitys.get(i).ID.equals(activityRun.ID))) {
							activity = activitys.get(i);
							i = activitys.size();
						}
					}
					// Keeps the end date text before its first "00", or the whole text if it has
					// none.
					String time = activity.EndDate.split("00")[0];
					String res = getDateString(activity.EndDate);
					if (!"0".equals(res)) {
						list.add(getMap(res, activity.ActivityName, activity.BeginDate,
								time, activity.Persons + "", "start",
								R.drawable.sanjiao1, activity.ActivityTitleShowPicture,
								activity.ID, activity.Organiger));
					} else {
						list.add(getMap("", activity.ActivityName, activity.BeginDate, time,
								activity.Persons + "", "over", 0,
								activity.ActivityTitleShowPicture, activity.ID, activity.Organiger));
					}

					AppConfig.map = list.get(0);
					Intent intent = new Intent(this,
							OfficialMessageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ID", list.get(0).get("ID").toString());
					bundle.putString("name", list.get(0).get("messagetitle")
							.toString());
					bundle.putString("organiger",
							list.get(0).get("organiger").toString());
					bundle.putString("isOver", list.get(0).get("state")
							.toString());

					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	}
}
