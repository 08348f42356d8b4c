/*
 * Serializable record of one friend request between two users, each side given by an id and a tag,
 * plus its status.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;

/**
 * 好友
 */
public class Firend implements Serializable{

	public Long Id;

	public String requestUserTag;

	public Long requestId;

	public String responseUserTag;

	public Long responseId;
	/**
	 * 申请状态（拒绝、通过、等待）Refuse Agree Waiting
	 */
	public String status;
}
