/*
 * Shows a dialog with a title, one text field and cancel and confirm buttons, and hands the
 * confirmed, trimmed text to an OnMyDialog callback. Callers pick the input type through a
 * constructor, and call setText and setOnMyDialog before the dialog is created. onCreate copies
 * the title and message into the views once. On confirm, the text is checked against the type
 * before it is passed on and the dialog is dismissed. A failed check shows a toast and leaves the
 * dialog open.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.IDIdentifyUtils;
import com.evsanor.HelloRunner.util.ToastUtil;

public class MyDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private Button btnClane;
	private Button btnOk;
	private EditText editText;
	private TextView textTitile;
	private  String title;
	private  String message;
	private  OnMyDialog  onMyDialog;
	/**
	 * 输入形式   isCord 身份证形式  name 姓名形式  其他:空形式 
	 */
	private String  type="";
	
	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public MyDialog(Context context, int theme,String type) {
		super(context, theme);
		this.context = context;
		this.type=type;
	}
	
	public MyDialog(Context context,String type) {
		super(context);
		this.context = context;
		this.type=type;
	}
	
	public void setOnMyDialog(OnMyDialog onMyDialog){
		this.onMyDialog=onMyDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setLister();
	}

	/**
	 * 初始化页面控件
	 */
	private void init() {
		btnClane = (Button) findViewById(R.id.btn_calne_mydialog);
		btnOk = (Button) findViewById(R.id.btn_ok_mydialog);
		editText = (EditText) findViewById(R.id.edit_message_mydialog);
		textTitile = (TextView) findViewById(R.id.text_title_mydialog);
		// title and message are read only here, so calling setText after the dialog is created
		// does not change what is shown.
		editText.setText(message);
		textTitile .setText(title);
	}

	/**
	 * 设置按钮的监听事件
	 */
	private void setLister() {
		btnClane.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	/**
	 * 主动获取这个edittext对象导致抛出空指针异常 故进行预设置断判断
	 * @param message
	 */
	public void setText(String title,String message) {
		this.title=title;
		// Only the literal four-letter string "null" is blanked; a real null reference is stored
		// as it is.
		if ("null".equals(message)) {
			this.message="";
		}else {
			this.message=message;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_calne_mydialog:
			dismiss();
			break;
		case R.id.btn_ok_mydialog:
			// An exception from validation or the callback is printed, and the dialog stays open
			// because dismiss is not reached.
			try {
				String text=editText.getText().toString().trim();
				// For "isCord", IDCardValidate returns an empty string for a valid number and a
				// message otherwise, which is toasted instead of dismissing.
				if ("isCord".equals(type)) {
					IDIdentifyUtils identifyUtils=new IDIdentifyUtils();
					String res=identifyUtils.IDCardValidate(editText.getText().toString().trim());
					if ("".equals(res)) {
						onMyDialog.setEditText(text);
						dismiss();
					}else {
						ToastUtil.ToastShow(context, res);
					}
				}else if ("name".equals(type)) {
					// Accepts two to four characters in the range U+4E00 to U+9FA5 only: "张三"
					// passes, while "张" or "张A" is rejected.
					if(!text.matches("[\\u4e00-\\u9fa5]{2,4}")){
						ToastUtil.ToastShow(context, "只能输入2到4个汉字");
					}else {
						onMyDialog.setEditText(text);
						dismiss();
					}
				}else {
					onMyDialog.setEditText(text);
					dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	
	
	

}
