/*
 * Shows one remote picture full screen with no title bar, and closes when the picture is tapped.
 * onCreate registers the activity with both SysApplication and the CatchExcep application. It then
 * reads the file name from the "reserve" entry of the intent's "model" bundle and hands the CDN
 * URL and the ImageView to ImageDownloader.
 */
package com.evsanor.HelloRunner.DT.xlistviewtest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.ImageDownloader;
import com.evsanor.HelloRunner.util.SysApplication;

public class ImgActivity extends Activity{
	
	private CatchExcep application;
	String picName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dt_img);
		
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep) this.getApplication();
		application.init();
		application.addActivity(this);
		
		// picName stays null when the intent carries no "model" bundle.
		Bundle localBundle = getIntent().getBundleExtra("model");
		if(localBundle!=null){
			picName = localBundle.getString("reserve");
		}
		ImageView img = (ImageView) findViewById(R.id.hehe);
		ImageDownloader imageDownloader = new ImageDownloader();
		imageDownloader.download("http://cdn.example/"+picName, img);
		img.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				finish();
			}
		});
	}
	
}
