/*
 * Finds running records that were not uploaded and, after the user confirms in a dialog, uploads
 * them through RunService on a background thread. getUploadDataWithRunning stores the operate
 * helper, database, context and service in fields and builds a new run id from the current time.
 * If whole runs are pending, it shows one dialog per run and starts that run; otherwise it gathers
 * the pending nodes of one run and sends those. The handler then reacts to result codes by
 * updating the database, dismissing the progress dialog and showing failure or no-network toasts.
 */
package com.evsanor.HelloRunner.biz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dboperate.RunningOperate;
import com.evsanor.HelloRunner.model.Running;
import com.evsanor.HelloRunner.model.RunningVO;
import com.evsanor.HelloRunner.service.RunService;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordingActivityBiz {

	private RunningOperate runningOperate;
	private SQLiteDatabase db;
	private List<Running> runnings;
	/**
	 * Position in runnings of the run the user last confirmed; the handler reads it to know which
	 * record a result belongs to.
	 */
	private int index = 0;
	private Context context;
	private RunService runService;
	private ProgressDialog progressDialog;
	private List<RunningVO> runningVOs;
	/**
	 * Set in getUploadDataWithRunning as 14 digits in yyyyMMddHHmmss form, so Long.parseLong in
	 * the handler always fits in a long.
	 */
	private String runningId = "";
	/**
	 * 0 when whole runs are being uploaded and 1 when only leftover nodes are; this picks the
	 * database update in the 2000 and 2001 cases.
	 */
	private int indexs = 0;
	/**
	 * Created without a Looper argument, so it is tied to the thread that builds this object, and
	 * messages sent from the upload threads are handled there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Nodes read here get the new runningId and are the list that is sent.
			case 1000:
				List<RunningVO> runningVO = runningOperate
						.queryRunningNodeVOFromRunningIdAndIsUploading(db,
								runnings.get(index).runningId + "", 0);
				for (int j = 0; j < runningVO.size(); j++) {
					runningVO.get(j).runningId = Long.parseLong(runningId);
				}
				runService.kilometerRunData(runningVO,
						handler, true);
				runningOperate.updateRunningWithRunningIdAndIsUploading(db,
						runnings.get(index).runningId + "", runningId);
				progressDialog.dismiss();
				break;
			case 1001:
				progressDialog.dismiss();
				ToastUtil.ToastShow(context,
						context.getString(R.string.upload_failed_please_try_again_later));
				break;
			// With indexs 0 the update is keyed by the confirmed run's id and the new runningId;
			// with 1 it is keyed by the id that all nodes in runningVOs share.
			case 2000:
				if (indexs == 0) {
					runningOperate.updataRunningNodeVOWithRunningIdAndIsUploading(
							db, runnings.get(index).runningId + "", runningId);
				} else {
					runningOperate.updateRunningNodeVOWithIsUploading(db,
							runningVOs.get(0).runningId + "");
				}
				progressDialog.dismiss();
				break;
			case 2001:
				// On failure, only the run-upload path (indexs 0) touches the database before the
				// failure toast.
				if (indexs == 0) {
					runningOperate.updateRunningNodeVOWithRunningId(db,
							runnings.get(index).runningId + "", runningId);
				}
				progressDialog.dismiss();
				ToastUtil.ToastShow(context,
						context.getString(R.string.upload_failed_please_try_again_later));
				break;

			// Code 2 is posted by the worker threads below when no network is available.
			case 2:
				ToastUtil.ToastShow(context,
						context.getString(R.string.NO_NETWORK));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取未上传的数据
	 * */
	public void getUploadDataWithRunning(final Context context,
			RunningOperate runningOperate, SQLiteDatabase db,
			RunService runService) {
		runnings = runningOperate.queryRunningFromIsUploading(db);
		this.runningOperate = runningOperate;
		this.db = db;
		this.context = context;
		this.runService = runService;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		runningId = formatter.format(curDate);
		// Whole runs take priority: pending nodes are looked at only when no run is waiting.
		if (runnings.size() > 0) {
			indexs = 0;
			// 说明有上传不成功的数据
			for (int i = 0; i < runnings.size(); i++) {
				// The dialogs run after the loop has finished, so each one keeps its own
				// position and sets index when confirmed.
				final int position = i;
				new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.prompt))
						.setMessage(
								context.getString(
										R.string.upload_not_upload_running_record))
						.setPositiveButton(context.getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										progressDialog = ProgressDialog.show(
												context,
												null,
												context.getString(R.string.data_on_the_cross),
												true);
										index = position;
										new Thread() {
											public void run() {
												super.run();
												if (NetworkUtil
														.isNetworkConnectes(context)) {
													runService
															.startRun(
																	runnings.get(index),
																	handler);
												} else {
													progressDialog.dismiss();
													Message message = new Message();
													message.what = 2;
													handler.sendMessage(message);
												}
											}
										}.start();
									}
								})
						.setNegativeButton(context.getString(R.string.later_to_say_again),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		} else {
			indexs = 1;
			List<RunningVO> runningVOs1 = runningOperate
					.queryRunningNodeVOFromisUploading(db);
			runningVOs = new ArrayList<RunningVO>();
			if (runningVOs1.size() > 0) {
				for (int i = 0; i < runningVOs1.size(); i++) {
					// Collects every node sharing the first node's runningId into runningVOs. A
					// match is removed from runningVOs1 and i is stepped back, so the element that
					// slides into its slot is not skipped. For ids A, A, B, A the result is A, A,
					// A, and B waits for a later call.
					if (i == 0) {
						runningVOs.add(runningVOs1.get(0));
					} else {
						if (runningVOs1.get(i).runningId
								.equals(runningVOs1.get(0).runningId)) {
							runningVOs.add(runningVOs1.get(i));
							runningVOs1.remove(runningVOs1.get(i));
							i--;
						}
					}
				}
				// One dialog is shown for the whole group, unlike the one-per-run dialogs above.
				new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.prompt))
						.setMessage(
								context.getString(
										R.string.upload_not_upload_running_record))
						.setPositiveButton(context.getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										progressDialog = ProgressDialog.show(
												context,
												null,
												context.getString(R.string.data_on_the_cross),
												true);
										new Thread() {
											public void run() {
												super.run();
												if (NetworkUtil
														.isNetworkConnectes(context)) {
													runService
															.kilometerRunData(
																	runningVOs,
																	handler,
																	true);
												} else {
													progressDialog.dismiss();
													Message message = new Message();
													message.what = 2;
													handler.sendMessage(message);
												}
											}
										}.start();

									}
								})
						.setNegativeButton(context.getString(R.string.later_to_say_again),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		}

	}
}
