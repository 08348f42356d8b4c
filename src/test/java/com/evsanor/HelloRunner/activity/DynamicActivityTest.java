/*
 * Drives the post feed from end to end. A content provider registered under the authority "media"
 * serves two generated PNG files as the photo library. The publish helper then walks the compose
 * screen and the gallery picker through Robolectric. The test reopens the feed and checks the row
 * order, the poster's nickname, the photo counts, the image bytes and the full-screen preview.
 * Photos.paths is static state that query reads on every call, so the test sets it before
 * registering the provider. publish returns early for an empty post, so its first call only checks
 * the refusal toast.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.mutiphotochoser.GalleryActivity;
import com.evsanor.HelloRunner.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.Predicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest extends BackendTestCase {

	/** The phone's photo library: two pictures. */
	public static class Photos extends ContentProvider {
		/**
		 * Set by the test before any query runs; while it is null, the for-each in query throws
		 * NullPointerException.
		 */
		static String[] paths;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the DATA column is offered, whatever projection, selection or order the caller
			// asks for, and rows follow the array order.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			for (String path : paths) {
				cursor.addRow(new Object[]{path});
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void postsWithPhotosShowNewestFirstAndOpenFullScreen() throws Exception {
		// Each call writes a 4x4 solid PNG into the cache directory; index 1 is the file whose
		// bytes are compared after upload.
		Photos.paths = new String[]{photo("a.png", Color.RED), photo("b.png", Color.BLUE)};
		Robolectric.setupContentProvider(Photos.class, "media");
		register("13700000001", "pw", "小跑");

		DynamicActivity feed = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		// Empty text with no photos is refused on the compose screen, so publish returns right
		// after pressing send and only the toast is checked.
		publish(feed, "", 0);
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		// The photo post goes out first and the text-only post second, so in newest-first order
		// the photo post lands at row 1.
		publish(feed, "第一次跑十公里", 2);
		publish(feed, "今天休息", 0);
		ListView hot = (ListView) feed.dynamicListViewFragment.getView();
		// Two rows, not three: the empty attempt left nothing behind.
		assertEquals(2, hot.getAdapter().getCount());

		// the feed opened again shows what the stand-in keeps: newest first, with the poster and the photos
		feed = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		ListView list = (ListView) feed.dynamicListViewFragment.getView();
		// The reopened screen loads its rows after setup, so the count is awaited rather than
		// asserted at once.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("小跑", ((TextView) row.findViewById(R.id.item_member_run_group_nickName)).getText().toString());
		// Row 0 is the newer text-only post, so its photo grid is empty.
		assertEquals(0, ((GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.img_dynamic)).getAdapter().getCount());
		GridView photos = (GridView) row.findViewById(R.id.img_dynamic);
		assertEquals(2, photos.getAdapter().getCount());
		String url = (String) photos.getAdapter().getItem(1);
		// The grid item is a URL, and fetching it must return exactly the bytes of the second
		// local file.
		assertArrayEquals(Files.readAllBytes(new File(Photos.paths[1]).toPath()), HttpUtil.getImageBytes(url));

		// Idling the main looper lets the fragment transaction run, so the preview container is
		// visible and exactly one back-stack entry exists.
		photos.performItemClick(null, 1, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, feed.findViewById(R.id.dypreview_fragment).getVisibility());
		assertEquals(1, feed.getSupportFragmentManager().getBackStackEntryCount());
	}

	/** 发布 on the feed: type the text, pick the first photos from the gallery, send, and hand the result back. */
	private void publish(DynamicActivity feed, String text, int photos) throws Exception {
		// The Intent this click starts is kept in opened: it builds the compose screen and later
		// routes that screen's result back to the feed.
		feed.findViewById(R.id.right_Image_text).performClick();
		Intent opened = shadowOf(feed).getNextStartedActivity();
		ReleaseTheDynamicActivity release = Robolectric.buildActivity(ReleaseTheDynamicActivity.class, opened).setup().get();
		((EditText) release.findViewById(R.id.release_dynamic_content)).setText(text);
		if (photos > 0) {
			GridView chooser = (GridView) ((ViewGroup) release.findViewById(R.id.release_dynamic_pictures)).getChildAt(0);
			// The chooser's last cell is clicked, and the Intent it starts is captured to build
			// the gallery screen.
			chooser.performItemClick(null, chooser.getAdapter().getCount() - 1, 0);
			Intent pick = shadowOf(release).getNextStartedActivity();
			Activity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
			GridView grid = (GridView) find(gallery.getWindow().getDecorView(), v -> v instanceof GridView);
			for (int i = 0; i < photos; i++) {
				// Picks cells 0 to photos - 1, so with photos = 2 both provider rows are chosen.
				grid.performItemClick(null, i, i);
			}
			// The finish control is found by its text rather than by an id.
			find(gallery.getWindow().getDecorView(), v -> v instanceof TextView && "完成".equals(((TextView) v).getText().toString())).performClick();
			// Activities built separately here do not pass results to each other, so the gallery's
			// result is delivered to the compose screen by hand.
			shadowOf(release).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		}
		release.findViewById(R.id.release_dynamic_send).performClick();
		if (text.isEmpty() && photos == 0) {
			return;
		}
		// Sending finishes the compose screen asynchronously, so its result intent is read only
		// once it is finishing.
		waitFor(release::isFinishing);
		shadowOf(feed).receiveResult(opened, Activity.RESULT_OK, shadowOf(release).getResultIntent());
	}

	/**
	 * Searches depth first, testing each parent before its children, and returns the first match
	 * or null. Callers dereference the result directly, so a missing view ends in
	 * NullPointerException.
	 */
	private static View find(View view, Predicate<View> which) {
		if (which.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), which);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String photo(String name, int color) throws Exception {
		File file = new File(CatchExcep.getContext().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the bytes written.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}
}
