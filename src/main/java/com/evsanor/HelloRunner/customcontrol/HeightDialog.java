/*
 * Dialog for picking a height from 140 to 200 on a wheel, starting at
 * AppConfig.personalInfos.Height. The label textNum mirrors the wheel each time scrolling settles.
 * The OK handler parses that label, passes the number to the OnHeightLister and dismisses the
 * dialog; Cancel only dismisses it.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.AppConfig;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class HeightDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView textClane, textOk,textNum;
	private WheelView wheelHeight;
	private OnHeightLister onHeightLister;

	public void setOnHeightLister(OnHeightLister onHeightLister) {
		this.onHeightLister = onHeightLister;
	}

	public HeightDialog(Context context) {
		super(context);
		this.context = context;
	}

	public HeightDialog(Context context, int paramInt) {
		super(context, paramInt);
		this.context = context;
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.dialog_height);
		// init must run after setContentView so findViewById finds the views, and before
		// setLister, which uses them.
		init();
		setLister();
	}

	private void init() {
		textClane = (TextView) findViewById(R.id.text_clane_dialogheight);
		textOk = (TextView) findViewById(R.id.text_ok_dialogheight);
		textNum=(TextView)findViewById(R.id.text_num_dialogheight);
		textNum.setText(AppConfig.personalInfos.Height);
		wheelHeight = (WheelView) findViewById(R.id.wheel_heihgt_dialogheight);
		wheelHeight.setVisibleItems(5);
		wheelHeight.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelHeight.setWheelForeground(R.drawable.wheel_val_holo);
		wheelHeight.setShadowColor(0xEF333333, 0xCF333333, 0x3F333333);
		wheelHeight.setViewAdapter(new AgeAdapter(context));
		// The index is the height minus 140, so "170" selects index 30; a non-numeric Height
		// throws NumberFormatException.
		wheelHeight.setCurrentItem(Integer.parseInt(AppConfig.personalInfos.Height)-140);
		wheelHeight.addScrollingListener(
				new OnWheelScrollListener() {

					@Override
					public void onScrollingStarted(WheelView wheel) {
					}

					@Override
					public void onScrollingFinished(WheelView wheel) {
						// Reverses the index mapping, so index 30 shows 170; because the label
						// changes only when scrolling finishes, OK reports the last settled value.
						int age = wheelHeight.getCurrentItem() + 140;
						textNum.setText(age+"");

					}
				});
	}

	private void setLister() {
		textClane.setOnClickListener(this);
		textOk.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.text_clane_dialogheight:
			dismiss();
			break;
		case R.id.text_ok_dialogheight:
			// onHeightLister must be set before OK is pressed; the value comes from the label, not
			// the wheel.
			onHeightLister.SetHeight(Integer.parseInt(textNum.getText().toString()));
			dismiss();
			
			break;

		default:
			break;
		}

	}

	private class AgeAdapter extends AbstractWheelTextAdapter {
		/**
		 * 61 entries give heights 140 through 200, with entry i holding 140 + i.
		 */
		final String ages[] = new String[61];

		protected AgeAdapter(Context context) {
			super(context, R.layout.age_holo_layout, 0);
			for (int i = 0; i < ages.length; i++) {
				int k = 140 + i;
				String s = String.valueOf(k);
				ages[i] = new StringBuilder(s).toString();
			}
			// Each item's text goes into the age_name view of age_holo_layout.
			setItemTextResource(R.id.age_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}
		@Override
		public int getItemsCount() {
			return ages.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return ages[index];
		}
	}

}
