package com.evsanor.HelloRunner.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.FirendVO;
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

@RunWith(RobolectricTestRunner.class)
public class MyFriendActivityTest extends BackendTestCase {

	private MyFriendActivity screen;

	@Test
	public void acceptsRefusesSearchesAndRemarks() throws Exception {
		register("13900000001", "pw1234", "王五");
		String wang = AppConfig.userContract.userId;
		register("13900000002", "pw1234", "张三");
		request(wang);
		register("13900000003", "pw1234", "李四");
		request(wang);
		login("13900000001", "pw1234");

		openFriends();
		waitFor(() -> names(R.id.friend_request_list).size() == 2);
		row(R.id.friend_request_list, "李四").findViewById(R.id.friend_request_list_refuse).performClick();
		waitFor(() -> "拒绝好友请求成功！".equals(ShadowToast.getTextOfLatestToast()));
		row(R.id.friend_request_list, "张三").findViewById(R.id.friend_request_list_consent).performClick();
		waitFor(() -> "同意好友请求成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, names(R.id.friend_request_list).size());
		assertEquals(Arrays.asList("张三"), names(R.id.my_friend_list));
		assertEquals("Z", ((TextView) row(R.id.my_friend_list, "张三").findViewById(R.id.my_friend_list_initial)).getText().toString());

		search("li");
		assertEquals(0, names(R.id.my_friend_list).size());
		search("zh");
		assertEquals(Arrays.asList("张三"), names(R.id.my_friend_list));

		// The remark 王五 gives stands in his slot of the friendship: 张三 sees 王五 under it
		ListView friends = (ListView) screen.findViewById(R.id.my_friend_list);
		friends.getOnItemLongClickListener().onItemLongClick(friends, friends.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog remark = ShadowDialog.getLatestDialog();
		((EditText) remark.findViewById(R.id.edit_message_mydialog)).setText("老王");
		remark.findViewById(R.id.btn_ok_mydialog).performClick();
		waitFor(() -> "成功添加好友备注！".equals(ShadowToast.getTextOfLatestToast()));

		login("13900000002", "pw1234");
		openFriends();
		waitFor(() -> names(R.id.my_friend_list).equals(Arrays.asList("老王")));
	}

	/** The current user asks for a friendship as the profile's 加好友 does. */
	private static void request(String userId) throws Exception {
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
		screen.findViewById(R.id.my_friend_scrollview).requestLayout();
		ShadowLooper.idleMainLooper();
		List<String> names = new ArrayList<>();
		ListView list = (ListView) screen.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.friend_request_list_nickname)).getText().toString());
		}
		return names;
	}

	private View row(int listId, String name) {
		ListView list = (ListView) screen.findViewById(listId);
		return list.getChildAt(names(listId).indexOf(name));
	}
}
