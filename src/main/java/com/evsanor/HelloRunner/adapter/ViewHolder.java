/*
 * Caches a list row's name text, content text and layout views.
 */
package com.evsanor.HelloRunner.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
	public TextView name;
	public TextView context;
	public RelativeLayout layout;
}
