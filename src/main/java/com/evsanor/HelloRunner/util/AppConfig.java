package com.evsanor.HelloRunner.util;

import android.database.sqlite.SQLiteDatabase;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.dboperate.UrlOperate;
import com.evsanor.HelloRunner.helper.DbHelper;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.ExerciseLog;
import com.evsanor.HelloRunner.model.LocationVO;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.UrlInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全局配置与运行时状态
 */
public class AppConfig {

	/** 旧接口(WCF)的应用账号 */
	public static String userName = "exampleAppUser";
	/** 聊天账号后缀 */
	public static String chatAccountEnd = "@helloRunner";

	/** 当前用户(新接口) */
	public static UserContract userContract = new UserContract();
	public static String token = "";
	public static String userId = "";
	public static String deviceId = "";
	public static LocationVO locationVO = new LocationVO();
	public static int version_current;
	public static String uptoken = "";

	/** 当前用户(旧接口) */
	public static Accounts accounts = new Accounts();
	public static PersonalInfos personalInfos = new PersonalInfos();

	public static int CountPage;
	public static int MaxNum = 10;
	public static boolean isRunActivity;
	public static boolean isEs;
	public static int bg;
	public static String MybelongTorunGroupId = "";
	public static Map<String, Object> map;

	public static ExerciseLog exerciseLog = new ExerciseLog();
	public static List<ExerciseLog> list_exerciseLog = new ArrayList<ExerciseLog>();
	public static boolean isClearExerciseLog;

	/** 上次上传的位置与时间("yyyyMMdd HH:mm:ss")，上传间隔(分钟) */
	public static double aboveLatitude, aboveLongitude;
	public static String aboveDate = "";
	public static long intervalDate = 5;

	private static UrlInfo urlInfo;

	/**
	 * 读取本地Url表(服务地址与签名密钥)
	 */
	public static UrlInfo getUrlInfo() {
		if (urlInfo == null) {
			SQLiteDatabase db = new DbHelper(CatchExcep.getContext()).getReadableDatabase();
			urlInfo = UrlOperate.queryUrl(db);
			db.close();
		}
		return urlInfo;
	}

	/** 旧接口签名 */
	public static String GetSign() {
		return StringUtil.MD5Encrypt(userName + getUrlInfo().key);
	}

	/** 旧接口登录前的签名 */
	public static String GetSign1() {
		return GetSign();
	}

	/** 聊天消息的类型标记：约跑、通知、关注 */
	public static String GetYueSign() {
		return "yue";
	}

	public static String GetTongZhiSign() {
		return "tongzhi";
	}

	public static String GetGuanZhuSign() {
		return "guanzhu";
	}
}
