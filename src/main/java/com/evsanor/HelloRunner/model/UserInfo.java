/*
 * Serializable user record with id, icon URL, nickname, gender and other login type.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;

/**
 * 用户实体
 */
public class UserInfo implements Serializable{

	public String id;

	public String icon_Url;

	public String nickName;

	public String gender;

	public int otherloginType;

}
