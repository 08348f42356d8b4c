/*
 * Binds a list of comment and reply records to ListView rows. Each row shows the text, the
 * nickname, a relative time, an avatar fetched through Volley and a gender icon. Rows are recycled
 * through a ViewHolder stored as the view's tag. Tapping a row sends message 8, carrying the row
 * position, to the Handler supplied by the owner. asynSetImageSrc is a separate image path: it
 * loads bitmaps through AsyncBitmapLoader and applies them on the main looper.
 */
package com.evsanor.HelloRunner.DT.xlistviewtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.DynamicCommentReplyDataObject;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XBaseMoreAdapter extends BaseAdapter {
	private Context context;
	private List<DynamicCommentReplyDataObject> comments;
	private LayoutInflater mInflater;
	private Handler handler;
	/**
	 * A shared field that is reassigned on every getView call, so it only ever refers to the row
	 * currently being bound.
	 */
	ViewHolder holder;
	private ImageLoader mVolleyImageLoader = null;
	private RequestQueue queue;
	AsyncBitmapLoader asyncLoader = new AsyncBitmapLoader();
	/**
	 * Index 0 is used for "男" and as the fallback; index 1 is used for any other gender value.
	 */
	int[] genders = { R.drawable.boy, R.drawable.girl };

	/**
	 * Each adapter builds its own Volley request queue and an ImageLoader backed by BitmapCache.
	 * The list is held by reference, so the caller's later changes show up after
	 * notifyDataSetChanged.
	 */
	public XBaseMoreAdapter(Context context,List<DynamicCommentReplyDataObject> comments, Handler handler) {
		this.context = context;
		this.comments = comments;
		this.handler = handler;
		this.mInflater = LayoutInflater.from(context);
		queue = Volley.newRequestQueue(context);
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int arg0) {
		return comments.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids do not stay stable when items are inserted or
		// removed.
		return arg0;
	}

	@Override
	public View getView(final int arg0, View convertView, ViewGroup arg2) {
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are cached in a new holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_activity, null);
			holder = new ViewHolder();
			holder.comment = (TextView) convertView.findViewById(R.id.text_comment);
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.time = (TextView) convertView.findViewById(R.id.text_time);
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head_my);
			holder.gender = (ImageView) convertView.findViewById(R.id.gender);
			holder.linearLayout1 = (RelativeLayout) convertView.findViewById(R.id.linearLayout1); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 处理回复:
		String comment = comments.get(arg0).content;
		// Text that starts with "回复" is treated as a reply, and the characters from index 2 up to
		// the first colon are shown in grey. For example, "回复Tom:hi" splits to "回复Tom", so len is
		// 5 and "Tom" at indices 2 to 4 turns #999999. Without a colon, len is the whole length,
		// so everything after "回复" turns grey.
		if (comment.startsWith("回复")) {
			int len = comment.split(":")[0].length();
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(comments.get(arg0).content);
			stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),2, len,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.comment.setText(stringBuilder);
		}else{
			holder.comment.setText(comments.get(arg0).content);
		}
		
		holder.name.setText(comments.get(arg0).nickname);
		String temp = getTime(comments.get(arg0).createTime);
		holder.time.setText(temp);
		// Avatar values without an "http" prefix are treated as CDN-relative names and get the
		// prefix. Either way, the final URL is also stored as the view's tag.
		if (!comments.get(arg0).headPortrait.startsWith("http")) {
			ImageView imageView = holder.img_head;
			imageView.setTag("http://cdn.example/"
					+ comments.get(arg0).headPortrait);
			getAndSetImage("http://cdn.example/"
					+ comments.get(arg0).headPortrait, imageView);
		} else {
			ImageView imageView = holder.img_head;
			imageView.setTag(comments.get(arg0).headPortrait);
			getAndSetImage(comments.get(arg0).headPortrait, imageView);
		}
		// A null gender makes equals throw, and the catch then falls back to genders[0].
		try {
			if (comments.get(arg0).gender.equals("男")) {
				holder.gender.setBackgroundResource(genders[0]);
			} else {
				holder.gender.setBackgroundResource(genders[1]);
			}
		} catch (Exception e) {
			holder.gender.setBackgroundResource(genders[0]);
		}
		// The position is copied into a final local for the listener; the message it sends has
		// what=8 and obj=position.
		final int possion = arg0;
		holder.linearLayout1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TimeUtil.avoidClickRepeat(v, 2000);

				switch (v.getId()) {
				case R.id.linearLayout1:
					// 回复用户
					handler.sendMessage(handler.obtainMessage(8, possion));
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}
	private void getAndSetImage(String path_photo, ImageView imaView) {
		// Volley shows zerodrawable while the image loads and runa if the request fails, then
		// shows the fetched bitmap.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imaView,
				R.drawable.zerodrawable, R.drawable.runa);
		mVolleyImageLoader.get(path_photo, listener);
	}
	
	public final class ViewHolder {
		public TextView comment;
		public ImageView img_head;
		public TextView name;
		public TextView time;
		public ImageView gender;
		public RelativeLayout linearLayout1;
	}
	
	/**
	 * 处理时间显示
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime(String s) {
		// createTime is parsed with this pattern; input that fails to parse is returned unchanged.
		String s1 = "yyyy年MM月dd日 HH时mm分ss秒";
		String s2 = s;
		Date dt = new Date();
		Long time = dt.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(s1);
		Date date = null;
		try {
			date = sdf.parse(s2);
		} catch (ParseException e) {
			e.printStackTrace();
			return s2;
		}
		long longDate = date.getTime();
		String txt = null;
		int temp = s2.indexOf(" ");
		// The elapsed milliseconds pick the largest unit that fits, truncating the result. For
		// example, 5,400,000 ms is more than an hour, so 5400000/3600000 gives 1 and the text is
		// "1小时前". Anything under one second, including a time in the future, shows "1秒前".
		long timecc = time - longDate;

		if (timecc > 86400000L) {
			txt = String.valueOf(timecc / 86400000L) + "天前";
		} else if (timecc > 3600000L) {
			txt = String.valueOf(timecc / 3600000L) + "小时前";
		} else if (timecc > 60000L) {
			txt = String.valueOf(timecc / 60000L) + "分钟前";
		} else if (timecc >= 1000L) {
			txt = String.valueOf(timecc / 1000L) + "秒前";
		} else if (timecc < 1000L) {
			txt = "1秒前";
		} else if (timecc / 3600000L > 24 * 30) {
			txt = String.valueOf(timecc / 3600000L > 24 * 30) + "月前";
		} else {
			long timeY = timecc / 86400000L;
			txt = String.valueOf(timeY / 190800L) + "年前";
		}
		return txt;
	}
	
	/**
	 * Asks AsyncBitmapLoader for the bitmap at path. The callback and both branches below change
	 * the view only through Runnables posted to a Handler on the main looper.
	 */
	public void asynSetImageSrc(final String path, final ImageView imageView,
			final int p) {
		final Bitmap bitmap = asyncLoader.loadBitmap(imageView, path,
				new AsyncBitmapLoader.ImageCallBack() {

					@Override
					public void imageLoad(final ImageView imageView,
							final Bitmap bitmap) {
						new Handler(context.getMainLooper())
								.post(new Runnable() {
									@Override
									public void run() {
										imageView.setImageBitmap(bitmap);
									}
								});
					}
				});
		// When no bitmap is returned, the view gets R.drawable.run in both branches.
		if (bitmap == null) {
			new Handler(context.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (p == FinalVar.MSG_IMAGE
							&& imageView.getTag() == path) {
						imageView
								.setImageResource(R.drawable.run);
					} else {
						imageView
								.setImageResource(R.drawable.run);
					}

				}
			});
		} else {
			new Handler(context.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// The tag is compared with path by reference, so the bitmap is applied only if
					// the tag is still that same String object, not merely an equal string.
					if (imageView.getTag() == path) {
						BitmapDrawable bd = new BitmapDrawable(bitmap);
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageDrawable(bd);
					}
				}
			});
		}
	}
}
