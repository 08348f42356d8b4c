/*
 * Reports whether a string counts as empty: null, blank or whitespace-only, or the literal text
 * "null".
 */
package com.evsanor.HelloRunner.util;

public class NullUtil {
	
	public static boolean isEmpty(String str){
		if(str == null || str.equals("") || str.length()== 0 || str.trim().length() == 0
				|| str.equals("null")){
			
			return true;
		}else{
			
			return false;
		}
	
	}
}
