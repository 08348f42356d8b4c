/*
 * Pairs one Firend request record with a PersonInfoVO; the fields are public and also exposed
 * through plain getters and setters with no other logic.
 */
package com.evsanor.HelloRunner.model;

/**
 * 好友列表Vo
 *
 */
public class FirendListVo {
	
	public Firend firend;
	
	public PersonInfoVO personInfoVO;

	public Firend getFirend() {
		return firend;
	}

	public void setFirend(Firend firend) {
		this.firend = firend;
	}

	public PersonInfoVO getPersonInfoVO() {
		return personInfoVO;
	}

	public void setPersonInfoVO(PersonInfoVO personInfoVO) {
		this.personInfoVO = personInfoVO;
	}

}
