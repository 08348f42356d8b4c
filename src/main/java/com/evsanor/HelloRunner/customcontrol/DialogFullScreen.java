/*
 * Dialog whose one-argument constructor applies the platform's full Theme and records the context
 * as owner activity, so that context must be an Activity; the other constructors pass their
 * settings straight through.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogFullScreen extends Dialog{

	 public DialogFullScreen(Context context) {
	        super(context, android.R.style.Theme);
	        setOwnerActivity((Activity)context);
	    }

	    public DialogFullScreen(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
	        super(context, cancelable, cancelListener);
	    }

	    public DialogFullScreen(Context context, int theme) {
	        super(context, theme);
	    }

}
