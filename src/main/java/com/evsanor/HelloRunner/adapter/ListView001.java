/*
 * Builds comment rows, each pairing a small image with a "name:content" line whose name prefix
 * carries a Cc span and can be clicked through LinkMovementMethod. The constructors fix the row
 * count, keep the comment, image-path and, in one case, name lists, and create the Volley queue
 * and image loader. getView assembles the text, tags the image view with its path, shows a
 * placeholder and asks Volley for the image. getAndSetImage and the thread-based asynSetImageSrc
 * both compare that tag against the path, so a recycled view is not filled with another row's
 * image.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evsanor.HelloRunner.DT.xlistviewtest.AsyncBitmapLoader;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.RunActivityComment;
import com.evsanor.HelloRunner.util.BitmapCache;
import com.evsanor.HelloRunner.util.Cc;
import com.evsanor.HelloRunner.util.ImageUtilsOfsh;

import java.util.HashMap;
import java.util.List;

public class ListView001 extends BaseAdapter {

	/**
	 * Fixed when the adapter is built; getCount does not follow later changes to the lists.
	 */
	private int size;
	private RequestQueue queue;
	private Context context;
	private ImageLoader mVolleyImageLoader = null;
	AsyncBitmapLoader asyncLoader = new AsyncBitmapLoader();
	private List<String> imgs;
	private List<String> name;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, View> convertViews = new HashMap<Integer, View>();
	Handler handler;

	private List<RunActivityComment> runActivityComment;

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return convertViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 获得容器
			convertView = LayoutInflater.from(context).inflate(
					R.layout.runactivitycomment, null);
			// 获得控件
			viewHolder.cimg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.name_comment = (TextView) convertView.findViewById(R.id.name_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// cc is assigned before ss, so if the name lookup throws (for example when no name list
		// was given), the comment content still shows with an empty prefix. The exception is
		// printed and swallowed.
		String cc = "";
		String ss = "";
		try {
			cc = runActivityComment.get(position).Content+""; // 评论内容
			ss = name.get(position)+":"; // 姓名
		} catch (Exception e) {
			e.printStackTrace();
		}
		String text = ss + cc;
		SpannableString spanableInfo = new SpannableString(text);
		// The span covers only the "name:" prefix, from 0 to ss.length(). For example, name "Li"
		// and content "Nice" give "Li:Nice" with the span over the first 3 characters.
		Cc ccc = new Cc(cc, 0x999999);
		spanableInfo.setSpan(ccc, 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.name_comment.setClickable(true);
		viewHolder.name_comment.setText(spanableInfo);
		viewHolder.name_comment
				.setMovementMethod(LinkMovementMethod.getInstance());
		

		// Rows past the end of the image list get no image request and are not recorded in
		// convertViews.
		if (imgs.size() > position) {
			if (imgs.get(position) != null && convertView != null) {
				final ImageView imgV = viewHolder.cimg;
				// The tag is set before the request so the load helpers can confirm this view
				// still belongs to this path.
				imgV.setTag(imgs.get(position));
				// The placeholder stays until the Volley listener replaces it.
				imgV.setImageResource(R.drawable.run);

				getAndSetImage(imgs.get(position), imgV);
			}
			convertViews.put(position, convertView);
		}
		return convertView;
	}

	/**
	 * 组件
	 */
	public final class ViewHolder {
		TextView content_comment;
		TextView name_comment;
		ImageView cimg;
	}

	/**
	 * Count uses the comment list but the 14 cap is decided by the image list size; this
	 * constructor takes no names, so its rows show the comment alone.
	 */
	public ListView001(List<RunActivityComment> runActivityComment,
			List<String> imgPaths, Context context, boolean showAll,
			Handler handler) {
		if (showAll) {
			this.size = runActivityComment.size();
		} else {
			if (imgPaths.size() <= 14) {
				this.size = runActivityComment.size();
			} else {
				this.size = 14;
			}
		}
		this.context = context;
		this.runActivityComment = runActivityComment;
		queue = Volley.newRequestQueue(context);
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
		imgs = imgPaths;
		this.handler = handler;
	}
	/**
	 * Ignores showAll and always uses the full comment count.
	 */
	public ListView001(List<RunActivityComment> runActivityComment,
			List<String> imgPaths,List<String> name_comment, Context context, boolean showAll,
			Handler handler) {
		this.name = name_comment;
		this.size = runActivityComment.size();
		this.context = context;
		this.runActivityComment = runActivityComment;
		queue = Volley.newRequestQueue(context);
		mVolleyImageLoader = new ImageLoader(queue, new BitmapCache());
		imgs = imgPaths;
		this.runActivityComment = runActivityComment;
		this.handler = handler;
	}


	/**
	 * Requests only while the view's tag equals the path. zerodrawable shows during loading and
	 * runa on error.
	 */
	private void getAndSetImage(final String path_photo, final ImageView imaView) {
		if (imaView.getTag().equals(path_photo)) {
			final ImageLoader.ImageListener listener = ImageLoader
					.getImageListener(imaView, R.drawable.zerodrawable,
							R.drawable.runa);
			mVolleyImageLoader.get(path_photo, listener);
		}
	}

	// 小方法设置图片
	private void setImage(String path, int position, final ImageView imgV) {
		if (imgV.getTag().equals(path)) {
			final ImageLoader.ImageListener listener = ImageLoader
					.getImageListener(imgV, android.R.drawable.ic_menu_rotate,
							android.R.drawable.ic_menu_rotate);
			mVolleyImageLoader.get(imgs.get(position), listener);
		}
	}

	/**
	 * Fetches the bitmap on a new thread with ImageUtilsOfsh, then posts to the constructor's
	 * handler to set it. The tag is re-checked there so a view recycled to another path keeps its
	 * image, and a null bitmap leaves the view unchanged.
	 */
	private void asynSetImageSrc(final String path, final ImageView imageView) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				ImageUtilsOfsh iu = new ImageUtilsOfsh();
				final Bitmap bitmap = iu.getBitmap(path);
				// 回到主线程更新图片

				handler.post(new Runnable() {
					@Override
					public void run() {

						if (bitmap != null && imageView.getTag().equals(path)) {
							imageView.setImageBitmap(bitmap);
						}

					}
				});
			}
		};
		new Thread(runnable).start();

	}

}
