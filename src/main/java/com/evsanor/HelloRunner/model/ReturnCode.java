/*
 * Holds a result, a message and a code, all as strings.
 */
package com.evsanor.HelloRunner.model;

/**
 * 返回码
 */
public class ReturnCode {

	public String result;

	public String msg;

	public String code;
}
