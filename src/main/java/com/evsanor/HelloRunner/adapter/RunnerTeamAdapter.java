/*
 * Fills a ListView with one row per run group, showing the group's name, a round logo and up to
 * four photos that are fetched off the UI thread. getView inflates a row, tags each image view
 * with a string built from a timestamp, a slot letter and the row position, and starts two worker
 * threads. loadImage only waits briefly and posts the logo URL, while loadPhoto also asks
 * RunGroupPhotoService for the group's photos. Both post a Message to the shared Handler, which
 * runs on the thread that built the adapter, finds each target view again by tag inside
 * parentListView and has the Volley ImageLoader fill it. Rows no longer attached to the list are
 * skipped.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.RunnerTeamActivity;
import com.evsanor.HelloRunner.customcontrol.SXiangQing_CircleImage;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupPhoto;
import com.evsanor.HelloRunner.service.RunGroupPhotoService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunnerTeamAdapter extends BaseAdapter {
	private List<RunGroup> listRunGroups;
	private LayoutInflater nInflater;
	private List<View> listviews = new ArrayList<View>();
	private Context context;
	private RunGroupPhotoService runGroupPhotoService;
	private RequestQueue queue;
	private ImageLoader mVolleyImageLoader = null;
	/**
	 * The list every Handler lookup searches with findViewWithTag, so rows must belong to this
	 * ListView for any image to load.
	 */
	private ListView parentListView;
	private LinearLayout Llphotoroot;
	/**
	 * One flag per row, set once that row's images have been requested; getView requests them
	 * again on every bind, since every bind inflates a new row.
	 */
	boolean position_refresh[];

	public RunnerTeamAdapter(Context context, List<RunGroup> listRunGroups,
			ListView listView) {
		this.nInflater = LayoutInflater.from(context);
		runGroupPhotoService = new RunGroupPhotoService();
		this.context = context;
		this.listRunGroups = listRunGroups;
		this.parentListView = listView;
		// Each adapter owns its own Volley request queue; the ImageLoader fills views through
		// BitmapCache and is used by both Handler cases.
		queue = Volley.newRequestQueue(context);
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
	}

	/**
	 * Swaps the backing list without notifying the ListView; the next getCount also reallocates
	 * position_refresh to the new size.
	 */
	public void setList(List<RunGroup> list) {
		this.listRunGroups = list;
	}

	public class ViewHolder {
		public LinearLayout Llphotoroot;
		public RelativeLayout no_photo_layout;
		public ImageView myrunnerteam;
		public SXiangQing_CircleImage logo;
		public TextView rungroupName;
		public ImageView img1, img2, img3, img4;
	}

	@Override
	public int getCount() {
		// Reallocates position_refresh, all false, on every call, so flags set in getView last
		// only until the ListView next asks for the count; sizing it here keeps getView's position
		// index within bounds.
		position_refresh=new boolean[listRunGroups.size()];
		return listRunGroups.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read from listRunGroups by position instead, so callers of getItem get nothing.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The Handler is created during construction, so it delivers on that thread's Looper; worker
	 * threads post here so that views are only touched on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private android.os.Handler Handler = new android.os.Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				Bundle bundle = msg.getData();
				// The logo's tag is the Timestamp object itself, and findViewWithTag matches by
				// equals, so a row that has left the list yields null and the load is dropped.
				Timestamp u = (Timestamp) msg.obj;
				String imageUrl = bundle.getString("imageUrl");
				SXiangQing_CircleImage imgHead = (SXiangQing_CircleImage) parentListView
						.findViewWithTag(u);
				if (imgHead != null) {
					// Shows ic_menu_rotate while loading and the runa drawable on error.
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(
							imgHead, android.R.drawable.ic_menu_rotate,
							R.drawable.runa);
					mVolleyImageLoader.get(imageUrl, listener);
				}
			}
				break;
			case 2: {
				Bundle bundle = msg.getData();
				List<RunGroupPhoto> list = (List<RunGroupPhoto>) bundle
						.getSerializable("runGroupPhotos");
				// The size comes from the same list as runGroupPhotos, so a group with no photos
				// takes the first branch.
				int photoCount = bundle.getInt("runGroupPhotossize");
				int position = bundle.getInt("position");
				Map<String, String> map = (Map) msg.obj;
				String tag1 = map.get("date1");
				String tag2 = map.get("date2");
				String tag3 = map.get("date3");
				String tag4 = map.get("date4");
				String datel = map.get("dateL");
				String datep = map.get("dateP");

				RelativeLayout no_photo_layout = (RelativeLayout) parentListView
						.findViewWithTag(datel);

				LinearLayout Llphotoroot = (LinearLayout) parentListView
						.findViewWithTag(datep);

				// No photos: hide the photo strip and show the placeholder layout, but only when
				// both views are still in the list.
				if (photoCount == 0) {
					if (Llphotoroot != null && no_photo_layout != null) {

						Llphotoroot.setVisibility(View.GONE);
						no_photo_layout.setVisibility(View.VISIBLE);
					}
				} else {
					ImageView img1, img2, img3, img4;
					List<ImageView> listimgs = new ArrayList<ImageView>();
					img1 = (ImageView) parentListView.findViewWithTag(tag1);
					img2 = (ImageView) parentListView.findViewWithTag(tag2);
					img3 = (ImageView) parentListView.findViewWithTag(tag3);
					img4 = (ImageView) parentListView.findViewWithTag(tag4);

					listimgs.add(img1);
					listimgs.add(img2);
					listimgs.add(img3);
					listimgs.add(img4);

					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							// Only the first four photos get a slot; with six photos indexes 4 and
							// 5 are skipped, and with two photos img3 and img4 keep their layout
							// visibility.
							if (i <= 3) {
								RunGroupPhoto runGroupPhoto = list.get(i);
								String PhotoPath = null;
								try {
									PhotoPath = runGroupPhoto.PhotoPath
											.split("@")[1];
								} catch (Exception e) {
									PhotoPath = runGroupPhoto.PhotoPath
											.split(",")[1];

								}

								// Photo URLs join the base, the group id and that file piece; the
								// logo URL in getView uses the same base with the group's logo
								// name.
								String imageUrl = "http://photos.example/"
										+ runGroupPhoto.RunGroupId
										+ "/"
										+ PhotoPath;
								ImageView img_photo = listimgs.get(i);
								if (img_photo != null) {
									img_photo.setVisibility(View.VISIBLE);
									img_photo.setVisibility(View.VISIBLE);
									ImageLoader.ImageListener listener = ImageLoader
											.getImageListener(
													img_photo,
													android.R.drawable.ic_menu_rotate,
													android.R.drawable.ic_menu_rotate);
									mVolleyImageLoader.get(imageUrl, listener);
								}
							}

						}
					} else {
						if (no_photo_layout != null) {

							no_photo_layout.setVisibility(View.VISIBLE);
						}
					}
				}

			}
				break;

			}
		}

	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and the ViewHolder stored on the row is never read back.
		View v = nInflater.inflate(R.layout.list_runnerteam, null);
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.Llphotoroot = (LinearLayout) v
				.findViewById(R.id.Llphotoroot);
		viewHolder.no_photo_layout = (RelativeLayout) v
				.findViewById(R.id.no_photo_layout);
		viewHolder.myrunnerteam = (ImageView) v.findViewById(R.id.myrunnerteam);
		viewHolder.logo = (SXiangQing_CircleImage) v.findViewById(R.id.logo);
		viewHolder.rungroupName = (TextView) v.findViewById(R.id.rungroupName);
		viewHolder.img1 = (ImageView) v.findViewById(R.id.img1);
		viewHolder.img2 = (ImageView) v.findViewById(R.id.img2);
		viewHolder.img3 = (ImageView) v.findViewById(R.id.img3);
		viewHolder.img4 = (ImageView) v.findViewById(R.id.img4);
		v.setTag(viewHolder);
		final RunGroup RunGroup = listRunGroups.get(position);
		String sString1 = RunGroup.AccountId;
		String sString2 = AppConfig.accounts.ID;

		// Row 0 shows the myrunnerteam marker only while the activity's static belong flag is set,
		// and the activity's static tianjia view is then made invisible; both are read straight
		// from RunnerTeamActivity.
		if (RunnerTeamActivity.belong && position == 0) {
			viewHolder.myrunnerteam.setVisibility(View.VISIBLE);
			RunnerTeamActivity.tianjia.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.myrunnerteam.setVisibility(View.GONE);
		}
		viewHolder.rungroupName.setText(RunGroup.RunGroupName);

		String imageUrl = "http://photos.example/"
				+ RunGroup.ID + "/" + RunGroup.RunGroupLogo;

		// One timestamp per bind seeds every tag in the row.
		Timestamp date = DateUtil.getTimestamp();
		
		// Tags and loads are set on every bind, since every bind inflates a new row.
		{
		// Each tag is the timestamp's string, a slot character and the position; at position 3,
		// img1 gets the timestamp followed by "13" and the placeholder the timestamp followed by
		// "L3".
		String tag1 = date + "1" + position;
		String tag2 = date + "2" + position;
		String tag3 = date + "3" + position;
		String tag4 = date + "4" + position;
		String datel = date + "L" + position;
		String datep = date + "P" + position;

		// The map carries these tags to the Handler, so its keys must match the ones case 2 reads.
		Map<String, String> map = new HashMap<String, String>();
		map.put("date1", tag1);
		map.put("date2", tag2);
		map.put("date3", tag3);
		map.put("date4", tag4);
		map.put("dateL", datel);
		map.put("dateP", datep);
		viewHolder.img1.setTag(tag1);
		viewHolder.img2.setTag(tag2);
		viewHolder.img3.setTag(tag3);
		viewHolder.img4.setTag(tag4);
		viewHolder.no_photo_layout.setTag(datel);
		viewHolder.logo.setTag(date);
		viewHolder.Llphotoroot.setTag(datep);
		
		
		
		
		// 头像

		position_refresh[position]=true;
		// Both loads run even if the row scrolls away; late results are dropped because the
		// Handler's lookups then return null.
		loadImage(imageUrl, date);
		loadPhoto(RunGroup.ID, map, position);
		
		}
		
		return v;
	}

	private void loadPhoto(final String runGroupID,
			final Map<String, String> map, final int position) {
		// A short delay before the blocking service call, which runs on this worker thread rather
		// than the UI thread.
		final int SLEEP = 5;
		// Without a connection no thread starts, the photo views keep their layout defaults, and a
		// toast is shown instead.
		if (NetworkUtil.isNetworkConnectes(context)) {
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(SLEEP);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					List<RunGroupPhoto> list = runGroupPhotoService
							.GetRunGroupPhotos(runGroupID);
					Message m = new Message();
					m.obj = map;

					Bundle bundle = new Bundle();
					bundle.putSerializable("runGroupPhotos", (Serializable) list);
					bundle.putInt("runGroupPhotossize", list.size());
					bundle.putInt("position", position);
					m.setData(bundle);
					m.what = 2;
					// Posting hands the list and tags to the Handler's thread; nothing in this
					// thread touches views.
					Handler.sendMessage(m);
				}
			}).start();
		} else {
			ViewUtil.ToastShow(context, "无网络连接");
		}

	}

	/**
	 * Does no network work itself: after the short sleep it posts the URL and the logo's Timestamp
	 * tag as what 1, and the ImageLoader downloads from the Handler.
	 */
	private void loadImage(final String imageUrl, final Timestamp u) {
		final int SLEEP_TIME = 5;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				Message m = new Message();
				m.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("imageUrl", imageUrl);
				m.setData(bundle);
				m.obj = u;
				Handler.sendMessage(m);
			}
		}).start();
	}
}
