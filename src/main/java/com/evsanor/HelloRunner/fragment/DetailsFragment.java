/*
 * Shows a detail page with price, rating, comments and related fields, and embeds a GameSchedule
 * child fragment holding a weekly time table. onCreateView inflates the layout, initView finds the
 * widgets and commits the child, then setlistener wires the comments view to onClick. The table is
 * built from fixed times in initView, not from arguments, and the text fields are only looked up,
 * not filled, in this class.
 */
package com.evsanor.HelloRunner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.TimeManagement;

import java.util.ArrayList;

public class DetailsFragment extends Fragment implements View.OnClickListener {

	private GameSchedule gameSchedule;			//时间安排的fragment
	
	//定义私有的TextView变量
	private TextView 	details_price;			//单价
	private TextView 	details_comments;		//点评
	private TextView 	details_num;			//月售
	private TextView 	details_ranking;		//排名
	private TextView 	details_age;			//年龄
	private TextView 	details_experience;		//经验
	
	//定义私有Fragment变量
	private FragmentManager 		fm;
	private FragmentTransaction 	transaction;
	
	private RatingBar 		details_ratingbar;	//定义RatingBar
	private FrameLayout 	details_frameLayout;
	private LayoutInflater mInflater;

	//定义一个fragment提供布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = getActivity().getLayoutInflater();
		View view = mInflater.inflate(R.layout.fragment_details, null, false);
		initView(view);
		setlistener();
		return view;
	}

	/**
	 * Also commits a GameSchedule child into details_frameLayout through the child fragment
	 * manager.
	 */
	private void initView(View v) {
		//赋值
		details_price 		= (TextView) 	v.findViewById(R.id.details_price);
		details_ratingbar 	= (RatingBar) 	v.findViewById(R.id.details_ratingbar);
		details_comments 	= (TextView)	v.findViewById(R.id.details_comments);
		details_frameLayout = (FrameLayout)	v.findViewById(R.id.details_frameLayout);
		details_num 		= (TextView)	v.findViewById(R.id.details_num);
		details_ranking 	= (TextView)	v.findViewById(R.id.details_ranking);
		details_age 		= (TextView)	v.findViewById(R.id.details_age);
		details_experience 	= (TextView)	v.findViewById(R.id.details_experience);
		//设置Fragment的fragment管理器
		fm = getChildFragmentManager();
		transaction = fm.beginTransaction();
		gameSchedule = new GameSchedule();
		Bundle bundle = new Bundle();
		ArrayList<String> week1 = new ArrayList<>();
		ArrayList<String> week2 = new ArrayList<>();
		ArrayList<String> week3 = new ArrayList<>();
		ArrayList<String> week4 = new ArrayList<>();
		ArrayList<String> week5 = new ArrayList<>();
		ArrayList<String> week6 = new ArrayList<>();
		ArrayList<String> week7 = new ArrayList<>();
		week1.add("07:00");week1.add("09:00");week1.add("14:00");
		week3.add("07:00");
		week4.add("07:00");
		week5.add("07:00");
		week6.add("07:00");
		week7.add("07:00");
		// Keys "1" to "7" match week1 to week7, and every key is put even when its list is empty:
		// three times for "1", none for "2", and a single 07:00 for "3" to "7".
		bundle.putStringArrayList("1", week1);
		bundle.putStringArrayList("2", week2);
		bundle.putStringArrayList("3", week3);
		bundle.putStringArrayList("4", week4);
		bundle.putStringArrayList("5", week5);
		bundle.putStringArrayList("6", week6);
		bundle.putStringArrayList("7", week7);
		gameSchedule.setArguments(bundle);
		// replace removes any fragment already in the frame, so only one schedule is shown if
		// initView runs again on a recreated view.
		transaction.replace(R.id.details_frameLayout, gameSchedule);
		transaction.commit();
	}

	private void setlistener() {
		 details_comments.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A comments tap only hands the view and a 2000 ms interval to avoidClickRepeat; no other
		// work follows.
		TimeManagement.avoidClickRepeat(v,2000);
	}

}
