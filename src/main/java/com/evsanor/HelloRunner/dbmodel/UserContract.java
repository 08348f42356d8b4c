/*
 * Keeps the signed-in user and the last saved location in one private SharedPreferences file.
 * Profile fields go in and out by reflection: every public field is stored under its own name as a
 * string, so getInstance and UpdateInstance need no per-field code. UpdateInstance also makes the
 * saved user the in-memory AppConfig.userContract, and clear resets that to an empty user. The
 * location and PersonInfoVO helpers read from the same file. bindPlatform is a read-modify-write
 * over these two calls.
 */
package com.evsanor.HelloRunner.dbmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsanor.HelloRunner.model.LocationVO;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.util.AppConfig;

import java.lang.reflect.Field;

/**
 * 本地保存的当前用户(登录会话与个人资料)，存于SharedPreferences
 */
public class UserContract {

	private static final String PREFS = "userContract";

	/**
	 * Every public instance field must stay a String, because getInstance and UpdateInstance set
	 * and read each one as a String through reflection; adding a public field of another type
	 * would make Field.set or the String cast throw at runtime.
	 */
	public String userId = "";
	public String token = "";
	public String passwordHash = "";
	public String mobile = "";
	public String usertype = "";
	public String nickName = "";
	public String tag = "";
	public String birth = "";
	public String height = "";
	public String weight = "";
	public String sex = "";
	public String city = "";
	public String feeling = "";
	public String userNumber = "";
	public String age = "";
	public String Role = "";
	public String headImageUrl = "";
	public String money = "";
	public String QQ_otherLoginId = "";
	public String weibo_otherLoginId = "";
	public String weixin_otherLoginId = "";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 读取本地保存的用户 */
	public static UserContract getInstance(Context context) {
		// The new instance starts with all fields "", and any key missing from preferences also
		// reads back as "", so a first launch yields an all-empty user rather than nulls.
		UserContract userContract = new UserContract();
		SharedPreferences sp = prefs(context);
		try {
			// getFields returns only public fields, so the private PREFS constant is never written
			// to or read from preferences.
			for (Field field : UserContract.class.getFields()) {
				field.set(userContract, sp.getString(field.getName(), ""));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return userContract;
	}

	/** 保存用户，并作为当前用户 */
	public static void UpdateInstance(UserContract userContract, Context context) {
		SharedPreferences.Editor editor = prefs(context).edit();
		try {
			for (Field field : UserContract.class.getFields()) {
				editor.putString(field.getName(), (String) field.get(userContract));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// commit writes synchronously, so the next getInstance on any thread sees these values.
		editor.commit();
		AppConfig.userContract = userContract;
	}

	/** 绑定第三方账号后记下它的id（0 微信，1 新浪，2 QQ），账号绑定页据此显示已绑定 */
	public static void bindPlatform(int otherloginType, String otherloginId, Context context) {
		// Loads the whole stored user first, so fields other than the bound id are written back
		// unchanged. A type outside 0..2 still rewrites the same values and re-sets
		// AppConfig.userContract.
		UserContract userContract = getInstance(context);
		if (otherloginType == 0) {
			userContract.weixin_otherLoginId = otherloginId;
		} else if (otherloginType == 1) {
			userContract.weibo_otherLoginId = otherloginId;
		} else if (otherloginType == 2) {
			userContract.QQ_otherLoginId = otherloginId;
		}
		UpdateInstance(userContract, context);
	}

	/** 退出登录：清除本地用户 */
	public static void clear(Context context) {
		// Clears the entire file, so the saved location from setLocation is also removed on
		// logout.
		prefs(context).edit().clear().commit();
		AppConfig.userContract = new UserContract();
	}

	/** 本地保存的位置 */
	public static LocationVO getLocation(Context context) {
		SharedPreferences sp = prefs(context);
		LocationVO locationVO = new LocationVO();
		locationVO.lat = sp.getString("lat", "");
		locationVO.lag = sp.getString("lag", "");
		// The city is stored under "locationCity" because the key "city" already holds the profile
		// field of that name. Any new location key must also avoid the names of the public fields.
		locationVO.city = sp.getString("locationCity", "");
		locationVO.province = sp.getString("province", "");
		return locationVO;
	}

	/** 保存定位到的位置 */
	public static void setLocation(Context context, LocationVO locationVO) {
		prefs(context).edit().putString("lat", locationVO.lat).putString("lag", locationVO.lag)
				.putString("locationCity", locationVO.city).putString("province", locationVO.province).commit();
	}

	public static PersonInfoVO getPersonInfoVO(Context context) {
		// This reads preferences twice, once here and once in getLocation. token, passwordHash,
		// mobile, usertype and the third-party login ids are not copied into the result.
		UserContract userContract = getInstance(context);
		PersonInfoVO personInfoVO = new PersonInfoVO();
		personInfoVO.userId = userContract.userId;
		personInfoVO.userNumber = userContract.userNumber;
		personInfoVO.headImg = userContract.headImageUrl;
		personInfoVO.nickName = userContract.nickName;
		personInfoVO.sex = userContract.sex;
		personInfoVO.birth = userContract.birth;
		personInfoVO.age = userContract.age;
		personInfoVO.city = userContract.city;
		personInfoVO.feeling = userContract.feeling;
		personInfoVO.Role = userContract.Role;
		personInfoVO.height = userContract.height;
		personInfoVO.weight = userContract.weight;
		personInfoVO.tag = userContract.tag;
		personInfoVO.money = userContract.money;
		personInfoVO.locationVO = getLocation(context);
		return personInfoVO;
	}
}
