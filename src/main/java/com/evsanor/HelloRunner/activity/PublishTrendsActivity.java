/*
 * Publishes a post made of typed text and one image whose path arrives in the "info" bundle extra.
 * The send image starts a background thread that uploads the image twice under names built from
 * the account ID and the time, creates the Dynamic record through DynamicService and then signals
 * the handler. The handler shows the result stored in pubToast_str as a toast. Cancel asks for
 * confirmation before closing.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.service.DynamicService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;

import java.io.File;

public class PublishTrendsActivity extends Activity implements View.OnClickListener {

	EditText ed;
	TextView cancle;
	ImageView xiangqing, fasong;
	String txt, path;
	Bitmap bitmap;
	private CatchExcep application;
	/**
	 * Written by the upload thread before it signals the handler, and read by the handler on the
	 * main thread.
	 */
	private String pubToast_str;
	Dynamic dynamic = new Dynamic();
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(PublishTrendsActivity.this, pubToast_str, Toast.LENGTH_SHORT).show();
		};
	};
	Boolean isNull = false;
	DynamicService dynamicService = new DynamicService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 添加Activity，方便结束
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_publish_trends);
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(PublishTrendsActivity.this);
		init();
		setlistener();
	}

	private void setlistener() {
		cancle.setOnClickListener(this);
		fasong.setOnClickListener(this);

	}

	private void init() {
		ed = (EditText) findViewById(R.id.editText1);
		cancle = (TextView) findViewById(R.id.cancle);
		fasong = (ImageView) findViewById(R.id.fasong);
		xiangqing = (ImageView) findViewById(R.id.xiangqing);
		// Captured while the editor is still new, so it holds the starting text; the posted
		// content is read from the editor again later.
		txt = ed.getText().toString();
		// Without an "info" bundle, getBundleExtra returns null and this line throws a
		// NullPointerException.
		path = getIntent().getBundleExtra("info").getString("path");
		// If the file cannot be decoded, the bitmap is null and the preview shows nothing.
		bitmap = BitmapFactory.decodeFile(path);
		xiangqing.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消
		case R.id.cancle:
			popupDialog();
			break;

		case R.id.fasong:
			// 快速操作延迟
			TimeUtil.avoidClickRepeat(v, 1000);
			// 发送到平台
			if (txt == null&&"".equals(txt)) {
				Toast.makeText(this, "请输入内容！", 1000).show();
			} else {
				// The upload runs on its own thread, which keeps going after this screen finishes;
				// the toast comes from the handler once the server replies.
				sendDataToService();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						PublishTrendsActivity.this.finish();
						
					}
				}, 500);
			}
			finish();
			break;

		default:
			break;

		}
	}

	private void sendDataToService() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Dynamic dynamic = getModel();
				if (path != null) {
					// For account 42 at time T, the names are "42"+T+"dynamic.jpg" and
					// "42"+T+"dynamicgq.jpg", with the time read separately for each.
					String path1 = String.valueOf(AppConfig.accounts.ID) + System.currentTimeMillis() + "dynamic.jpg";
					String pathgq = String.valueOf(AppConfig.accounts.ID) + System.currentTimeMillis() + "dynamicgq.jpg";
					String pathbendi = path;
					// The same local file is uploaded under both names; the first goes into
					// PhotoPath and the second into Reserve1.
					dynamicService.UploadFile(new File(path), path1);
					dynamicService.UploadFile(new File(pathbendi), pathgq);
					dynamic.PhotoPath = path1;
					dynamic.Reserve1 = pathgq;
					dynamic.Content = ed.getText().toString();
				}
				// The model is turned into a string by StringUtil.reflect, and any reply other
				// than "fail" counts as success.
				String s = dynamicService.CreateDynamic(StringUtil
						.reflect(dynamic));
				if (!"fail".equals(s)) {
					pubToast_str = "发布成功";
				} else {
					pubToast_str = "发布失败，请重新发布";
				}
				handler.sendEmptyMessage(0x111);
			}
		}).start();
	}

	/**
	 * "取消" closes the screen and drops the post, while "继续编辑" only closes the dialog.
	 */
	private void popupDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("是否取消发布动态\n")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PublishTrendsActivity.this.finish();
					}
				})
				.setPositiveButton("继续编辑",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		builder.show();
	}

	/**
	 * Builds the record with status "1", the logged-in account ID and the editor's current text.
	 */
	private Dynamic getModel() {
		Dynamic dynamic = new Dynamic();
		dynamic.Status = "1";
		dynamic.AccountID = AppConfig.accounts.ID;
		dynamic.Content = ed.getText().toString();
		return dynamic;

	}

}
