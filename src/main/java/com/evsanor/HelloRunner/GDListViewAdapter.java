/*
 * Renders a feed of posts, each a map of string fields, into list rows, and lets the user like or
 * unlike each post. getView builds a row once per position and keeps it in the static viewCache.
 * It fetches the post photo on a background thread and hands it to the UI thread through handler.
 * A like click updates the counter at once, then calls DynamicZanService on a worker thread and
 * adjusts the row again when the result is posted back. The items list and the
 * zanedFlags/unzanedFlags arrays, indexed by position, are shared by all of these paths, so
 * addItem must keep the flag arrays at least as long as items.
 */
package com.evsanor.HelloRunner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.HelloRunner.model.DynamicZan;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.DynamicZanService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.FileUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDListViewAdapter extends BaseAdapter implements OnClickListener{
	Context context;
	private LayoutInflater inflater;
	private LayoutInflater infalter1;
	private List<Map<String, Object>> items;
	// Views are kept per position instead of reusing convertView
	private static Map<Integer, View> viewCache = new HashMap<Integer, View>();
	
	AccountsService accountsService;	
	/**
	 * True once a like has been counted locally for that position. Together with unzanedFlags it
	 * lets the counter move by at most one in each direction between toggles, even though both the
	 * click and the server reply try to adjust it.
	 */
	private boolean[] zanedFlags;
	private boolean[] unzanedFlags;
	GDongTaiActivity activity = new GDongTaiActivity();
	Handler handler = new Handler();
	DynamicZanService service = new DynamicZanService();
	/**
	 * Written by a worker thread and read in the runnable that thread posts to handler. These
	 * fields are shared by every row, so they hold the result of whichever call finished last.
	 */
	String createZanResult;
	String deleteZanResult;
	public GDListViewAdapter(List<Map<String, Object>> mList, Context context){
		// viewCache is static, so rows built for an earlier adapter instance would otherwise be
		// returned for the same positions.
		viewCache.clear();
		if(items != null){
			items.clear();
		}
		this.context = context;
		// The caller's list is kept as is, not copied, so the rows that addItem appends also show
		// up in the caller's list.
		items = mList;
		// The flag arrays start with 100 spare slots; addItem grows them when appended rows need
		// more.
		zanedFlags = new boolean[mList.size() + 100];
		unzanedFlags=new boolean[mList.size() + 100];
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalter1 = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		accountsService=new AccountsService();
	}
	public void addItem(List<Map<String,Object>> item){
		items.addAll(item);
		// Arrays.copyOf pads with false. For example, 10 initial rows give arrays of length 110;
		// appending 120 rows makes items 130 long, so both arrays grow to 130 and the new slots
		// start unliked.
		zanedFlags = Arrays.copyOf(zanedFlags, Math.max(zanedFlags.length, items.size()));
		unzanedFlags = Arrays.copyOf(unzanedFlags, Math.max(unzanedFlags.length, items.size()));
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

	// convertView is ignored. A row is inflated and bound only on the first request for its
	// position, and later calls return the cached view without binding it again.
	View convertView1 = viewCache.get(position);

	if(convertView1 == null){ 
		final ImageView img_head_dongtai;
	    convertView1 = inflater.inflate(R.layout.activity_gdong_tai_list_item, null);
	    img_head_dongtai = (ImageView) convertView1.findViewById(R.id.img_head_dongtai);
	    // Every row shows the logged-in account's head portrait read from the app's file
	    // directory, not the poster's.
	    String filePath=FileUtil.filePath(context)+"/"+AppConfig.accounts.HeadPortrait;
	    Bitmap bm= BitmapFactory.decodeFile(filePath);
	    img_head_dongtai.setImageBitmap(bm);
		final TextView txt_name_dongtai = (TextView) convertView1.findViewById(R.id.txt_name_dongtai);
		txt_name_dongtai.setText(String.valueOf(items.get(position).get("gdname")));
		TextView txt_time_dontai = (TextView) convertView1.findViewById(R.id.txt_time_dontai);
		txt_time_dontai.setText(getTime(String.valueOf(items.get(position).get("date"))));
		TextView text_date_gdontai = (TextView) convertView1.findViewById(R.id.text_date_gdontai);
		text_date_gdontai.setText("　　"+String.valueOf(items.get(position).get("message")));
		final ImageView img_date_gdongtai = (ImageView) convertView1.findViewById(R.id.img_date_gdongtai);
		// Opening the URL blocks, so the download runs off the UI thread. The drawable is applied
		// through handler.post so the ImageView is touched only on the main thread, and a failed
		// load (null) leaves the image unchanged.
		new Thread(new Runnable(){
			boolean b=true;
			@Override
			public void run() {
				if(b){
				final Drawable drawable = loadImageFromNetwork((String) items.get(position).get("photo"));
				if(drawable ==null){
					return;
				}
				
				handler.post(new Thread(new Runnable(){
					@Override
					public void run() {
						img_date_gdongtai.setImageDrawable(drawable);
						b=false;
						activity.handler.sendEmptyMessage(4444);
					}
				}));
				}
			}	 
		}).start();		
		
		
		LinearLayout layout = (LinearLayout) convertView1.findViewById(R.id.pinglun_huifu);
		
		// Adds three comment rows labelled by the loop index: names "0", "1", "2" with contents
		// "0", "3", "6".
		for(int i=0;i<3;i++){
			View viewpinglun= infalter1.inflate(R.layout.activity_gdong_tai_pinglun, null);;
			TextView name = (TextView) viewpinglun.findViewById(R.id.name_ping);
			TextView content = (TextView) viewpinglun.findViewById(R.id.ping_content);
			name.setText(String.valueOf(i));
			content.setText(String.valueOf(i * 3));
			layout.addView(viewpinglun);
		}
		
		final LinearLayout pinglun_touxiang = (LinearLayout) convertView1.findViewById(R.id.pinglun_touxiang);
		ImageView view = (ImageView) convertView1.findViewById(R.id.img_head_1);

		
		final TextView text_xin_gdongtai = (TextView) convertView1.findViewById(R.id.text_xin_gdongtai);
		
		text_xin_gdongtai.setText(String.valueOf(items.get(position).get("textxin")));
		
		
		final TextView text_xiaoxi_gdongtai = (TextView) convertView1.findViewById(R.id.text_xiaoxi_gdongtai);
		text_xiaoxi_gdongtai.setText(String.valueOf(items.get(position).get("textxiaoxi")));
		final ImageView img_xin_gdongtai = (ImageView) convertView1.findViewById(R.id.img_xin_gdongtai);
		
		// Only "zan" equal to "1" selects xin_r; "0", "-1" or any other string selects xin_h.
		if(items.get(position).get("zan").equals("1")){			
			img_xin_gdongtai.setImageResource(R.drawable.xin_r);
		}else{
			img_xin_gdongtai.setImageResource(R.drawable.xin_h);
		}
		
		//点赞效果
		LinearLayout jiazan_layout = (LinearLayout) convertView1.findViewById(R.id.jiazan_layout);
		
		jiazan_layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
	
				
			// Unlike path. If this position has not already been decremented, the count drops
			// immediately and "zan" becomes "-1". For example, textxin "5" shows 4 at once, and
			// the server reply does not subtract again because unzanedFlags is now true.
			if(items.get(position).get("zan").equals("1")){
				if(!unzanedFlags[position]){									
				
				  text_xin_gdongtai.setText(String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) -1));
				  img_xin_gdongtai.setImageResource(R.drawable.xin_h);
				  items.get(position).put("textxin", String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) -1));
				  unzanedFlags[position] = true;
				  zanedFlags[position] = false;
				  items.get(position).put("zan", "-1");
				 
				}
				new Thread(new Runnable(){
					@Override
					public void run() {
						deleteZanResult= service.DeleteDynamicZanByAccountKeyAndDynamicKey(AppConfig.accounts.ID,(String) items.get(position).get("Dynamic_id"));
						service.GetDynamicaZanCount((String) items.get(position).get("Dynamic_id"));
						handler.post(new Runnable(){
							@Override
							public void run() {
								// The service returns "-1" on failure. Only the icon is restored
								// in that case; the count and the flags stay as the click left
								// them.
								if(deleteZanResult.equals("-1")){
									Toast.makeText(context, "取消赞失败", Toast.LENGTH_SHORT).show();
									img_xin_gdongtai.setImageResource(R.drawable.xin_r);
								}else{
									 Toast.makeText(context, "已取消赞",  Toast.LENGTH_SHORT).show();									 
									 img_xin_gdongtai.setImageResource(R.drawable.xin_h);
									 items.get(position).put("zan", "0");
									 
									 if(!unzanedFlags[position]){
										 text_xin_gdongtai.setText(String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) -1));
										  items.get(position).put("textxin", String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) -1));
										  unzanedFlags[position] = true;
										  zanedFlags[position] = false;
										  
											 items.get(position).put("zan", "-1");

										 }
								}
							}
						});
					}
				}).start();
			}else{
				// Like path. The account ID and post ID go into a DynamicZan, which
				// StringUtil.reflect serializes into the request body passed to CreateDynamicZan.
				DynamicZan dynamicZan=new DynamicZan();
				dynamicZan.AccountID=AppConfig.accounts.ID;
				dynamicZan.DynamicID=(String) items.get(position).get("Dynamic_id");
				final String data =StringUtil.reflect(dynamicZan);
				// Increments at most once per toggle: textxin "5" becomes 6 here, and the success
				// handler skips its own increment because zanedFlags is now set.
				if(!zanedFlags[position]){
					
					text_xin_gdongtai.setText(String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) +1));
					img_xin_gdongtai.setImageResource(R.drawable.xin_r);//点赞的图片
					items.get(position).put("textxin", String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) +1));
					zanedFlags[position] = true;
					unzanedFlags[position] = false;
					items.get(position).put("zan", "1");
				
				}			
				new Thread(new Runnable(){
					
					@Override
					public void run() {
						createZanResult=service.CreateDynamicZan(data);
						handler.post(new Runnable(){
							@Override
							public void run() {
								if(createZanResult.equals("-1")){
									Toast.makeText(context, "加赞失败", Toast.LENGTH_SHORT).show();
									img_xin_gdongtai.setImageResource(R.drawable.xin_h);
								}else{
									 Toast.makeText(context, "加赞成功",  Toast.LENGTH_SHORT).show();
									 img_xin_gdongtai.setImageResource(R.drawable.xin_r);//点赞的图片
									 items.get(position).put("zan", "1");
									 if(!zanedFlags[position]){										 
											text_xin_gdongtai.setText(String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) +1));
											 items.get(position).put("textxin", String.valueOf(Integer.parseInt((String) items.get(position).get("textxin")) +1));
											  zanedFlags[position] = true;
											  unzanedFlags[position] = false;
											  items.get(position).put("zan", "1");
									}
									
								}
							}
						});
					}					
				}).start();
				  
				}
							
		}
		});
	ImageView img_xiaoxi_gdongtai = (ImageView) convertView1.findViewById(R.id.img_xiaoxi_gdongtai);
	img_xiaoxi_gdongtai.setImageResource(R.drawable.xiaoxi);
	img_xiaoxi_gdongtai.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			popupView(v);
		}
	});
	}
	viewCache.put(position, convertView1);

	return convertView1;
	}
	@Override
	public void onClick(View arg0) {
		
	}
	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes the rows themselves unselectable, so clicks
		// reach only the inner views that have listeners.
		return false;
	}
	private void popupView(View v){
		
		
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getTime(String s){
		Date dt = new Date();
		Long time = dt.getTime();
		Date date = null;
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒"); 
		try {
			 date = sdf.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long longDate = date.getTime();
		int i = s.indexOf(" ");
		long timecc = (time - longDate);
		return  timecc > (long) 24 * 60 * 60 * 1000 ? s.substring(0, i) : 
			    timecc > (long) 60 * 60 * 1000 ? String.valueOf(timecc / (60 * 60 * 1000)) + "小时前" :
			    timecc > (long) 60 * 1000 ? String.valueOf(timecc / (1000 * 60)) + "分钟前" :
			    String.valueOf(timecc / (1000)) + "秒前";	
	}
	/**
	 * Any IOException is swallowed and null is returned, which the photo loader treats as "leave
	 * the image unchanged". The call blocks, so it is only invoked from the background thread in
	 * getView.
	 */
	private  Drawable loadImageFromNetwork(String imageUrl){
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(new URL(imageUrl).openStream(),"image.jpg");
		} catch (IOException e) {
		}
		return drawable;
	}
}
