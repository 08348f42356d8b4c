/* Stand-in for the Yuntongxun IM SDK's message body (what an ECMessage carries). */
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
