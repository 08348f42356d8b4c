/*
 * Makes every instance single-line and gives the keyboard's enter key the search action.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * 搜索输入框：单行，输入法的回车键显示为“搜索”
 */
public class SearchEditText extends EditText {

	public SearchEditText(Context context) {
		super(context);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs after the superclass constructor, so these settings replace any given in XML.
	 */
	private void init() {
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}
}
