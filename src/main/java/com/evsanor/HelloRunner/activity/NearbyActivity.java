/*
 * Shows the nearby screen from the nearbybar layout, registers itself with the CatchExcep
 * application object, and routes clicks on its back image, "more" image, title and two text views
 * to this activity's onClick.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;

public class NearbyActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {

	private ImageView 
		imgBack,//返回
		imgMany;//更多
	private TextView
		jiaoText,
		textFujin,
		paoText;
	private CatchExcep application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearbybar);
		// The cast needs the manifest's application class to be CatchExcep; otherwise onCreate
		// throws ClassCastException.
		application = (CatchExcep) this.getApplication();
		application.init();
		application.addActivity(this);
		init();
		setLister();
	}
	
	private void init(){
		imgBack = (ImageView) findViewById(R.id.img_back_nearby);
		// The back image's picture is set here in code, not only by the layout.
		imgBack.setImageResource(R.drawable.back);
		textFujin=(TextView) findViewById(R.id.text_title_nearby);
		imgMany=(ImageView) findViewById(R.id.img_many_nearby);
		paoText=(TextView) findViewById(R.id.text_pao_nearby);
		jiaoText=(TextView) findViewById(R.id.text_jiao_nearby);
	}
	
	/**
	 * All five views share one listener, so onClick must tell them apart by view id.
	 */
	private void setLister(){
		imgBack.setOnClickListener(this);
		textFujin.setOnClickListener(this);
		imgMany.setOnClickListener(this);
		paoText.setOnClickListener(this);
		jiaoText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	
}
