/*
 * Shows a pull-to-refresh, paged list of running-group activities and opens an enrolment screen
 * for a tapped row. onCreateView wires up the XListView, adapter and retry label. loadData then
 * fetches a page on a background thread, counts joined members per activity and posts the result
 * to handler, which updates the adapter on the main thread. The codes 1111 (first page, replacing
 * the list) and 2222 (next page, appending) travel through msg.what from loadData to handler, and
 * failures arrive as -1. currentPage and the static runActivities list are shared by the worker
 * thread, handler and onItemClick.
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
import com.evsanor.HelloRunner.adapter.PaoTuanEventAdapter;
import com.evsanor.HelloRunner.model.RunActivity;
import com.evsanor.HelloRunner.model.RunActivityJoin;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.service.RunActivityJoinService;
import com.evsanor.HelloRunner.service.RunActivityService;
import com.evsanor.HelloRunner.service.RunGroupService;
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

public class PaoTuanEventFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	// 列表
	XListView paotuan_listview;
	PaoTuanEventAdapter paoTuanEventAdapter;
	/**
	 * Static, so all instances of this fragment share it; onCreateView replaces it with a new
	 * empty list, and onItemClick indexes it by row position minus one.
	 */
	public static List<RunActivity> runActivities;
	public static final int REQUESTCODE = 203;
	public static final int REQUESTCODE_A = 204;
	private static final int RESULT_CANCELED = 0;
	/**
	 * Member count per activity ID from each successful load; this class only adds entries and
	 * never removes them.
	 */
	public static Map<String, Integer> map_bal = new HashMap<String, Integer>();

	private RunGroup runGroup;
	private RunActivity runActivity;
	private TextView net;
	private int currentPage = 1;
	/**
	 * Page size sent to the service; a page returning exactly this many rows is taken to mean more
	 * may follow.
	 */
	private int maxNum = 100;
	boolean reloadPending = false;

	ProgressDialog dialog;
	RelativeLayout layout;

	RunActivityService runActivityService;

	View view;
	private boolean b_goon;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_pao_tuan_fragment, container,
				false);
		paotuan_listview = (XListView) view.findViewById(R.id.ptListView);

		runActivities = new ArrayList<RunActivity>();
		paoTuanEventAdapter = new PaoTuanEventAdapter(getActivity(),
				runActivities, paotuan_listview);
		net = (TextView) view.findViewById(R.id.text_net);
		net.setOnClickListener(this);
		layout = (RelativeLayout) view.findViewById(R.id.id_hide);
		paotuan_listview.setAdapter(paoTuanEventAdapter);
		paotuan_listview.setXListViewListener(this);
		paotuan_listview.setPullLoadEnable(true);
		paotuan_listview.setPullRefreshEnable(true);
		paotuan_listview.setOnItemClickListener(this);

		runActivityService = new RunActivityService();
		// Without a connection no load starts, and the hidden retry layout is shown in place of
		// the list.
		if (NetworkUtil.isNetworkConnectes(getActivity())) {
			loadData(1111); // 加载最新的1111，或加载更多的2222等
		} else {
			layout.setVisibility(View.VISIBLE);
			paotuan_listview.setVisibility(View.GONE);
		}
		return view;
	}

	private void loadData(int what) {

		// When offline nothing happens: no dialog is shown and handler gets no message.
		if (NetworkUtil.isNetworkConnectes(getActivity())) {

			dialog = ProgressDialog.show(getActivity(), null, "加载中...", true);

			new Thread(new Runnable() {

				@Override
				public void run() {

					List<RunActivity> runActivities = new ArrayList<RunActivity>();
					Map<String, Integer> runActivitiesMemberNum = new HashMap<String, Integer>();

					Message msg = new Message();
					msg.what = what;

					// The page number changes on the worker thread before the request: 1111 resets
					// it to 1, and 2222 advances it by one, e.g. page 3 becomes 4.
					switch (what) {
					case 1111:
						currentPage = 1;// 刷新，回到第一页

						break;
					case 2222:
						currentPage++;
						break;
					default:
						break;
					}
					runActivities = runActivityService.GetRunActivitys(
							currentPage + "", maxNum + "", "1");
					// A null or empty page, or an AppConfig.CountPage of 0, is reported to handler
					// as -1 with no payload.
					if (runActivities != null && runActivities.size() > 0
							&& AppConfig.CountPage != 0) {
						for (int i = 0; i < runActivities.size(); i++) {
							// Activities without a theme are dropped; decrementing i keeps the
							// loop from skipping the element that shifts into the removed slot.
							if (runActivities.get(i).ActivityTheme == null) {
								runActivities.remove(runActivities.get(i));
								// 删除后下一项移到当前下标
								i--;
								continue;
							}
							// Asks only for the first 20 joins of each activity, making one
							// service call per remaining row.
							List<RunActivityJoin> hehe = new RunActivityJoinService()
									.GetRunActivityJoins("1", "20",
											runActivities.get(i).ID);
							try {

								// If the join lookup returns null, size() throws and the catch
								// records 0 members for that activity.
								// A full page of 20 may have more after it: CountPage then holds the total.
								runActivitiesMemberNum.put(
										runActivities.get(i).ID, hehe.size() == 20 ? AppConfig.CountPage : hehe.size());

							} catch (Exception e) {
								e.printStackTrace();
								runActivitiesMemberNum.put(
										runActivities.get(i).ID, 0);
							}

						}
						// handler reads the filtered list and the counts back out of this map
						// under the same two keys.
						Map<String, Object> map = new HashMap<String, Object>();
						map_bal.putAll(runActivitiesMemberNum);
						map.put("活动", runActivities);
						map.put("活动人数", runActivitiesMemberNum);
						msg.obj = map;
					} else {
						if (runActivities != null)
							runActivities.clear();
						msg.what = -1;
					}
					handler.sendMessage(msg);
				}
			}).start();

		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Success path: a 1111 refresh clears the shared list before the new page is added,
			// while 2222 adds to the rows already there.
			if (msg.what != -1) {
				dialog.dismiss();
				List<RunActivity> result = (List<RunActivity>) ((Map<?, ?>) msg.obj)
						.get("活动");
				Map<String, Integer> result_num = (Map<String, Integer>) ((Map<?, ?>) msg.obj)
						.get("活动人数");
				switch (msg.what) {
				case 1111:
					runActivities.clear();
					break;

				default:
					break;
				}
				paoTuanEventAdapter.addListData(result, result_num);
				paoTuanEventAdapter.notifyDataSetChanged();

				layout.setVisibility(View.GONE);
				paotuan_listview.setVisibility(View.VISIBLE);

				// With maxNum at 100, a 100-row page shows the load-more prompt; a 37-row page
				// shows the all-loaded label.
				if (result.size() == maxNum) {
					paotuan_listview.stopLoadMore("查看更多");
				} else {
					paotuan_listview.stopLoadMore("已加载全部");
				}
			} else {

				dialog.dismiss();
				// On failure the page counter is stepped back, so a failed load-more for page 4
				// leaves currentPage at 3 and the next attempt asks for page 4 again.
				if (!reloadPending) {
					currentPage--;
				} else {
					reloadPending = true;
				}
				// The empty message appears only when the network is up and nothing is listed, so
				// existing rows stay visible after a failed load-more.
				if (NetworkUtil.isNetworkConnectes(getActivity())
						&& runActivities.size() == 0) {
					layout.setVisibility(View.VISIBLE);
					net.setText("暂无跑团活动!");

					paotuan_listview.setVisibility(View.GONE);
				}
			}
			// Runs after both success and failure, ending the refresh and load-more indicators.
			onLoad();
		}

	};

	/**
	 * Reads runActivity, so that field must be set first, as onItemClick does; b_goon becomes true
	 * once runGroup has been fetched.
	 */
	Thread thread_rungroup = new Thread(new Runnable() {

		public void run() {
			runGroup = new RunGroupService()
					.GetRunGroupByKey(runActivity.RunGroupID);
			b_goon = true;
		}
	});

	@Override
	public void onLoadMore() {
		loadData(2222); // 加载更多的2222

	}

	public void onRefresh() {
		loadData(1111); // 加载最新的1111

	}

	private void onLoad() {
		paotuan_listview.stopRefresh();
		paotuan_listview.stopLoadMore();
		paotuan_listview.setRefreshTime("刚刚");
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions are offset by one, so position 1 is index 0 of runActivities; positions
		// outside 1..size are ignored.
		if (position >= 1 && position <= runActivities.size()) {

			TextView tv = (TextView) view.findViewById(R.id.hdtishi);
			TextView binary = (TextView) view.findViewById(R.id.ptname);
			CircularImageView imghead = (CircularImageView) view
					.findViewById(R.id.circularImageView1);

			// The drawing cache stays enabled only long enough to take the avatar bitmap and put
			// it in the bundle.
			imghead.setDrawingCacheEnabled(true);
			Bitmap bitmap = imghead.getDrawingCache();

			Intent intent = new Intent(getActivity(),
					EnrollPaoTuanActivity.class);
			Bundle bundle = new Bundle();
			runActivity = runActivities.get(position - 1);
			bundle.putString("runActivity", StringUtil.reflect(runActivity));
			// runGroup is whatever the field holds at this moment; this method does not fetch it.
			bundle.putString("runGroup", StringUtil.reflect(runGroup));
			bundle.putString("runGroupID", runActivity.RunGroupID);
			bundle.putString("huodong", tv.getText().toString());
			bundle.putParcelable("imghead", bitmap);

			intent.putExtras(bundle);

			startActivity(intent);
			imghead.setDrawingCacheEnabled(false);
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED has the same value as Activity.RESULT_CANCELED (0); either request code
		// reloads the first page, and REQUESTCODE also shows a toast.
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
		// Tapping the retry or empty-state label reloads the first page.
		case R.id.text_net:
			TimeUtil.avoidClickRepeat(v, 1000);
			loadData(1111);
			break;
		}
	}
}
