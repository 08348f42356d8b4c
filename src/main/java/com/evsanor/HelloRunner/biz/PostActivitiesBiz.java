/*
 * Validates the post-activity form held in a PostActivitiesInfo before it is submitted. Callers
 * get the shared instance from getInstance, which rebinds it to their Context, and then call
 * TheDataAnalysis. That method walks the fields in a fixed order and shows the string-resource tip
 * for the first empty one. The result is a single boolean: false after the first toast, and true
 * only when every checked field is filled and the agreement flag is set.
 */
package com.evsanor.HelloRunner.biz;

import android.content.Context;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.PostActivitiesInfo;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

/**
 * Lazily created singleton; the Context from the latest getInstance call is used for its toasts.
 */
public class PostActivitiesBiz{
	
	private static PostActivitiesBiz instance = null;
	private Context context;
	private PostActivitiesBiz(){}
	
	/**
	 * Each call binds the shared instance to its context.
	 */
	public static synchronized PostActivitiesBiz getInstance(Context context){
		if(instance == null){
			instance = new PostActivitiesBiz();
		}
		instance.context = context;
		return instance;
	}
	
	/**
	 * 数据的校验
	 * */
	public boolean TheDataAnalysis(PostActivitiesInfo postActivitiesInfo){
		if (NullUtil.isEmpty(postActivitiesInfo.activity_site)) {
			ToastUtil.ToastShow(context, context.getString(R.string.activity_site_input_tip));
			return false;
		}
		if (NullUtil.isEmpty(postActivitiesInfo.activity_site)) {
			ToastUtil.ToastShow(context, context.getString(R.string.activity_site_set_tip));
			return false;
		}
		if (NullUtil.isEmpty(postActivitiesInfo.release_status)) {
			ToastUtil.ToastShow(context, context.getString(R.string.release_status_input_tip));
			return false;
		}
		if (NullUtil.isEmpty(postActivitiesInfo.activity_title)) {
			ToastUtil.ToastShow(context, context.getString(R.string.activity_title_input_tip));
			return false;
		}
		if (NullUtil.isEmpty(postActivitiesInfo.activities_in_cities)) {
			ToastUtil.ToastShow(context, context.getString(R.string.activities_in_cities_input_tip));
			return false;
		}
		if (NullUtil.isEmpty(postActivitiesInfo.the_mileage)) {
			ToastUtil.ToastShow(context, context.getString(R.string.the_mileage_input_tip));
			return false;
		}
		if (NullUtil.isEmpty(postActivitiesInfo.the_start_time)) {
			ToastUtil.ToastShow(context, context.getString(R.string.the_start_time_input_tip));
			return false;
		}
		if (NullUtil.isEmpty(postActivitiesInfo.the_end_of_time)) {
			ToastUtil.ToastShow(context, context.getString(R.string.the_end_of_time_input_tip));
			return false;
		}
		if (NullUtil.isEmpty(postActivitiesInfo.the_application_deadline)) {
			ToastUtil.ToastShow(context, context.getString(R.string.the_application_deadline_input_tip));
			return false;
		}
		if (NullUtil.isEmpty(postActivitiesInfo.the_number_of_limit)) {
			ToastUtil.ToastShow(context, context.getString(R.string.the_number_of_limit_input_tip));
			return false;
		}
		// The agreement flag is a boolean, not a string, so it is tested directly, and it is
		// checked last, after all text fields.
		if (!postActivitiesInfo.isagreement) {
			ToastUtil.ToastShow(context, context.getString(R.string.i_agree_with_input_tip));
			return false;
		}
		return true;
	}
}
