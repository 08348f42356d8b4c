/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.evsanor.HelloRunner.exception;

public class XXAdressMalformedException extends Exception
{

	private static final long serialVersionUID = 1L;

	public XXAdressMalformedException(String msg)
	{
		super(msg);
	}
}
