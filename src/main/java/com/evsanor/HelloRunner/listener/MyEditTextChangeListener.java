/*
 * Caps an EditText's text at txtCount characters and reports each change to the hosting
 * ReleaseTheDynamicActivity through setTexts. The context passed in must be that activity, because
 * it is cast on every change.
 */
package com.evsanor.HelloRunner.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evsanor.HelloRunner.activity.ReleaseTheDynamicActivity;
import com.evsanor.HelloRunner.util.ToastUtil;

public class MyEditTextChangeListener implements TextWatcher {

	private int txtCount;
	private EditText editText;

	private Context context;

	public MyEditTextChangeListener(EditText editText, int txtCount,
			Context context) {
		this.editText = editText;
		this.txtCount = txtCount;
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// At or over the limit, only the first txtCount characters go back, with "1", and a toast
		// warns; with a limit of 140 and 145 characters typed, the first 140 are passed. Below the
		// limit, the text goes back with count, the number of characters just inserted.
		if (s.length() >= txtCount) {
			((ReleaseTheDynamicActivity) context).setTexts(
					s.subSequence(0, txtCount), "1");
			ToastUtil.ToastShow(context, "字数超出上限");
		} else {
			((ReleaseTheDynamicActivity) context).setTexts(
					s, count + "");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
