/*
 * Tests the running-event list and the screens it leads to, with events and joins written directly
 * through the services before the screens open. The first test joins an event, comments on it,
 * views its participants and leaves it again, checking the backend's join rows. The other two
 * check single list rows: a join count above twenty and an event that has already ended.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.AccountListActivity;
import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.RunActivityCommentV;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.RunActivityComment;
import com.evsanor.HelloRunner.model.RunActivityJoin;
import com.evsanor.HelloRunner.service.RunActivityCommentService;
import com.evsanor.HelloRunner.service.RunActivityJoinService;
import com.evsanor.HelloRunner.service.RunActivityService;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.WcfActivities;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EnrollPaoYouActivityTest extends BackendTestCase {

	@Test
	public void enrollsCommentsSeesParticipantsAndLeaves() throws Exception {
		// The creator's event gets one comment through the service directly, so the detail's
		// comment list starts with one row.
		Accounts chief = oldAccount("13900001401", "老王", "男", "1980-1-2");
		String runId = createRunActivity(chief, "0", "", "江边慢跑", "2099年01月02日    07:00", "10");
		RunActivityComment first = new RunActivityComment();
		first.AccountID = chief.ID;
		first.RunActivityID = runId;
		first.Content = "周六见";
		new RunActivityCommentService().CreateRunActivityComment(StringUtil.reflect(first));
		Accounts me = signedIn("13900001402", "小李", "女", "1992-3-4");

		HuoDongActivity events = Robolectric.buildActivity(HuoDongActivity.class).setup().get();
		ListView list = (ListView) events.findViewById(R.id.paoyou_listview);
		// The test waits for more than two rows, then treats row 1 as the event just created.
		waitFor(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Activity enroll = nextScreen(null);
		TextView join = (TextView) enroll.findViewById(R.id.button1_b);
		// It waits for the label that offers joining before pressing, so this press joins rather
		// than leaves.
		waitFor(() -> "我要报名".equals(join.getText().toString()));
		join.performClick();
		waitFor(() -> "报名成功！".equals(ShadowToast.getTextOfLatestToast()));
		WcfActivities kept = backend.area(WcfActivities.class);
		// Exactly one join row is stored for the viewer's account.
		assertEquals(1, kept.all(WcfActivities.RUN_ACTIVITY_JOIN, j -> me.ID.equals(j.get("AccountId").getAsString())).size());

		enroll.findViewById(R.id.button2_p).performClick();
		Intent asked = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The comment screen is built from the intent the detail screen started. Its result code
		// and intent are handed back to the detail screen by hand with receiveResult, as the
		// system does when a screen finishes.
		Activity comment = Robolectric.buildActivity(RunActivityCommentV.class, asked).setup().get();
		((EditText) comment.findViewById(R.id.run_activity_comment_edit)).setText("一起跑！");
		comment.findViewById(R.id.run_activity_comment_send).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		Shadows.shadowOf(enroll).receiveResult(asked, Shadows.shadowOf(comment).getResultCode(), Shadows.shadowOf(comment).getResultIntent());
		ListView comments = (ListView) enroll.findViewById(R.id.list001);
		// Two comments: the seeded one and the new one at position 1, shown as nickname, colon,
		// content.
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
		assertEquals("小李:一起跑！", text(comments.getAdapter().getView(1, null, comments), R.id.name_comment));

		enroll.findViewById(R.id.chakan).performClick();
		Activity people = nextScreen(null);
		ListView users = (ListView) people.findViewById(R.id.users_container);
		// Three participant rows are expected, with the viewer's nickname at position 1.
		waitFor(() -> users.getAdapter().getCount() == 3);
		assertEquals("小李", text(users.getAdapter().getView(1, null, users), R.id.textView_nicheng));
		// Pulled to refresh: the rows shown stay readable until the new ones come.
		((AccountListActivity) people).onRefresh();
		assertEquals("小李", text(users.getAdapter().getView(1, null, users), R.id.textView_nicheng));
		waitFor(() -> users.getAdapter().getCount() == 3);

		// Pressing the same button again leaves the event; afterwards no join row remains for
		// anyone.
		join.performClick();
		waitFor(() -> "已退出该跑友活动！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, kept.all(WcfActivities.RUN_ACTIVITY_JOIN, j -> true).size());
	}

	@Test
	public void eventListCountsEveryJoinPastTheFirstPage() throws Exception {
		Accounts chief = oldAccount("13900001411", "老王", "男", "1980-1-2");
		String runId = createRunActivity(chief, "0", "", "百人长跑", "2099年01月02日    07:00", "30");
		// Twenty-one joins from made-up account ids, against room for 30. The row must show the
		// full count, 21/30.
		for (int i = 0; i < 21; i++) {
			RunActivityJoin join = new RunActivityJoin();
			join.AccountId = String.valueOf(5000 + i);
			join.RunActivityID = runId;
			new RunActivityJoinService().CreateRunActivityJoin(StringUtil.reflect(join));
		}
		signedIn("13900001412", "小李", "女", "1992-3-4");
		HuoDongActivity events = Robolectric.buildActivity(HuoDongActivity.class).setup().get();
		ListView list = (ListView) events.findViewById(R.id.paoyou_listview);
		waitFor(() -> list.getAdapter().getCount() > 2);
		assertEquals("21/30", text(list.getAdapter().getView(1, null, list), R.id.num_person));
	}

	@Test
	public void eventListReadsAStartTimeWithSeconds() throws Exception {
		// started and ended yesterday, written to the second
		String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd HH:59:59").format(new java.util.Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		createRunActivity(oldAccount("13900001421", "老王", "男", "1980-1-2"), "0", "", "昨日夜跑", yesterday, "10");
		signedIn("13900001422", "小李", "女", "1992-3-4");
		HuoDongActivity events = Robolectric.buildActivity(HuoDongActivity.class).setup().get();
		ListView list = (ListView) events.findViewById(R.id.paoyou_listview);
		waitFor(() -> list.getAdapter().getCount() > 2);
		assertEquals("活动已结束", text(list.getAdapter().getView(1, null, list), R.id.hdtishi));
	}

	/**
	 * Reads the text of one TextView inside a list row built by the adapter.
	 */
	static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
