/*
 * Shows the run data list screen: it registers itself with the application's activity list and
 * fills the list with a RunDataListAdapter. Distance and pace values are read from the intent's
 * info bundle, but only when the network is connected and the bundle's state is "1".
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.RunDataListAdapter;
import com.evsanor.HelloRunner.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

//运动数据界面
public class RunDataActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private CatchExcep application;
	ListView run_data_list;
	private Context context;
	/**
	 * Static, so the value survives between instances. initView does not reset it, so a launch
	 * without usable info keeps the previous value.
	 */
	public static String length;
	public static List<String> peisu;
	ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_run_data);
        application = (CatchExcep) getApplication();
        application.init(); 
    	application.addActivity(this);
		context = this;
        initView();
        RunDataListAdapter adapter = new RunDataListAdapter(context);
        run_data_list.setAdapter(adapter);
        setlistener();
	}
	private void setlistener() {
		back.setOnClickListener(this);
	}
	private void initView(){
		run_data_list = (ListView) findViewById(R.id.run_data_list);
		back = (ImageView)findViewById(R.id.img_back_stepresult);
		// peisu is reset to an empty list on each launch before the bundle may replace it. It
		// becomes null only if the accepted bundle holds no peisu list.
		peisu = new ArrayList<String>();
		Bundle bd = getIntent().getBundleExtra("info");
		if(NetworkUtil.isNetworkConnectes(this) && bd != null && "1".equals(bd.get("state"))) {
			length=bd.getString("length");
			peisu = bd.getStringArrayList("peisu");
		} 
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_stepresult:
			this.finish();
			break;
		}
		
	}
	
}
