/*
 * Shows a paged list of running activities, each with its member count, in a pull-to-refresh list
 * and opens a detail screen when an item is tapped. Every load goes through loadData: it shows a
 * progress dialog, fetches one page on a background thread, counts members for each activity, and
 * posts the result to the handler. The handler updates the list and the empty-state layout on the
 * main thread. Code 1111 reloads from page 1 and replaces the list, while 2222 asks for the next
 * page. currentPage is shared between both threads and is rolled back when a load fails.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.DT.view.XListView;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.PaoYouEventAdapter;
import com.evsanor.HelloRunner.model.RunActivity;
import com.evsanor.HelloRunner.model.RunActivityJoin;
import com.evsanor.HelloRunner.service.RunActivityJoinService;
import com.evsanor.HelloRunner.service.RunActivityService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.CircularImageView;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaoYouEventFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnLongClickListener {
	/**
	 * Request codes checked in onActivityResult; a result for either one that is not cancelled
	 * reloads page 1.
	 */
	public static final int REQUESTCODE = 203, REQUESTCODE_A = 204;
	private static final int RESULT_CANCELED = 0;
	View view;
	ProgressDialog dialog;
	XListView paoyou_listview;
	/**
	 * Static list, created in init and handed to the adapter; the handler clears it on a refresh.
	 */
	public static List<RunActivity> runActivities;
	PaoYouEventAdapter paoYouEventAdapter;
	RunActivityService runActivityService;
	RelativeLayout layout;
	private TextView net;
	public static Map<String, Integer> map_bal = new HashMap<String, Integer>();// 多少人参加

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_pao_you_fragment, container,
				false);
		init();
		setlistener();
		
		return view;
	}

	/**
	 * Must run after init, because it uses the views that init looks up.
	 */
	private void setlistener() {
		net.setOnClickListener(this);
		// 列表点击监听
		paoyou_listview.setOnItemClickListener(this);
		paoyou_listview.setOnLongClickListener(this);
	}

	private void init() {
		paoyou_listview = (XListView) view.findViewById(R.id.paoyou_listview);
		runActivities = new ArrayList<RunActivity>();
		paoYouEventAdapter = new PaoYouEventAdapter(getActivity(),
				runActivities, paoyou_listview);
		net = (TextView) view.findViewById(R.id.text_net);
		layout = (RelativeLayout) view.findViewById(R.id.id_hide);
		paoyou_listview.setXListViewListener(this);
		paoyou_listview.setPullLoadEnable(true);
		paoyou_listview.setPullRefreshEnable(true);
		paoyou_listview.setAdapter(paoYouEventAdapter);
		runActivityService = new RunActivityService();
		// When offline, no load runs; the hidden layout is shown instead, and tapping its text_net
		// view retries.
		if (NetworkUtil.isNetworkConnectes(getActivity())) {
			loadData(1111);
		} else {
			layout.setVisibility(View.VISIBLE);
			paoyou_listview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// List positions are off by one: position 0 maps to no activity, and position n maps to
		// element n-1.
		if (position <= runActivities.size()) {
			TextView tv = (TextView) itemView.findViewById(R.id.hdtishi);
			CircularImageView circularImage = (CircularImageView) itemView
					.findViewById(R.id.circularImageView1);
			// The avatar's drawing cache is turned on to read it as a Bitmap for the intent, then
			// turned off once the screen has started.
			circularImage.setDrawingCacheEnabled(true);
			Bitmap bitmap = circularImage.getDrawingCache();
			Intent intent = new Intent(getActivity(),
					EnrollPaoYouActivity.class);
			Bundle bundle = new Bundle();
			if (position >= 1) {
				RunActivity runActivity = runActivities.get(position - 1);
				bundle.putString("runActivity", StringUtil
						.reflect(runActivity));
				bundle.putString("runActivityID", runActivity.ID);
				bundle.putString("huodong", tv.getText().toString());
				bundle.putParcelable("imghead", bitmap);
				intent.putExtras(bundle);
				startActivity(intent);
				circularImage.setDrawingCacheEnabled(false);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUESTCODE:
				ViewUtil.ToastShow(getActivity(), "test");
				loadData(1111);
				break;
			case REQUESTCODE_A:
				loadData(1111);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_net:
			// Passes 1000 to avoidClickRepeat on the retry view before reloading, which limits
			// repeated taps.
			TimeUtil.avoidClickRepeat(v, 1000);
			loadData(1111);
			break;
		}

	}

	/**
	 * currentPage is 1-based and maxNum is the page size; both are sent to the service as strings.
	 */
	private int currentPage = 1;
	private int maxNum = 10;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<RunActivity> result = null;
			Map<String, Integer> result_num = null;
			// -1 marks a failed or empty load; any other value is the request code, and msg.obj
			// holds the activity list and the count map.
			if (msg.what != -1) {
				dialog.dismiss();
				result = (List<RunActivity>) ((Map) msg.obj).get("活动");
				result_num = (Map<String, Integer>) ((Map) msg.obj)
						.get("活动人数");
				switch (msg.what) {
				case 1111:
					runActivities.clear();
					break;
				}
				paoYouEventAdapter.addListData(result, result_num);
				paoYouEventAdapter.notifyDataSetChanged();
				layout.setVisibility(View.GONE);
				paoyou_listview.setVisibility(View.VISIBLE);
				// A full page of 10 suggests more may follow, so the footer offers to load more; a
				// shorter page means everything is loaded.
				if (result.size() == maxNum) {
					paoyou_listview.stopLoadMore("查看更多");
				} else {
					paoyou_listview.stopLoadMore("已加载全部");
				}
			} else {
				dialog.dismiss();
				// The empty-state message appears only when nothing is shown yet, so a failed
				// load-more keeps the items already listed.
				if (NetworkUtil.isNetworkConnectes(getActivity())) {
					if (runActivities.size() == 0) {
						layout.setVisibility(View.VISIBLE);
						net.setText("暂无跑友活动!");
						paoyou_listview.setVisibility(View.GONE);
					}
				}
			}
			// Runs on both branches so the header and footer animations always stop.
			onLoad();
		}
	};

	private void loadData(final int what) {
		dialog = ProgressDialog.show(getActivity(), null, "加载中...", true);
		if (NetworkUtil.isNetworkConnectes(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This local list shadows the static field: the thread builds its own list and
					// only the handler touches the shown one.
					List<RunActivity> runActivities = new ArrayList<RunActivity>();
					Map<String, Integer> runActivitiesMemberNum = new HashMap<String, Integer>();
					Message msg = new Message();
					msg.what = what;
					switch (what) {
					case 1111:
						runActivities.clear();
						currentPage = 1;
						break;
					}
					runActivities = runActivityService.GetRunActivitys(
							currentPage + "", maxNum + "", "0");
					if (runActivities != null && runActivities.size() > 0
							&& AppConfig.CountPage != 0) {
						for (int i = 0; i < runActivities.size(); i++) {
							if (runActivities.get(i).ActivityTheme == null) {
								// Removing shifts the next element into slot i, so i-- keeps it
								// from being skipped; with a null theme at index 2 of 5, the old
								// index 3 is checked next at 2.
								runActivities.remove(runActivities.get(i));
								i--;
								continue;
							}
							// 活动人数
							List<RunActivityJoin> runActivityJoins = new RunActivityJoinService()
									.GetRunActivityJoins("1", "20",
											runActivities.get(i).ID);
							// A null join list throws on size() and is counted as 0 members.
							try {
								// A full page of 20 may have more after it: CountPage then holds the total.
								runActivitiesMemberNum.put(
										runActivities.get(i).ID, runActivityJoins.size() == 20 ? AppConfig.CountPage : runActivityJoins.size());
							} catch (Exception e) {
								runActivitiesMemberNum.put(
										runActivities.get(i).ID, 0);
							}

						}
						// Counts build up by activity ID across every load, because this static
						// map is only added to here.
						map_bal.putAll(runActivitiesMemberNum);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("活动", runActivities);
						map.put("活动人数", runActivitiesMemberNum);
						msg.obj = map;
					} else {
						if (runActivities != null) {
							runActivities.clear();
						}
						msg.what = -1;
						// Rolls back the page that onLoadMore advanced: a failed request for page
						// 3 leaves currentPage at 2, and page 1 never drops below 1.
						if(currentPage>1){
							currentPage--;
						}
					}
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			dialog.dismiss();
			// Without a network, a load-more rolls back its page increment in the same way as a
			// failed fetch.
			if (what == 2222 && currentPage > 1) {
				currentPage--;
			}
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		// Advances the page before the fetch; loadData undoes this if the page comes back empty or
		// offline.
		currentPage++;
		loadData(2222);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		loadData(1111);
	}

	private void onLoad() {
		paoyou_listview.stopRefresh();
		paoyou_listview.stopLoadMore();
		paoyou_listview.setRefreshTime("刚刚");
	}

	@Override
	public boolean onLongClick(View v) {
		
		return false;
	}


	@Override
	public void onStart() {
		// Refreshes the rows whenever the fragment becomes visible again, for example after
		// returning from the detail screen.
		paoYouEventAdapter.notifyDataSetChanged();
		super.onStart();
	}


}
