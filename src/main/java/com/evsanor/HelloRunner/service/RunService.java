/*
 * Sends run records to a remote HTTP service and posts the outcome of each request to an Android
 * Handler. Every request follows the same sequence. It calls AppConfig.getUrlInfo(), builds an
 * endpoint path, and encrypts a plain string made from the token, any payload and that path with
 * AESUtil. It then POSTs the token, the payload and the encrypted urlKey as form fields through
 * the shared CatchExcep.mOkHttpClient. The response is parsed with org.json and Gson into model
 * objects (Running, RunningVO, RunCount, KChartDayInfo), which travel back in Message.obj under
 * numeric Message.what codes. The public methods only delegate to private ones, and no state is
 * kept between calls.
 */
package com.evsanor.HelloRunner.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.model.KChartDayInfo;
import com.evsanor.HelloRunner.model.RunCount;
import com.evsanor.HelloRunner.model.Running;
import com.evsanor.HelloRunner.model.RunningVO;
import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.Decimal;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve any number of overlapping requests. Several methods
 * reuse the same what codes (1000 and 1001 appear in four of them), so a Handler should serve one
 * kind of request or it cannot tell the replies apart.
 */
public class RunService {
	//开始跑步
	private void _startRun(Running running,final Handler handler){
		final Gson gson = new Gson();
		// The JSON text is used twice, in the encrypted key string and in the Running form field,
		// so both carry identical content.
		String Running = gson.toJson(running);
		// Called before any AppConfig field is read, as in every request method here.
		AppConfig.getUrlInfo();
		// Holds the same path as the request URL built below; changing an endpoint means editing
		// both strings.
		String urlkey = "/HelloRunner/run/start/userId/"+AppConfig.userContract.userId+"/devId/"+AppConfig.deviceId;
		// Plain text to encrypt has the form token=<token>&Running=<json>+<path>; for example,
		// token t, JSON {} and path /p give "token=t&Running={}+/p".
		String key = "token="+AppConfig.userContract.token+"&Running="+Running+"+"+urlkey;
		String urlKey = "";
		try {
			// If encryption throws, the exception is only printed, urlKey keeps its initial value,
			// and the request is still sent.
			urlKey = AESUtil.getInstance().encrypt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://api.jogapp.example:8088/HelloRunner/run/start/userId/"+AppConfig.userContract.userId+"/devId/"+AppConfig.deviceId;
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		formEncodingBuilder.add("token",AppConfig.userContract.token);
		formEncodingBuilder.add("Running",Running);
		formEncodingBuilder.add("urlKey",urlKey);
		// The form fields go in a POST body while userId and devId travel in the URL path.
		Request request = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
		Call call = CatchExcep.mOkHttpClient.newCall(request);
		// enqueue returns at once and OkHttp runs the callbacks on a worker thread, so results
		// reach the caller only through handler.sendMessage on the Handler's own thread.
		call.enqueue(new Callback() {
					
					@Override
					public void onResponse(Response resp) throws IOException {
						try{
							// Non-2xx statuses also arrive in onResponse; a body that is not JSON
							// then fails in the JSONObject constructor and ends as 1001.
							String result = resp.body().string();
							JSONObject json = new JSONObject(result);
							// getInt throws JSONException when "code" is absent, which also ends
							// in the 1001 branch below.
							if(json.getInt("code")==0){
								JSONObject jsonObject = json.getJSONObject("result");
								Message msg = new Message();
								msg.what = 1000;
								// RunningId is boxed as a Long, so the handler must cast msg.obj
								// to Long.
								msg.obj = jsonObject.getLong("RunningId");
								handler.sendMessage(msg);
							}else{
								Message msg = new Message();
								msg.what = 1001;
								handler.sendMessage(msg);
							}

									
						} catch (JSONException e) {
							e.printStackTrace();
							// Parse failures and server rejections both report 1001, so the caller
							// cannot distinguish them.
							Message msg = new Message();
							msg.what = 1001;
							handler.sendMessage(msg);
						}
					}
					
					@Override
					public void onFailure(Request req, IOException IO) {
						// Network-level failure such as no connection or a timeout; it gets the
						// same code as the other failures.
						Message msg = new Message();
						msg.what = 1001;
						handler.sendMessage(msg);
					}
				}); 
	}
	//删除跑步
	private void _delRun(String RunningId, final Handler handler){
		AppConfig.getUrlInfo();
		String urlkey = "/HelloRunner/run/del/userId/"+AppConfig.userContract.userId+"/RunningId/"+RunningId+"/devId/"+AppConfig.deviceId;
		// No payload is involved, so the encrypted text is just token=<token>+<path>.
		String key = "token="+AppConfig.userContract.token+"+"+urlkey;
		String urlKey = "";
		try {
			urlKey = AESUtil.getInstance().encrypt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://api.jogapp.example:8088/HelloRunner/run/del/userId/"+AppConfig.userContract.userId+"/RunningId/"+RunningId+"/devId/"+AppConfig.deviceId;
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		formEncodingBuilder.add("token",AppConfig.userContract.token);
		formEncodingBuilder.add("urlKey",urlKey);
		Request request = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
		Call call = CatchExcep.mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
					
					@Override
					public void onResponse(Response resp) throws IOException {
						try{
							String result = resp.body().string();
							JSONObject json = new JSONObject(result);
							if(json.getInt("code")==0){
								Message msg = new Message();
								msg.what = 2000;
								handler.sendMessage(msg);
							}else{
								Message msg = new Message();
								// 2002 is kept separate from 2001 so the caller can tell a server
								// refusal from a transport or JSON failure.
								msg.what = 2002;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 2001;
							handler.sendMessage(msg);
						}
						
					}
					
					@Override
					public void onFailure(Request req, IOException IO) {
						Message msg = new Message();
						msg.what = 2001;
						handler.sendMessage(msg);
					}
				}); 
	}
	//结束跑步
	private void _endRuning(Running running, final Handler handler){
		final Gson gson = new Gson();
		String Running = gson.toJson(running);
		AppConfig.getUrlInfo();
		String urlkey = "/HelloRunner/run/end/userId/"+AppConfig.userContract.userId+"/devId/"+AppConfig.deviceId;
		// Same key layout as the start request, with the finished run's JSON in place of the new
		// one.
		String key = "token="+AppConfig.userContract.token+"&Running="+Running+"+"+urlkey;
		String urlKey = "";
		try {
			urlKey = AESUtil.getInstance().encrypt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://api.jogapp.example:8088/HelloRunner/run/end/userId/"+AppConfig.userContract.userId+"/devId/"+AppConfig.deviceId;
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		formEncodingBuilder.add("token",AppConfig.userContract.token);
		formEncodingBuilder.add("Running",Running);
		formEncodingBuilder.add("urlKey",urlKey);
		Request request = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
		Call call = CatchExcep.mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
					
					@Override
					public void onResponse(Response resp) throws IOException {
						try{
							String result = resp.body().string();
							JSONObject json = new JSONObject(result);
							if(json.getInt("code")==0){
								Message msg = new Message();
								msg.what = 3000;
								handler.sendMessage(msg);
							}else{
								Message msg = new Message();
								msg.what = 3001;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 3001;
							handler.sendMessage(msg);
						}
						
					}
					
					@Override
					public void onFailure(Request req, IOException IO) {
						Message msg = new Message();
						msg.what = 3001;
						handler.sendMessage(msg);
					}
				}); 
	}
	//跑步公里服务
	private void _kilometerRunData(List<RunningVO> RunningvoList, final Handler handler,final boolean isend){
		
		final Gson gson = new Gson();
		// The whole list is serialized as one JSON array and sent in the kilometerRunData field.
		String Running = gson.toJson(RunningvoList);
		AppConfig.getUrlInfo();
		String urlkey = "/HelloRunner/run/kilometerData/userId/"+AppConfig.userContract.userId+"/devId/"+AppConfig.deviceId;
		// The payload label inside the encrypted text is kilometerRunData, matching the form field
		// name.
		String key = "token="+AppConfig.userContract.token+"&kilometerRunData="+Running+"+"+urlkey;
		String urlKey = "";
		try {
			urlKey = AESUtil.getInstance().encrypt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://api.jogapp.example:8088/HelloRunner/run/kilometerData/userId/"+AppConfig.userContract.userId+"/devId/"+AppConfig.deviceId;
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		formEncodingBuilder.add("token",AppConfig.userContract.token);
		formEncodingBuilder.add("kilometerRunData",Running);
		formEncodingBuilder.add("urlKey",urlKey);
		Request request = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
		Call call = CatchExcep.mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
					
					@Override
					public void onResponse(Response resp) throws IOException {
						try{
							String result = resp.body().string();
							JSONObject json = new JSONObject(result);
							if(json.getInt("code")==0){
								Message msg = new Message();
								
								// With isend true, success is 2000 and failure 2001, the same
								// values delRun uses. With isend false they are 4000 and 4001.
								if(isend){
									msg.what = 2000;
								}else{
									msg.what = 4000;
								}
								handler.sendMessage(msg);
							}else{
								Message msg = new Message();
								if(isend){
									msg.what = 2001;
								}else{
									msg.what = 4001;
								}
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							if(isend){
								msg.what = 2001;
							}else{
								msg.what = 4001;
							}
							handler.sendMessage(msg);
						}
						
					}
					
					@Override
					public void onFailure(Request req, IOException IO) {
						Message msg = new Message();
						if(isend){
							msg.what = 2001;
						}else{
							msg.what = 4001;
						}
						handler.sendMessage(msg);
					}
				}); 
	}
	//获取某天的所有跑步
	private void _getRunningByDay(final String day, final Handler handler){
		final Gson gson = new Gson();
		AppConfig.getUrlInfo();
		// day is placed into the path as given, without any formatting here.
		String urlkey = "/HelloRunner/getRunningByDay/userId/"+AppConfig.userContract.userId+"/day/"+day+"/devId/"+AppConfig.deviceId;
		String key = "token="+AppConfig.userContract.token+"+"+urlkey;
		String urlKey = "";
		try {
			urlKey = AESUtil.getInstance().encrypt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://api.jogapp.example:8088/HelloRunner/getRunningByDay/userId/"+AppConfig.userContract.userId+"/day/"+day+"/devId/"+AppConfig.deviceId;
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		formEncodingBuilder.add("token",AppConfig.userContract.token);
		formEncodingBuilder.add("urlKey",urlKey);
		Request request = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
		Call call = CatchExcep.mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
					
					@Override
					public void onResponse(Response resp) throws IOException {
						try{
							String result = resp.body().string();
							// The two lists are filled in one pass over the keys and only joined
							// once every key has been read.
							List<Running> runnings = new ArrayList<Running>();
							List<RunningVO> runningVOs = new ArrayList<RunningVO>();
							JSONObject json = new JSONObject(result);
							if(json.getInt("code")==0){
								JSONObject jsonObject = json.getJSONObject("result");
								// Key order depends on JSONObject, so runs may come out in any
								// order.
								Iterator<?> keyIter = jsonObject.keys();
								while(keyIter.hasNext()){
									String key = (String) keyIter.next();
									//以日期开头的键是公里数据列表，其余是跑步记录
									if(key.startsWith(day.substring(0, 7))){
										// getJSONArray throws when such a key does not map to an
										// array, and the whole reply then becomes 5001.
										JSONArray jsonArray = jsonObject.getJSONArray(key);
										for(int i=0;i<jsonArray.length();i++){
											JSONObject jsonObject2 = jsonArray.getJSONObject(i);
											RunningVO runningVO = gson.fromJson(jsonObject2.toString(), RunningVO.class);
											runningVOs.add(runningVO);
										}
									}else{
										JSONObject jsonobject = jsonObject.getJSONObject(key);
										Running running = gson.fromJson(jsonobject.toString(), Running.class);
										runnings.add(running);
									}
								}
								// Each run gets a fresh split list, replacing whatever Gson read
								// into runningVO. Splits are matched by comparing runningId as
								// text, so numeric and string ids still match. Splits whose id
								// matches no run are dropped.
								for(int j=0;j<runnings.size();j++){
									runnings.get(j).runningVO = new ArrayList<RunningVO>();
									for(int k=0;k<runningVOs.size();k++){
										if(runningVOs.get(k).runningId.toString().equals(runnings.get(j).runningId.toString())){
											runnings.get(j).runningVO.add(runningVOs.get(k));
										}
									}
								}
								Message msg = new Message();
								msg.what = 5000;
								// obj is a List<Running> and is empty when the result object has
								// no run keys.
								msg.obj = runnings;
								handler.sendMessage(msg);
							}else if(json.getInt("code")==1013){
								Message msg = new Message();
								msg.what = 5002;
								msg.obj = json.getString("msg");
								handler.sendMessage(msg);
							}else{
								Message msg = new Message();
								msg.what = 5001;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							// Any parse failure discards everything collected so far and reports
							// 5001.
							Message msg = new Message();
							msg.what = 5001;
							handler.sendMessage(msg);
							e.printStackTrace();
						}
						
					}
				
					@Override
					public void onFailure(Request req, IOException IO) {
						Message msg = new Message();
						msg.what = 5001;
						handler.sendMessage(msg);
					}
				}); 
	}
	//获取所有跑步的统计(包括跑步次数、跑步里程、燃烧卡路里、跑步时长)
	private void _getruncount(String userId, final Handler handler){
		AppConfig.getUrlInfo();
		String urlkey = "/HelloRunner/GetRunCount/userId/"+userId+"/devId/"+AppConfig.deviceId;
		String key = "token="+AppConfig.userContract.token+"+"+urlkey;
		String urlKey = "";
		try {
			urlKey = AESUtil.getInstance().encrypt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://api.jogapp.example:8088/HelloRunner/GetRunCount/userId/"+userId+"/devId/"+AppConfig.deviceId;
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		formEncodingBuilder.add("token",AppConfig.userContract.token);
		formEncodingBuilder.add("urlKey",urlKey);
		Request request = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
		Call call = CatchExcep.mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
					
					@Override
					public void onResponse(Response resp) throws IOException {
						try{
							String result = resp.body().string();
							JSONObject json = new JSONObject(result);
							if(json.getInt("code")==0){
								// Decimal is only used to convert the two float totals below.
								Decimal decimal=new Decimal();
								JSONObject jsonObject = json.getJSONObject("result");
								RunCount runCount = new RunCount();
								// runNum and DurationCount are stored exactly as the server's
								// strings.
								runCount.runNum = jsonObject.getString("runNum");
								// CalorieCount arrives as a string and goes through
								// Float.parseFloat and Decimal.bigDecimalFromFloat(2, ...). The
								// result is concatenated into a String, so it must be a numeric
								// string.
								runCount.CalorieCount=""+decimal.bigDecimalFromFloat(2, Float.parseFloat(jsonObject.getString("CalorieCount")));
								runCount.KilometerCount=""+decimal.bigDecimalFromFloat(2, Float.parseFloat(jsonObject.getString("KilometerCount")));
								runCount.DurationCount=jsonObject.getString("DurationCount");
								runCount.MaxkilometerStartTime=jsonObject.getString("MaxkilometerStartTime");
								runCount.MaxkilometerRunningId=jsonObject.getString("MaxkilometerRunningId");
								// The maximum-distance and fastest-pace values are read as doubles
								// and stored without conversion.
								runCount.MaxkilometerCount=jsonObject.getDouble("MaxkilometerCount");
								runCount.MaxhighRunningPaceRunningId=jsonObject.getString("MaxhighRunningPaceRunningId");
								runCount.MaxhighRunningPace=jsonObject.getDouble("MaxhighRunningPace");
								runCount.MaxhighRunningPaceStartTime=jsonObject.getString("MaxhighRunningPaceStartTime");
								Message msg = new Message();
								msg.what = 1000;
								msg.obj = runCount;
								handler.sendMessage(msg);
							}else if(json.getInt("code")==1015){
								Message msg = new Message();
								msg.what = 1002;
								handler.sendMessage(msg);
							}else{
								Message msg = new Message();
								msg.what = 1001;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							Message msg = new Message();
							msg.what = 1001;
							handler.sendMessage(msg);
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onFailure(Request req, IOException IO) {
						Message msg = new Message();
						msg.what = 1001;
						handler.sendMessage(msg);
					}
				}); 
	}
	//根据跑步id查找跑步的详细信息
	private void _getRunning(String userId, final String RunningId, final Handler handler){
		final Gson gson = new Gson();
		AppConfig.getUrlInfo();
		// No token is used here: the encrypted text is the bare path, and urlKey is the only form
		// field.
		String urlkey = "/HelloRunner/run/Get/userId/"+userId+"/RunningId/"+RunningId+"/devId/"+AppConfig.deviceId;
		String urlKey = "";
		try {
			urlKey = AESUtil.getInstance().encrypt(urlkey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://api.jogapp.example:8088/HelloRunner/run/Get/userId/"+userId+"/RunningId/"+RunningId+"/devId/"+AppConfig.deviceId;
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		formEncodingBuilder.add("urlKey",urlKey);
		Request request = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
		Call call = CatchExcep.mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
					
					@Override
					public void onResponse(Response resp) throws IOException {
						try{
							String result = resp.body().string();
							Running running = new Running();
							running.runningVO = new ArrayList<RunningVO>();
							JSONObject json = new JSONObject(result);
							if(json.getInt("code")==0){
								JSONObject jsonObject = json.getJSONObject("result");
								// The result object is keyed by the RunningId string itself, for
								// example {"result":{"<id>":{...}}}. A reply keyed differently
								// throws and reports 1001.
								JSONObject jsonObject2 = jsonObject.getJSONObject(RunningId);
								// Gson builds a new Running, replacing the empty instance created
								// before the code check.
								running = gson.fromJson(jsonObject2.toString(), Running.class);
								Message msg = new Message();
								msg.what = 1000;
								msg.obj = running;
								handler.sendMessage(msg);
							}else{
								Message msg = new Message();
								msg.what = 1002;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							Message msg = new Message();
							msg.what = 1001;
							handler.sendMessage(msg);
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onFailure(Request req, IOException IO) {
						Message msg = new Message();
						msg.what = 1001;
						handler.sendMessage(msg);
					}
				}); 
	}
	/**
	 * Requests per-day totals for the period named by day. It sends that value as the month path
	 * segment and reports 1000 with a Map from day number to KChartDayInfo, or 1001 on any
	 * failure.
	 */
	private void _getRunbyDayList(final String day,final Handler handler){
		final Gson gson=new Gson();
		AppConfig.getUrlInfo();
		String urlkey="/HelloRunner/getRunByMonth/userId/"+AppConfig.userContract.userId+"/month/"+day+"/devId/"+AppConfig.deviceId;
		String key = "token="+AppConfig.userContract.token+"+"+urlkey;
		String urlKey="";
		try{
			urlKey = AESUtil.getInstance().encrypt(key);
		}catch(Exception e){
			e.printStackTrace();
		}
		String url ="http://api.jogapp.example:8088/HelloRunner/getRunByMonth/userId/"+AppConfig.userContract.userId+"/month/"+day+"/devId/"+AppConfig.deviceId;
		FormEncodingBuilder fb=new FormEncodingBuilder();
		fb.add("token",AppConfig.userContract.token);
		fb.add("urlKey",urlKey);
		Request request=new Request.Builder().url(url).post(fb.build()).build();
		Call call=CatchExcep.mOkHttpClient.newCall(request);
		call.enqueue(new Callback(){
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				Message msg = new Message();
				msg.what = 1001;
				handler.sendMessage(msg);
			}
			@Override
			public void onResponse(Response resp) throws IOException {
				try{
					String result=resp.body().string();
					// The map is keyed by day of month, so two keys ending in the same day leave
					// only the last one read.
					Map<Integer, KChartDayInfo> kChartDayInfos=new HashMap<Integer, KChartDayInfo>();
					JSONObject json = new JSONObject(result);
					if(json.getInt("code")==0){
						JSONObject json2=new JSONObject(result);
						JSONObject jsonObject=json2.getJSONObject("result");
						Decimal decimal =new Decimal();
						Iterator<?> keyIter = jsonObject.keys();
						while(keyIter.hasNext()){
							String key=(String)keyIter.next();
							JSONObject json3=jsonObject.getJSONObject(key);
							//键以"-"加一位数结尾时为个位数的日期
							if(key.substring(key.length()-2).startsWith("-")){
								KChartDayInfo kChartDayInfo=new KChartDayInfo();
								kChartDayInfo.runNum=json3.getInt("runNum");
								//时长格式为 X天X时X分X秒
								String DurationCount=json3.getString("DurationCount");
								// Parses an X天X时X分X秒 duration; days are folded into hours. For
								// "1天2时3分4秒": the part before 天 is "1", giving 24, and the text
								// after it, "2时3分4秒", adds 2, so hour = 26. Cutting after "1天2"
								// plus one character leaves "3分4秒", so min = 3, and cutting after
								// "1天2时3" leaves "4秒", so second = 4.
								int hour = Integer.parseInt(DurationCount.split("天")[0])*24+Integer.parseInt(DurationCount.substring(DurationCount.split("天")[0].length()+1).split("时")[0]);
								int min =	Integer.parseInt(DurationCount.substring(DurationCount.split("时")[0].length()+1).split("分")[0]);
								int second=	Integer.parseInt(DurationCount.substring(DurationCount.split("分")[0].length()+1).split("秒")[0]);
								// This branch does not zero-pad, so the example above becomes
								// "26:3:4", while the two-digit branch would give "26:03:04".
								kChartDayInfo.DurationCount=hour+":"+min+":"+second;
								kChartDayInfo.KilometerCount=decimal.bigDecimalFromFloat(2, (float)json3.getDouble("KilometerCount"));
								kChartDayInfo.CalorieCount=decimal.bigDecimalFromFloat(2, (float)json3.getDouble("CalorieCount"));
								// The day number is the single last character of the key.
								kChartDayInfo.day=Integer.parseInt(key.substring(key.length()-1));
								kChartDayInfos.put(kChartDayInfo.day, kChartDayInfo);
							}else{
								KChartDayInfo kChartDayInfo=new KChartDayInfo();
								kChartDayInfo.runNum=json3.getInt("runNum");
								String DurationCount=json3.getString("DurationCount");
								int hour = Integer.parseInt(DurationCount.split("天")[0])*24+Integer.parseInt(DurationCount.substring(DurationCount.split("天")[0].length()+1).split("时")[0]);
								int min =	Integer.parseInt(DurationCount.substring(DurationCount.split("时")[0].length()+1).split("分")[0]);
								int second=	Integer.parseInt(DurationCount.substring(DurationCount.split("分")[0].length()+1).split("秒")[0]);
								// Each part below 10 gets a leading zero; an hour total of 100 or
								// more is written in full.
								if(hour<10)
									kChartDayInfo.DurationCount="0"+hour+":";
								else
									kChartDayInfo.DurationCount=hour+":";
								if(min<10)
									kChartDayInfo.DurationCount+="0"+min+":";
								else
									kChartDayInfo.DurationCount+=min+":";
								if(second<10)
									kChartDayInfo.DurationCount+="0"+second;
								else
									kChartDayInfo.DurationCount+=second;
								kChartDayInfo.KilometerCount=decimal.bigDecimalFromFloat(2, (float)json3.getDouble("KilometerCount"));
								kChartDayInfo.CalorieCount=decimal.bigDecimalFromFloat(2, (float)json3.getDouble("CalorieCount"));
								// The day number is the last two characters of the key.
								kChartDayInfo.day=Integer.parseInt(key.substring(key.length()-2));
								kChartDayInfos.put(kChartDayInfo.day, kChartDayInfo);
							}
						}
						// obj is an unordered HashMap, so a chart that needs days in order must
						// sort the keys itself.
						Message msg=new Message();
						msg.what=1000;
						msg.obj=kChartDayInfos;
						handler.sendMessage(msg);
					}else{
						Message msg=new Message();
						msg.what=1001;
						handler.sendMessage(msg);
					}
				}catch(JSONException e){
					Message msg=new Message();
					msg.what=1001;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Requests per-month totals for the year given in day. It reports 2000 with a Map from month
	 * number to KChartDayInfo, or 2001 on any failure.
	 */
	private void _getRunbymonthList(String day,final Handler handler){
		final Gson gson=new Gson();
		AppConfig.getUrlInfo();
		String urlkey="/HelloRunner/getRunbyYearList/userId/"+AppConfig.userContract.userId+"/year/"+day+"/devId/"+AppConfig.deviceId;
		String key = "token="+AppConfig.userContract.token+"+"+urlkey;
		String urlKey="";
		try{
			urlKey = AESUtil.getInstance().encrypt(key);
		}catch(Exception e){
			e.printStackTrace();
		}
		String url ="http://api.jogapp.example:8088/HelloRunner/getRunbyYearList/userId/"+AppConfig.userContract.userId+"/year/"+day+"/devId/"+AppConfig.deviceId;
		FormEncodingBuilder fb=new FormEncodingBuilder();
		fb.add("token",AppConfig.userContract.token);
		fb.add("urlKey",urlKey);
		Request request=new Request.Builder().url(url).post(fb.build()).build();
		Call call=CatchExcep.mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			
			@Override
			public void onResponse(Response resp) throws IOException {
				try{
					String result= resp.body().string();
					Map<Integer, KChartDayInfo> kChartDayInfos=new HashMap<Integer, KChartDayInfo>();
					JSONObject json=new JSONObject(result);
					if(json.getInt("code")==0){
						JSONObject json2=new JSONObject(result);
						JSONObject jsonObject=json2.getJSONObject("result");
						Decimal decimal=new Decimal();
						Iterator<?> keyiter=jsonObject.keys();
						while(keyiter.hasNext()){
							String key=(String)keyiter.next();
							JSONObject json3=jsonObject.getJSONObject(key);
							// One KChartDayInfo is built per month key, with the same duration
							// parsing and zero-padding as the two-digit branch of the daily list.
							KChartDayInfo kChartDayInfo=new KChartDayInfo();
							kChartDayInfo.runNum=json3.getInt("runNum");
							String DurationCount=json3.getString("DurationCount");
							int hour = Integer.parseInt(DurationCount.split("天")[0])*24+Integer.parseInt(DurationCount.substring(DurationCount.split("天")[0].length()+1).split("时")[0]);
							int min =	Integer.parseInt(DurationCount.substring(DurationCount.split("时")[0].length()+1).split("分")[0]);
							int second=	Integer.parseInt(DurationCount.substring(DurationCount.split("分")[0].length()+1).split("秒")[0]);
							if(hour<10)
								kChartDayInfo.DurationCount="0"+hour+":";
							else
								kChartDayInfo.DurationCount=hour+":";
							if(min<10)
								kChartDayInfo.DurationCount+="0"+min+":";
							else
								kChartDayInfo.DurationCount+=min+":";
							if(second<10)
								kChartDayInfo.DurationCount+="0"+second;
							else
								kChartDayInfo.DurationCount+=second;
							kChartDayInfo.KilometerCount=decimal.bigDecimalFromFloat(2, (float)json3.getDouble("KilometerCount"));
							kChartDayInfo.CalorieCount=decimal.bigDecimalFromFloat(2, (float)json3.getDouble("CalorieCount"));
							// Keys must contain a hyphen, and the segment after the first one is
							// the month; for example "YYYY-03" gives "03", which becomes 3 after
							// its leading zero is stripped.
							String month=key.split("-")[1].toString();
							if(month.startsWith("0")){
								kChartDayInfo.day=Integer.parseInt(month.substring(1));
							}else{
								kChartDayInfo.day=Integer.parseInt(month);
							}
							// KChartDayInfo.day holds the month number (1 to 12) here, and a
							// repeated month overwrites the earlier entry.
							kChartDayInfos.put(kChartDayInfo.day, kChartDayInfo);
						}
						Message msg=new Message();
						msg.what=2000;
						msg.obj=kChartDayInfos;
						handler.sendMessage(msg);
					}else{
						Message msg=new Message();
						msg.what=2001;
						handler.sendMessage(msg);
					}
				}catch(JSONException e){
					Message msg=new Message();
					msg.what=2001;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				Message msg=new Message();
				msg.what=2001;
				handler.sendMessage(msg);
			}
		});
	}
	/**开始跑步
	 * @param running
	 * @param handler
	 */
	public void startRun(Running running,final Handler handler){
		// Result codes come from _startRun: 1000 with a Long RunningId, otherwise 1001.
		_startRun(running, handler);
	}
	/**删除跑步
	 * @param RunningId
	 * @param handler
	 */
	public void delRun(String RunningId,final Handler handler){
		// Result codes come from _delRun: 2000, 2002 for a server refusal, and 2001 otherwise.
		_delRun(RunningId, handler);
	}
	/**结束跑步
	 * @param running
	 * @param handler
	 */
	public void endRuning(Running running,final Handler handler){
		// Result codes come from _endRuning: 3000 or 3001, with no obj.
		_endRuning(running, handler);
	}
	/**跑步公里数据
	 * @param RunningvoList
	 * @param handler
	 * @param isend
	 */
	public void kilometerRunData(List<RunningVO> RunningvoList,final Handler handler,final boolean isend){
		// isend picks 2000/2001 (true) or 4000/4001 (false) as the result codes.
		_kilometerRunData(RunningvoList, handler, isend);
	}
	/**查询某天跑步记录
	 * @param day
	 * @param handler
	 */
	public void getRunningByDay(String day,final Handler handler){
		// Replies with 5000 and a List<Running>, 5002 with the server msg, or 5001.
		_getRunningByDay(day, handler);
	}
	/**跑步的统计数据
	 * @param userId
	 * @param handler
	 */
	public void getruncount(String userId,final Handler handler){
		// Replies with 1000 and a RunCount, 1002 for server code 1015, or 1001.
		_getruncount(userId, handler);
	}
	/**
	 * 根据跑步id查找跑步
	 * @param userId
	 * @param RunningId
	 * @param handler
	 */
	public void getRunning(String userId, final String RunningId,final Handler handler){
		// Replies with 1000 and a Running, 1002, or 1001.
		_getRunning(userId, RunningId, handler);
	}
	/**根据某天获取每个月所跑步的数据
	 * @param day
	 * @param handler
	 */
	public void getRunbyDayList(String day,final Handler handler){
		// Replies with 1000 and a Map keyed by day of month, or 1001.
		_getRunbyDayList(day, handler);
	}
	/**根据月份的所跑步的数据
	 * @param day
	 * @param handler
	 */
	public void getRunbymonthList(String day,final Handler handler){
		// Replies with 2000 and a Map keyed by month number, or 2001.
		_getRunbymonthList(day, handler);
	}
}
