/*
 * Opens XiangqingActivity for another user's detail page. It passes the id as "otherId", the mode
 * constant XiangqingActivity.XIANGQING as "type", and the avatar bitmap, parcelled into the
 * extras, as "head".
 */
package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.evsanor.HelloRunner.activity.XiangqingActivity;

public class GoTosss {
	/***
	 * 跳转到个人详情页面
	 * 
	 * @param id
	 *            选择需要到达的目标Id
	 * @param bitmap
	 *            传递的头像图片
	 */
	public static void goPersonalInfo(Context context, String id, Bitmap bitmap) {
		Intent intent = new Intent(context,
				XiangqingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("otherId", id);
		bundle.putString("type", XiangqingActivity.XIANGQING);
		bundle.putParcelable("head", bitmap);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
