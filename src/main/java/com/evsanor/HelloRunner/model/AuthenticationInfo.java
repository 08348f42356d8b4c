/*
 * Serializable record of one user's authentication details: user and message ids, names, contact
 * numbers, identity card text, card image list and head image, held as public fields only.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;
import java.util.List;

/**
 * 认证信息
 */
public class AuthenticationInfo implements Serializable{

	public Long authenticationInfoId;
	
	public Long userId;
	
	public String type;
	
	public String trueName;
	
	public String ICEcontant;
	
	public String ICEcontantTel;
	
	public  String IdentityCard;
	
	public List<String> IdentityCardImg;
	
	public String contantTel;
	
	public String education;
	
	public Long messageId;
	
	public String trueHeadimg;
	
}
