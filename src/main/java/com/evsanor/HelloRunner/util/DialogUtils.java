/*
 * Builds a confirm/cancel dialog around a single EditText prefilled with content, but does not
 * show it; the caller must call show(). On confirm, the typed text goes first to the registered
 * OnDialogPositiveListener along with the caller's viewId, then into the given TextView if one was
 * passed. One tap can therefore update both.
 */
package com.evsanor.HelloRunner.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

public class DialogUtils {

	/**
	 * Null until setOnDialogPositiveListener is called; until then, confirm only updates the
	 * TextView.
	 */
	OnDialogPositiveListener mOnDialogPositiveListener;

	// 弹出对话框
	public Dialog ShowDialog(Context context, int icon, String title,
			String content, TextView tv, final int viewId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// An icon of zero means no icon is set.
		if (icon != 0) {
			builder.setIcon(icon);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		final EditText et = new EditText(context);
		if (!TextUtils.isEmpty(content)) {
			et.setText(content);
		}
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text = et.getText().toString();
				// 向页面传值显示用户更改的内容
				if (mOnDialogPositiveListener != null) {
					mOnDialogPositiveListener.postText(viewId, text);
				}
				if (tv != null) {
					tv.setText(text);
				}
			}
		});

		// Cancel just dismisses the dialog without touching the listener or the TextView.
		builder.setNegativeButton("取消", null);
		// The back key and outside taps do not dismiss the dialog, so the user must pick a button.
		builder.setCancelable(false);
		builder.setView(et);

		return builder.create();
	}

	public void setOnDialogPositiveListener(OnDialogPositiveListener l) {
		mOnDialogPositiveListener = l;
	}

	public interface OnDialogPositiveListener {
		void postText(int viewId, String text);
	}

}
