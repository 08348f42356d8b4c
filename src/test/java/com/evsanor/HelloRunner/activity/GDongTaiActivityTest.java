/*
 * Checks that a post published with a picture appears in three feed screens started directly: the
 * own-post list, the second own-post list and the hot list. Ten more posts are then written
 * through the service, and the first two screens are paged by pressing their load-more controls.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.service.DynamicService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/** The older feed screens that the host starts: publish with a picture, then one's own posts and the hot list. */
@RunWith(RobolectricTestRunner.class)
public class GDongTaiActivityTest extends BackendTestCase {

	@Test
	public void publishedPostShowsInTheOlderFeedScreens() throws Exception {
		oldAccount("13300000001", "阿丙", "男", "1988-08-08");
		// An 8 by 8 PNG in the app cache serves as the post's picture.
		File photo = new File(CatchExcep.getContext().getCacheDir(), "trend.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The publish screen gets the picture path in a Bundle passed as the "info" extra.
		Bundle info = new Bundle();
		info.putString("path", photo.getPath());
		PublishTrendsActivity publish = Robolectric.buildActivity(PublishTrendsActivity.class,
				new Intent().putExtra("info", info)).setup().get();
		((EditText) publish.findViewById(R.id.editText1)).setText("周末长跑");
		publish.findViewById(R.id.fasong).performClick();

		TestActivity mine = Robolectric.buildActivity(TestActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.alistview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		TadontaiActivity ta = Robolectric.buildActivity(TadontaiActivity.class).setup().get();
		ListView taList = (ListView) ta.findViewById(R.id.list_message_tadongtai);
		waitFor(() -> taList.getAdapter() != null && taList.getAdapter().getCount() == 1);
		GDongTaiActivity hot = Robolectric.buildActivity(GDongTaiActivity.class).setup().get();
		ListView hotList = (ListView) hot.findViewById(R.id.listview1);
		waitFor(() -> hotList.getAdapter() != null && hotList.getAdapter().getCount() > 0);
		// Checked again after the hot list loads: still exactly one post.
		assertEquals(1, taList.getAdapter().getCount());

		// ten posts more: each screen then loads its next page at the bottom (TestActivity ten a page, TadontaiActivity five)
		for (int i = 1; i <= 10; i++) {
			Dynamic post = new Dynamic();
			post.Status = "1";
			post.AccountID = AppConfig.accounts.ID;
			post.Content = "第" + i + "次晨跑";
			new DynamicService().CreateDynamic(StringUtil.reflect(post));
		}
		TestActivity all = Robolectric.buildActivity(TestActivity.class).setup().get();
		ListView allList = (ListView) all.findViewById(R.id.alistview);
		// Eleven posts in all, ten to a page, plus two rows the adapter adds: 10 + 2 = 12 rows at
		// first, and 11 + 2 after the next page.
		waitFor(() -> allList.getAdapter().getCount() == 10 + 2);
		// the list's footer (加载更多) asks for the next page
		((android.view.ViewGroup) allList.getAdapter().getView(12 - 1, null, allList)).getChildAt(0).performClick();
		waitFor(() -> allList.getAdapter().getCount() == 11 + 2);
		TadontaiActivity five = Robolectric.buildActivity(TadontaiActivity.class).setup().get();
		ListView fiveList = (ListView) five.findViewById(R.id.list_message_tadongtai);
		// Five to a page: the first 5 of the eleven posts, then 10 once the more text is tapped.
		waitFor(() -> fiveList.getAdapter() != null && fiveList.getAdapter().getCount() == 5);
		five.findViewById(R.id.text_more_tadongtai).performClick();
		waitFor(() -> fiveList.getAdapter().getCount() == 10);
	}
}
