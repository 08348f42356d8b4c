/*
 * Builds a side menu: a list of six entries from parallel arrays of labels, icons and target
 * activity classes, plus an exit button. Picking an entry first checks login. Entries 4 and 5 then
 * start a pop-up animation through MainActivity, entry 0 opens the community screen, and the rest
 * start the matching activity and close the menu. The exit button clears stored user data, calls
 * SDKCoreHelper.logout(false), refreshes the personal info fragment and opens the login screen.
 * The handler turns the list back on after the pop-up delay and can open the credits page.
 */
package com.evsanor.HelloRunner.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.ApplyOrChangeToRunGroup;
import com.evsanor.HelloRunner.activity.CreditActivity;
import com.evsanor.HelloRunner.activity.DynamicActivity;
import com.evsanor.HelloRunner.activity.HistoryTrackActivity;
import com.evsanor.HelloRunner.activity.LoginActivity;
import com.evsanor.HelloRunner.activity.MainActivity;
import com.evsanor.HelloRunner.activity.Message1Activity;
import com.evsanor.HelloRunner.activity.MyFriendActivity;
import com.evsanor.HelloRunner.activity.PostActivity;
import com.evsanor.HelloRunner.adapter.SlidingAdapter;
import com.evsanor.HelloRunner.customcontrol.CustomProgressDialog;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.listener.MyCreditsListener;
import com.evsanor.HelloRunner.util.LoginExamineUtil;
import com.evsanor.HelloRunner.util.UtilClick;
import com.evsanor.HelloRunner.yuntongxun.ui.SDKCoreHelper;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;

public class SlidingListFragment extends Fragment implements AdapterView.OnItemClickListener {
	public Button button;
	private boolean isFresh;

	// 配置url
	private String url = null;

	CustomProgressDialog customProgressDialog = null;

	// 侧边栏显示的名字
	private int[] itemsNameId = new int[] { R.string.with_run_laps, R.string.my_friends, R.string.the_message,
			R.string.running_record, R.string.my_activity_root, R.string.title_activity_my_run_group };

	/**
	 * The three arrays are parallel: index i gives the label, icon and target class of menu entry
	 * i, so they must keep the same length and order.
	 */
	private int[] imgsId = new int[] { R.mipmap.peipaoquan, R.mipmap.haoyou, R.mipmap.xiaoxi, R.mipmap.pbjilu,
			R.mipmap.fbhuodong, R.mipmap.ptshenqing };

	/**
	 * classes[0], classes[4] and classes[5] are never started from the list, because those
	 * positions take other branches in onItemClick.
	 */
	private Class[] classes = new Class[] { DynamicActivity.class, MyFriendActivity.class, Message1Activity.class,
			HistoryTrackActivity.class, PostActivity.class, ApplyOrChangeToRunGroup.class };

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.button_exit, null, false);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(SlidingAdapter.getInstance(getActivity(), itemsNameId, imgsId));
		listView.setOnItemClickListener(this);
		button = (Button) view.findViewById(R.id.btn_exit_now);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFresh = false;
				// User data is cleared first, so the logout and the refresh of MainActivity's
				// static slidingPersonalInfoFragment run after the stored user is gone.
				UserContract.clear(getActivity());
				SDKCoreHelper.logout(false);
				MainActivity.slidingPersonalInfoFragment.refresh();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("isExit", true);
				startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Rapid repeat clicks are dropped, and so is a click whose position equals classes.length
		// (6), one past the last class.
		if (UtilClick.isFastClick() || classes.length == position) {
			return;
		}
		boolean b = LoginExamineUtil.ExamineLogin(getActivity());
		if (b) {
					// For entries 4 and 5 the list is turned off and message 273 is queued 500 ms
					// ahead to turn it back on, so no second pop-up can start within that half
					// second.
					if (position == 4 || position == 5) {
						listView.setEnabled(false);
						myHandler.sendEmptyMessageDelayed(273, 500);

						ImageView view = (ImageView) v.findViewById(R.id.img);
						int[] Pos = new int[] { -1, -1 };
						// getLocationOnScreen overwrites the -1 placeholders with x at index 0 and
						// y at index 1. MainActivity.pop2 then gets these together with the
						// position.
						view.getLocationOnScreen(Pos);
						float OldListY = Pos[1];
						float OldListX = Pos[0];
						((MainActivity) getActivity()).pop2(OldListX, OldListY, position);

					} else {
						// Entry 0 opens the community through CommunitySDK instead of starting
						// classes[0], and leaves the menu open.
						if (position == 0) {
							CommunitySDK mCommSDK = CommunityFactory.getCommSDK(getActivity());
							mCommSDK.openCommunity(getActivity());
						} else {
							startActivity(new Intent(getActivity(), classes[position]));
							((MainActivity) getActivity()).toggle();
						}
					
				}
		}
	}

	/**
	 * 接收Handler消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 273:// 延迟结束，恢复列表点击
				listView.setEnabled(true);
				break;
			// Message 819 dismisses customProgressDialog and opens CreditActivity with the nav
			// colour, title colour and the url field.
			case 819:
				customProgressDialog.cancel();
				Intent intent = new Intent();
				intent.setClass(getActivity(), CreditActivity.class);
				intent.putExtra("navColor", "#0acbc1");
				intent.putExtra("titleColor", "#ffffff");
				intent.putExtra("url", url);
				startActivity(intent);
				// startActivity only queues the launch, so this static listener is already set
				// when CreditActivity is created.
				CreditActivity.creditsListener = MyCreditsListener.getInstance(getActivity());
				break;

			default:
				break;
			}
		}
	};
}
