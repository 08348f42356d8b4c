/*
 * Launch screen that shows a splash image, restores a remembered login from the local database and
 * then routes the user. getDate finds the most recent account id and copies its account and
 * personal-info rows into the shared AppConfig objects. It also saves the credentials to default
 * preferences, starts LocationService and posts a message to the handler built by listerHandle.
 * Message 1 means a login was restored and leads to MainActivity, any other value leads to
 * LoginActivity, and on the first run both go to GuideActivity instead. listerHandle must run
 * before getDate, because getDate posts through mHandler.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.location.LocationService;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.SplashScreen;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.wel.GuideActivity;

public class LoadActivity extends Activity {
	// 是否第一次进入
		public static Boolean isFirstIn = false;
	private SplashScreen mSplashScreen;
	private Handler mHandler;
	// 检查是否是第一次登录
	SharedPreferences pref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launch only brought an existing task forward, this instance finishes at once,
		// so the splash and auto-login do not run again over the screens already open.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {   
			    finish();     
			    return;
		}
		else{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_load);
			SysApplication.getInstance().addActivity(this);//加入到SysApplication管理容器
			pref = getSharedPreferences("myActivityName", MODE_PRIVATE);
			isFirstIn = pref.getBoolean("isFirstIn", true);
			accountservice=new AccountsService();
			personalInfosService=new PersonalInfosService();
			listerHandle();	
			// Created before getDate runs so the handler can remove the splash when a message
			// arrives.
			mSplashScreen = new SplashScreen(LoadActivity.this); // 欢迎页
			mSplashScreen.showwel(R.drawable.welcome_bj, 2);
			//判断登录状态	
			getDate();
		}
	}
    //获取account表的数据
		private AccountsService accountservice;
		//获取personalinfo表的数据
		private PersonalInfosService personalInfosService;
		public void getDate() { 
			String accountId="";
			//先判断最新登录的账号
			Cursor abovecursor=accountservice.SQLliteQueryAllAbove(this);
			// Keeps the id of the last row the cursor returns; with no rows, accountId stays
			// empty.
			while (abovecursor.moveToNext()) {
		    	 String userid=abovecursor.getString(abovecursor.getColumnIndex("accountId"));
				 accountId=userid;
			}
				
			//如果没有最新登录的账号，则跳转到登录界面
	         if("".equals(accountId)){
	        	if(GuideActivity.firstLaunch){
					mHandler.sendMessageDelayed(mHandler.obtainMessage(), 2000);
		        }else{
		        	mHandler.sendMessageDelayed(mHandler.obtainMessage(), 0);//发送消息
		        }
	        	 return;
	         }
	         
			//查询账号表
			String sql = "accountId like ?";		
		    String[] argus = {accountId};
			// The id is passed as a LIKE pattern, so it matches the row whose accountId equals it
			// unless the id holds % or _ wildcards.
			Cursor accountcursor=accountservice.SQLliteQueryByID(this,sql,argus);
			String userid="";
		    // Copies the matching account into the shared AppConfig.accounts.
		    while (accountcursor.moveToNext()) {
				 userid=accountcursor.getString(accountcursor.getColumnIndex("accountId"));
				 AppConfig.accounts.ID=userid;
				 AppConfig.accounts.AccountName=accountcursor.getString(accountcursor.getColumnIndex("accountName"));
				 AppConfig.accounts.Password=accountcursor.getString(accountcursor.getColumnIndex("password"));
				 AppConfig.accounts.Email=accountcursor.getString(accountcursor.getColumnIndex("email"));
				 AppConfig.accounts.HeadPortrait=accountcursor.getString(accountcursor.getColumnIndex("headPortrait"));
				 AppConfig.accounts.Nickname=accountcursor.getString(accountcursor.getColumnIndex("nickname"));
				 AppConfig.accounts.RegisterTime=accountcursor.getString(accountcursor.getColumnIndex("registerTime"));
				 AppConfig.accounts.UserType=accountcursor.getInt(accountcursor.getColumnIndex("userType"));
				 AppConfig.accounts.Grade=accountcursor.getInt(accountcursor.getColumnIndex("grade"));
				 AppConfig.accounts.Mobile=accountcursor.getString(accountcursor.getColumnIndex("mobile"));
				 AppConfig.accounts.WebChatUserID=accountcursor.getString(accountcursor.getColumnIndex("WebChatUserID"));
			}
		    // userid stays empty only when no account row matched, which is handled the same as
		    // having no remembered login.
		    if("".equals(userid)){//如果没有此数据，则转入login
		    	 if(GuideActivity.firstLaunch){
						mHandler.sendMessageDelayed(mHandler.obtainMessage(), 2000);
			        }else{
			        	mHandler.sendMessageDelayed(mHandler.obtainMessage(), 0);//发送消息
			        }
		    	 return;
		     }
		     // 旧版聊天服务(AService)用此账号登录
		     PreferenceManager.getDefaultSharedPreferences(this).edit().putString("account", userid)
		     		.putString("password", AppConfig.accounts.Password).commit();
		     // 定位服务：把此账号的位置交给服务器(附近的人)
		     startService(new Intent(this, LocationService.class));
		     //如果有有效数据，那么自动登录进入主界面
	         String personalSql = "AccountId like ?";
	         // Loads the personal profile for the same id. AccountId is filled from the account
	         // row rather than read from this cursor, and with no rows the AppConfig.personalInfos
	         // fields are left untouched.
	         String[] personalArgus={accountId};
	         Cursor cur=personalInfosService.SQLliteQueryByID(this, personalSql, personalArgus);
	         while(cur.moveToNext()){
				AppConfig.personalInfos.ID=cur.getString(cur.getColumnIndex("PersonalInfoId"));
				AppConfig.personalInfos.AccountId=userid;
				AppConfig.personalInfos.Birthday=cur.getString(cur.getColumnIndex("Birthday"));
				AppConfig.personalInfos.CreateTime=cur.getString(cur.getColumnIndex("CreateTime"));
				AppConfig.personalInfos.Gender=cur.getString(cur.getColumnIndex("Gender"));
				AppConfig.personalInfos.Height=cur.getString(cur.getColumnIndex("Height"));
				AppConfig.personalInfos.IdCardType=cur.getString(cur.getColumnIndex("IdCardType"));
				AppConfig.personalInfos.IdCareNo=cur.getString(cur.getColumnIndex("IdCareNo"));
				AppConfig.personalInfos.TrueName=cur.getString(cur.getColumnIndex("TrueName"));
				AppConfig.personalInfos.UpdateTime=cur.getString(cur.getColumnIndex("UpdateTime"));
				AppConfig.personalInfos.Weight=cur.getString(cur.getColumnIndex("Weight"));
				AppConfig.personalInfos.Degrees=cur.getString(cur.getColumnIndex("Degrees"));
				AppConfig.personalInfos.Hobby= cur.getString(cur.getColumnIndex("Hobby"));
				AppConfig.personalInfos.Homedown= cur.getString(cur.getColumnIndex("Homedown"));
				AppConfig.personalInfos.Reserve1= cur.getString(cur.getColumnIndex("Reserve1"));
				AppConfig.personalInfos.Reserve2=cur.getString(cur.getColumnIndex("Reserve2"));
				AppConfig.personalInfos.Reserve3=cur.getString(cur.getColumnIndex("Reserve3"));
				AppConfig.personalInfos.RunTime=cur.getString(cur.getColumnIndex("RunTime"));
				AppConfig.personalInfos.Travel=cur.getString(cur.getColumnIndex("Travel"));
	         }
			 // Message 1 marks a restored login, so the handler opens MainActivity, or the guide
			 // on first entry; the same delay rule applies as above.
			 if(GuideActivity.firstLaunch){
					mHandler.sendEmptyMessageDelayed(1, 2000);
		        }else{
		        	mHandler.sendEmptyMessageDelayed(1, 0);//发送消息
		        }
	        
		}
		
		

		@SuppressLint("HandlerLeak")
		private void listerHandle() {
			// The handler is created on the main thread, so its messages run there and may start
			// activities directly.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						
						case 1:
							// Case 1 removes the splash first in both branches, then either starts
							// the guide and clears the stored first-entry flag, or starts
							// MainActivity.
							mSplashScreen.removeSplashScreen();
							//判断是否为第一次
							if (isFirstIn) {
								Intent intent = new Intent(LoadActivity.this, GuideActivity.class);
								startActivity(intent);
								SharedPreferences.Editor editor = pref.edit();
								editor.putBoolean("isFirstIn", false);
								editor.commit();
							} else {
								Intent intent = new Intent(LoadActivity.this, MainActivity.class);
								startActivity(intent);
							}	
							break;
						// Reached by the what=0 messages from getDate; clearing the first-entry
						// flag makes later launches go to LoginActivity.
						default:
							if (isFirstIn) {
								Intent intent = new Intent(LoadActivity.this, GuideActivity.class);
								startActivity(intent);
								SharedPreferences.Editor editor = pref.edit();
								editor.putBoolean("isFirstIn", false);
								editor.commit();
							} else {
								mSplashScreen.removeSplashScreen();              
								Intent intent = new Intent(LoadActivity.this, LoginActivity.class);
								startActivity(intent);
							}	
							break;
					}
				}
			};
		}
		
	

}
