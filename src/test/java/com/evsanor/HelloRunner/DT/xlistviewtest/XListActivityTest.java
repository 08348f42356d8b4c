/*
 * Checks the post feed from start to end against the local backend. One old account publishes a
 * text post and a photo post, and the empty-content case is refused. A second account then sees
 * them newest first, switches tabs, likes a post, comments on it, answers that comment, unlikes
 * it, and refreshes. Screens are built from the intents the app starts, and the background loads
 * are awaited through waitFor on adapter counts, toasts or view text.
 */
package com.evsanor.HelloRunner.DT.xlistviewtest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.PublishDTActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner provides the Android classes and the shadows used here.
 */
@RunWith(RobolectricTestRunner.class)
public class XListActivityTest extends BackendTestCase {

	@Test
	public void postsAreLikedCommentedAndAnswered() throws Exception {
		// 阿乙 publishes two posts from the feed (广场 -> 动态 -> 发布), one with a photo
		oldAccount("13500000002", "阿乙", "女", "1992-05-01");
		XListActivity_ feed = Robolectric.buildActivity(XListActivity_.class).setup().get();
		// Empty text with no photo must be refused with a toast.
		publish(feed, "", false);
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		publish(feed, "第一次跑十公里", true);
		publish(feed, "今天休息", false);

		// 阿甲 sees both, newest first, with her name and the photo
		oldAccount("13500000001", "阿甲", "男", "1990-03-01");
		XListActivity_ list = open();
		// Row 0 is the later post, because the list is newest first.
		assertEquals("今天休息", row(list, 0, R.id.item_xlist_content));
		assertEquals("阿乙", row(list, 1, R.id.item_xlist_name));
		assertEquals(View.VISIBLE, view(list, 1, R.id.item_xlist_photo).getVisibility());
		list.findViewById(R.id.guanzu).performClick();
		// as a user waits for the list to load before switching back
		java.util.concurrent.ThreadPoolExecutor loads = (java.util.concurrent.ThreadPoolExecutor) XListActivity.pool;
		waitFor(() -> loads.getCompletedTaskCount() == loads.getTaskCount());
		// No rows appear on the guanzu tab, since this account has no followed posts.
		assertEquals(0, list.xBaseAdapter.getCount());
		list.findViewById(R.id.remen).performClick();
		// Tapping remen loads both posts again.
		waitFor(() -> list.xBaseAdapter.getCount() == 2);

		// the post opens with its comments: like, comment (an empty one is refused), answer the comment
		XListMoreActivity post = openPost(list);
		TextView praise = (TextView) post.findViewById(R.id.praiseText);
		praise.performClick();
		waitFor(() -> "已赞".equals(praise.getText().toString()));
		post.findViewById(R.id.commentText).performClick();
		post.findViewById(R.id.commentButton).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		send(post, "加油");
		// Reopening the post shows what the backend now holds: the like is kept and the comment
		// list loads in the background.
		XListMoreActivity again = openPost(list);
		ListView comments = (ListView) again.findViewById(R.id.commentList);
		waitFor(() -> comments.getAdapter() != null);
		assertEquals("已赞", ((TextView) again.findViewById(R.id.praiseText)).getText().toString());
		// Tapping the first comment turns the button into answer mode for that comment.
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.linearLayout1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("回复", ((TextView) again.findViewById(R.id.commentButton)).getText().toString());
		send(again, "一起吧");
		assertEquals(2, comments.getAdapter().getCount());

		// the liked post now leads the hot list, with the like and the thread; unliking takes the like away again
		XListActivity_ shown = open();
		assertEquals("第一次跑十公里", row(shown, 0, R.id.item_xlist_content));
		assertEquals("赞：我", row(shown, 0, R.id.item_xlist_zans));
		assertEquals("阿甲:加油\n阿甲 回复 阿甲:一起吧", row(shown, 0, R.id.item_xlist_comments));
		// The first post page is still alive, so its praise view is used to undo the like.
		praise.performClick();
		waitFor(() -> "点赞".equals(praise.getText().toString()));
		// After the refresh, the unliked post no longer leads and its like line is hidden.
		shown.onRefresh(); // pulled down
		waitFor(() -> shown.xBaseAdapter.getCount() == 2);
		assertEquals("今天休息", row(shown, 0, R.id.item_xlist_content));
		assertEquals(View.GONE, view(shown, 1, R.id.item_xlist_zans).getVisibility());
	}

	private static XListActivity_ open() throws Exception {
		XListActivity_ list = Robolectric.buildActivity(XListActivity_.class).setup().get();
		// Every list this test opens holds both posts, so reaching two rows means loading is done.
		waitFor(() -> list.xBaseAdapter.getCount() == 2);
		return list;
	}

	/** Taps the post with the photo: its page opens. */
	private static XListMoreActivity openPost(XListActivity_ list) {
		// Index 1 is the photo post, since it is the older one in a newest-first list.
		list.xBaseAdapter.getView(1, null, list.listView).performClick();
		XListMoreActivity post = Robolectric.buildActivity(XListMoreActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("第一次跑十公里", ((TextView) post.findViewById(R.id.tvContent)).getText().toString());
		return post;
	}

	/**
	 * Passing a null convertView builds a new row each time, so each call reflects the adapter's
	 * current data.
	 */
	private static View view(XListActivity_ list, int position, int id) {
		return list.xBaseAdapter.getView(position, null, list.listView).findViewById(id);
	}

	private static String row(XListActivity_ list, int position, int id) {
		return ((TextView) view(list, position, id)).getText().toString();
	}

	private static void send(XListMoreActivity post, String text) throws Exception {
		((EditText) post.findViewById(R.id.commentEdit)).setText(text);
		post.findViewById(R.id.commentButton).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The reset means the next send waits for its own success toast, not this one.
		ShadowToast.reset();
	}

	/** 发布 on the feed: the text, a photo from the album, send. */
	private static void publish(XListActivity_ feed, String text, boolean photo) throws Exception {
		feed.findViewById(R.id.img_many_dt).performClick();
		PublishDTActivity publish = Robolectric.buildActivity(PublishDTActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
		((EditText) publish.findViewById(R.id.publish_dt_content)).setText(text);
		if (photo) {
			// The 8×8 PNG in the cache is the picture that the album returns.
			File file = new File(CatchExcep.getContext().getCacheDir(), "run.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			publish.findViewById(R.id.publish_dt_photo).performClick();
			// The test answers the picker that the page started for a result with RESULT_OK and
			// the file's URI.
			Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
			shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
		publish.findViewById(R.id.publish_dt_send).performClick();
		// A post with empty text and no photo is refused and the page stays open, so there is
		// nothing to wait for.
		if (!text.isEmpty() || photo) {
			waitFor(publish::isFinishing);
			assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		}
	}
}
