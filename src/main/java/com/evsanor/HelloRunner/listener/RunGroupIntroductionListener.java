/*
 * Routes clicks on the run group's member, achievement and message rows to their activities,
 * choosing by the clicked view's id; clicks on any other view are ignored.
 */
package com.evsanor.HelloRunner.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.MemberRunGroupActivity;
import com.evsanor.HelloRunner.activity.MessageBoardActivity;
import com.evsanor.HelloRunner.activity.RunGroupAchievementActivity;

public class RunGroupIntroductionListener implements View.OnClickListener {

	private Context context;

	public RunGroupIntroductionListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_order_run_group_ll:
			// Each target activity is started plainly from the stored context, with no extras
			// attached.
			context.startActivity(new Intent(context,
					MemberRunGroupActivity.class));
			break;
		case R.id.achievement_run_group_ll:
			context.startActivity(new Intent(context,
					RunGroupAchievementActivity.class));
			break;
		case R.id.message_run_group_ll:
			context.startActivity(new Intent(context,
					MessageBoardActivity.class));
			break;
		default:
			break;
		}
	}
}
