/*
 * Base activity that calls setContentView with the subclass layout right after super.onCreate.
 * Subclasses can therefore look up views as soon as their own super.onCreate returns.
 */
package com.evsanor.HelloRunner.yuntongxun.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 云通讯界面的基类：子类给出布局，创建时即设置为内容视图
 */
public abstract class ECSuperActivity extends AppCompatActivity {

	/** 界面的布局id */
	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
	}
}
