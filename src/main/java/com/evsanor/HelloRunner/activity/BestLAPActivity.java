/*
 * Shows two personal-best records, fastest pace and longest distance, taken from the RunCount
 * passed in the extras, and opens a run's track when a row is tapped. init reads the extras, fills
 * bestLAPInfos through getBestLAPData, and only then attaches the adapter. The row order is fixed
 * (index 0 pace, index 1 distance), and onItemClick relies on it to choose which run id to fetch.
 * runService.getRunning answers on handler: 1000 carries a Running in msg.obj, 1001 signals a
 * failure and 1002 means there is no track.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.BestLAPAdapter;
import com.evsanor.HelloRunner.model.BestLAPInfo;
import com.evsanor.HelloRunner.model.RunCount;
import com.evsanor.HelloRunner.model.Running;
import com.evsanor.HelloRunner.model.RunningVO;
import com.evsanor.HelloRunner.service.RunService;
import com.evsanor.HelloRunner.util.Decimal;
import com.evsanor.HelloRunner.util.SortListUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.util.Transform;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BestLAPActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ImageView BestLAP_back;
	private ListView BestLAP_list;
	private List<BestLAPInfo> bestLAPInfos;
	private String[] bestLAPDatas;
	private RunCount runCount;
	private Transform transform;
	private RunService runService;
	private Decimal decimal;
	/**
	 * Counts consecutive 1001 failures. It goes 0→1→2→3; the fourth failure resets it to 0 and
	 * toasts, and any success also resets it.
	 */
	private int failCount=0;
	private String userId="";
	private String nickName="";
	private String entrance="";
	private String TAG="BestLAPActivity";
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				failCount=0;
				Running running = (Running)msg.obj;
				Intent intent = new Intent(BestLAPActivity.this, TrackActivity.class);
				// Run points are sorted by their "kilometer" field and copied into a fresh
				// ArrayList. TrackActivity therefore receives them in kilometer order whatever
				// list type the sort returns.
				List<RunningVO> vos = (List<RunningVO>)SortListUtil.sort(running.runningVO, "kilometer");
				running.runningVO=new ArrayList<RunningVO>();
				for (int i = 0; i < vos.size(); i++) {
					running.runningVO.add(vos.get(i));
				}
				// The extras are nested in a Bundle under the key "bundle", so the receiving
				// activity must unwrap them from there.
				Bundle bundle = new Bundle();
				bundle.putSerializable("running", running);
				bundle.putString("entrance", entrance);
				bundle.putString("nickName", nickName);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				break;
			case 1001:
				if(failCount<3){
					failCount++;
				}else{
					failCount=0;
					ToastUtil.ToastShow(BestLAPActivity.this, "获取数据失败，请重试");
				}
				break;
			case 1002:
				// Shown when the fetch found the run but no track points.
				ToastUtil.ToastShow(BestLAPActivity.this, "暂无轨迹数据");
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_best_lap);
		init();
		setlistener();
	}
	
	private void init(){
		BestLAP_back = (ImageView)findViewById(R.id.add_friend_back);
		BestLAP_list = (ListView)findViewById(R.id.BestLAP_list);
		bestLAPInfos = new ArrayList<BestLAPInfo>();
		transform = new Transform();
		runService = new RunService();
		decimal = new Decimal();
		bestLAPDatas = new String[]{getResources().getString(R.string.The_fastest_pace), getResources().getString(R.string.longest_distance)};
		// runCount is required. getBestLAPData dereferences it right after, so a missing bundle or
		// "runCount" entry fails there.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			runCount = (RunCount)bundle.getSerializable("runCount");
			userId = bundle.getString("userId");
			nickName = bundle.getString("nickName");
			entrance = bundle.getString("entrance");
		}
		getBestLAPData();
		BestLAPAdapter bestLAPAdapter = new BestLAPAdapter(this, bestLAPInfos);
		// The list is complete before the adapter is created, and nothing notifies the adapter
		// later.
		BestLAP_list.setAdapter(bestLAPAdapter);
	}

	private void setlistener(){
		BestLAP_back.setOnClickListener(this);
		BestLAP_list.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_friend_back:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the activity; held-key repeats are ignored. Returning
		// false without calling super reports every key as unhandled here.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.BestLAP_list:
			// An empty time marks a row without a record, which getBestLAPData sets when
			// MaxkilometerRunningId is null.
			if(!bestLAPInfos.get(position).time.equals("")){
				String runId;
				if(position == 0){
					runId = runCount.MaxhighRunningPaceRunningId;
				}else{
					runId = runCount.MaxkilometerRunningId;
				}
				runService.getRunning(userId, runId, handler);
			}else{
				ToastUtil.ToastShow(this, "无记录");
			}
			break;
		}
	}
	
	/**
	 * 获取列表数据
	 */
	public void getBestLAPData(){
		// Only MaxkilometerRunningId is tested. When it is set, both rows are filled, so the pace
		// fields must be non-null as well.
		if(runCount.MaxkilometerRunningId == null){
			BestLAPInfo paceInfo = new BestLAPInfo();
			paceInfo.title = bestLAPDatas[0];
			paceInfo.time = "";
			bestLAPInfos.add(paceInfo);
			
			BestLAPInfo distanceInfo = new BestLAPInfo();
			distanceInfo.title = bestLAPDatas[1];
			distanceInfo.time = "";
			bestLAPInfos.add(distanceInfo);
		}else{
			BestLAPInfo paceInfo = new BestLAPInfo();
			paceInfo.title = bestLAPDatas[0];
			// Keeps the first ten characters of the start time, the date part when the value
			// begins yyyy-MM-dd. The string must be at least ten characters long.
			paceInfo.time = ""+runCount.MaxhighRunningPaceStartTime.substring(0, 10);
			paceInfo.data = ""+runCount.MaxhighRunningPace;
			Log.d(TAG, "getBestLAPData: "+paceInfo.data);
			bestLAPInfos.add(paceInfo);
			
			BestLAPInfo distanceInfo = new BestLAPInfo();
			distanceInfo.title = bestLAPDatas[1];
			distanceInfo.time = ""+runCount.MaxkilometerStartTime.substring(0, 10);
			// The distance goes to a string, is parsed as a float, is passed to
			// bigDecimalFromFloat with 2, and gets "km" appended.
			distanceInfo.data = decimal.bigDecimalFromFloat(2, Float.parseFloat(""+ runCount.MaxkilometerCount))+"km";
			bestLAPInfos.add(distanceInfo);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
