/*
 * Lists PersonInfoVO friends grouped under letter headers and implements SectionIndexer. The
 * section for a row is the first char of its sortLetters. getView binds the gender icon and loads
 * the head image through Picasso. It shows the letter header only on the first row of each
 * section. It sets the display name by matching the row's userId against the Firend records in
 * list1: it uses the matching side's user tag when that tag is not empty, and the nickName
 * otherwise. updateListView replaces only list, while updateListView1 replaces both lists; each
 * then calls notifyDataSetChanged.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.MyFriendActivity;
import com.evsanor.HelloRunner.model.Firend;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.util.ImageMogr;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.MyOkhttpDownLoader;
import com.evsanor.HelloRunner.util.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyFriendAdapter extends BaseAdapter implements SectionIndexer {

	private List<PersonInfoVO> list = null;
	private List<Firend> list1 = null;
	private Context mContext;
	private Picasso picasso;
	private ImageMogr imageMogr;
	/**
	 * Set only in the constructor; when it equals MyFriendActivity.XUANZE every row shows its
	 * checkbox.
	 */
	private String type;
	private int[] gradenum = { R.mipmap.l1, R.mipmap.l2, R.mipmap.l3, R.mipmap.l4,
			R.mipmap.l5, R.mipmap.l6, R.mipmap.l7, R.mipmap.l8, R.mipmap.l9, R.mipmap.l10, };

	public MyFriendAdapter(Context mContext, List<PersonInfoVO> list, List<Firend> list1,
			String type) {
		this.mContext = mContext;
		this.list = list;
		this.list1 = list1;
		this.type = type;
	}
	
	/**
	* 当ListView数据发生变化时,调用此方法来更新ListView
	* @param list
	*/
	public void updateListView(List<PersonInfoVO> list){
		// Only the person list changes here; display names still come from the existing list1.
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void updateListView1(List<PersonInfoVO> list,List<Firend> Ffiend){
		this.list1 = Ffiend;
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		final PersonInfoVO personInfoVO = list.get(position);
		ViewHolder viewHolder = null;
		if (picasso == null) {
			picasso = new Picasso.Builder(mContext).downloader(new MyOkhttpDownLoader(mContext)).build();
		}
		imageMogr = new ImageMogr();
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_my_friend_list,
					null);
			viewHolder.my_friend_list_nickname = (TextView) view
					.findViewById(R.id.friend_request_list_nickname);
			viewHolder.my_friend_list_initial = (TextView) view
					.findViewById(R.id.my_friend_list_initial);
			viewHolder.my_friend_list_head_img = (RoundImageView) view
					.findViewById(R.id.coach_information_head_img);
			viewHolder.my_friend_list_gender = (RoundImageView) view
					.findViewById(R.id.my_friend_list_gender);
			viewHolder.my_friend_list_grade_img = (ImageView) view
					.findViewById(R.id.my_friend_list_grade_img);
			viewHolder.my_friend_list_coach_img = (ImageView) view
					.findViewById(R.id.my_friend_list_coach_img);
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The checkbox is only ever made visible here, never hidden, so rows otherwise keep the
		// layout's default.
		if (type.equals(MyFriendActivity.XUANZE)) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		}
		// Only a sex value of exactly "男" gets the boy icon; any other value gets the girl icon.
		if (list.get(position).sex.equals("男")) {
			viewHolder.my_friend_list_gender.setImageDrawable(mContext
					.getResources().getDrawable(R.mipmap.boy));
		} else {
			viewHolder.my_friend_list_gender.setImageDrawable(mContext
					.getResources().getDrawable(R.mipmap.girl));
		}
		ImageView my_friend_list_grade_img = viewHolder.my_friend_list_head_img;
		String url = ImgUrlUtil.getImgUrl(my_friend_list_grade_img, list.get(position).headImg, "thumbnail");
		// Picasso shows touxiang until the image loads, and fit() scales it to the head view's
		// measured size.
		Picasso.with(mContext).load(url)
				.placeholder(R.mipmap.touxiang).fit().into(viewHolder.my_friend_list_head_img);
		// For rows 3 and 4 whose sortLetters start with "B": row 3 gives section 66,
		// getPositionForSection(66) returns 3, so the header shows; row 4 also gets 3 back, so its
		// header is hidden. A lowercase first letter never matches, because candidates are
		// upper-cased before comparison.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.my_friend_list_initial.setVisibility(View.VISIBLE);
			viewHolder.my_friend_list_initial.setText(personInfoVO.sortLetters);
		} else {
			viewHolder.my_friend_list_initial.setVisibility(View.GONE);
		}
		
		// Each Firend record is checked, and a later match overwrites an earlier one. If none
		// matches, the nickname text is left as it was before this call.
		for(int i=0;i<list1.size();i++)
		{
			// The response side is tested first; the request side is only checked when responseId
			// does not match.
			if (list1.get(i).responseId.toString().equals(list.get(position).userId)) {
				if(!"".equals(list1.get(i).responseUserTag)){
					viewHolder.my_friend_list_nickname.setText(list1.get(i).responseUserTag);
				}else{
					viewHolder.my_friend_list_nickname.setText(list.get(position).nickName);
				}
			} else if (list1.get(i).requestId.toString().equals(list.get(position).userId)) {
				if(!"".equals(list1.get(i).requestUserTag)){
					viewHolder.my_friend_list_nickname.setText(list1.get(i).requestUserTag);
				}else{
					viewHolder.my_friend_list_nickname.setText(list.get(position).nickName);
				}
			}
		}
		return view;
	}

	public class ViewHolder {
		public TextView my_friend_list_nickname;
		public TextView my_friend_list_initial;
		public RoundImageView my_friend_list_head_img;
		public RoundImageView my_friend_list_gender;
		public ImageView my_friend_list_grade_img;
		public ImageView my_friend_list_coach_img;
		public CheckBox checkBox;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first char as its int code, e.g. 'A' gives 65; an empty sortLetters throws
		// StringIndexOutOfBoundsException.
		return list.get(position).sortLetters.charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// A linear scan that returns the first matching index, or -1 if no row's upper-cased first
		// letter equals section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Trims the string, then upper-cases its first char: "  alice" gives "A", while a
		// non-Latin first char gives "#". An all-blank string throws, because substring(0, 1)
		// needs at least one char.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}

	}

	public Object[] getSections() {
		return null;
	}

}
