/*
 * Checks the services behind the old social screens: nearby runners ordered by distance, filtered
 * by sex and age group and split into pages, and the follow states between two accounts. rows
 * turns each range into the runner's name and a two-decimal distance so a whole page compares as
 * one list.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.PersonalRange;
import com.evsanor.HelloRunner.model.UserFriend;
import com.evsanor.HelloRunner.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the old social screens rest on: distance order, filters and pages of nearby runners; follow states. */
@RunWith(RobolectricTestRunner.class)
public class OldSocialRulesTest extends BackendTestCase {

	@Test
	public void nearbyRunnersByDistanceFilterAndPage() throws Exception {
		oldAccountAt("13900000041", "阿强", "男", "1988-2-3", 31.2390, 121.4740);
		oldAccountAt("13900000042", "小雨", "女", "2001-9-9", 31.2330, 121.4740);
		oldAccountAt("13900000043", "小美", "女", "1995-6-7", 31.2500, 121.4740);
		oldAccount("13900000044", "阿明", "男", "1990-7-8"); // no location: not near anyone
		// 小红 is created last and is the point distances are measured from: the others lie 0.0030,
		// 0.0090 and 0.0200 degrees of latitude away, and 阿明 has no location at all.
		oldAccountAt("13900000045", "小红", "女", "1992-5-20", 31.2300, 121.4740);
		PersonalRangeService service = new PersonalRangeService();

		// All filters at "不限" give the three located runners, nearest first, without 小红 herself.
		assertEquals(Arrays.asList("小雨 0.33", "阿强 1.00", "小美 2.23"), rows(service.GetRangesByAccountIDAndWhere("不限", "不限", "不限", "0", "1", "10")));
		assertEquals(Arrays.asList("阿强 1.00"), rows(service.GetRangesByAccountIDAndWhere("男", "不限", "不限", "0", "1", "10")));
		// Age group "00" keeps only 小雨, born 2001; "女" with "90" keeps 小美, born 1995.
		assertEquals(Arrays.asList("小雨 0.33"), rows(service.GetRangesByAccountIDAndWhere("不限", "00", "不限", "0", "1", "10")));
		assertEquals(Arrays.asList("小美 2.23"), rows(service.GetRangesByAccountIDAndWhere("女", "90", "不限", "0", "1", "10")));
		// With "1" instead of "0" as the fourth argument the same query returns nothing.
		assertEquals(0, service.GetRangesByAccountIDAndWhere("不限", "不限", "不限", "1", "1", "10").size());

		assertEquals(Arrays.asList("小雨 0.33", "阿强 1.00"), rows(service.GetRangesByAccountIDAndWhere("不限", "不限", "不限", "0", "1", "2")));
		// Three runners at two per page make CountPage 2, and page 2 holds the remaining one.
		assertEquals(2, AppConfig.CountPage);
		assertEquals(Arrays.asList("小美 2.23"), rows(service.GetRangesByAccountIDAndWhere("不限", "不限", "不限", "0", "2", "2")));
		assertEquals(3, service.GetRangesByAccountIDAndRandon("不限", "不限", "不限", "不限", "1", "20").size());
	}

	@Test
	public void followStates() throws Exception {
		Accounts qiang = oldAccount("13900000051", "阿强", "男", "1988-2-3");
		Accounts me = oldAccount("13900000052", "小红", "女", "1992-5-20");
		UserFriendSevice friends = new UserFriendSevice();
		UserFriend follow = new UserFriend();
		follow.AccountId = qiang.ID;
		follow.FriendId = me.ID;
		// A new follow answers a positive ID; the same follow again answers "0".
		String id = friends.CreateUserFriend(follow);
		assertTrue(Long.parseLong(id) > 0);
		assertEquals("0", friends.CreateUserFriend(follow)); // already followed

		assertNotNull(friends.GetUserFriendByAccountKeyAndFriendKey(qiang.ID, me.ID));
		// A follow is one-way: qiang following me gives no row from me to qiang.
		assertNull(friends.GetUserFriendByAccountKeyAndFriendKey(me.ID, qiang.ID));
		assertEquals(1, friends.GetUserFriendsByAccountKey(qiang.ID, "0", "0", "NO").size());
		assertEquals(1, friends.GetUserFriendsByFriendKey(me.ID, "0", "0", "NO").size());
		assertEquals(0, friends.GetUserFriendsByAccountKey(me.ID, "0", "0", "NO").size());

		// Deleting by the two keys answers "0", and deleting by the old ID afterwards answers
		// "fail".
		assertEquals("0", friends.DeleteUserFriendByAccountKeyAndFriendKey(qiang.ID, me.ID));
		assertNull(friends.GetUserFriendByAccountKeyAndFriendKey(qiang.ID, me.ID));
		assertEquals("fail", friends.DeleteUserFriend(id));
	}

	private static List<String> rows(List<PersonalRange> ranges) {
		List<String> rows = new ArrayList<String>();
		for (PersonalRange range : ranges) {
			// The %.2f format rounds the distance to two decimals, so 0.33 and 1.00 compare as
			// text.
			rows.add(range.Nickname + " " + String.format("%.2f", range.Range));
		}
		return rows;
	}
}
