/*
 * Serializable pair of a member's PersonInfoVO and SignInfo, set and read through accessors whose
 * names say Id but which take and return the whole objects.
 */
package com.evsanor.HelloRunner.model;

import java.io.Serializable;

/**
 * 成员详情List
 */

public class RunGroupMemberDetail implements Serializable{
	public PersonInfoVO personInfoVO;
	public SignInfo runGroupMember;

	/**
	 * Both fields are also public, so direct assignment has the same effect as these accessors.
	 */
	public void setMemberId(SignInfo runGroupMember){
		this.runGroupMember = runGroupMember;
	}
	public void setPersonalId(PersonInfoVO personInfoVO){
		this.personInfoVO = personInfoVO;
	}
	public PersonInfoVO getPersonalId(){
		return this.personInfoVO;
	}
	public SignInfo getMemberId(){
		return this.runGroupMember;
	}
	
}
