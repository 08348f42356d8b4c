/*
 * Logs the stored app user into the Umeng community without any prompt. It builds a CommUser from
 * the local UserContract and reports success with code 200 at once.
 */
package com.evsanor.HelloRunner.util;

import android.content.Context;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;

public class YouMengLoginImpl extends AbsLoginImpl {

	@Override
	protected void onLogin(Context context, LoginListener loginListener) {

		UserContract userContract = UserContract.getInstance(CatchExcep.getContext());

		CommUser loginedUser = new CommUser(userContract.userId);
		loginedUser.name = userContract.nickName;
		loginedUser.source = Source.SELF_ACCOUNT;
		
		// Any other value, including null, is mapped to FEMALE.
		if("男".equals(userContract.sex)){
			
			loginedUser.gender = CommUser.Gender.MALE;
			
		} else {
			
			loginedUser.gender = CommUser.Gender.FEMALE;
			
		}
		
		// The query asks the image host for a 120x120 thumbnail of the stored head-image path.
		loginedUser.iconUrl = "http://cdn.example/"+userContract.headImageUrl+"?imageMogr2/!thumbnail/120x120r";
		
		// 授权成功或者登录成功，调用onComplete
		loginListener.onComplete(200, loginedUser);

	}
}
