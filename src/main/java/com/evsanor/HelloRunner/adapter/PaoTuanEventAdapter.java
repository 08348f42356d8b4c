/*
 * Adapts a list of run activities into list rows, each showing a group avatar, the group name,
 * times, a status label and a head count. getView fills what it can at once and starts background
 * threads for the group name and logo URL. Those threads post their results to a handler that runs
 * on the thread that built the adapter. The handler writes a result only if the target view still
 * carries the tag it had when the request began. addListData appends items, re-sorts them newest
 * first and refreshes the list.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.PaoTuanEventFragment;
import com.evsanor.HelloRunner.activity.RunnerTeamIntruductionActivity;
import com.evsanor.HelloRunner.model.RunActivity;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.CircularImageView;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaoTuanEventAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater mInflater;
	private List<RunActivity> runActivities;
	String serviceObj = "ActivityService.svc/Activity/";
	ViewHolder holder;
	long current;
	long startmillionSeconds;
	long endmillionSeconds;
	SimpleDateFormat sdf;
	private ListView parentListView;
	String id;
	RunGroup runGroup;
	String PTname;
	private ImageLoader mVolleyImageLoader = null;
	RequestQueue queue;
	/**
	 * Head counts keyed by activity ID, merged in by addListData; getView reads them when the
	 * fragment's map has no entry.
	 */
	private Map<String,Integer> result_numt;
	
	public PaoTuanEventAdapter(Context context, List<RunActivity> runActivities,
			ListView parentListView) {
		mInflater = LayoutInflater.from(context);
		result_numt = new HashMap<String,Integer>();
		this.runActivities = runActivities;
		this.parentListView = parentListView;
		runGroupService = new RunGroupService();
		this.context = context;
		queue = Volley.newRequestQueue(context);
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
	}
	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must refresh
	 * the view.
	 */
	public void setList(List<RunActivity> runActivities) {
		this.runActivities = runActivities;
	}
	
	public int getCount() {
		return runActivities.size();
	}

	/**
	 * Always returns null, so callers must reach items through the backing list.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	RunGroupService runGroupService;
	/**
	 * Fills one row. It first sets holder, because getPTname reads that shared field to find the
	 * row's name view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		sdf = new SimpleDateFormat("yyyyMMddHHmm");
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.paotuan_listview, null);
			
			holder = new ViewHolder();
			holder.circularImage = (CircularImageView) convertView.findViewById(R.id.circularImageView1);	
			holder.mark = (TextView) convertView.findViewById(R.id.mark);
			holder.ptname = (TextView) convertView.findViewById(R.id.ptname);
			holder.theme1 = (TextView) convertView.findViewById(R.id.theme1);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.starttime = (TextView) convertView
					.findViewById(R.id.time);
			holder.endtime = (TextView) convertView.findViewById(R.id.time1);
			holder.hdtishi = (TextView) convertView.findViewById(R.id.hdtishi);
			holder.num_person = (TextView) convertView
					.findViewById(R.id.num_person);
			holder.pt_layout = (RelativeLayout) convertView
					.findViewById(R.id.pt_layout);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();// 加载view时关联Tag，Tag是和这个view在一起的东东（）

		}
		// 为circlularimage设置头，用listview会重复出现
		//get run activity
		RunActivity runActivity = runActivities.get(position);
		// The fetched name arrives later and is written only if the view's tag still matches, so
		// it is cleared here first so a recycled row doesn't show the old name.
		id = runActivity.RunGroupID;
		Map<String, Object> item = new HashMap<String, Object>();
		
		// A fresh timestamp tags the avatar. If the row is recycled before the logo URL arrives,
		// the tag changes, findViewWithTag returns null and the old request is dropped.
		Timestamp key = DateUtil.getTimestamp();
		
		Bitmap photo = null;
		item.put("head", photo);
		holder.circularImage.setTag(key);
		holder.circularImage.setOnClickListener(new Click(runActivity.RunGroupID));
		loadImage(runActivity.RunGroupID,key);
		
		if ("1".equals(runActivities.get(position).Type)) {
			holder.mark.setText("\u3010\u8dd1\u56e2\u3011");
		}
		getPTname(runActivity.RunGroupID);
		holder.ptname.setText("");
		holder.theme1.setText(runActivities.get(position).ActivityTheme);

		holder.address.setText(runActivities.get(position).ActivityAddress);
		holder.starttime.setText("\u5f00\u59cb\u65f6\u95f4:"
				+ runActivities.get(position).ActivityTime);

		holder.endtime.setText("\u7ed3\u675f\u65f6\u95f4:"
				+ runActivities.get(position).Reserve1);
		String time = runActivities.get(position).ActivityTime;
		// Keeps only the digits of the time, for example "2014-06-16 17:45" becomes
		// "201406161745". The first 12 digits then parse as yyyyMMddHHmm.
		String datetime = time.replaceAll("[\\D]", ""); // datetime ='201406161745’;
		Date d = new Date();
		String ss = sdf.format(d);

		try {
			// Now is rounded down to the minute by formatting and reparsing, so it compares at the
			// same precision as the activity times.
			current = sdf.parse(ss).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// On a parse failure the field keeps the value from the previously drawn row, because it
		// is an instance field.
		try {
			startmillionSeconds = sdf.parse(datetime.substring(0, Math.min(datetime.length(), 12))).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String time1 = runActivities.get(position).Reserve1;
		datetime = time1.replaceAll("[\\D]", "");

		try {
			endmillionSeconds = sdf.parse(datetime.substring(0, Math.min(datetime.length(), 12))).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Before the start gives one label, between start and end another, and after the end a
		// third. When now equals the end exactly, no branch runs and the label keeps its recycled
		// text.
		if (current < startmillionSeconds) {
			holder.hdtishi.setText("\u6d3b\u52a8\u62a5\u540d\u4e2d");
			holder.hdtishi.setTextColor(Color.RED);
		} else if (current < endmillionSeconds) {
			holder.hdtishi.setText("\u6d3b\u52a8\u8fdb\u884c\u4e2d");
			holder.hdtishi.setTextColor(Color.rgb(255, 128, 10));// 橙色
		} else if (current > endmillionSeconds) {
			holder.hdtishi.setText("\u6d3b\u52a8\u5df2\u7ed3\u675f");
			holder.hdtishi.setTextColor(Color.GRAY);
		}
		int numm;
		//改变人数
		if(PaoTuanEventFragment.map_bal.containsKey(runActivities.get(position).ID)){
			numm = PaoTuanEventFragment.map_bal.get(runActivities.get(position).ID);
		}else{
			numm = result_numt.get(runActivities.get(position).ID);
		}
		holder.num_person.setText(numm + "/"
				+ runActivities.get(position).LimitPersonNum);
		
		return convertView;
	}

	private class ViewHolder {
		public CircularImageView circularImage;
		public TextView mark;
		public TextView ptname;
		public TextView theme1;
		public TextView address;
		public TextView starttime;
		public TextView endtime;
		public TextView hdtishi;
		public TextView num_person;
		public RelativeLayout pt_layout;
	}

	/**
	 * Opens a group's introduction page when an avatar is tapped. Each instance owns its own
	 * progress dialog.
	 */
	public class Click implements View.OnClickListener {
		String runGroupID = "";
		RunGroup runGroup;
		public ProgressDialog progDialog = new ProgressDialog(context);

		public Click(String RunGroupID) {
			this.runGroupID = RunGroupID;
		}

		/**
		 * The spinner shows while a background thread fetches the group. The navigation and the
		 * dismiss are posted to the handler so they run on the UI thread. No navigation happens if
		 * the group or its ID is null.
		 */
		public void onClick(View v) {

			if (!progDialog.isShowing()) {
				progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progDialog.setIndeterminate(false);
				progDialog.setCancelable(true);
				progDialog.setMessage("\u6b63\u5728\u52a0\u8f7d...");
				progDialog.show();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {

					RunGroupService gip = new RunGroupService();
					runGroup = gip.GetRunGroupByKey(runGroupID);

					handler.post(new Runnable() {
						@Override
						public void run() {

							if (runGroup != null && runGroup.ID != null) {
								goToRungroup(runGroup);
							}
							if (progDialog.isShowing()) {
								progDialog.dismiss();
							}

						}
					});

				}
			}).start();

		}

	}

	/**
	 * Passes both the StringUtil.reflect string of the group and its ID as extras.
	 */
	private void goToRungroup(RunGroup rg) {

		Intent intent = new Intent(context,
				RunnerTeamIntruductionActivity.class);
		Bundle bundle = new Bundle();

		bundle.putString("runGroup", StringUtil.reflect(rg));
		bundle.putString("runGroupID", rg.ID);

		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Tags the current row's name view with the group ID, then fetches the group off the UI
	 * thread. If the lookup returns null, the caught exception leaves the name null.
	 */
	private void getPTname(final String id) {
		final TextView target = holder.ptname;
		target.setTag(id);
		new Thread(new Runnable() {
			public void run() {
				
				RunGroupService gip = new RunGroupService();

				RunGroup runGroup = gip.GetRunGroupByKey(id);
				String name = null;
				try {
					name = runGroup.RunGroupName;
					Thread.sleep(1);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = 2;
				msg.obj = target;
				Bundle data = new Bundle();
				data.putString("id", id);
				data.putString("name", name);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();

	}

	
	/**
	 * Looks up the group to build the logo URL from the group ID and its logo field. If no group
	 * is found, the URL stays the bare ID.
	 */
	private void loadImage(final String url1,final Timestamp k) {
		
		new Thread(new Runnable() {
			public void run() {
				
				String imageUrl = url1;
				try {
					RunGroup rg = runGroupService.GetRunGroupByKey(url1);
					if (rg != null) {
						imageUrl = "http://cdn.example/"+url1+"/"+rg.RunGroupLogo;
					}
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putString("imageUrl", imageUrl);
				msg.setData(data);
				msg.obj = k;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Created while the adapter is built, so messages from worker threads run on that thread's
	 * looper. Case 1 is the logo URL keyed by timestamp, and case 2 is a name keyed by view tag.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				TextView t = (TextView) msg.obj;
				String gid = msg.getData().getString("id");
				Object tag = t.getTag();
				// Writes the name only if the view still holds the same group ID, so a recycled
				// row keeps its current name.
				if (gid == null ? tag == null : gid.equals(tag)) {
					t.setText(msg.getData().getString("name"));
				}
				break;
			case 1:
				Bundle data = msg.getData();
				
				Timestamp k = (Timestamp) msg.obj;
				String imageUrl = data.getString("imageUrl");
				final ImageView mImageView = (ImageView) parentListView
						.findViewWithTag(k);
				
				if (mImageView != null) {
					// Volley shows the first drawable while loading and the second on error.
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(
							mImageView, android.R.drawable.ic_menu_rotate,
							R.drawable.runa);
					mVolleyImageLoader.get(imageUrl, listener);
				}
	            break;
			}
		
		}
	};

	/**
	 * Sorts by the digit string of ActivityTime, largest first. Items are grouped in a map by that
	 * number; the numbers are sorted ascending and read from the end. remove(0) keeps the input
	 * order among equal times. For example, times 201406161745, 201406150900 and 201406161745
	 * yield both 16th items in their original order, then the 15th. The result also replaces the
	 * fragment's shared list.
	 */
	private List<RunActivity> sort(List<RunActivity> oldc) {
		long l = System.currentTimeMillis();
	
		List<RunActivity> outputc = new ArrayList<RunActivity>();
		Map<Long, List<RunActivity>> map = new HashMap<Long, List<RunActivity>>();
		long[] number = new long[oldc.size()];
		for (int i = 0; i < oldc.size(); i++) {
			if (!map.containsKey(getNumber(oldc.get(i).ActivityTime))) {
				map.put(getNumber(oldc.get(i).ActivityTime), new ArrayList<RunActivity>());
			}
			map.get(getNumber(oldc.get(i).ActivityTime)).add(oldc.get(i));
			number[i] = getNumber(oldc.get(i).ActivityTime);
		}
		
		Arrays.sort(number);
		for (int i = oldc.size() - 1; i >= 0; i--) {
			outputc.add(map.get(number[i]).remove(0));
			
			
		}
		long k = System.currentTimeMillis();
				PaoTuanEventFragment.runActivities = outputc;
				return outputc;
	
	}

	/**
	 * Joins every digit in order, so "2014-06-16 17:45" gives 201406161745. A string with no
	 * digits makes Long.parseLong throw NumberFormatException.
	 */
	public long getNumber(String target){
		String string = "";
		for(int i = 0 ; i < target.length(); i ++){
			if(target.charAt(i)>='0'&&target.charAt(i)<='9'){
				string = string + target.charAt(i);
			}
		}
		return Long.parseLong(string);
	}
	
	/**
	 * Counts are merged before notifyDataSetChanged so that redrawn rows find them. Keys already
	 * present are overwritten.
	 */
	public void addListData(List<RunActivity> list,Map<String,Integer> result_num) {
		runActivities.addAll(list);
		runActivities = sort(runActivities);
		
		result_numt.putAll(result_num);
		notifyDataSetChanged();
	}
	
	public void addListData(List<RunActivity> list) {
		runActivities.addAll(list);
		runActivities = sort(runActivities);
		notifyDataSetChanged();
	}
}
