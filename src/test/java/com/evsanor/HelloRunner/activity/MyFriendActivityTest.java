/*
 * Covers the friends screen opened from side-menu row 1. Users are registered in turn; register
 * makes each one current, and request sends a friend request from the current user to another
 * user's id. The tests accept, refuse, search, add a remark and delete, then sign in as the other
 * side to check what it sees. Friends are also expected in groups under initial-letter headers,
 * with Latin names, pinyin initials and a digit-led name under "#". The screen field is replaced
 * on every openFriends call, and the helpers read the rows that are currently laid out.
 */
package com.evsanor.HelloRunner.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.FirendVO;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.service.FriendsService;
import com.evsanor.HelloRunner.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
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
public class MyFriendActivityTest extends BackendTestCase {

	private MyFriendActivity screen;

	@Test
	public void acceptsRefusesSearchesAndRemarks() throws Exception {
		register("13900000001", "pw1234", "王五");
		// register makes the new user current in AppConfig.userContract, so 王五's id is taken
		// before the next registrations replace it.
		String wang = AppConfig.userContract.userId;
		register("13900000002", "pw1234", "张三");
		request(wang);
		register("13900000003", "pw1234", "李四");
		request(wang);
		// Back as 王五, who has two requests waiting.
		login("13900000001", "pw1234");

		openFriends();
		waitFor(() -> names(R.id.friend_request_list).size() == 2);
		// Rows are looked up by nickname because the order of the two requests is not fixed.
		row(R.id.friend_request_list, "李四").findViewById(R.id.friend_request_list_refuse).performClick();
		waitFor(() -> "拒绝好友请求成功！".equals(ShadowToast.getTextOfLatestToast()));
		row(R.id.friend_request_list, "张三").findViewById(R.id.friend_request_list_consent).performClick();
		waitFor(() -> "同意好友请求成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After one refusal and one acceptance no requests remain, and only 张三 is a friend, shown
		// under the header "Z".
		assertEquals(0, names(R.id.friend_request_list).size());
		assertEquals(Arrays.asList("张三"), names(R.id.my_friend_list));
		assertEquals("Z", ((TextView) row(R.id.my_friend_list, "张三").findViewById(R.id.my_friend_list_initial)).getText().toString());

		// Search matches pinyin letters: "li" finds nothing because 李四 was refused, and "zh" finds
		// 张三.
		search("li");
		assertEquals(0, names(R.id.my_friend_list).size());
		search("zh");
		assertEquals(Arrays.asList("张三"), names(R.id.my_friend_list));

		// The remark 王五 gives stands in his slot of the friendship: 张三 sees 王五 under it
		ListView friends = (ListView) screen.findViewById(R.id.my_friend_list);
		// A long press opens an AlertDialog; its positive button leads to a second dialog for the
		// remark, and its negative button deletes the friend.
		friends.getOnItemLongClickListener().onItemLongClick(friends, friends.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the remark dialog show, so getLatestDialog returns it rather than the first
		// dialog.
		ShadowLooper.idleMainLooper();
		Dialog remark = ShadowDialog.getLatestDialog();
		((EditText) remark.findViewById(R.id.edit_message_mydialog)).setText("老王");
		remark.findViewById(R.id.btn_ok_mydialog).performClick();
		waitFor(() -> "成功添加好友备注！".equals(ShadowToast.getTextOfLatestToast()));

		login("13900000002", "pw1234");
		openFriends();
		// The remark appears as the friend's name on 张三's side, not on 王五's.
		waitFor(() -> names(R.id.my_friend_list).equals(Arrays.asList("老王")));
	}

	@Test
	public void requestStatesForBothSides() throws Exception {
		register("13900000004", "pw1234", "王五");
		String wang = AppConfig.userContract.userId;
		register("13900000005", "pw1234", "张三");
		request(wang);
		// a request I sent is neither a request nor a friend on my side
		openFriends();
		// With nothing to list, waiting for a row would never end, so the wait is for the friend
		// list's adapter instead.
		waitFor(() -> screen.findViewById(R.id.my_friend_list) != null && ((ListView) screen.findViewById(R.id.my_friend_list)).getAdapter() != null);
		// The sender sees nothing at all: the request is neither pending nor a friendship on their
		// side.
		assertEquals(0, names(R.id.friend_request_list).size() + names(R.id.my_friend_list).size());

		login("13900000004", "pw1234");
		openFriends();
		waitFor(() -> names(R.id.friend_request_list).size() == 1);
		row(R.id.friend_request_list, "张三").findViewById(R.id.friend_request_list_consent).performClick();
		waitFor(() -> "同意好友请求成功！".equals(ShadowToast.getTextOfLatestToast()));
		ListView friends = (ListView) screen.findViewById(R.id.my_friend_list);
		friends.getOnItemLongClickListener().onItemLongClick(friends, friends.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "成功删除好友！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, names(R.id.my_friend_list).size());

		// deleted on both sides: 张三 has no friend and may ask again
		login("13900000005", "pw1234");
		openFriends();
		waitFor(() -> ((ListView) screen.findViewById(R.id.my_friend_list)).getAdapter() != null);
		assertEquals(0, names(R.id.my_friend_list).size());
		// request waits for message 1000, so this only passes if 张三 can send a new request after
		// the deletion.
		request(wang);
	}

	@Test
	public void friendsGroupedByPinyinInitial() throws Exception {
		register("13900000006", "pw1234", "王五");
		String wang = AppConfig.userContract.userId;
		String[] names = { "赵六", "Amy", "9号", "张三", "李四" };
		List<String> askers = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			// Phone numbers run from 13900000010 to 13900000014, one per name, and each new user
			// sends 王五 a request.
			register("1390000001" + i, "pw1234", names[i]);
			askers.add(AppConfig.userContract.userId);
			request(wang);
		}
		login("13900000006", "pw1234");
		for (String asker : askers) {
			final int[] what = {0};
			// Requests are accepted through FriendsService directly rather than through the
			// screen, with message 2002 awaited for each.
			new FriendsService().agreefirend(wang, asker, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					what[0] = msg.what;
				}
			});
			waitFor(() -> what[0] == 2002);
		}
		openFriends();
		waitFor(() -> names(R.id.my_friend_list).size() == 5);
		List<String> shown = names(R.id.my_friend_list);
		// The expected order is A, then L, then the two Z names, whose order between themselves is
		// not fixed so they are compared sorted, and the digit-led name last.
		assertEquals(Arrays.asList("Amy", "李四"), shown.subList(0, 2));
		assertEquals(Arrays.asList("张三", "赵六"), sorted(shown.subList(2, 4)));
		assertEquals("9号", shown.get(4));
		List<String> headers = new ArrayList<>();
		ListView list = (ListView) screen.findViewById(R.id.my_friend_list);
		// Only the first row of each group shows its header. Hidden headers are recorded as "",
		// giving A, L, Z, "" for 赵六 under the same Z, and "#".
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView initial = (TextView) list.getChildAt(i).findViewById(R.id.my_friend_list_initial);
			headers.add(initial.getVisibility() == View.VISIBLE ? initial.getText().toString() : "");
		}
		assertEquals(Arrays.asList("A", "L", "Z", "", "#"), headers);
		// Searching by a Chinese character also matches the nickname.
		search("三");
		assertEquals(Arrays.asList("张三"), names(R.id.my_friend_list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		// Tapping a friend starts their profile, with a PersonInfoVO carrying the nickname in
		// "personInfoVO".
		assertEquals("张三", ((PersonInfoVO) open.getSerializableExtra("personInfoVO")).nickName);
		search("zh");
		assertEquals(Arrays.asList("张三", "赵六"), sorted(names(R.id.my_friend_list)));
	}

	private static List<String> sorted(List<String> names) {
		// Sorts a copy, so the list read from the screen is left as it was.
		List<String> copy = new ArrayList<>(names);
		java.util.Collections.sort(copy);
		return copy;
	}

	/** The current user asks for a friendship as the profile's 加好友 does. */
	private static void request(String userId) throws Exception {
		// A one-element array lets the anonymous Handler record the message code, which the
		// waitFor condition then reads.
		final int[] what = {0};
		FirendVO firendVO = new FirendVO();
		firendVO.firendId = AppConfig.userContract.userId;
		firendVO.addfirendId = userId;
		FriendsService.addfirend(firendVO, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		// 1000 is the message code awaited as the sign that the request was taken.
		waitFor(() -> what[0] == 1000);
	}

	/** Side menu row 1 (好友) from the main screen. */
	private void openFriends() throws Exception {
		screen = clickSideMenu(1, MyFriendActivity.class);
	}

	private void search(String text) {
		((EditText) screen.findViewById(R.id.my_friend_search)).setText(text);
	}

	private List<String> names(int listId) {
		// Asking the scroll view for a new layout and idling makes the lists lay out rows for data
		// that just changed. Only laid-out children are read, so a row that was never laid out is
		// not counted.
		screen.findViewById(R.id.my_friend_scrollview).requestLayout();
		ShadowLooper.idleMainLooper();
		List<String> names = new ArrayList<>();
		ListView list = (ListView) screen.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Both lists' rows are read through friend_request_list_nickname.
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.friend_request_list_nickname)).getText().toString());
		}
		return names;
	}

	private View row(int listId, String name) {
		ListView list = (ListView) screen.findViewById(listId);
		// An unknown name gives index -1, and getChildAt then returns null.
		return list.getChildAt(names(listId).indexOf(name));
	}
}
