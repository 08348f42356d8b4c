/*
 * A Fragment that inflates the square layout and turns four image views into entry points, each
 * starting a different activity. onCreateView looks up the views and registers this fragment as
 * their one shared click listener. onClick then passes the clicked view and 1000 to
 * TimeUtil.avoidClickRepeat and dispatches on the view's id.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.TimeUtil;

import com.evsanor.HelloRunner.DT.xlistviewtest.XListActivity_;

public class SquareActivity extends Fragment implements View.OnClickListener{
	private ImageView imgDongtai;
	private ImageView imgHuodong;
	private ImageView imgPaotuan;
	private ImageView imgGaunfang;
	private Context context;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		// Preferences file "isnative" is opened private to this app;
		// the editor is fetched but nothing here writes through it.
		preferences=getActivity().getSharedPreferences("isnative",Context.MODE_PRIVATE);
		editor=preferences.edit();
		View view=inflater.inflate(R.layout.activity_square, container, false);
		// init must run before setLister, because the listeners are attached to the fields that
		// init assigns.
		init(view);
		setLister();
		return view;
		
	}

	private void init(View view) {
		imgDongtai=(ImageView)view.findViewById(R.id.dongtai);
		imgHuodong=(ImageView)view.findViewById(R.id.huodong);
		imgPaotuan=(ImageView)view.findViewById(R.id.paotuan1);
		imgGaunfang=(ImageView)view.findViewById(R.id.guanfang);
	}
	private void setLister() {
		imgDongtai.setOnClickListener(this);
		imgHuodong.setOnClickListener(this);
		imgPaotuan.setOnClickListener(this);
		imgGaunfang.setOnClickListener(this);
		

	}
	
	@Override
	public void onClick(View v) {
		
		
		// Runs for every click before the id is checked, including ids that no case matches.
		TimeUtil.avoidClickRepeat(v, 1000);
		// Each case matches one of the four views registered in setLister; any other id falls
		// through to default and does nothing.
		switch (v.getId()) {
		case R.id.dongtai:
			Intent intent=new Intent(getActivity(),XListActivity_.class);
			startActivity(intent);
			break;
		case R.id.paotuan1:
			Intent intent1=new Intent(getActivity(),RunnerTeamActivity.class);
			startActivity(intent1);
			break;
		case R.id.guanfang:
			Intent intent3 = new Intent(getActivity(),Official1Activity.class);
			startActivity(intent3);
			break;
			case R.id.huodong:
        	    Intent intent2 = new Intent(getActivity(), HuoDongActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
		
	}
	
	
	

}
