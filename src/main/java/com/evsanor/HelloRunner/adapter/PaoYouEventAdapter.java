/*
 * Binds a list of run activities to ListView rows, newest activity time first, showing theme,
 * organizer, start and end times, a status line and a sign-up count. getView fills each recycled
 * row and starts background threads that look up the organizer's account. Those threads post
 * Messages to the Handler field, which updates a row only if the target view still carries the
 * expected tag. Coach status is cached per AccountID in map_isCoach, so later bindings of that
 * account read the cache instead of starting a thread. setList and addListData run sort, which
 * also publishes the ordered list to PaoYouEventFragment.runActivities.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.evsanor.HelloRunner.activity.PaoYouEventFragment;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.RunActivity;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.CircularImageView;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.FileUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaoYouEventAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call to the ViewHolder of the row being bound, so it is only
	 * meaningful during that call.
	 */
	ViewHolder holder;
	private List<RunActivity> runActivities=new ArrayList<RunActivity>();
	/**
	 * Filled only by addListData; getView falls back to it when PaoYouEventFragment.map_bal has no
	 * count for the activity ID.
	 */
	private Map<String,Integer> result_numt=new HashMap<String,Integer>();//活动ID与对应报名人数
	AccountsService accountsService;
	/**账号ID是否为教练*/
	private Map<String,Boolean> map_isCoach=Collections.synchronizedMap(new HashMap<String, Boolean>());
	RequestQueue queue;
	private ImageLoader mVolleyImageLoader = null;
	SimpleDateFormat sdf;
    ArrayList<String> heeh=new ArrayList<String>();
    private ListView parentListView;//父控件，即ListView控件
	Context context;
	/**当前时间*/
	long currentmillionSeconds=System.currentTimeMillis();

	@SuppressLint("HandlerLeak")
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://0:为"【教练】"和jiaolian的显示与隐藏
				Map<String, Object> map = (Map<String, Object>)msg.obj;
	            int type=(Integer)map.get("type");
	            String tag=(String)map.get("tag");
	            ImageView jiaolian=(ImageView)map.get("ImageView");
	            TextView mark=(TextView)map.get("mark");
	            // Both views were tagged with the AccountID when the lookup started; a recycled
	            // row now showing another account has different tags and is left alone.
	            if(jiaolian.getTag().equals(tag)&&mark.getTag().equals(tag)){
	            if(type==1){
	            	mark.setText("【教练】");
	            	jiaolian.setVisibility(View.VISIBLE);}
	            else{
	            	mark.setText("【跑友】");
	            	jiaolian.setVisibility(View.GONE);
	            }
	            }
				break;
			case 1:// 头像加载
				Bundle bundle = msg.getData();
			    Timestamp date=(Timestamp)msg.obj;
				String imageUrl = bundle.getString("imageUrl");
				// Rows tag their avatar view with a Timestamp; if the row has since been rebound
				// with a new tag, no view matches, null is returned and the load is skipped.
				ImageView imageView = (ImageView) parentListView
						.findViewWithTag(date);
				if (imageView != null) {
					if (mVolleyImageLoader != null) {
						try {
							// The listener shows the rotate icon while loading and R.drawable.runa
							// on error.
							ImageLoader.ImageListener listener = ImageLoader
									.getImageListener(
											imageView,
											android.R.drawable.ic_menu_rotate,
											R.drawable.runa);
							// 异步加载图片
							mVolleyImageLoader.get(imageUrl, listener);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	public PaoYouEventAdapter(Context context, List<RunActivity> list,ListView listView) {
		result_numt= new HashMap<String,Integer>();
		mInflater = LayoutInflater.from(context);  
		runActivities=list;
		queue= Volley.newRequestQueue(context);
		accountsService= new AccountsService();
		parentListView = listView;
		this.context=context;
		// Volley ImageLoader over this adapter's own request queue, with BitmapCache as its image
		// cache.
		mVolleyImageLoader = new ImageLoader(queue,new BitmapCache());
	}

	/**
	 * Builds a descending copy keyed by the first 12 digits of ActivityTime (yyyyMMddHHmm). Two
	 * activities with the same minute share one map key, whose list keeps both, so each appears
	 * once in the result. The sorted list is also
	 * published to PaoYouEventFragment.runActivities.
	 */
	private List<RunActivity> sort(List<RunActivity> list){
		long time=System.currentTimeMillis();
		List<RunActivity> paoyou=new ArrayList<RunActivity>();
		Map<Long, List<RunActivity>> map=new HashMap<Long, List<RunActivity>>();
		//放在一个数组ll中
		long[] ll = new long[list.size()];
		for(int i=0;i<list.size();i++){
			RunActivity run=list.get(i);
			if(!map.containsKey(getNumber(run.ActivityTime))){
				map.put(getNumber(run.ActivityTime), new ArrayList<RunActivity>());
			}
			map.get(getNumber(run.ActivityTime)).add(run);
			ll[i]=getNumber(run.ActivityTime);
		}
		Arrays.sort(ll);
		// Walking the ascending keys from the end gives descending order, and remove(0) takes
		// same-minute items in input order. Example: keys 5, 9, 5 for items a, b, c give ll = [5,
		// 5, 9] and output b, a, c.
		for(int i=list.size()-1; i>=0; i--){
			paoyou.add(map.get(ll[i]).remove(0));
		}
		long timel=System.currentTimeMillis();
		PaoYouEventFragment.runActivities = paoyou;
		return paoyou;

	}
	
	
	/**
	 * Sorts the passed list in place in ascending ActivityTime order, the reverse of sort, and
	 * returns the same list object.
	 */
	private List<RunActivity> sort1(List<RunActivity> list){
		long time=System.currentTimeMillis();
		Collections.sort(list, new Comparator<RunActivity>() {
			@SuppressLint("UseValueOf")
			@Override
			public int compare(RunActivity object1, RunActivity object2) {
				long o1=getNumber(object1.ActivityTime);
				long o2=getNumber(object2.ActivityTime);
				Long oo1 =new Long(o1);
				Long oo2 =new Long(o2);
				return oo1.compareTo(oo2);
			}
		});
		long timel=System.currentTimeMillis();
		return list;
	}

	/**
	 * Collects the digits of dd in order and parses the first 12 as a long. A string of the form
	 * yyyy-MM-dd HH:mm:ss has 14 digits, so seconds are dropped and the key reads yyyyMMddHHmm.
	 * With fewer than 12 digits, substring throws StringIndexOutOfBoundsException.
	 */
	public long getNumber(String dd){
		String ss = "";
		for(int i=0; i<dd.length(); i++){
			if(dd.charAt(i)>='0' && dd.charAt(i)<='9'){
				ss += dd.charAt(i);
			}
		}
		return Long.parseLong(ss.substring(0,12));
	}

	/**
	 * 设置一个集合 并按活动时间排序
	 *
	 */
	public void setList(List<RunActivity> list) {
		// Replaces the data with a sorted copy but does not call notifyDataSetChanged; the caller
		// must refresh the view.
		runActivities=sort(list);
	}
	@Override
	public int getCount() {
		return runActivities.size();
	}
	@Override
	public Object getItem(int position) {
		return runActivities.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Bitmap bmp = null;
		//解析活动时间
		sdf= new SimpleDateFormat("yyyyMMddHHmm");
		// Views are looked up and the local avatar file is decoded only when a row is inflated;
		// recycled rows reuse the ViewHolder stored in the view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.paoyou_listview, null);  
			holder = new ViewHolder();	
			//得到头像路径
			String mLocalPath= FileUtil.filePath(context)+ "/"+AppConfig.accounts.HeadPortrait;
            //获取图片
            bmp = BitmapFactory.decodeFile(mLocalPath);
			holder.circularImageView1=(CircularImageView)convertView.findViewById(R.id.circularImageView1);
			holder.mark=(TextView) convertView.findViewById(R.id.mark);//【教练】或【跑友】
			holder.theme = (TextView) convertView.findViewById(R.id.theme);//活动主题
			holder.pyname = (TextView) convertView.findViewById(R.id.pyname);//发起人名字
			holder.sex= (ImageView) convertView.findViewById(R.id.sex);//性别
			holder.jiaolian= (ImageView) convertView.findViewById(R.id.jiaolian);//教练
			holder.img_dengji= (ImageView) convertView.findViewById(R.id.img_dengji);//会员等级
			holder.img_theme1 = (ImageView) convertView.findViewById(R.id.img_theme1);//活动主题
			holder.theme1 = (TextView) convertView.findViewById(R.id.theme1);//活动主题
			holder.img_address= (ImageView) convertView.findViewById(R.id.img_address);//活动地址
			holder.address= (TextView) convertView.findViewById(R.id.address);//地址
			holder.img_time1= (ImageView) convertView.findViewById(R.id.img_time);//活动时间
			holder.starttime= (TextView) convertView.findViewById(R.id.time);//开始时间
			holder.img_time2= (ImageView) convertView.findViewById(R.id.img_time);//活动时间
			holder.endtime= (TextView) convertView.findViewById(R.id.time1);//结束时间
			holder.hdtishi = (TextView) convertView.findViewById(R.id.hdtishi);//活动提示
			holder.img_person= (ImageView)convertView.findViewById(R.id.img_person1);//活动人数
			holder.num_person = (TextView) convertView.findViewById(R.id.num_person);//报名人数
			holder.py_layout=(RelativeLayout)convertView.findViewById(R.id.py_layout);
			convertView.setTag(holder);  

		}else{
			holder = (ViewHolder) convertView.getTag();  
		}

		Map<String, Object> map=new HashMap<String,Object>();
		map.put("head", bmp);
		RunActivity runActivity = runActivities.get(position);
		// The Timestamp from DateUtil tags the avatar view, and loadImage's reply locates the view
		// by it.
		Timestamp date = DateUtil.getTimestamp();
		holder.circularImageView1.setTag(date);
		// Only activities with a non-null theme start an avatar lookup; otherwise the recycled
		// avatar is left as it was.
		if(runActivity.ActivityTheme!=null){
			//加载发起人头像，以时间戳作为控件标记
			loadImage(runActivity.AccountID,date);
		}
		holder.img_theme1.setImageResource(R.drawable.icon24);
		holder.img_address.setImageResource(R.drawable.icon13);
		holder.img_time1.setImageResource(R.drawable.icon18);
		holder.img_time2.setImageResource(R.drawable.icon18);
		holder.img_person.setImageResource(R.drawable.icon27);
		holder.sex.setImageResource(R.drawable.boy);
		holder.img_dengji.setImageResource(R.drawable.dengji);
		final  ImageView imageView_jiaolian=holder.jiaolian;
		imageView_jiaolian.setTag(runActivities.get(position).AccountID);
		final TextView mark=holder.mark;
		mark.setTag(runActivities.get(position).AccountID);

		//判断是否是教练
		if("0".equals(runActivities.get(position).Type)&& !map_isCoach.containsKey(runActivity.AccountID)){
			final int pos=position;
			final String id=runActivity.AccountID;
			new Thread(new Runnable() {
				@Override
				public void run() {
					AccountsService accountsService=new AccountsService();
					// Each lookup keeps its own account; map_isCoach is synchronized, since several
					// rows' threads write it.
					Accounts account = accountsService.GetAccountByKey(id);
					if (account != null) {
						int type = account.UserType;
						if(type==1)map_isCoach.put(id, true);//0跑友  1教练
						else map_isCoach.put(id, false);
						Message message = new Message();
						message.what=0;
						message.obj=imageView_jiaolian;
						Bundle bundle = new Bundle();
						Map<String, Object> map=new HashMap<String,Object>();
						map.put("ImageView", imageView_jiaolian);
						map.put("mark",mark);
						map.put("type", type);
						map.put("tag", runActivities.get(pos).AccountID);
						message.obj = map;
						Handler.sendMessage(message);
					}
				}
			}).start();
		}else{
			if(Boolean.TRUE.equals(map_isCoach.get(runActivity.AccountID))){
				holder.jiaolian.setVisibility(View.VISIBLE);
			}else{
				holder.jiaolian.setVisibility(View.GONE);
			}
		}

		holder.theme.setText(runActivities.get(position).ActivityTheme);
		holder.pyname.setText(runActivities.get(position).ActivityChief);
		holder.theme1.setText(runActivities.get(position).ActivityTheme);
		holder.address.setText(runActivities.get(position).ActivityAddress);
		holder.starttime.setText("开始时间:"+runActivities.get(position).ActivityTime);
		holder.endtime.setText("结束时间:"+runActivities.get(position).Reserve1.trim());
		//判断目前活动的状况
		long  current=System.currentTimeMillis();
		String dateB = runActivity.ActivityTime;
		// Strips separators so the string fits yyyyMMddHHmm; the parse reads only the first 12
		// digits, as the last field would take trailing seconds as minutes.
		String reb  = dateB.replaceAll("[\\D]","");//只留下数字
		long startmillionSeconds=0;
		try {
			// A parse failure leaves the value at 0.
			startmillionSeconds = sdf.parse(reb.substring(0, Math.min(reb.length(), 12))).getTime();//毫秒
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		String dateN = runActivity.Reserve1;
		String ren  = dateN.replaceAll("[\\D]","");//只留下数字
		long endmillionSeconds=0;
		try {
			endmillionSeconds=sdf.parse(ren.substring(0, Math.min(ren.length(), 12))).getTime();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
        // Cleared first so a recycled row shows no stale status when no branch below matches, as
        // when the current time equals the end time.
        holder.hdtishi.setText("");
		//判断活动是否进行
		boolean isNotOver=current<endmillionSeconds?true:false;
		if((currentmillionSeconds<startmillionSeconds)){//当前时间早于活动开始
			holder.hdtishi.setText("活动报名中");
			holder.hdtishi.setTextColor(Color.RED);
		}else if(isNotOver){//当前未结束
			holder.hdtishi.setText("活动进行中");
			holder.hdtishi.setTextColor(Color.rgb(255, 100, 48));
		}else if((current>endmillionSeconds)){//当前时间大于结束时间
			holder.hdtishi.setText("活动已结束");
			holder.hdtishi.setTextColor(Color.GRAY);
		}

		int signUpCount;
		
		// The fragment's map_bal count wins over the count merged in by addListData.
		if(PaoYouEventFragment.map_bal.containsKey(runActivities.get(position).ID)){
			signUpCount=PaoYouEventFragment.map_bal.get(runActivities.get(position).ID);
		}else{
			signUpCount=result_numt.get(runActivities.get(position).ID);
		}
    	// Shown as signed-up/limit, for example 3/10.
    	holder.num_person.setText(signUpCount+ "/"+runActivities.get(position).LimitPersonNum);

		return convertView;
	}


	/**
	 * The imageUrl parameter receives the organizer's AccountID, not a URL. A background thread
	 * fetches that account, builds the avatar URL and posts it with what 1; if the account is
	 * null, nothing is posted.
	 */
	private void loadImage(final String imageUrl,final Timestamp date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Accounts accounts1 = new AccountsService().GetAccountByKey(imageUrl);
				String image=imageUrl;
				if (accounts1 != null) {
					try {
						if (accounts1 != null) {
							if (accounts1.HeadPortrait != null&& accounts1.HeadPortrait !="null"
									|| accounts1.HeadPortrait != "") {
								Accounts accounts3 = null;
								// An http value is used as it is, and any other value is appended
								// to the image host. Both branches fetch the account again through
								// the shared accountsService.
								if(accounts1.HeadPortrait=="null"||accounts1.HeadPortrait==null||(accounts1.HeadPortrait.startsWith("http"))){
									accounts3 = accountsService.GetAccountByKey(imageUrl);
									 image=accounts3.HeadPortrait;
								}else{
									accounts3 = accountsService.GetAccountByKey(imageUrl);
									 image="http://images.example/"+accounts3.HeadPortrait;
								}
								Thread.sleep(5);
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("imageUrl", image);
					msg.setData(bundle);
					// The Timestamp goes in obj so the Handler can find the avatar view by its
					// tag.
					msg.obj=date;
					Handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/*存放控件 */

	private class ViewHolder {

		public CircularImageView circularImageView1;
		public ImageView xinyu;
		public TextView mark;
		public TextView theme;
		public TextView pyname;
		public ImageView sex;
		public ImageView img_theme1;
		public TextView theme1;
		public ImageView img_address;
		public TextView address;
		public ImageView img_time1;
		public TextView starttime;
		public ImageView img_time2;
		public TextView endtime;
		public TextView hdtishi;
		public ImageView img_person;
		public TextView num_person;
		public ImageView jiaolian;
		public ImageView img_dengji;
		public RelativeLayout py_layout;

	}

	/**
	 * Appends into the current list, then re-sorts into a new list. When runActivities is the list
	 * the constructor received, or the one published by an earlier sort, that list object is
	 * changed too. putAll overwrites counts for repeated activity IDs, and notifyDataSetChanged
	 * redraws.
	 */
	public void addListData(List<RunActivity> data ,Map<String,Integer>result_num) {
		runActivities.addAll(data);
		runActivities=sort(runActivities);
		result_numt.putAll(result_num);
		notifyDataSetChanged();


	}

}
