/*
 * Shows the members of a run group from three parallel lists (join records, accounts, personal
 * infos) that share an index, with the count taken from the join list. getView fills in name,
 * gender and declaration, and shows ignore, approve and kick buttons only when the current account
 * owns the group, never on row 0. Each button's tag encodes "position@name". onClick parses that
 * tag and calls deleteRunGroupJoin or updateRunGroupJoin, which call the service on worker threads
 * and report back through mHandler, where the lists are changed. Head images go through the same
 * handler: message 3 finds the image view by its Timestamp tag and starts a Volley load.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.CircularImage;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupJoin;
import com.evsanor.HelloRunner.service.RunGroupJoinService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.UiThread;

public class MemberAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<Accounts> aList;
	private List<PersonalInfos> pList;
	private List<RunGroupJoin> rList;
	/**
	 * Its AccountId is compared with the current account to decide whether the owner buttons
	 * appear.
	 */
	private RunGroup runGroup;
	private LayoutInflater gInflater;
	/**
	 * Used to find row views by tag, both the sibling buttons in onClick and the head images in
	 * message 3.
	 */
	private ListView listView;
	private RequestQueue queue;
	private ImageLoader mVolleyImageLoader = null;
	private RunGroupJoinService rgjService;

	/**
	 * Bound to the looper of the thread that builds the adapter. what 1 removes a row, -1 shows a
	 * failure toast, 2 marks a record approved, and 3 loads a head image.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Looks up the record the worker sent, using equals, and removes the same index
				// from all three lists to keep them aligned. If the record is no longer present,
				// for example after addAll, the index is -1 and nothing changes.
				int position = rList.indexOf(msg.obj);
				if (position >= 0) {
					rList.remove(position);
					aList.remove(position);
					pList.remove(position);
					refresh();
				}
				break;
			case -1:
				ViewUtil.ToastShow(context, "操作失败！");
				break;
			case 2:
				Bundle bundle2 = msg.getData();
				int pt = bundle2.getInt("position");
				// Reads the position saved in the bundle. No refresh follows, because onClick
				// already switched the visible buttons.
				RunGroupJoin rgj = rList.get(pt);
				rgj.Status = 1;
				rList.set(pt, rgj);
				break;
			case 3:
				Bundle bundle = msg.getData();
				// Finds the head image by the Timestamp tag stored in getView. If no view carries
				// that tag any more, for example because the row was recycled and retagged, the
				// lookup returns null and the load is skipped.
				Timestamp time = (Timestamp) msg.obj;
				String imageUrl = bundle.getString("imageUrl");
				CircularImage imageView = (CircularImage) listView
						.findViewWithTag(time);
				if (imageView != null) {
					final ImageLoader.ImageListener listener = ImageLoader
							.getImageListener(imageView,
									android.R.drawable.ic_menu_rotate,
									R.drawable.runa);
					mVolleyImageLoader.get(imageUrl, listener);
				}
			default:
				break;
			}
		}
	};

	public MemberAdapter(Context c, List<Accounts> aList,
			List<PersonalInfos> pList, List<RunGroupJoin> rgj,
			ListView listView, RunGroup runGroup) {
		this.context = c;
		gInflater = LayoutInflater.from(context);
		this.aList = aList;
		this.rList = rgj;
		this.pList = pList;
		this.listView = listView;
		this.runGroup = runGroup;
		this.rgjService = new RunGroupJoinService();
		queue = Volley.newRequestQueue(context);
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = gInflater.inflate(R.layout.activity_members, null);
			holder = new ViewHolder();

			holder.imgHead = (CircularImage) convertView
					.findViewById(R.id.img_head_members);
			holder.textName = (TextView) convertView
					.findViewById(R.id.textview_nicheng);
			holder.imgSex = (ImageView) convertView
					.findViewById(R.id.sex_members);
			holder.textLiuyan = (TextView) convertView
					.findViewById(R.id.textview_liuyan_members);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout6);
			holder.btnHulue = (Button) convertView
					.findViewById(R.id.btn_hulue_members);
			holder.btnTongyi = (Button) convertView
					.findViewById(R.id.btn_tongyi_members);
			holder.btnTichu = (Button) convertView
					.findViewById(R.id.btn_tichu_members);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RunGroupJoin rgj = rList.get(position);
		Accounts accounts = aList.get(position);
		PersonalInfos info = pList.get(position);

		// If the info or account is null, the view is returned unchanged, keeping whatever a
		// recycled row showed.
		if (info != null && accounts != null) {
			if ("男".equals(jud_null(info.Gender))) {

				holder.imgSex.setImageResource(R.drawable.boy);
			} else {

				holder.imgSex.setImageResource(R.drawable.girl);
			}

			holder.textName.setText(jud_null(accounts.Nickname));
			holder.textLiuyan.setText(jud_null(info.Declaration));
			holder.layout.setPadding(5, 15, 0, 15);

			// 忽略、同意和踢出按钮
			// 判断是否是群主，非群主看不到这些按钮
			if (runGroup.AccountId.equals(AppConfig.accounts.ID)) {
				// For example, row 3 gets "3@btnHulue"; onClick splits on "@" to recover 3 and the
				// button name.
				holder.btnHulue.setTag(position + "@btnHulue");
				holder.btnHulue.setOnClickListener(this);

				holder.btnTongyi.setTag(position + "@btnTongyi");
				holder.btnTongyi.setOnClickListener(this);

				holder.btnTichu.setTag(position + "@btnTichu");
				holder.btnTichu.setOnClickListener(this);
				// 判断是否是待定
				if ("0".equals(rgj.Status + "")) {
					holder.btnHulue.setVisibility(View.VISIBLE);
					holder.btnTongyi.setVisibility(View.VISIBLE);
					holder.btnTichu.setVisibility(View.GONE);
				} else {
					holder.btnHulue.setVisibility(View.GONE);
					holder.btnTongyi.setVisibility(View.GONE);
					holder.btnTichu.setVisibility(View.VISIBLE);
				}
			} else {
				holder.btnHulue.setVisibility(View.GONE);
				holder.btnTongyi.setVisibility(View.GONE);
				holder.btnTichu.setVisibility(View.GONE);
			}

			// Applied after the owner branch, so row 0 never shows any button, whoever is viewing.
			if (position == 0) {
				holder.btnHulue.setVisibility(View.GONE);
				holder.btnTongyi.setVisibility(View.GONE);
				holder.btnTichu.setVisibility(View.GONE);
			}

			// A null head-portrait path stays null and gets the default runa image. A path not
			// starting with "http" gets a base prefix, and a full URL is kept as it is.
			String imageUrl = getImagePath(accounts.HeadPortrait);
			// The timestamp works as the key linking the later message 3 to this particular head
			// view.
			Timestamp date = DateUtil.getTimestamp();
			holder.imgHead.setTag(date);
			if (imageUrl != null) {
				loadImage(imageUrl, date);
			} else {
				holder.imgHead.setImageResource(R.drawable.runa);
			}
		}
		return convertView;
	}

	private String getImagePath(String imgPath) {
		String picPath;
		if (imgPath != null && !imgPath.startsWith("http")) {
			picPath = "http://images.example/" + imgPath;
		} else {
			picPath = imgPath;
		}

		return picPath;
	}

	/**
	 * The worker only sleeps 5 ms and posts message 3, so the Volley request itself is issued on
	 * the handler's thread.
	 */
	private void loadImage(final String imageUrl, final Timestamp date) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 3;
				Bundle bundle = new Bundle();
				bundle.putString("imageUrl", imageUrl);
				msg.obj = date;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Checks the network first and otherwise shows a toast. The service result "fail" sends -1;
	 * any other result sends message 1 carrying the record.
	 */
	private void deleteRunGroupJoin(final int position) {
		if (NetworkUtil.isNetworkConnectes(context)) {
			final RunGroupJoin rgj = rList.get(position);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = rgjService
							.DeleteRunGroupJoinByAccountKeyAndRunGroupKey(
									rgj.AccountId, rgj.RunGroupId);
					if ("fail".equals(result)) {
						mHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						msg.obj = rgj;
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}
			}).start();
		} else {
			ViewUtil.ToastShow(context, "无网络访问！");
		}

	}

	/**
	 * Sets Status to 1 on the shared record before StringUtil.reflect serializes it for the
	 * service. On success, message 2 carries the position in a bundle.
	 */
	private void updateRunGroupJoin(final int position) {
		if (NetworkUtil.isNetworkConnectes(context)) {
			final RunGroupJoin rgj = rList.get(position);
			new Thread(new Runnable() {

				@Override
				public void run() {
					rgj.Status = 1;
					String result = rgjService.UpdateRunGroupJoin(StringUtil
							.reflect(rgj));
					if ("fail".equals(result)) {
						mHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						msg.obj = rgj;
						msg.what = 2;
						Bundle bundle = new Bundle();
						bundle.putInt("position", position);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				}
			}).start();
		} else {
			ViewUtil.ToastShow(context, "无网络访问！");
		}

	}

	@Override
	public void onClick(View v) {
		Button button = (Button) v;
		// tags[0] is the row position and tags[1] names which button was pressed.
		String[] tags = button.getTag().toString().split("@");
		int position = Integer.parseInt(tags[0]);
		// 忽略
		if ("btnHulue".equals(tags[1])) {
			deleteRunGroupJoin(position);
		}
		// 同意
		else if ("btnTongyi".equals(tags[1])) {
			// Swaps the buttons at once, before the server answers: the approve button and its
			// ignore sibling are hidden and kick is shown. The siblings are found through listView
			// by their position tags.
			Button btn1 = (Button) listView.findViewWithTag(tags[0]
					+ "@btnHulue");
			Button btn2 = (Button) listView.findViewWithTag(tags[0]
					+ "@btnTichu");
			button.setVisibility(View.GONE);
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.VISIBLE);
			updateRunGroupJoin(position);

		}
		// 踢出
		else if ("btnTichu".equals(tags[1])) {
			deleteRunGroupJoin(position);
		}

	}

	@UiThread
	public String jud_null(String s) {
		String st;
		if (s == null && s != "null") {
			st = " ";
		} else {
			st = s;
		}
		return st;
	}

	/**
	 * Replaces the lists with new empty ones instead of clearing the caller's lists.
	 */
	public void clear() {
		rList = new ArrayList<RunGroupJoin>();
		pList = new ArrayList<PersonalInfos>();
		aList = new ArrayList<Accounts>();
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list objects, so the removals made in the handler also change those
	 * lists.
	 */
	public void addAll(List<RunGroupJoin> rList, List<Accounts> aList,
			List<PersonalInfos> pList) {
		clear();
		this.rList = rList;
		this.pList = pList;
		this.aList = aList;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public RelativeLayout layout;
		private ImageView imgSex;
		public CircularImage imgHead;
		private TextView textName;
		private TextView textLiuyan;
		public Button btnHulue;
		public Button btnTongyi;
		public Button btnTichu;
	}

}
