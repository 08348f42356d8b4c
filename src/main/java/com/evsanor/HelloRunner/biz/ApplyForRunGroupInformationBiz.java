/*
 * Validates a run-group application held in an ApplyForRunGroupInformation. getInstance hands out
 * one shared validator. TheDataAnalysis checks the fields in a fixed order, shows the
 * string-resource tip for the first missing one and returns false, or returns true when all are
 * present.
 */
package com.evsanor.HelloRunner.biz;

import android.content.Context;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.ApplyForRunGroupInformation;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

public class ApplyForRunGroupInformationBiz{
	
	private static ApplyForRunGroupInformationBiz instance = null;
	private Context context;
	private ApplyForRunGroupInformationBiz(){}
	
	/**
	 * The Context is stored only when the instance is first created, so later calls with a
	 * different Context still toast through the first one.
	 */
	public static synchronized ApplyForRunGroupInformationBiz getInstance(Context context){
		if(instance == null){
			instance = new ApplyForRunGroupInformationBiz();
			instance.context = context;
		}
		return instance;
	}
	
	/**
	 * 是否都是空与校验
	 */
	public boolean TheDataAnalysis(ApplyForRunGroupInformation applyForRunGroupInformation){
		if (NullUtil.isEmpty(applyForRunGroupInformation.run_group_name)) {
			ToastUtil.ToastShow(context, context.getString(R.string.run_group_name_tip));
			return false;
		}
		if (NullUtil.isEmpty(applyForRunGroupInformation.run_group_home)) {
			ToastUtil.ToastShow(context, context.getString(R.string.run_group_home_tip));
			return false;
		}
		if (NullUtil.isEmpty(applyForRunGroupInformation.about_running_site)) {
			ToastUtil.ToastShow(context, context.getString(R.string.about_running_site_tip));
			return false;
		}
		if (NullUtil.isEmpty(applyForRunGroupInformation.run_group_logo)) {
			ToastUtil.ToastShow(context, context.getString(R.string.run_group_logo_tip));
			return false;
		}
		if (NullUtil.isEmpty(applyForRunGroupInformation.run_group_introduction)) {
			ToastUtil.ToastShow(context, context.getString(R.string.run_group_introduction_tip));
			return false;
		}
		// Meeting times are a list rather than a string, so at least one entry is required here
		// instead of a non-empty value.
		if(applyForRunGroupInformation.about_running_time.size() <= 0){
			ToastUtil.ToastShow(context, context.getString(R.string.about_running_time_tip));
			return false;
		}
		return true;
	}
}
