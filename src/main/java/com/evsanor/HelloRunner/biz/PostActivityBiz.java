/*
 * Validates a PostActivitiesInfo using hard-coded Chinese tip strings instead of string resources,
 * and also checks that the three chosen times are in order. analysisInfo runs the empty checks,
 * then passes the start, end and deadline strings to sort, which parses them and compares their
 * millisecond values.
 */
package com.evsanor.HelloRunner.biz;

import android.content.Context;

import com.evsanor.HelloRunner.model.PostActivitiesInfo;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.text.SimpleDateFormat;

public class PostActivityBiz {
	
	private Context context;
	
	public PostActivityBiz(Context context){
		this.context = context;
	}
	
	/**
	 * 对信息的分析
	 * */
	public boolean analysisInfo(PostActivitiesInfo info){
		//判断存储所有控件数据的对象里，我们需要的信息是否不为空
		if (NullUtil.isEmpty(info.activity_site)) {
			//这里没有string，传绝对值
			ToastUtil.ToastShow(context, "请点击地图选择活动地点");
			return false;
		}
		if (NullUtil.isEmpty(info.release_status)) {
			ToastUtil.ToastShow(context, "请选择发布身份");
			return false;
		}
		if (NullUtil.isEmpty(info.activity_title)) {
			ToastUtil.ToastShow(context, "请输入活动标题");
			return false;
		}
		if (NullUtil.isEmpty(info.activities_in_cities)) {
			ToastUtil.ToastShow(context, "请选择活动城市");
			return false;
		}
		if (NullUtil.isEmpty(info.the_mileage)) {
			ToastUtil.ToastShow(context, "请选择跑步里程");
			return false;
		}
		if (NullUtil.isEmpty(info.the_start_time)) {
			ToastUtil.ToastShow(context, "请选择开始时间");
			return false;
		}
		if (NullUtil.isEmpty(info.the_end_of_time)) {
			ToastUtil.ToastShow(context, "请选择结束时间");
			return false;
		}
		if (NullUtil.isEmpty(info.the_application_deadline)) {
			ToastUtil.ToastShow(context, "请选择报名截止日期");
			return false;
		}
		// sort runs only after all three times have passed the empty checks above.
		if(!sort(info.the_start_time,info.the_end_of_time,info.the_application_deadline)){
			ToastUtil.ToastShow(context, "请检查日期并重新选择");
			return false;
		}
		if (NullUtil.isEmpty(info.the_number_of_limit)) {
			return false;
		}
		return true;
	}
	
	/**
	 * 对日期的判断
	 * 报名截止日期必须早于开始时间
	 * 开始时间必须早于结束时间
	 * 开始时间必须比当前时间晚
	 * */
	private boolean sort(String startTime,String endTime,String deadlineTime){
		boolean flag = false;
		long starts = 0L;
		long ends = 0L;
		long deadlines = 0L;
		// A string not in this pattern makes parse throw; if that happens for the start or end,
		// its value stays 0 and the ordering test below fails.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			starts = simpleDateFormat.parse(startTime).getTime();
			// A start time already in the past returns false before the end and deadline strings
			// are parsed.
			if(starts < System.currentTimeMillis()){
				return flag;
			}
			ends = simpleDateFormat.parse(endTime).getTime();
			deadlines = simpleDateFormat.parse(deadlineTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		//deadlines必须小于starts,starts必须小于ends
		if (deadlines < starts && starts < ends) {
			flag = true;
		}
		
		return flag;
	}
}
