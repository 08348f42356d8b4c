/*
 * Shows one exercise record's pace, distance, speed, calories and run time, plus the account's
 * exercise history, both loaded through ExerciseLogService on background threads. Each worker
 * thread stores its result in a field and posts a numeric code to mHandler, which updates the
 * views on the main thread. With network and no extras, the first record is fetched, and code 4
 * then chains into the history load. With extra state "1", the summary comes from
 * AppConfig.exerciseLog instead. Without network, the list is hidden behind a layout whose txtNet
 * retry tap reloads, and tapping a history row fetches that record by its ID to refresh the
 * summary.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.StepResultAdapter;
import com.evsanor.HelloRunner.model.ExerciseLog;
import com.evsanor.HelloRunner.service.ExerciseLogService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运动结果类
 */
public class StepResultActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView imgBack;
	private ImageView data;// 点击跳转到数据
	private TextView txtPace;// 步频
	private TextView txtDistance;// 长度
	private TextView txtSpeed;// 配速
	private TextView txtCalories;// 卡路里
	private TextView txtStepTime;// 运动总时长
	private RelativeLayout layout;
	private TextView txtNet;

	/**
	 * Rows are built by getData in the same order as exerciseLogs; onItemClick reads the "ID" key
	 * by list position, so this must stay the list handed to the adapter.
	 */
	private List<Map<String, Object>> mList;
	private StepResultAdapter adapter;
	private ListView listView;// 历史记录
	private ProgressDialog dialog;
	/**
	 * Written by the getExerciseLogs worker thread and read by getData on the main thread only
	 * after code 1, which is sent only when the list is non-empty.
	 */
	private List<ExerciseLog> exerciseLogs;// 历史记录集合
	private ExerciseLogService exerciseLogService;
	/**
	 * Written by getFristExerciseLog and GetExerciseLogByKey; setTxtXinxi reads it only after
	 * codes 4 or 5, which those threads send only when it is non-null.
	 */
	private ExerciseLog exerciseLog;
	/**
	 * Set true when no first record was found (code 3), so a retry tap on txtNet asks for the
	 * first record again instead of the history list; nothing in this class sets it back to false.
	 */
	private boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_step_result);

		SysApplication.getInstance().addActivity(this);

		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// The dialog is created only by getExerciseLogs, so it is null when no history load was
		// started.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void init() {
		exerciseLogService = new ExerciseLogService();

		imgBack = (ImageView) findViewById(R.id.img_back_stepresult);
		data = (ImageView) findViewById(R.id.data);
		imgBack.setImageResource(R.drawable.back);

		txtPace = (TextView) findViewById(R.id.text_stepsd_stepresult);
		txtDistance = (TextView) findViewById(R.id.text_line_stepresult);
		txtSpeed = (TextView) findViewById(R.id.text_jsSudu_stepresult);
		txtCalories = (TextView) findViewById(R.id.text_tk_stepresult);
		txtStepTime = (TextView) findViewById(R.id.text_timer_stepresult);
		layout = (RelativeLayout) findViewById(R.id.id_hide_stepresult);
		txtNet = (TextView) findViewById(R.id.text_net_stepresult);

		listView = (ListView) findViewById(R.id.list_result_stepresult);
		listView.setOnItemClickListener(this);

		// The extras pick the path: none means a first entry that must fetch the latest record,
		// while state "1" reuses the record held in AppConfig.exerciseLog.
		Bundle bundle = this.getIntent().getExtras();
		if (NetworkUtil.isNetworkConnectes(this)) {
			if (bundle != null) {
				// 如果从列表返回，无需从新获取第一条记录

				if ("1".equals(bundle.getString("state"))) {
					txtPace.setText(AppConfig.exerciseLog.Pace);

					txtDistance.setText(shortDistance(String.valueOf(AppConfig.exerciseLog.Distance)));

					txtSpeed.setText(AppConfig.exerciseLog.Speed);
					txtCalories.setText(AppConfig.exerciseLog.Calories);
					txtStepTime.setText(AppConfig.exerciseLog.RunTime);

				}

				// The network is checked a second time before loading history; the list request
				// shows a progress dialog that the handler's reply (or onDestroy) dismisses.
				if (NetworkUtil.isNetworkConnectes(this)) {// 网络可用
					getExerciseLogs();
				}
			} else {
				// 初次进入,需要从新获取第一条记录
				getFristExerciseLog();
			}
		} else {
			// 网络不可用
			if (bundle != null) {
				if ("1".equals(bundle.getString("state"))) {

					txtPace.setText(AppConfig.exerciseLog.Pace);
					txtDistance.setText(shortDistance(String.valueOf(AppConfig.exerciseLog.Distance)));
					txtSpeed.setText(AppConfig.exerciseLog.Speed);
					txtCalories.setText(AppConfig.exerciseLog.Calories);
					txtStepTime.setText(AppConfig.exerciseLog.RunTime);

				}
			}
			// Offline, the summary may still show from AppConfig but history cannot load, so the
			// hide layout replaces the list until a txtNet tap finds network again.
			layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

	}

	/**
	 * 绑定监听事件
	 */
	private void setListener() {
		imgBack.setOnClickListener(this);
		data.setOnClickListener(this);
		txtNet.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				dialog.dismiss();

				mList = getData();

				adapter = new StepResultAdapter(StepResultActivity.this, mList);
				listView.setAdapter(adapter);

				break;

			case 2:
				dialog.dismiss();
				ViewUtil.ToastShow(StepResultActivity.this, "网络不可用！");

				layout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;

			case 3:
				ViewUtil.ToastShow(StepResultActivity.this, "无运动记录！");
				layout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				txtNet.setText("无运动记录！");
				break;

			case 4:
				// 获取第一条记录数据
				setTxtXinxi();
				// The first record fills the summary before the history request starts and shows
				// its progress dialog.
				getExerciseLogs();
				break;

			case 5:
				setTxtXinxi();
				break;

			case 6:
				ViewUtil.ToastShow(StepResultActivity.this, "获取数据失败！");
				break;

			case 7:
				dialog.dismiss();
				ViewUtil.ToastShow(StepResultActivity.this, "无运动记录！");
				layout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				txtNet.setText("无运动记录！");
				break;

			default:
				break;

			}
		};
	};

	/**
	 * 绑定listView数据
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// An empty exerciseLogs yields an empty row list. Each ExerciseTime is cut to its first 12
		// characters for the date column, so it must hold at least 12 or substring throws.
		if (exerciseLogs.size() > 0) {
			for (ExerciseLog el : exerciseLogs) {
				// getMap pads the distance text and keeps its first four characters.
				list.add(getMap(String.valueOf(el.Distance), el.RunTime, "", el.ID,
						el.ExerciseTime.substring(0, 12)));
			}
			return list;
		} else {
			return list;
		}

	}

	/**
	 * The distance text padded with "0000" and cut to four characters, so 3.5 shows as "3.50", 5
	 * as "5.00" and 12.345 as "12.3".
	 */
	private static String shortDistance(String distance) {
		// Appending a "." when missing and then "0000" leaves at least five characters, so
		// substring(0, 4) cannot throw; 1234.5 becomes "1234" and 0.125 becomes "0.12".
		return ((distance.contains(".") ? distance : distance + ".") + "0000").substring(0, 4);
	}

	/**
	 * 封装数据成Map
	 * 
	 * @param distance
	 * @param stepTime
	 * @param remark
	 * @param date
	 * @return
	 */
	private Map<String, Object> getMap(String distance, String stepTime,
			String remark, String ID, String date) {
		// The "ID" entry is what onItemClick passes to GetExerciseLogByKey when the row is tapped.
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("distance", shortDistance(distance));
		map.put("stepTime", stepTime);
		map.put("remark", remark);
		map.put("date", date);
		map.put("ID", ID);

		return map;
	}

	/**
	 * 获取运动记录集合
	 */
	private void getExerciseLogs() {
		// Shown from the main thread as an indeterminate spinner; the worker's reply with code 1,
		// 2 or 7 dismisses it.
		dialog = ProgressDialog.show(StepResultActivity.this, null, "加载中...",
				true);
		new Thread(new Runnable() {
			public void run() {
				exerciseLogs = exerciseLogService
						.GetExerciseLogByAccountKey(AppConfig.accounts.ID);// 账号键

				// A null reply and an empty list are kept apart: null leads to code 2 and the
				// network message, an empty list to code 7 and the no-record message.
				if (exerciseLogs == null) {// 服务器未响响应
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);

				} else {
					if (exerciseLogs.size() > 0) {
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);

					} else {
						// 无记录，同时关闭加载框
						Message msg = new Message();
						msg.what = 7;
						mHandler.sendMessage(msg);

					}
				}

			}
		}).start();
	}

	/**
	 * 初次获取第一条信息
	 */
	private void getFristExerciseLog() {
		new Thread(new Runnable() {
			public void run() {
				// The code chosen below, 4 or 3, tells mHandler whether to fill the summary and
				// load history, or to show the no-record layout.
				exerciseLog = exerciseLogService
						.GetExerciseLogFirstByAccountKey(AppConfig.accounts.ID);// 账号键
				Message msg = new Message();
				if (exerciseLog != null) {
					msg.what = 4;

				} else {
					msg.what = 3;

					isFirst = true;
				}

				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Reads exerciseLog without a null check; its triggers, codes 4 and 5, are sent only when it
	 * is non-null.
	 */
	private void setTxtXinxi() {

		txtPace.setText(exerciseLog.Pace);
		txtDistance.setText(shortDistance(String.valueOf(exerciseLog.Distance)));
		txtSpeed.setText(exerciseLog.Speed);
		txtCalories.setText(exerciseLog.Calories);
		txtStepTime.setText(exerciseLog.RunTime);
	}

	@Override
	public void onClick(View v) {
		TimeUtil.avoidClickRepeat(v, 1000);// 防重复点击
		switch (v.getId()) {
		case R.id.img_back_stepresult:
			finish();
			break;
		case R.id.data:
			// 跳转到数据展示界面
			Intent intent = new Intent(StepResultActivity.this,
					RunRecordingDataActivity.class);
			startActivity(intent);
			break;

		case R.id.text_net_stepresult:
			// With no network the tap does nothing and the hide layout stays visible.
			if (NetworkUtil.isNetworkConnectes(StepResultActivity.this)) {
				listView.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);

				// isFirst decides which failed request is retried: the first record, which then
				// chains into history via code 4, or the history list alone.
				if (isFirst) {
					getFristExerciseLog();
				} else {
					getExerciseLogs();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called only from onKeyDown; the "fragment" extra names MainStepFragment for MainActivity.
	 */
	private void goIntent() {
		Intent intent = new Intent(StepResultActivity.this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("fragment", "MainStepFragment");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * ListView的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (NetworkUtil.isNetworkConnectes(StepResultActivity.this)) {
			// The position indexes mList, the list the adapter was built from, so the tapped row
			// and its ID match.
			String ID = this.mList.get(position).get("ID").toString();
			GetExerciseLogByKey(ID);
		} else {// 网络不可用
			ViewUtil.ToastShow(StepResultActivity.this, "无网络连接！");
		}
	}

	/**
	 * The result updates only the summary fields through code 5, leaving the history list as it
	 * is; a null record gives code 6 and a toast.
	 */
	public void GetExerciseLogByKey(final String ID) {
		new Thread(new Runnable() {
			public void run() {
				// 获取指定ID数据
				exerciseLog = exerciseLogService.GetExerciseLogByKey(ID);

				Message msg = new Message();

				if (exerciseLog != null) {
					msg.what = 5;

				} else {
					msg.what = 6;

				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 按返回键时跳转到MainActivity，并传递要显示的fragment
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the Back key starts MainActivity showing MainStepFragment before the
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goIntent();
		}
		return super.onKeyDown(keyCode, event);
	}

}
