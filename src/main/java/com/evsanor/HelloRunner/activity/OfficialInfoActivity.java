/*
 * Shows the detail page of one official activity. The ID and title come from the shared
 * AppConfig.map, and the "isBaoMing" extra comes from the launching intent. Both the ID and the
 * extra are given to OfficialInfoAdapter1, which fills the message list. loadDate fetches the
 * activity by ID on a worker thread. When the fetch returns an object, mHandler loads its title
 * picture through ImageManager on the UI thread and shows it as the background.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.OfficialInfoAdapter1;
import com.evsanor.HelloRunner.model.Activitys;
import com.evsanor.HelloRunner.service.ActivitysService;
import com.evsanor.HelloRunner.service.ImageManager;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;

import java.util.Map;

public class OfficialInfoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ImageView
		imgBack,//返回
		imgBackground;
	private TextView textTitle;
	private ListView listInfo;
	private ScrollView scrollView;
	
	private CatchExcep application;
	
	private String ID;
	private ActivitysService activitysService;
	
	private Activitys activitys=null;
	private Map<String, Object> map;
	private ImageManager imgImageManager;
	private String isBaoMing;
	
	public interface setText_{
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_official_info);
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep) this.getApplication();
		application.init();
		application.addActivity(this);
		init();
		setLister();
		// Sets the static OfficialActivity.b flag to true each time this screen is created.
		OfficialActivity.b=true;
	}
	
	private void init(){
		// The launching intent must carry extras, and AppConfig.map must hold "ID" and
		// "messagetitle"; otherwise init throws NullPointerException.
		isBaoMing=getIntent().getExtras().getString("isBaoMing");
		map = AppConfig.map;
		ID=map.get("ID").toString();
		imgImageManager = new ImageManager(OfficialInfoActivity.this);
		activitysService=new ActivitysService();
		imgBack = (ImageView) findViewById(R.id.img_back_officialinfo);
		imgBack.setImageResource(R.drawable.back);
		imgBackground=(ImageView) findViewById(R.id.img_backgound_officialinfo);
		textTitle=(TextView) findViewById(R.id.text_title_officialinfo);
		textTitle.setText(map.get("messagetitle").toString());
		listInfo=(ListView) findViewById(R.id.list_message_officialinfo);
		adapter=new OfficialInfoAdapter1(this,ID,isBaoMing);
		listInfo.setAdapter(adapter);
		scrollView=(ScrollView) findViewById(R.id.scroll_content_officialinfo);
		// Starts the scroll view at the top.
		scrollView.smoothScrollTo(0, 0);
		loadDate();
	}
	
	private void loadDate(){
		Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				// activitys is written on the worker thread. The handler reads it only after
				// message 1 is sent, which happens only when the fetch returned non-null. On null
				// nothing is posted, and the background keeps the layout's picture.
				activitys=activitysService.GetActivityByKey(ID);
				if(activitys!=null){
					
					Message message=new Message();
					message.what=1;
					mHandler.sendMessage(message);
				}
				
			}
		};
		new Thread(runnable).start();
	}
	
	/**
	 * Bound to the main thread's looper, so the ImageView update runs on the UI thread.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bitmap bitmap = imgImageManager.getBitmapFromNative(activitys.ActivityTitleShowPicture);
				imgBackground.setImageBitmap(bitmap);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Declared here but assigned in init before the list uses it.
	 */
	private OfficialInfoAdapter1 adapter;
	
	private void setLister(){
		imgBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_officialinfo:
			// Only the back image is throttled before finish().
			TimeUtil.avoidClickRepeat(v, 1000);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	
}
