/*
 * Client for a remote account service, plus a local store of account rows. Each remote method
 * builds a form-encoded body carrying AppConfig.userName and a signature from AppConfig.GetSign or
 * GetSign1, posts it through HttpUtil, and passes along this service and a result title.
 * resultHelp and resultAnalyze implement IService by building and checking the JSON envelope keyed
 * by that title. Head images come from ImageManager, with the bundled asset bg1.jpg as a fallback.
 * Account rows are written and queried through DBHelper. The only shared state touched is
 * AppConfig, whose current accounts object UpDateUserHead reads and persists.
 */
package com.evsanor.HelloRunner.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DBHelper;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.FileUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountsService implements IService{
	/**
	 * Path segment placed after the base address; its trailing slash lets each method append the
	 * operation name directly.
	 */
	private String serviceObj = "AccountService.svc/Account/";
	
	
	/**
	 * Returns whatever HttpUtil.postSend returns for the CreateAccountResult title; the caller's
	 * data goes into the body as given, with no encoding applied here.
	 */
	public  String Create(String data)
	  {
		 String url = "http://api.runapp.example:11083/" + serviceObj + "Create";
		 String requestData = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),data);
		 return  HttpUtil.postSend(url, requestData, this, "CreateAccountResult");

	  }	
	
	/**
	 * Same request shape as Create, but the argument is sent as accountId rather than data.
	 */
	public  String RegisterXmppUser(String data)
	  {
		 String url = "http://api.runapp.example:11083/" + serviceObj + "RegisterXmppUser";
		 String requestData = String.format("userName=%s&sign=%s&accountId=%s", AppConfig.userName,AppConfig.GetSign(),data);
		 return  HttpUtil.postSend(url, requestData, this, "RegisterXmppUserAccountResult");

	  }	
	  /**
	   * Unlike the other calls, this one parses the response and returns only ResultCode from its
	   * GetXMPPByAccountIDResult object. Any exception, including a null or non-JSON response or a
	   * missing object, is printed and yields null. An object that has no ResultCode yields an
	   * empty string through optString.
	   */
	  public String GetXMPPByAccountID(String id)
	  {
		  String ResultCode=null;
		   String url = "http://api.runapp.example:11083/" + serviceObj + "GetXMPPByAccountID";
			 String requestData = String.format("userName=%s&sign=%s&accountId=%s", AppConfig.userName,AppConfig.GetSign(),id);
			 String result = HttpUtil.postSend(url, requestData, this, "GetXMPPByAccountIDAccountResult");
			 try
			   {
			    	 JSONObject  ob=new JSONObject(result);
			    	 JSONObject res=ob.getJSONObject("GetXMPPByAccountIDResult");
			    	 ResultCode=res.optString("ResultCode");
			    	 
			   }catch(Exception ex){
				   ex.printStackTrace();				   
			   }
			   return ResultCode;
			 
		   
	  }
	  
	  /**
	   * Sends exactly the request that Update sends, including the logged address.
	   */
	  public String Update1(String data)
	  {
		 String url = "http://api.runapp.example:11083/" + serviceObj + "Update";
		 Log.i("url", url);
		 String requestData = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),data);
		 return  HttpUtil.postSend(url, requestData, this, "UpdateAccountResult");

	  }	  
	  /**
	   * Appends name to the image host; there is no fallback here, so the result is whatever
	   * ImageManager returns.
	   */
	  public Bitmap GetHead(String name){
		  String url = "http://img.runapp.example/"+name;
		  Bitmap bitmap=ImageManager.getSBitmapFromHttp(url, name);
		  
		  return bitmap;
	  }
	  /** 下载失败时使用本地默认图片 */
	public Bitmap GetHead(Context context,String name){
		  String url = "http://img.runapp.example/"+name;
		  Bitmap bitmap=ImageManager.getSBitmapFromHttp(url, name);
		  // On a null download the bundled asset bg1.jpg is decoded instead; if opening it throws
		  // IOException, the error is printed and null is still returned.
		  if(bitmap==null)
		  {
			  AssetManager assetManager = context.getResources().getAssets();
			  InputStream is;
			  try {
				 is = assetManager.open("bg1.jpg");
				 bitmap= BitmapFactory.decodeStream(is);
				 is.close();
			  } catch (IOException e) {
				
				e.printStackTrace();
			  }
		  }
		  return bitmap;
	  }

	  /**
	   * Uses postSendApp, whose failure value is the literal string fail, and unwraps the payload
	   * under GetAccountByKeyResult with StringUtil.JsonToString. Returns null on fail or on any
	   * JSONException, such as a missing key or malformed text. A Grade or UserType that is not an
	   * integer string throws NumberFormatException, which is not caught here. WebChatUserID is
	   * left unset.
	   */
	  public Accounts GetAccountByKey(String accountID)
	  {
		  String url="http://api.runapp.example:11083/" + serviceObj + "GetAccountByKey";
	      Log.i("url", url);
	      String requestData = String.format("userName=%s&sign=%s&accountId=%s", AppConfig.userName,AppConfig.GetSign(),accountID);
	      String result = HttpUtil.postSendApp(url, requestData);
	      Accounts accounts = null;
	    if (!"fail".equals(result)) {
	    	String json = StringUtil.JsonToString(result, "GetAccountByKeyResult");
	    	try {
				JSONObject jsonObject = new JSONObject(json);
				accounts = new Accounts();
				accounts.ID = jsonObject.getString("ID");
				accounts.AccountName = jsonObject.getString("AccountName");
				accounts.Email = jsonObject.getString("Email");
				accounts.Grade = Integer.parseInt(jsonObject.getString("Grade"));
				accounts.HeadPortrait = jsonObject.getString("HeadPortrait");
				accounts.Mobile = jsonObject.getString("Mobile");
				accounts.Nickname = jsonObject.getString("Nickname");
				accounts.Password = jsonObject.getString("Password");
				// RegisterTime arrives in a JSON date form and is stored as the string that
				// DateUtil.getStringByJSON produces.
				accounts.RegisterTime = DateUtil.getStringByJSON(jsonObject.getString("RegisterTime"));
				accounts.UserType = Integer.parseInt(jsonObject.getString("UserType"));
			} catch (JSONException e) {
				accounts = null;
			}
	    }
	    return accounts;
	  }
	  
	  /**
	   * Uses the User path rather than serviceObj, signs with GetSign1 and sends through
	   * postSendR2, so its result handling can differ from the postSend calls.
	   */
	  public String SendCaptchaToMobile(String mobile)
	  {
		  String url = "http://api.runapp.example:11083/AccountService.svc/User/SendCaptchaToMobile";
	      String requestData = String.format("userName=%s&sign=%s&mobile=%s", AppConfig.userName,AppConfig.GetSign1(),mobile);
	      return  HttpUtil.postSendR2(url, requestData, this, "SendCaptchaToMobileResult");
	  }
	  
	  public  String GetAccountByMobile(String data)
	  {
		 String url = "http://api.runapp.example:11083/" + serviceObj + "GetAccountByMobile";
		 // Signed with GetSign1 like SendCaptchaToMobile, unlike the other account lookups.
		 String requestData = String.format("userName=%s&sign=%s&mobile=%s", AppConfig.userName,AppConfig.GetSign1(),data);
		 return  HttpUtil.postSend(url, requestData, this, "GetAccountByMobileResult");

	  }	
	  public  String GetAccountByWebChatUserID(String userID)
	  {
		 String url = "http://api.runapp.example:11083/" + serviceObj + "GetAccountByWebChatUserID";
		 String requestData = String.format("userName=%s&sign=%s&WebChatUserID=%s", AppConfig.userName,AppConfig.GetSign(),userID);
		 return  HttpUtil.postSend(url, requestData, this, "GetAccountByMobileResult");

	  }	
	  
	  public  String GetAccountByAccountName(String data)
	  {
		 String url = "http://api.runapp.example:11083/" + serviceObj + "GetAccountByAccountName";
		 String requestData = String.format("userName=%s&sign=%s&accountName=%s", AppConfig.userName,AppConfig.GetSign(),data);
		 return  HttpUtil.postSend(url, requestData, this, "GetAccountByAccountNameResult");

	  }
	  
	  public  String Update(String data)
	  {
		 String url = "http://api.runapp.example:11083/" + serviceObj + "Update";
		 Log.i("url", url);
		 String requestData = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),data);
		 return  HttpUtil.postSend(url,requestData, this, "UpdateAccountResult");

	  }
	  
	  public String UploadFile(File file,String accountId)
	  {
			String userName = "exampleAppUser";
			String sign = AppConfig.GetSign();
			// Credentials travel in the query string and the file goes as the body. userName is
			// the fixed literal here, not AppConfig.userName, and accountId is sent as fileId.
			String url = "http://api.runapp.example:11083/" + "UpdateHeadPortrait.ashx" + "?userName=" + userName + "&sign=" + sign +"&fileId="+accountId;
			return HttpUtil.FilePost(url, file, this, "UpdateHeadPortraitResult");
	  }
	
	  public String [] UploadFile(File file,String accountId,int n)
	  {
			String userName = "exampleAppUser";
			String sign = AppConfig.GetSign();
			String url = "http://api.runapp.example:11083/" + "UpdateHeadPortrait.ashx" + "?userName=" + userName + "&sign=" + sign +"&fileId="+accountId;
			// Same address as the single-result overload; the trailing 1 selects the FilePost
			// variant that returns an array.
			return HttpUtil.FilePost(url, file, this, "UpdateHeadPortraitResult",1);
	  }
	  
	  public String GetFile(String url,String loaclUri)
	  {          
		 return HttpUtil.getFile(url, loaclUri, this, "GetFileResult");

	  }
	  /**
	   * Downloads first, then parses the returned envelope. When GetFileResult.Message is anything
	   * but SUCCESS, the file at loaclUri is created if needed and overwritten with the bundled
	   * bg1.jpg, so callers still find an image there. Every exception in this path is swallowed,
	   * and the original result string is returned unchanged.
	   */
	  public String GetFile(String url,String loaclUri,Context context)
	  {          
		 String result= HttpUtil.getFile(url, loaclUri, this, "GetFileResult");
		 OutputStream outStream = null;
		 try {
			 JSONObject mobileObject = new JSONObject(result);
			 JSONObject mobileResult = mobileObject.getJSONObject("GetFileResult");
			 if(!mobileResult.getString("Message").equals("SUCCESS"))
			 {
				 // 下载失败时写入本地默认图片
				 File newxmlfile = new File(loaclUri);   
				 try
				 {
					 // A failure to create the file is ignored; FileOutputStream below opens or
					 // creates it anyway, and throws into the outer catch if it cannot.
					 if(!newxmlfile.exists())
					 {
						 newxmlfile.createNewFile();
					 }
				 }catch(IOException e) 
				 {    
					 
				 }  
				  InputStream inSream = context.getAssets().open("bg1.jpg");
				                // 开始读取数据
				  outStream = new FileOutputStream(newxmlfile);
				  byte[] buffer = new byte[1024];
				  int len = 0;
				  // Copies in 1024-byte chunks until read returns -1; writing only len bytes keeps
				  // a short final read from copying stale buffer bytes.
				  while( (len=inSream.read(buffer)) != -1)
				  {
					  outStream.write(buffer, 0, len);
				  }  
			 }
		 }
		 catch (Exception e)
		 {  
			 
		 }  
		 finally
		 {
			 // outStream is non-null only on the fallback path, so nothing is closed after a
			 // successful download.
			 if (outStream != null){
				 try {
					outStream.close();
				} 
				 catch (IOException e)
				 {
					e.printStackTrace();
				}
			 }
		 }
		 return result;
	  }

	  /**
	   * Inserts into DBHelper's default table with WebChatUserID included; always returns "0",
	   * whatever the insert does.
	   */
	  public String SQLliteCreate(Context context,Accounts accounts)
	  {
		  String result = "0";
		  DBHelper db = new DBHelper(context);
	        ContentValues values = new ContentValues();
	        //设置值
	        values.put("accountId", accounts.ID);
	        values.put("accountName", accounts.AccountName);
	        values.put("password", accounts.Password);
	        values.put("email", accounts.Email);
	        values.put("headPortrait",accounts.HeadPortrait );
	        values.put("nickname",accounts.Nickname );
	        values.put("registerTime", accounts.RegisterTime);
	        values.put("userType", accounts.UserType );
	        values.put("grade", accounts.Grade);
	        values.put("mobile", accounts.Mobile);
	        values.put("WebChatUserID", accounts.WebChatUserID);
	        //插入数据
	        db.insert(values);
		  return result;
	  }
	  /**
	   * Returns the open Cursor from DBHelper; the caller owns it and must close it.
	   */
	  public Cursor SQLliteQueryByID(Context context,String selection,String[] selectionArgs)
	  {		  
		  DBHelper db = null;
		  Cursor cursor = null;
    	  db = new DBHelper(context);
        // 按条件查询数据
        cursor = db.queryByWhere(selection,selectionArgs);	
        return cursor;
	  }
	  
	  /**
	   * Returns "0" on success or the exception text on failure. WebChatUserID is not among the
	   * values, so an update leaves that stored column as it was.
	   */
	  public String SQLliteUpdate(Context context,String selection,String[] selectionArgs,Accounts accounts)
	  {
		  String result = "0";
		  DBHelper db = null;
		  try
	      {
	    	db = new DBHelper(context);
	        ContentValues values = new ContentValues();
	        //设置要更新的值
	        values.put("accountId", accounts.ID);
	        values.put("accountName", accounts.AccountName);
	        values.put("password", accounts.Password);
	        values.put("email", accounts.Email);
	        values.put("headPortrait",accounts.HeadPortrait );
	        values.put("nickname",accounts.Nickname );
	        values.put("registerTime", accounts.RegisterTime);
	        values.put("userType", accounts.UserType );
	        values.put("grade", accounts.Grade);
	        values.put("mobile", accounts.Mobile);
	        //更新数据
	        db.update(values,selection,selectionArgs);
	     
	      }
		  catch(Exception ex)
	      {    	
		    result = ex.toString();
	      }
		  return result;
	  }
	  /**
	   * Reads every row of the aboveAccount table; the caller closes the returned Cursor.
	   */
	  public Cursor SQLliteQueryAllAbove(Context context)
	  {
		  Cursor cursor = null;
		  DBHelper db = new DBHelper(context);
		  cursor = db.queryAll("aboveAccount");
		  return cursor;
	  }
	  
	  /**
	   * Adds one aboveAccount row holding only accountId; always returns "0".
	   */
	  public String SQLliteCreateAbove(Context context,String accountId)
	  {
		  String result = "0";
		  DBHelper db = new DBHelper(context);
		  ContentValues values = new ContentValues();
	      //设置值
	      values.put("accountId", accountId);
	      //插入数据
	      db.insert(values, "aboveAccount");
	      return result;
	  }
	  public String SQLliteUpdateAbove(Context context,String accountId)
	  {
		  String result = "0";
	      DBHelper db = new DBHelper(context);
		  ContentValues values = new ContentValues();
	      //设置值
	      values.put("accountId", accountId);
	      // Only the row with _id 1 is changed. When no such row exists the update matches
	      // nothing, so SQLliteCreateAbove must have stored that row first.
	      db.update(values,"_id=?",new String[]{"1"}, "aboveAccount");
	      return result;
	  }
	  
		//更新用户头像
	  public void UpDateUserHead(Context context,Bitmap imageHead){
				// Overwrites the file named by the current account's HeadPortrait in the app file
				// folder, then re-saves the whole account row whose id matches
				// AppConfig.accounts.ID. AppConfig.accounts must be set before this is called.
				String newPath = FileUtil.filePath(context) + "/"
						+ AppConfig.accounts.HeadPortrait;
				File file = new File(newPath);
				if (file.exists()) {
					file.delete();
				}
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
					// Encodes as JPEG at quality 80 on the 0 to 100 scale.
					imageHead.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				AppConfig.accounts.HeadPortrait = AppConfig.accounts.HeadPortrait;
				SQLliteUpdate(context,"id=?",new String[]{AppConfig.accounts.ID},AppConfig.accounts);
	  }

	@Override
	public String resultHelp(String resultCode, String message,
			String method, String data, String title) {
		// Builds the envelope that resultAnalyze reads. data goes in unquoted, so it must already
		// be a JSON value, while message, method and resultCode are quoted as given. Example:
		// title CreateAccountResult, data null, message timeout and code -1 give
		// {"CreateAccountResult":{"AccountsData":null,"Message":"timeout","Method":...,"ResultCode":"-1","TimeStmap":...}}.
		String result = String.format("{\"%s\":{\"AccountsData\":%s,\"Message\":\"%s\",\"Method\":\"%s\",\"ResultCode\":\"%s\",\"TimeStmap\":\"%s\"}}",title,data,message,method,resultCode,DateUtil.getDate());
		return result;
	}

	@Override
	public boolean resultAnalyze(String result, Context context,
			boolean isToast, String title) {
		 // True only when the object under title holds ResultCode "0"; any other code, or a
		 // missing title, Message or ResultCode, gives false. With isToast set, the server Message
		 // is shown for a non-zero code, and a fixed parse-error text is shown for a
		 // JSONException. Example: {"T":{"ResultCode":"2","Message":"m"}} with title T toasts m
		 // and returns false.
		 String resultCode = "-1";
	     String  message = "";
	     boolean res = true;
	     try {
				
				JSONObject mobileObject=new JSONObject(result);
				JSONObject mobileResult = mobileObject.getJSONObject(title);
				resultCode = mobileResult.getString("ResultCode");
				message = mobileResult.getString("Message");
				if(!resultCode.equals("0"))
				{
					if(isToast)
					{
						ViewUtil.ToastShow(context, message);
					}
					res = false;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				res = false;
				if(isToast)
				{
					ViewUtil.ToastShow(context, "数据解析错误！");
				}
			}
	    return res;
	}
	public void SaveUserLogo(String res)
	{
		// The response is discarded. The call runs only for its effect on the server and for
		// whatever HttpUtil does with this service and the SaveUserLogo title.
		String url = "http://api.runapp.example:11083/" + "/AccountService.svc/UserLogo/SaveUserLogo";
		 String requestData = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),res);
		 HttpUtil.postSend(url, requestData, this, "SaveUserLogo");
	}
}
