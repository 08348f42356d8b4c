/*
 * Opens the 约 tab of the main screen with three located accounts and walks its card pager. It
 * checks the first card's distance and age group, sends an invite that lands in the local chat
 * table, and opens the second runner's profile. It then swipes past the last card to reach the
 * nearby list. Card order is not fixed, so byName ties the name on a card back to its account and
 * the expected values follow from whichever runner comes first.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.service.ChatContentService;
import com.evsanor.HelloRunner.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YueActivityTest extends BackendTestCase {

	@Test
	public void swipesThroughNearbyRunnersAndInvitesOne() throws Exception {
		// Positions are one longitude apart and differ only in latitude: qiang is 0.0090 degrees
		// from me and li 0.0010 degrees, about 1.00 km and 0.11 km at roughly 111 km per degree.
		Accounts qiang = oldAccountAt("13900000031", "阿强", "男", "1988-2-3", 31.2300, 121.4740);
		Accounts li = oldAccountAt("13900000032", "小丽", "女", "1991-3-3", 31.2200, 121.4740);
		// me is created last, and the invite checked below carries its ID.
		Accounts me = oldAccountAt("13900000033", "小红", "女", "1992-5-20", 31.2210, 121.4740);
		Map<String, Accounts> byName = new HashMap<String, Accounts>();
		byName.put("阿强", qiang);
		byName.put("小丽", li);

		// A phone that is being touched is in touch mode: 约's arrowScroll then pages instead of moving focus.
		new Instrumentation().setInTouchMode(true);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_yue).performClick();
		ShadowLooper.idleMainLooper();
		ViewPager cards = (ViewPager) main.findViewById(R.id.viewpager);
		waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);
		ShadowLooper.idleMainLooper();

		// The first card: its runner, how far, and 约 sends the invite and shows the next card.
		View first = card(cards, 0);
		Accounts invited = byName.get(text(first, R.id.name));
		// Either runner may come first, so the expected text is picked from the account found by
		// name: born 1988 shows "80后", born 1991 shows "90后".
		assertEquals(invited == qiang ? "1.00km" : "0.11km", text(first, R.id.juli));
		assertEquals(invited == qiang ? "80后" : "90后", text(first, R.id.age));
		first.findViewById(R.id.yue).performClick();
		assertEquals("消息已发送，等待对方回复！", ShadowToast.getTextOfLatestToast());
		// The pager slides on to the next card as the frames go by.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// computeScroll applies the pager's scroller position, so after a second of looper time
		// the page settle has finished.
		cards.computeScroll();
		assertEquals(1, cards.getCurrentItem());
		// Page 1 sits one pager width to the right, so a settled scroll equals the width.
		assertEquals(cards.getWidth(), cards.getScrollX());
		// The invite is a chat row whose jid is the invited account's ID plus chatAccountEnd and
		// whose type is "1"; its message names the sender as "yue@" plus my ID and the same
		// suffix.
		Cursor invites = new ChatContentService().SQLliteQuery(main, "jid = ? and type = ?",
				new String[] {invited.ID + AppConfig.chatAccountEnd, "1"});
		assertTrue(invites.moveToFirst());
		assertEquals("yue@" + me.ID + AppConfig.chatAccountEnd, invites.getString(invites.getColumnIndex("message")));

		// The second card's photo opens that runner's profile.
		View second = card(cards, 1);
		second.findViewById(R.id.img_head).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(XiangqingActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(byName.get(text(second, R.id.name)).ID, profile.getStringExtra("otherId"));

		// Swiping on past the last card tells the main screen, which opens the nearby list.
		for (int i = 0; i < 2; i++) {
			// Two fake drags of -100 px each push left beyond the last card, which the main screen
			// answers by starting PersonalRangeActivity.
			cards.beginFakeDrag();
			cards.fakeDragBy(-100);
			cards.endFakeDrag();
		}
		ShadowLooper.idleMainLooper();
		assertEquals(PersonalRangeActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The card the pager shows at that place (laid out at index times its width). */
	private static View card(ViewPager cards, int index) {
		for (int i = 0; i < cards.getChildCount(); i++) {
			View child = cards.getChildAt(i);
			// The pager keeps neighbouring pages as children in no fixed order, so a card is found
			// by its left edge, index times the pager width; children without R.id.name are
			// skipped, and no match raises AssertionError.
			if (child.findViewById(R.id.name) != null && child.getLeft() == index * cards.getWidth()) {
				return child;
			}
		}
		throw new AssertionError("no card " + index);
	}

	/**
	 * Same lookup as TrackActivityTest.text but on a card's view rather than an activity.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
