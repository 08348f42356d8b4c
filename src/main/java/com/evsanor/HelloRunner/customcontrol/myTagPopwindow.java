/*
 * Pop-up window that shows a grid of eight preset tags, chosen by gender, and lets the user select
 * up to two. The chosen tags are written comma-joined into the TextView passed in, whose starting
 * text preselects matching tags when the rows are drawn. TagAdapter fills the shared data and
 * ischeck arrays that onItemClick reads. Each grid cell carries its position as a view tag so the
 * click handler can find it.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.NullUtil;

/*
 * 个人标签编辑对话框
 */
public class myTagPopwindow extends PopupWindow implements AdapterView.OnItemClickListener{
	private Context context;
	private View conentView;
	private GridView gridView_tag;
	private String txt="";/*文本内容*/
	private TextView textView;
	private String [] boyTag;
	private String [] girlTag;
	private String data[];/*保存控件的值*/
	private boolean[] ischeck; /*保存控件当前点击状态*/
	int w;/* 屏幕的宽 */

	public myTagPopwindow(Activity context,boolean isboy, TextView txt) {
		this.context=context;
		this.textView=txt;
		this.txt=txt.getText().toString().trim();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(
				R.layout.dialog_popwindow, null);
		context.getWindowManager().getDefaultDisplay().getHeight();
		// With screen width w, the window is w/4*3+50 wide; for w = 1080 that is 810+50 = 860
		// pixels.
		w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w / 4 * 3+50); /*根据屏幕的宽度来设置显示的宽度*/
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Focusable plus outside-touchable, together with the background set below, lets a tap
		// outside close the window.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		gridView_tag=(GridView) conentView.findViewById(R.id.gridView_tag);
		/*数据初始化*/
		if(isboy){
			boyTag=new String [] { "暖男","肌肉男","熟男","高富帅","减肥中","爱跑步","文艺范","屌丝" };
			gridView_tag.setAdapter(new TagAdapter(boyTag));
		}else {
			girlTag=new String [] { "小萝莉","女汉子","白富美","减肥中","女神经","气质佳","爱跑步","萌妹子" };
			gridView_tag.setAdapter(new TagAdapter(girlTag));
		}	
		gridView_tag.setOnItemClickListener(this);
		/**
		 * 去掉 gridView 默认的点击效果，选中颜色由程序主动改变
		 */
		gridView_tag.setSelector(new ColorDrawable(0));

	}

	/**
	 * <p>显示popwindow</p>
	 * @param parent 以parent为父控件向下弹出 点击其他区域自动收起 
	 */
	public void showPopupWindow(View parent) {
		// Acts as a toggle: a call while the window is shown closes it. The x offset (w/4-50)/2
		// splits the width the window leaves over; for w = 1080 it is 110, and 110+860+110 = 1080.
		if (!this.isShowing()) {
			// 已中心点为准，居中显示
			 this.showAsDropDown(parent,(w / 4 - 50)/ 2,0,Gravity.LEFT|Gravity.BOTTOM);
		} else {
			this.dismiss();
		}
	}
	
	private final class ViewHolder {
		TextView text;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// The count is taken before this click changes anything, so with two tags already
		// selected, a tap on a third unselected tag does nothing.
		int num=0;/*已选中个数*/
		int i = -1;
		for(i=0;i<ischeck.length;i++){
			if(ischeck[i]){
				num++;/*记录当前已选中的个数*/
			}
		}
		// Finds the cell by the Integer position tag set in getView; searching from the root view
		// covers the whole pop-up.
		TextView textView=(TextView) gridView_tag.getRootView().findViewWithTag(position);
		
		// Tapping a selected tag clears it and restores the unselected colours used in getView.
		if(ischeck[position]){/*选中了再点到单独一个应该恢复选中状态*/
			textView.setTextColor(Color.parseColor("#276B77"));
			textView.setBackgroundResource(R.color.transparent);
			ischeck[position]=false;/*取消选中*/
		}else {
			/*选中2个最多*/
			if(num<2){
				textView.setBackgroundResource(R.drawable.biankuang_bg);
				textView.setTextColor(Color.LTGRAY);
				ischeck[position]=true;/*设置为选中*/
			}
		}
		
		//遍历一下所有状态为true的数据 将其给textview赋值并显示出来
		String tag_s="";
		// Rebuilds the text from the selected flags in index order; for example, boy tags 3 and 0
		// selected give "暖男,减肥中".
		for(i=0;i<ischeck.length;i++){
			if(ischeck[i]){
				if(!NullUtil.isEmpty(tag_s)){
					tag_s+=",";
				}
				tag_s+=data[i];
			}
		}
		this.textView.setText(tag_s);
		// txt is updated as well, so cells redrawn later reflect the new selection.
		txt=tag_s;
	}
	
	
	private class TagAdapter extends BaseAdapter{
		/**
		 * Creating the adapter replaces data and resets every flag to unselected, so both arrays
		 * match the tag set shown.
		 */
		public TagAdapter(String[] tags) {
			data=tags;
			ischeck=new boolean[tags.length];
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView=new TextView(context);
			textView.setText(data[position]);
			ViewHolder holder = null;
			//如果我们的自定义选中状态的View为空的话，则重新获取
			if(convertView==null){
				// Rows inflate item_schedule_time, and recycled views are reused through the
				// ViewHolder kept in the view's tag.
				convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.item_schedule_time, parent, false);
				holder = new ViewHolder();
				/* 得到各个控件的对象 */
				holder.text = (TextView) convertView.findViewById(R.id.item_schedule_time_text);
				//将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}	
			holder.text.setText(data[position]);
			// This position tag is the key that onItemClick uses to find the cell.
			holder.text.setTag(position);/*设置一个tag方便取值*/
			// Uses a substring match on the current text (rewritten on each selection) to
			// preselect tags, and a drawn row can only set its flag to true here, never clear it.
			if(!NullUtil.isEmpty(txt)&&txt.contains(data[position])){/*如果是被选中*/
				//选中状态的话
				holder.text.setBackgroundResource(R.drawable.biankuang_bg);
				holder.text.setTextColor(Color.LTGRAY);
				ischeck[position]=true;
			}else {
				//不选中状态
				holder.text.setBackgroundResource(R.drawable.transparent);
				holder.text.setTextColor(Color.parseColor("#276B77")); //没有选中的数据 设置未选中颜色
			}
			holder.text.setTextSize(16.0f);
			return convertView;
		}	
	}
	
}
