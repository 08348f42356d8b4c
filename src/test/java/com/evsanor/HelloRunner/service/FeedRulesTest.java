/*
 * Checks the feed services directly: likes counted once per runner and steering the heat order,
 * paging of one runner's own posts, and threading of comments and replies on the detail screen.
 * The helpers fill a model, pass StringUtil.reflect of it to the matching create call and return
 * the service's answer, used as the new record's ID. Each test starts from the backend state
 * BackendTestCase gives it.
 */
package com.evsanor.HelloRunner.service;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.DT.xlistviewtest.XListMoreActivity;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.model.DynamicComment;
import com.evsanor.HelloRunner.model.DynamicZan;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The rules the feed rests on: like counts and heat order, paging, comment and reply threading. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest extends BackendTestCase {

	private final DynamicService dynamics = new DynamicService();
	private final DynamicZanService zans = new DynamicZanService();
	private final DynamicCommentService comments = new DynamicCommentService();

	@Test
	public void likesCountOncePerRunnerAndOrderTheHotList() {
		String older = post("a", "早上好"), newer = post("a", "晚上好");
		// With no likes, the later post comes first in the heat order.
		assertEquals(newer, dynamics.GetDynamicsByHeat("1", "10").get(0).ID);
		like("a", older);
		like("b", older);
		// Two likes by different accounts give a count of "2" and put the older post ahead of the
		// newer one.
		assertEquals("2", zans.GetDynamicaZanCount(older));
		List<Dynamic> hot = dynamics.GetDynamicsByHeat("1", "10");
		assertEquals(older, hot.get(0).ID);
		assertEquals("2", hot.get(0).ZambiaNum);

		// Deleting a like answers "1" the first time; a second delete of the same like answers
		// something else.
		assertEquals("1", zans.DeleteDynamicZanByAccountKeyAndDynamicKey("a", older));
		assertNotEquals("1", zans.DeleteDynamicZanByAccountKeyAndDynamicKey("a", older));
		assertEquals("1", zans.GetDynamicaZanCount(older));
		// Per-account lookup answers "0" once a's like is gone and "1" for b's like.
		assertEquals("0", zans.GetDynamicaZanByAccountKeyAndDynamicKey("a", older));
		assertEquals("1", zans.GetDynamicaZanByAccountKeyAndDynamicKey("b", older));
		assertEquals(0, zans.GetDynamicaZans(newer).size());
	}

	@Test
	public void pagesCountAndEndOnesOwnPosts() {
		post("a", "1");
		post("b", "2");
		post("a", "3");
		// Page size 1, newest first: page 1 holds a's post "3", page 2 its post "1", page 3 is
		// empty, and CountPage becomes 2 for a's two posts.
		assertEquals("3", dynamics.GetDynamicsByAccountID("1", "1", "a").get(0).Content);
		assertEquals(2, AppConfig.CountPage);
		assertEquals("1", dynamics.GetDynamicsByAccountID("2", "1", "a").get(0).Content);
		assertEquals(0, dynamics.GetDynamicsByAccountID("3", "1", "a").size());
	}

	@Test
	public void repliesFollowTheCommentTheyAnswer() throws Exception {
		register("13600000002", "pw", "乙");
		// The contract holds the ID of the account just registered, so each ID is read right after
		// its own registration.
		String b = UserContract.getInstance(CatchExcep.getContext()).userId;
		register("13600000001", "pw", "甲");
		String a = UserContract.getInstance(CatchExcep.getContext()).userId;
		String post = post(b, "十公里");
		String first = comment(a, post, null, "加油");
		comment(b, post, null, "谢谢大家");
		// Replies: 乙 answers 甲's "加油", then 甲 answers that reply.
		String reply = comment(b, post, first, "一起");
		comment(a, post, reply, "好");

		Bundle model = new Bundle();
		// The detail screen takes the post ID under "commentID" and its text under "comment".
		model.putString("commentID", post);
		model.putString("comment", "十公里");
		Intent intent = new Intent(CatchExcep.getContext(), XListMoreActivity.class).putExtra("model", model);
		XListMoreActivity detail = Robolectric.buildActivity(XListMoreActivity.class, intent).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.commentList);
		waitFor(() -> list.getAdapter() != null);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_comment);
			shown.add(text.getText().toString());
		}
		// Each reply is listed right after the comment it answers, prefixed with "回复" and the
		// answered author's name, before the next top-level comment.
		assertEquals("[加油, 回复甲:一起, 回复乙:好, 谢谢大家]", shown.toString());
	}

	private String post(String accountId, String text) {
		Dynamic dynamic = new Dynamic();
		dynamic.AccountID = accountId;
		dynamic.Content = text;
		return dynamics.CreateDynamic(StringUtil.reflect(dynamic));
	}

	private void like(String accountId, String dynamicId) {
		DynamicZan zan = new DynamicZan();
		zan.AccountID = accountId;
		zan.DynamicID = dynamicId;
		zans.CreateDynamicZan(StringUtil.reflect(zan));
	}

	private String comment(String accountId, String dynamicId, String commentId, String text) {
		DynamicComment comment = new DynamicComment();
		comment.AccountID = accountId;
		comment.DynamicID = dynamicId;
		comment.DynamicCommentID = commentId;
		// Type "0" marks a comment on the post and "1" a reply to the comment named by
		// DynamicCommentID.
		comment.Type = commentId == null ? "0" : "1";
		comment.Content = text;
		return comments.CreateDynamicComment(StringUtil.reflect(comment));
	}
}
