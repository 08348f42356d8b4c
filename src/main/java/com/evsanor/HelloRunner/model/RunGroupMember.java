/*
 * Serializable link of a run group id and a member id, with sign-in count, kilometre and apply
 * flag.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;

/**
 *跑团和成员关联表
 *
 */
public class RunGroupMember implements Serializable{

	public Long runGroupId;

	public Long memberId;

	public String signInCount;

	public boolean isApply;

	public String runGroupkilometer;
	

}
