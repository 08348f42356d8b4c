/*
 * Checks that a chosen chat background is saved to the "bg" shared preferences and read back by
 * ChattingActivity. Two screens choose the background: the picture grid opened from the settings
 * screen, and ChangeBackgroundActivity's buttons. Each chat screen is created after the choice it
 * checks, because the preference is read when the chat screen is set up. The later choice (bg6)
 * replaces the earlier one (bg2).
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.mutiphotochoser.GalleryActivity;
import com.evsanor.HelloRunner.yuntongxun.chatting.ChattingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatBackgroundActivityTest extends BackendTestCase {

	@Test
	public void chosenBackgroundIsSavedAndShownInTheChat() throws Exception {
		// the settings screen opens the built-in pictures; a tap marks one, 更多 opens the photo picker
		ChatBackgroundActivity settings = Robolectric.buildActivity(ChatBackgroundActivity.class).setup().get();
		settings.findViewById(R.id.select_background_rl).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		SelectBackgroundActivity select = Robolectric.buildActivity(SelectBackgroundActivity.class, next).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.gv);
		// The toast shows the tapped grid position, while the saved name is the drawable for that
		// position.
		shadowOf(grid).performItemClick(1);
		assertEquals("1", ShadowToast.getTextOfLatestToast());
		assertEquals("bg2", select.getSharedPreferences("bg", Activity.MODE_PRIVATE).getString("background", null));
		// The same intent is used for both chat screens, so only the saved preference differs
		// between them.
		Intent chatIntent = new Intent(CatchExcep.getContext(), ChattingActivity.class).putExtra("recipients", "10001").putExtra("type", "0");
		ChattingActivity first = Robolectric.buildActivity(ChattingActivity.class, chatIntent).setup().get();
		// The chat list's background is expected to come from the drawable named in the
		// preference.
		assertEquals(R.drawable.bg2, shadowOf(first.findViewById(R.id.chatting_list).getBackground()).getCreatedFromResId());
		select.findViewById(R.id.more).performClick();
		assertEquals(GalleryActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

		// the chat background screen saves the choice and shows it, and so does the chat
		ChangeBackgroundActivity change = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
		View shown = change.findViewById(R.id.llayout);
		// Each button shows its picture on the layout at once, and writes its name to the
		// preference.
		change.findViewById(R.id.button4).performClick();
		assertEquals(R.drawable.bg3, shadowOf(shown.getBackground()).getCreatedFromResId());
		change.findViewById(R.id.button1).performClick();
		assertEquals(R.drawable.bg6, shadowOf(shown.getBackground()).getCreatedFromResId());
		// Only the last button pressed is kept in the preference.
		assertEquals("bg6", change.getSharedPreferences("bg", Activity.MODE_PRIVATE).getString("background", null));

		ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, chatIntent).setup().get();
		assertEquals(R.drawable.bg6, shadowOf(chat.findViewById(R.id.chatting_list).getBackground()).getCreatedFromResId());
	}
}
