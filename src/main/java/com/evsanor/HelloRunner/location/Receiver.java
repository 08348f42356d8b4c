/*
 * Broadcast receiver whose onReceive reads the intent's extras into a local Bundle and does
 * nothing further with them.
 */
package com.evsanor.HelloRunner.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/*
 * Broadcast Receiver
 */
public class Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

	}

}
