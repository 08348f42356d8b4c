/*
 * Alert dialog whose body is a title and a list, inflated from one layout in the constructor.
 * Because of this, callers can fill the public str and adapter fields before showing it.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;

public class SAlertDialog0fmy extends AlertDialog {
	Context context;
	TextView tv;
	TextView tv1;
	public ListView list;
	public Adapter adapter;
	private  View view;
	public  String str;

	public SAlertDialog0fmy(Context c) {
		super(c);
		context = c;
		view=View.inflate(context, R.layout.shaixuan_mydialog, null);
		tv = (TextView) view.findViewById(R.id.title);
		tv1 = (TextView) view.findViewById(R.id.title_divide);
		list = (ListView) view.findViewById(R.id.listView1);
	}

	protected void onCreate(Bundle bundle)
	{
		tv.setText(str);
		// The adapter is cast to ListAdapter, so it must implement that interface.
		list.setAdapter((ListAdapter) adapter);
		// setView is called before super.onCreate so that AlertDialog installs this view when it
		// builds its content.
		this.setView(view);
		super.onCreate(bundle);

	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

}
