/*
 * Checks the nearby-runners list, including distance order, loading more, both filter screens and
 * opening a runner's profile. Four accounts are placed on one longitude at different latitudes.
 * The list is reached from the main screen's 约跑 tab and then filtered by 女 and 90后 through the 更多
 * screen, or by 男 through ShaiXuanActivity. The helpers read rows as "nickname distance", tap
 * items in SAlertDialog0fmy pickers by their text, and build whichever activity a screen last
 * started.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.SAlertDialog0fmy;
import com.evsanor.HelloRunner.model.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalRangeActivityTest extends BackendTestCase {

	@Test
	public void nearbyRunnersNearestFirstThenFiltered() throws Exception {
		oldAccountAt("13900000021", "阿强", "男", "1988-2-3", 31.2300, 121.4740);
		Accounts mei = oldAccountAt("13900000022", "小美", "女", "1995-6-7", 31.2400, 121.4740);
		oldAccountAt("13900000023", "小丽", "女", "1991-3-3", 31.2200, 121.4740);
		// The listed distances match measuring from 小红's point at 31.2210, and she is not listed
		// herself: 0.001° of latitude is about 0.11 km, 0.009° about 1.00 km and 0.019° about 2.12
		// km.
		oldAccountAt("13900000024", "小红", "女", "1992-5-20", 31.2210, 121.4740);

		// 约跑 page -> the nearby list, unfiltered: nearest first.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_yue).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.yue_weizhi).performClick();
		Activity range = next(main);
		waitFor(() -> rows(range).size() == 3);
		assertEquals(Arrays.asList("小丽 0.11km", "阿强 1.00km", "小美 2.12km"), rows(range));
		((PersonalRangeActivity) range).onLoadMore();
		Thread.sleep(500);
		assertEquals(3, rows(range).size());

		// 更多 -> filters: the first time nothing is chosen yet; then 女, 90后.
		range.findViewById(R.id.img_many_nearby).performClick();
		Activity filters = next(range);
		// Confirming before any filter is chosen gives the 请选择筛选条件 toast and opens no list.
		filters.findViewById(R.id.ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals("请选择筛选条件", ShadowToast.getTextOfLatestToast());
		pick(filters, R.id.rl1, "女");
		pick(filters, R.id.rl2, "90后");
		filters.findViewById(R.id.ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// Confirming with filters starts the filtered list. 小丽 (1991) and 小美 (1995) are women born
		// in the nineties; 小红 is left out as before.
		Activity filtered = next(filters);
		waitFor(() -> rows(filtered).size() == 2);
		assertEquals(Arrays.asList("小丽 0.11km", "小美 2.12km"), rows(filtered));

		// The other filter screen (host-started) goes through the main screen, which opens the list: men only.
		Activity shaiXuan = Robolectric.buildActivity(ShaiXuanActivity.class).setup().get();
		ListView options = (ListView) shaiXuan.findViewById(R.id.yue_shaixuan);
		// Position 2 of the filter options opens the picker from which 男 is chosen next.
		options.performItemClick(null, 2, 2);
		pick((SAlertDialog0fmy) ShadowDialog.getLatestDialog(), "男");
		shaiXuan.findViewById(R.id.yue_wan_cheng).performClick();
		Activity men = next(next(shaiXuan));
		waitFor(() -> rows(men).size() == 1);
		assertEquals(Arrays.asList("阿强 1.00km"), rows(men));

		// A row opens that runner's profile.
		ListView list = (ListView) filtered.findViewById(R.id.activity_list_personalRange);
		// rows() skips children that have no nickname view, so adapter position 2 is the second
		// runner shown, 小美, and her id travels as otherId.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(mei.ID, shadowOf(filtered).getNextStartedActivity().getStringExtra("otherId"));
	}

	/** Opens a filter's picker and taps the item with that text. */
	private static void pick(Activity filters, int row, String item) {
		filters.findViewById(row).performClick();
		pick((SAlertDialog0fmy) ShadowDialog.getLatestDialog(), item);
	}

	private static void pick(SAlertDialog0fmy dialog, String item) {
		// Idling first lets the dialog fill its list before the items are read; every item whose
		// text matches gets clicked.
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < dialog.list.getAdapter().getCount(); i++) {
			if (item.equals(dialog.list.getAdapter().getItem(i))) {
				dialog.list.performItemClick(null, i, i);
			}
		}
	}

	/** The rows shown: "nickname distance". */
	private static List<String> rows(Activity range) {
		ListView list = (ListView) range.findViewById(R.id.activity_list_personalRange);
		// The looper is idled before reading so rows posted by the adapter have been drawn.
		ShadowLooper.idleMainLooper();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.textView_nicheng);
			// Children without a nickname view are not runner rows, so they are left out.
			if (name != null) {
				rows.add(name.getText() + " " + ((TextView) row.findViewById(R.id.textView_juli)).getText());
			}
		}
		return rows;
	}

	private static Activity next(Activity screen) throws Exception {
		// Builds whichever activity class the screen last started, passing that same intent, so
		// the chain can be followed without naming each screen.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}
}
