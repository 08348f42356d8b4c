/*
 * Shows the current account's own posts, five per page, each row with the account's head image,
 * text, a photo and the post's comments with commenter nicknames. In onCreate, thread fetches page
 * 1 and builds rows through getData and getMap, which block their calling thread until worker
 * threads return comments and nicknames. initData then downloads each photo on another thread,
 * replacing its URL with a Bitmap, and posts 333 so the main thread attaches the adapter. Tapping
 * the "more" text posts 222, which fetches page current, appends it and rebuilds all rows; 444
 * then advances current unless the page was short.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.TadongtaiAddpter;
import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.model.DynamicComment;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.DynamicCommentService;
import com.evsanor.HelloRunner.service.DynamicService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.FileUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.ImageUtils;
import com.evsanor.HelloRunner.util.ImageUtilsOfsh;
import com.evsanor.HelloRunner.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我发表过的所有动态
 */
public class TadontaiActivity extends Activity implements View.OnClickListener{
	private ImageView imgBack;
	private ImageView imgOther;
	private TextView text_more_tadongtai;//加载更多
	private  TadongtaiAddpter myAdapter;
	private List<Map<String, Object>> mList;
	
	private  ListView listMessage;
	//应用程序对象
	private CatchExcep application;
	/**
	 * bitmap1 holds the most recently decoded photo and is written by both initData's thread and
	 * MYTask.
	 */
	Bitmap bitmap1=null;
	Bitmap bitmap2=null;
	/**
	 * Static, so it is shared by every instance; initData's photo thread sets it true after its
	 * loop over mList ends.
	 */
	public static boolean ist=false;//确定下载图片
	/**
	 * Every post fetched so far: thread replaces it with page 1, and code 222 appends later pages.
	 */
	private List<Dynamic> dynamics=new ArrayList<Dynamic>();
	DynamicCommentService   dynamicCommentServiceService=new DynamicCommentService();
	private volatile List<DynamicComment> dynamicComments;// 主线程等待工作线程写入，须 volatile
	private List<String> dongtai_ids=new ArrayList<String>();
	AccountsService accountsService=new AccountsService();
	private Dynamic dynamic;
	private int i=0;
	/**
	 * Index of getMap's comment loop, also read by each nickname thread; the loop waits for s_name
	 * before moving j on, so each thread reads the comment it was started for.
	 */
	int j;
	/**
	 * Null means a nickname is pending; a nickname thread sets it, to "" when the lookup fails,
	 * and getMap puts it back to null after each use.
	 */
	volatile String s_name=null;
	/**
	 * Built during construction on the main thread, so handleMessage runs there. Codes: 111 page 1
	 * loaded, 222 load more, 444 more loaded, 333 photos ready.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
		
			
			switch (msg.what) {
			case 111:
				
				// After page 1, current goes from 1 to 2, so the first "more" tap asks for page 2.
				current++;
				break;
			case 222:
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The arguments are the page number, a page size of 5 and the account ID,
						// all as strings.
						list=dynamicService.GetDynamicsByAccountID(String.valueOf(current), String.valueOf(5), AppConfig.accounts.ID);
						dynamics.addAll(list);
						// Rebuilds the rows and the adapter from all pages, as the first page does.
						initData();
						handler.sendEmptyMessage(444);
						
						
					}
				}).start();
				
				
				break;
			case 444:
				// Sent by the load-more worker once list holds the page it just fetched.
				while(list==null){
					
				}
		
				// A page shorter than 5 marks the end and current stays; a full page moves it on,
				// so page 2 with five posts makes the next tap ask for page 3.
				if(list.size()<5)
					Toast.makeText(TadontaiActivity.this, "无更多动态", Toast.LENGTH_SHORT).show();
				else{
					current++;
				}
				break;
			case 333:
				// Attached only after the photo loop, so the adapter first sees photo entries
				// already turned into Bitmaps or null.
				listMessage.setAdapter(myAdapter);
				break;	
			default:
				break;
			}
			
		};
	};
	/**
	 * The next page number to request; it starts at 1 for the first fetch.
	 */
	private int current=1;
	boolean over;
	volatile List<Dynamic> list;
	DynamicService dynamicService;
			
	/**
	 * Fetches page 1 off the main thread; rows are built and 111 posted only when the reply is
	 * non-null, and an exception just prints its trace.
	 */
	Thread thread=new Thread(new Runnable() {
		
		@Override
		public void run() {
				try {
					dynamicService = new DynamicService();
					dynamics = dynamicService.GetDynamicsByAccountID(String.valueOf(current), String.valueOf(5), AppConfig.accounts.ID);
					
					if(dynamics!=null){
						initData();
						handler.sendEmptyMessage(111);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tadontai);
		
		//添加活动到管理组中中
		SysApplication.getInstance().addActivity(this);
		//获取应用程序对象
		application = (CatchExcep) getApplication(); 
	    //初始化
		application.init();
		//添加活动到管理组中
		application.addActivity(this);
		init();
		setLister();
		// Started after init so listMessage exists before code 333 sets its adapter.
		thread.start();
	}

	private void init() {
		
		imgBack=(ImageView) findViewById(R.id.img_back_tadontai);
		imgBack.setImageResource(R.drawable.back);
		
		
		imgOther=(ImageView) findViewById(R.id.img_other_tadontai);
		imgOther.setImageResource(R.drawable.dian);
		
		text_more_tadongtai=(TextView) findViewById(R.id.text_more_tadongtai);
		
		listMessage=(ListView) findViewById(R.id.list_message_tadongtai);
		
	}
		
	private void initData() {
		// Runs on the fetching worker thread; mList and myAdapter are replaced with rows for all
		// of dynamics, but the list shows the new adapter only when 333 arrives.
		mList=getData();
		myAdapter = new TadongtaiAddpter(this,mList);
	
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each photo entry is replaced in place: it holds a URL string before this loop
				// and a Bitmap, or null when the download fails, after it.
				for (int i = 0; i < mList.size(); i++) {
					byte[] data=null;
					
			         	try{
							// At this point each photo entry still holds the URL string set by
							// getMap.
							data=ImageUtilsOfsh.getImage((String)mList.get(i).get("photo"));
							String str=new String(data);
							int l=data.length;
							
			         	}catch(Exception e){
							e.printStackTrace();
			         		}

					if(data==null||data.length==0){
						mList.get(i).put("photo", null);
						continue;
					}
					// Waits one 100 ms step; data is non-null here, since a failed download is
					// skipped above, so the loop exits after the first pass.
					do{
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					while(data==null);
					
				
						
					// The decoded image goes through ImageUtils.imageBitmap before it replaces the
					// URL.
					bitmap1 = BitmapFactory.decodeByteArray(data, 0, data.length);
					bitmap1=ImageUtils.imageBitmap(bitmap1);
					mList.get(i).put("photo", bitmap1);	
					
				}
				ist=true;
				
				try {
					// A 100 ms pause comes before posting 333, which attaches the adapter.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(333);
			}
			
			
		}).start();
		
}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// One head image, decoded from the app's file path plus the account's HeadPortrait file,
		// is shared by all rows, since every post belongs to the current account.
		String headPath = FileUtil .filePath(this)+"/"+AppConfig.accounts.HeadPortrait;
		Bitmap bitmap =  BitmapFactory.decodeFile(headPath);
			for (int i = 0; i < dynamics.size(); i++) {
				
				dynamic = dynamics.get(i);
				this.i=i;
				over=false;
				// Content fills the message, textxin and textxiaoxi columns.
				list.add(getMap(bitmap,dynamic.CreteTime,dynamic.Content,dynamic.PhotoPath,dynamic.Content,dynamic.Content,AppConfig.accounts.Nickname,dynamic.ID));
		}
		return list;
	}

	/**
	 * Reassigned on every getMap call; the returned map is the one just built.
	 */
	Map<String, Object> map;
	private Map<String, Object> getMap( Bitmap bitmap, String  date,String message,String photo,String textxin, String textxiaoxi,String nickname,final String Dynamic_id) {
		map = new HashMap<String, Object>();
		map.put("head", bitmap);
		map.put("date", date);
		map.put("message", message);
		
		// The photo entry holds this URL until initData's thread swaps in a Bitmap.
		photo="http://img.example/"+photo;
		map.put("photo", photo);
		// Icon entries are drawable resource ids, not bitmaps.
		map.put("imgxin", R.drawable.xin_h);
		map.put("textxin", textxin);
		map.put("imgxiaoxi", R.drawable.xiaoxi);
		map.put("textxiaoxi", textxiaoxi);
		
		
		
		// 清空上一条动态的评论，等待本条评论加载
		dynamicComments=null;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<DynamicComment> result= dynamicCommentServiceService.GetDynamicCommentsByDynamicID(String.valueOf(1), String.valueOf(5), Dynamic_id);
				dynamicComments= result!=null ? result : new ArrayList<DynamicComment>();
			}
		}).start();
		// Blocks the calling thread until the comment request returns; a null reply counts as
		// no comments.
		while(dynamicComments==null){
			
		}
		
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		// Each comment gets its own nickname thread, and the wait on s_name keeps one lookup in
		// flight at a time, so nicknames line up with their comments.
		for (j=0;j<dynamicComments.size();j++) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String name=null;
					try {
						name=accountsService.GetAccountByKey(dynamicComments.get(j).AccountID).Nickname;
					} catch (Exception e) {
						e.printStackTrace();
					}
					s_name=name!=null ? name : "";
					
					
				}
			}).start();
			
			while(s_name==null){
				
			}
			list.add(getMap(s_name,dynamicComments.get(j).Content));
			s_name=null;
		}
		
		// The "list" entry holds the comment rows in the order the service returned them.
		map.put("list", list);	
		return map;
	}
	private Map<String, Object> getMap(String nickname,String content) {
		Map<String, Object> map = new HashMap<String, Object>();
		// A colon is appended for display, so "runner" becomes "runner:".
		map.put("nickname", nickname+":");
		map.put("content", content);
		return map;
	}

	private void setLister() {
		
		imgBack.setOnClickListener(this);
		imgOther.setOnClickListener(this);
		text_more_tadongtai.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.img_back_tadontai:
			this.finish();
			break;
		case R.id.text_more_tadongtai:
			// The load-more worker is started from the handler, not here.
			handler.sendEmptyMessage(222);
			break;
			
		}
	}
	
	
	/**
	 * For each row, downloads the bytes for the host plus the row's photo entry, decodes them and
	 * stores the Bitmap in that entry. onPostExecute then refreshes the adapter on the main
	 * thread. The value returned is the last Bitmap decoded.
	 */
	public class MYTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Bitmap doInBackground(String... arg0) {
			
			for (int i = 0; i < mList.size(); i++) {
				
				
				byte[] data = HttpUtil.getImageBytes("http://img.example/"+mList.get(i).get("photo"));
				do{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				while(data==null);
				bitmap1 = BitmapFactory.decodeByteArray(data, 0, data.length);
				mList.get(i).put("photo", bitmap1);
			}
			if(bitmap1==null)
				return bitmap1;
			else
				return bitmap1;
			

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground has replaced the photo entries.
			myAdapter.notifyDataSetChanged();
		}

	}
}
