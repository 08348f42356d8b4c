/*
 * Shows a five-row filter screen: a master switch row, a photo on/off row, and three rows that
 * open choice dialogs for gender, age and sort order. The row click listener changes shared state
 * (isKai, pickChecked, the icon ids and the static selection strings) and then calls
 * notifyDataSetChanged. The anonymous BaseAdapter reads that same state back in getView to draw
 * each row. Confirming while the switch is on starts MainActivity with the three selections in a
 * Bundle; otherwise confirming, like the back button, just closes the screen.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.SAlertDialog0fmy;
import com.evsanor.HelloRunner.util.SysApplication;

public class ShaiXuanActivity extends Activity{

	ListView mylist;
	BaseAdapter adapter;
	int positions;
	ViewHolder holder = null;
	/**
	 * Master switch state; while false, isEnabled blocks rows 1-4 and getView draws their text in
	 * light grey.
	 */
	boolean isKai = true ;
	/**
	 * Photo toggle state; turning the master switch off clears it, but turning the switch back on
	 * leaves it cleared.
	 */
	boolean pickChecked = true ;
	/**
	 * Icon resource drawn in row 0 (imagepick1) and row 1 (imagepick2), each holding either
	 * imageId[0] or imageId[1].
	 */
	int imagepick1,imagepick2 ;
	StringBuffer sb_text;
	ImageView mohu;
	private CatchExcep application;
	/**
	 * Static, so the chosen values carry over into later instances of this activity for as long as
	 * the process lives; "不限" is also the last entry of each option array.
	 */
	static String sexs="不限",ages = "不限" ,pages="不限";
	/**
	 * Row labels indexed by list position; getCount's fixed 5 must match this length.
	 */
	String[] text = {"   筛选开关","   有照片","   性别","   年龄","   排序"};
	/**
	 * Index 0 is the icon drawn for on, index 1 for off.
	 */
	int[] imageId = {R.drawable.kaiguan,R.drawable.kaiguan_close};
	String[]  age = {"00后","90后","80后","70后","60后","不限"};
	String[] order = {"离我最近","信誉最高","等级最高","不限"};
	String[] gender = {"男","女","不限"};
	TextView yue_wan_cheng; //约完成
	ImageView back;
	SAlertDialog0fmy dialog;
	/**
	 * Screen width in pixels; the adapter sizes every row column as a fraction of it, so it must
	 * be set before the list first draws.
	 */
	int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shaixuan);
		SysApplication.getInstance().addActivity(this);
        application = (CatchExcep)getApplication();
        application.init();
        application.addActivity(this);
		// Runs before the adapter is created and attached, because getView reads width.
		getWindowWidth();
		init();
		
		mylist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0 ) {
					if (isKai) {
						// Switching off also forces the photo toggle and both icons to off, greys
						// the list and shows the mohu overlay; switching on only restores row 0's
						// icon and hides the overlay.
						isKai = false ;
						pickChecked = false;
						imagepick1 = imageId[1];
						imagepick2 = imageId[1];
						mylist.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
						mohu.setVisibility(mohu.VISIBLE);
					}else {
						isKai = true ;
						imagepick1 = imageId[0];
						mohu.setVisibility(mohu.INVISIBLE);
					}
					
					adapter.notifyDataSetChanged();
				}else if(position == 1 && isKai){
					if (pickChecked) {
						pickChecked = false;
						imagepick2 = imageId[1];
					}else {
						pickChecked = true;
						imagepick2 = imageId[0];
					}
					adapter.notifyDataSetChanged();
				}else if( isKai ){
					alertDialog(position);
					
				}
			}
		});
		// Sets both icons to the on image, matching the initial true values of isKai and
		// pickChecked.
		adapterData();
		baseAdapter();
		mylist.setAdapter(adapter);
		
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		yue_wan_cheng.setOnClickListener(new OnClickListener(){   //只传输 性别，年龄，排序条件

			@Override
			public void onClick(View v) {
				if (isKai) {
					
					Bundle bd = new Bundle(); //Bundle，其它 Activity 索要数据
					bd.putString("Sex", sexs);
					bd.putString("Age", ages);
					bd.putString("Page", pages);
					// Only sex, age and sort order are sent; the photo toggle is not part of the
					// extras.
					bd.putString("fragment", "PersonalRangeActivity");
					Intent intent = new Intent(ShaiXuanActivity.this,com.evsanor.HelloRunner.activity.MainActivity.class);
					intent.putExtras(bd);
					
					startActivity(intent);
				}else {
					finish();
				}
			}
			
		});
		
	}
	
	private void adapterData() {
		imagepick1 = imagepick2 = imageId[0];; 
	}

	/**
	 * Builds a dialog from the option array for the row and a title, then wires its list so that a
	 * tapped index selects the matching array entry, stores it in the static field, redraws the
	 * filter list and dismisses the dialog.
	 */
	private void alertDialog(int position) {
		switch (position) {
		case 2:
			dialog = new SAlertDialog0fmy(this);
			dialog.adapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item, gender);
			dialog.str = "性别";
			dialog.list.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					
					sexs = gender[position];
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				}
				
			});break;
		case 3:
			dialog = new SAlertDialog0fmy(this);
			dialog.adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, age);
			dialog.str = "年龄";
			dialog.list.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ages = age[position];
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				}
				
			});break;
		case 4 :
			dialog = new SAlertDialog0fmy(this);
			dialog.adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, order);
			dialog.str = "排序";
			dialog.list.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					pages = order[position];
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				}
				
			});
			}
		// Precondition: position is 2, 3 or 4, so one case has just assigned dialog and configured
		// its list.
		dialog.show();
	}

	private void getWindowWidth() {
		WindowManager wm = this.getWindowManager(); 
		               
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();  
		     
		display.getMetrics(dm);
		width = dm.widthPixels;
		
	}

	private void baseAdapter() {
		adapter = new BaseAdapter() {
		
			@Override
			public int getItemViewType(int position) {
				// Delegates, so the list uses a single view type and any recycled row can be
				// reused for any position.
				return super.getItemViewType(position);
			}
			
			public View getView(int position, View convertView, ViewGroup parent) {
				//用convertView实现缓存
				positions = position;
				// Row views are created only when there is no recycled view; the holder is stored
				// as the tag of the LinearLayout that getView returns, so a recycled convertView
				// is that layout.
				if (convertView == null){
					 // holder is an activity field, overwritten on every call, so it refers to the
					 // most recently drawn row.
					 holder=new ViewHolder();
					 holder.line = new LinearLayout(ShaiXuanActivity.this);
					 holder.tv1 = new TextView(ShaiXuanActivity.this);
					 holder.image = new ImageView(ShaiXuanActivity.this);
					 holder.tv2 = new TextView(ShaiXuanActivity.this);
					 holder.tv3 = new TextView(ShaiXuanActivity.this);
					 holder.line.setTag(holder);
				}else{//得到实例
					holder=(ViewHolder) convertView.getTag();
				}
				// Layout, colours and text are reapplied on every call because a recycled row may
				// last have shown a different position; row height is fixed at 85 px.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,85);
				holder.line.setLayoutParams(params);
				holder.line.setOrientation(LinearLayout.HORIZONTAL);
				holder.line.setVerticalGravity(Gravity.CENTER_VERTICAL);
				if (position == 0) {
					// Row 0 stays black even while the switch is off, since it is the one row that
					// remains enabled.
					holder.tv1.setTextColor(Color.argb(0xff,0x00,0x00,0x00));
				}else {
					if (isKai) {
						holder.tv1.setTextColor(Color.argb(0xff,0x55,0x55,0x55));
					}else {
						holder.tv1.setTextColor(Color.argb(0xff,0xbb,0xbb,0xbb));
					}
					
				}
				holder.tv1.setTextSize(18);
				// Integer division happens first: with width 1080 this gives 1080/10*8 = 864 px
				// for the label and 1080/10*1 = 108 px as the icon's max width.
				holder.tv1.setWidth(width /10*8);
				holder.tv1.setText(text[position]);
				holder.tv1.setGravity(Gravity.LEFT);
				
				holder.image.setId(position);
				if (position == 0) {
					holder.image.setImageResource(imagepick1);
				}else {
					holder.image.setImageResource(imagepick2);
				}
				holder.image.setMaxHeight(20);
				holder.image.setMaxWidth(width /10*1);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				
				if (isKai) {
					holder.tv2.setTextColor(Color.GRAY);
					holder.tv3.setTextColor(Color.GRAY);
				}else {
					holder.tv2.setTextColor(Color.argb(0xff,0xbb,0xbb,0xbb));
					holder.tv3.setTextColor(Color.argb(0xff,0xbb,0xbb,0xbb));
				}
				holder.tv2.setTextSize(18);
				holder.tv2.setWidth(width/5);
				holder.tv2.setId(position);
				
				// Rows 0 and 1 set no value text, but they do not add tv2 to the row either.
				switch(position){
				case 2 :holder.tv2.setText(sexs); break;
				case 3:holder.tv2.setText(ages);break;
				case 4:holder.tv2.setText(pages);break;
				}
				
				holder.tv2.setGravity(Gravity.RIGHT);
				
				holder.tv3.setTextSize(35);
				holder.tv3.setWidth(width/12);
				holder.tv3.setHeight(30);
				holder.tv3.setText(" >");
				holder.tv3.setPadding(0, 0, 0, 18);
		
				// Children are removed first because a recycled layout still holds the views from
				// its previous row. Rows 2-4 re-split the width into fifteenths; with width 1080
				// this gives 72*8 = 576, 72*5 = 360 and 72*2 = 144 px.
				if (position < 2 ) {
					holder.line.removeAllViews();    //删除已有视图
					holder.line.addView(holder.tv1); //重新添加
					holder.line.addView(holder.image);
				}else {
					holder.line.removeAllViews();  //删除已有视图
					holder.tv1.setWidth(width /15*8);
					holder.tv3.setSingleLine();
					holder.tv2.setWidth(width/15*5);
					holder.tv3.setWidth(width/15*2);
					holder.line.addView(holder.tv1);//重新添加
					holder.line.addView(holder.tv2);
					holder.line.addView(holder.tv3);
				}
				
				return holder.line;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// Rows are not backed by data objects; getView builds their content from the text
				// array and the state fields.
				return null;
			}

			@Override
			public int getCount() {
				return 5;
			}
			// While the switch is off, rows 1-4 are disabled, but row 0 stays enabled so the
			// switch can be turned back on.
			public boolean isEnabled(int position) { //不可点击
				if (!isKai && position >0) {
					return false;
				}else {
					return true;
				}
				
			};
		};
	}
	
	private String get_tv2(int position) {
		TextView tv2 = (TextView) adapter.getView(position, holder.tv2, holder.line);
		return (String)tv2.getText();
 	}

	/**
	 * Must run after setContentView, since it looks the views up in the activity_shaixuan layout.
	 */
	private void init() {
		yue_wan_cheng = (TextView) findViewById(R.id.yue_wan_cheng);
		back = (ImageView) findViewById(R.id.back);
		mohu = (ImageView) findViewById(R.id.mohu);
		mylist = (ListView) findViewById(R.id.yue_shaixuan);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Views making up one row, created once per recycled row; line is the container that getView
	 * returns and that carries this holder as its tag.
	 */
	public final class ViewHolder {
		LinearLayout line;
		public TextView tv1;
		public ImageView image;
		public TextView tv2;
		public TextView tv3;
		}
	
 }
