/*
 * Wraps a PersonInfoVO list given at construction; the same list reference is stored and returned
 * without copying, and no setter exists.
 */
package com.evsanor.HelloRunner.model;

import java.util.List;

/**
 * 人员信息实体类
 *
 */

public class PersonInfo {
	//人员信息
	private List<PersonInfoVO> personInfoVOs;

	/**
	 * 准全参构造方法
	 * @param personInfoVOs
	 */
	public PersonInfo(List<PersonInfoVO> personInfoVOs){
		this.personInfoVOs = personInfoVOs;
	}

	public List<PersonInfoVO> getPersonInfoVOs() {
		return personInfoVOs;
	}
}
