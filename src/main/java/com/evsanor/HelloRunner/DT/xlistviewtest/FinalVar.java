/*
 * Message-kind codes; XBaseMoreAdapter.asynSetImageSrc compares its p argument with MSG_IMAGE.
 */
package com.evsanor.HelloRunner.DT.xlistviewtest;

public class FinalVar {
	public static final int MSG_TEXT = 0;
	public static final int MSG_IMAGE = 1;
}
