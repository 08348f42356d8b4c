/*
 * Turns server responses into ReturnCode objects, maps result codes to a success flag and a toast,
 * converts between JSON and objects with Gson, and builds AES-encrypted request keys. isOk posts
 * its message to a main-looper Handler, so it can be called from a worker thread. The key builders
 * read the current user's token from AppConfig.userContract.
 */
package com.evsanor.HelloRunner.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.model.ReturnCode;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ReturnCodeUtil {

	public static ReturnCode getResultJson(String str){

		ReturnCode returnCode = new ReturnCode();

		// An HTML page (for example an error page) is treated like an empty body and gets code
		// "-1".
		if (NullUtil.isEmpty(str) || str.contains("<!DOCTYPE")) {
			
			returnCode.code = "-1";
		
		} else {

			JSONTokener jsonParser = new JSONTokener(str);

			try {
				
				// A top-level array or a missing key throws here or below and is caught. The
				// fields are assigned only after all three reads succeed, so a failed parse leaves
				// them unset.
				JSONObject obj = (JSONObject) jsonParser.nextValue();
				
				String code = obj.getString("code");
				
				String msg = obj.getString("msg");
				
				String result = obj.getString("result");
				
				returnCode.code=code;
				returnCode.msg=msg;
				returnCode.result=result;
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return returnCode;

	}
	
	public static boolean isOk(String code) {

		boolean isok = false;
		
		// Looper.prepare throws on a thread that already has a looper. The catch lets the main
		// thread and repeat callers go on.
		try {  
			Looper.prepare();  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
		
		Message message = new Message();
		// This tag is the value that handleMessage switches on.
		message.what = 0x111;
		// The toast is shown on the main thread, whichever thread asks.
		Handler myHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x111:
					ToastUtil.showMessage((String)msg.obj);
					break;
				}
			}
		};
		
		// Only "0000" returns true. Any unlisted code falls to the default message and returns
		// false.
		switch(code){
		case "0000":{
			message.obj = "OK！";
			isok=true;
		}
			break;
		case "1000":{
			message.obj = "用户不存在！";
			isok=false;
		}
			break;
		case "1001":{
			message.obj = "用户已存在！";
			isok=false;
		}
			break;
		case "1002":{
			message.obj = "密码不正确！";
			isok=false;
		}
			break;
		case "1003":{
			message.obj = "验证码发送失败！";
			isok=false;
		}
			break;
		case "1004":{
			message.obj="您已用其他第三方登录账号注册成功！请使用注册的账号登录！";
			isok = false;
		}
		    break;
		case "1005":{
			message.obj="此活动人员报名人数已满";
			isok = false;
		}
		    break;
		case "1006":{
			// isok keeps its initial false here. This case also shows its own toast directly
			// through CatchExcep's context.
			message.obj="你当前的打卡地点好像不再活动地址附近哦！";
			
			ToastUtil.ToastShow(CatchExcep.getContext(), "你当前的打卡地点好像不再活动地址附近哦！");
		}
		    break;
		case "1007":{
			message.obj="你还没有报名哦！";
			isok = false;
		}
			break;
		case "1008":{
			message.obj="活动已经开始，无法打卡！";
			isok = false;
		}
			break;
		case "1009":{
			message.obj="查询的跑团不存在！";
			isok = false;
		}
			break;
		case "1010":{
			message.obj="你不是本跑团团长！";
			isok = false;
		}
			break;
		case "160040":{
			message.obj="短信验证码发送次数达到当天上限，请明天再发送！";
			isok = false;
		}
			break;
			
		default:{
			message.obj="未记录异常！";
			isok = false;
		}
		
		}

		// The toast is queued and shown later on the main thread, after this method has already
		// returned.
		myHandler.sendMessage(message);
		
		return isok;

	}
	
	public static <T> List<T> getObjs(String str, Class<T> entityType) {

		List<T> list = new ArrayList<T>();
		
		try {
			
			Gson gson = new Gson();
			
			// Elements are built as entityType objects; on a parse error an empty list is returned.
			T[] arr = (T[]) gson.fromJson(str,
				    Array.newInstance(entityType, 0).getClass());
			// Gson returns null for null or empty input, so the caller can get null rather than a
			// list.
			list = arr == null ? null : new ArrayList<T>(Arrays.asList(arr));
			
		} catch (Exception e) {

		}
		return list;
		
	}
	
	/**
	 * The unchecked cast means a wrong T shows up only as a ClassCastException at the caller's
	 * assignment.
	 */
	public static <T> T getObj(String json, Class classOfT){
		
		Gson gson;
		
		gson = new Gson();
		
		T t = (T) gson.fromJson(json, classOfT);
		
		return t;
	}
	
	public static String getJson(Object object){
		
		Gson gson;
		
		gson = new Gson();
		
		String json = gson.toJson(object);
		
		return json;
	}
	
	public static String getUrlKey(String urlcontent){
		
		String key = null;
		
		try {
			// Returns null if encryption throws.
			key = AESUtil.getInstance().encrypt(urlcontent);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return key;
		
	}
	
	public static String postUrlKey(String urlpra, String url, String content){
		
		String key = null;
		
		try {
			
			// For example, urlpra "id", content "5" and url "run/list" give
			// "token=T&id=5+run/list" before encryption.
			key = "token="+ AppConfig.userContract.token + "&" + urlpra + "=" + content + "+" + url;
			key = AESUtil.getInstance().encrypt(key);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return key;
		
	}
	
}
