/*
 * Shows a four-row menu for managing one run group, which arrives as a JSON string in the
 * "runGroup" extra and is parsed once in init. The first three rows open the members, photo upload
 * and introduction-edit screens. The last row opens a confirmation dialog that counts members on a
 * worker thread and then updates the group's Status on a second worker thread. That thread posts
 * its outcome to mHandler, which shows a toast and opens MainActivity. A slogan returned by the
 * edit screen is kept and handed back with result code 202 when the user leaves.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.ManageRunnerTeamAdapter;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupJoin;
import com.evsanor.HelloRunner.service.RunGroupJoinService;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageRunnerTeamActivity extends Activity{

	/**
	 * Request code for the introduction-edit screen; onActivityResult only reads results that
	 * carry it.
	 */
	public final static int REQUESTCODE=201;
	private CatchExcep application;
	private ListView listView;
	private ManageRunnerTeamAdapter adapter;
	/**
	 * Assigned in init only when the launching intent has extras; every menu action and both
	 * disband paths read its fields.
	 */
	private RunGroup runGroup;
	private RunGroupService runGroupService;
	private RunGroupJoinService runGroupJoinService;
	/**
	 * Replaced on a worker thread by the member query and then read on the UI thread to choose the
	 * disband path.
	 */
	private List<RunGroupJoin> runGroupJoins;
	private ImageView back;
	/**
	 * Slogan returned by the edit screen; stays null until a non-cancelled result arrives, and
	 * goBackk returns it as "result".
	 */
	private String back_String;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manage_runner_team);
		SysApplication.getInstance().addActivity(this);
		application = (CatchExcep)getApplication();
		application.init();
		application.addActivity(this);
		
		init();
	}

	private void init() {
		runGroupService=new RunGroupService();
		runGroupJoinService=new RunGroupJoinService();
		runGroupJoins=new ArrayList<RunGroupJoin>();
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			runGroup=RunGroupService.jsonToRunGroup(bundle.getString("runGroup"),false);
		}
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TimeUtil.avoidClickRepeat(arg0, 1000);
				goBackk();
			}
		});
		
		listView = (ListView)findViewById(R.id.listView1);
		// The row order in getData fixes the positions that onItemClick switches on.
		adapter = new ManageRunnerTeamAdapter(this,getData());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions follow getData: 0 members, 1 photo upload, 2 introduction edit, 3
				// disband.
				switch(arg2){
				case 0:
					Intent intent0=new Intent(ManageRunnerTeamActivity.this,RunnerTeamMemberActivity.class);
					Bundle bundle0=new Bundle();
					bundle0.putString("runGroupID", runGroup.ID);
					bundle0.putString("runGroup", StringUtil.reflect(runGroup));
					intent0.putExtras(bundle0);
					startActivity(intent0);
					break;
				case 1:
					Intent intent1=new Intent(ManageRunnerTeamActivity.this,UploadPictureActivity.class);
					Bundle bundle1=new Bundle();
					bundle1.putString("runGroupID", runGroup.ID);
					bundle1.putString("runGroupAccountID", runGroup.AccountId);
					intent1.putExtras(bundle1);
					startActivity(intent1);
					break;
				case 2:
					Intent intent2=new Intent(ManageRunnerTeamActivity.this,ModifyIntruductionActivity.class);
					Bundle bundle2=new Bundle();
					bundle2.putString("type", "MODIFY");
					bundle2.putString("runGroup", StringUtil.reflect(runGroup));
					intent2.putExtras(bundle2);
					// Started for a result so the edited slogan comes back through
					// onActivityResult under REQUESTCODE.
					startActivityForResult(intent2, REQUESTCODE);
					break;
				case 3:
					dialogdisband();
					break;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is Activity.RESULT_CANCELED, so a cancelled edit leaves the slogan and back_String
		// unchanged.
		if(resultCode==0){
			return;
		}
		switch(requestCode){
		case REQUESTCODE:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String result = bundle.getString("result");
					// Updating the in-memory group means later serializations, such as reopening
					// the editor or the disband update, carry the new slogan.
					runGroup.Slogan=result;
					back_String=result;
				}
			}
			break;
		}
	}
	
	//dialog
		protected void dialogdisband() {
			// The custom layout is set on the dialog window after show(). Because the dialog is
			// not cancelable, only the two buttons close it.
			LayoutInflater inflater = LayoutInflater.from(this);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialogdisband, null);
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(false);
			dialog.show();
			dialog.getWindow().setContentView(layout);
					
			TextView msg = (TextView) layout.findViewById(R.id.msg);
			msg.setText("是否解散自己辛苦建立的跑团");
			Button b1=(Button)layout.findViewById(R.id.dialog_ok);
			Button b2=(Button)layout.findViewById(R.id.dialog_cancel);
			//点击确认
			b1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					TimeUtil.avoidClickRepeat(arg0, 1000);
					dialog.dismiss();
					// The member count decides the disband path: at most 5 joins sets Status 3 and
					// dissolves at once, more sets Status 4 and only sends a request. The query
					// fetches page "1" with up to "100" rows, so a larger team is still counted as
					// more than 5. The query runs off the main thread; the path is chosen back on it.
					new Thread(new Runnable() {
						@Override
						public void run() {
							runGroupJoins=runGroupJoinService.GetRunGroupJoins(runGroup.ID, "1","1","100");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(runGroupJoins.size()<=5){
										UpdateRunGroup();
									}else{
										UpdateRunGroup1();
									}
								}
							});
						}
					}).start();
				}
			});
			b2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					TimeUtil.avoidClickRepeat(arg0, 1000);
					dialog.dismiss();
				}
			});
		}
		
		/**
		 * Sends the whole serialized group with Status 3. Any reply other than "fail" counts as
		 * success (message 1), and "fail" posts -1. When offline it only shows a toast and leaves
		 * Status untouched.
		 */
		private void UpdateRunGroup() {
			if (NetworkUtil.isNetworkConnectes(this)) {
				//联网更新跑团状态
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Status is changed before serialization and keeps the new value even if
						// the request fails.
						runGroup.Status=3;
						String result=runGroupService.UpdateRunGroup(StringUtil.reflect(runGroup));
						if(!"fail".equals(result)){
							mHandler.sendEmptyMessage(1);
						}else{
							mHandler.sendEmptyMessage(-1);
						}
					}
				}).start();
			} else {
				ViewUtil.ToastShow(this, "无网络访问！");
			}
		}
		
		/**
		 * Same flow as UpdateRunGroup, but with Status 4 and messages 2 / -2.
		 */
		private void UpdateRunGroup1() {
			if (NetworkUtil.isNetworkConnectes(this)) {
				//联网更新跑团状态
				new Thread(new Runnable() {
					@Override
					public void run() {
						runGroup.Status=4;
						String result=runGroupService.UpdateRunGroup(StringUtil.reflect(runGroup));
						if(!"fail".equals(result)){
							mHandler.sendEmptyMessage(2);
						}else{
							mHandler.sendEmptyMessage(-2);
						}
					}
				}).start();
			} else {
				ViewUtil.ToastShow(this, "无网络访问！");
			}
		}
	
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Cases 1 and 2 both open MainActivity with a "fragment" extra; this activity is
				// not finished here.
				case 1:
					ViewUtil.ToastShow(ManageRunnerTeamActivity.this,"跑团已被解散！");
					Intent intent=new Intent(ManageRunnerTeamActivity.this,MainActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("fragment", "GuanChangActivity");
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 2:
					ViewUtil.ToastShow(ManageRunnerTeamActivity.this,"跑团解散的申请已成功发送！");
					Intent intent1=new Intent(ManageRunnerTeamActivity.this,MainActivity.class);
					Bundle bundle1=new Bundle();
					bundle1.putString("fragment", "GuanChangActivity");
					intent1.putExtras(bundle1);
					startActivity(intent1);
					break;
				// Failures only show a toast; runGroup.Status keeps the value set before the
				// request.
				case -1:
					ViewUtil.ToastShow(ManageRunnerTeamActivity.this, "服务器连接错误！");
					break;
				case -2:
					ViewUtil.ToastShow(ManageRunnerTeamActivity.this, "服务器连接错误！");
					break;
				}
			}
		};
		
	// 参数
		private List<Map<String,Object>> getData(){
			// Each row is a map built by getMap; the list order defines the positions handled in
			// onItemClick.
			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			list.add(getMap(R.drawable.icon20, "跑团成员", R.drawable.jiantou));
			list.add(getMap(R.drawable.icon21, "上传照片", R.drawable.jiantou));
			list.add(getMap(R.drawable.icon22, "修改简介", R.drawable.jiantou));
			list.add(getMap(R.drawable.icon23, "解散跑团", R.drawable.jiantou));
			return list;
		}
		
		//item
		private Map<String,Object> getMap(int img,String info,int jiantou){
			// Every row has the same three keys: the icon resource, the label text and the arrow
			// resource.
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("img", img);
			map.put("info", info);
			map.put("jiantou", jiantou);
			return map;
		}
		
	//返回键
		private void goBackk() {
			// Always returns code 202 with "result" set to back_String, which is null if no edit
			// result was received.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", back_String);

			intent.putExtras(bundle);
			this.setResult(202, intent);
			finish();
		}
		
		public void onBackPressed() {
			// goBackk sets the result before finishing
			goBackk();
		}
}
