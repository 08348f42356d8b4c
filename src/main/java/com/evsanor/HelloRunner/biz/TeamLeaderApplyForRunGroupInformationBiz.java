/*
 * Validates a team leader's run-group application in TeamLeaderApplyForRunGroupInformation.
 * getInstance returns one shared validator. TheDataAnalysis checks the real name, phone, email and
 * both ID card images in order, shows the first missing field's tip and returns false, or else
 * returns true.
 */
package com.evsanor.HelloRunner.biz;

import android.content.Context;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.TeamLeaderApplyForRunGroupInformation;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

public class TeamLeaderApplyForRunGroupInformationBiz{
	
	private static TeamLeaderApplyForRunGroupInformationBiz instance = null;
	private Context context;
	private TeamLeaderApplyForRunGroupInformationBiz(){}
	
	/**
	 * The Context is bound only on first creation; later calls return the instance still holding
	 * that first Context.
	 */
	public static synchronized TeamLeaderApplyForRunGroupInformationBiz getInstance(Context context){
		if(instance == null){
			instance = new TeamLeaderApplyForRunGroupInformationBiz();
			instance.context = context;
		}
		return instance;
	}
	
	/**
	 * 是否都是空与校验
	 */
	public boolean TheDataAnalysis(TeamLeaderApplyForRunGroupInformation teamLeaderApplyForRunGroupInformation){
		if (NullUtil.isEmpty(teamLeaderApplyForRunGroupInformation.real_name)) {
			ToastUtil.ToastShow(context, context.getString(R.string.real_name_tip));
			return false;
		}
		if (NullUtil.isEmpty(teamLeaderApplyForRunGroupInformation.connect_phone_number)) {
			ToastUtil.ToastShow(context, context.getString(R.string.connect_phone_number_tip));
			return false;
		}
		if (NullUtil.isEmpty(teamLeaderApplyForRunGroupInformation.email)) {
			ToastUtil.ToastShow(context, context.getString(R.string.email_tip));
			return false;
		}
		// The front and back of the ID card share one tip, so the user sees the same message
		// whichever side is missing.
		if (NullUtil.isEmpty(teamLeaderApplyForRunGroupInformation.id_card_both_front)) {
			ToastUtil.ToastShow(context, context.getString(R.string.id_card_both_tip));
			return false;
		}
		if (NullUtil.isEmpty(teamLeaderApplyForRunGroupInformation.id_card_both_behind)) {
			ToastUtil.ToastShow(context, context.getString(R.string.id_card_both_tip));
			return false;
		}
		return true;
	}
	
}
