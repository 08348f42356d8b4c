/*
 * Dialog that lets the user set a weight by dragging the TheWeightView dial and shows the result
 * in textNum. It seeds the text and the dial from AppConfig.personalInfos and turns each touch
 * move into a Draw call. On OK it passes the displayed number to its own OnWeightLister before
 * closing; cancel just closes.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.AppConfig;

/**
 * 体重对话框
 */
public class WeightDialog extends Dialog implements View.OnClickListener,View.OnTouchListener{

	public WeightDialog(Context context) {
		super(context);
	}
	public WeightDialog(Context context,int theme) {
		super(context,theme);
	}
	private TheWeightView weightView;
	private TextView textClane;
	private TextView textOk;
	private TextView textNum;
	/**
	 * 第一次点击图
	 */
	private float startX;
	private float startY;
	/**
	 * 移动图
	 */
	private float endX;
	private float endY;
	/**
	 * 设置体重接口
	 */
	private OnWeightLister onWeightLister;
	
	/**
	 * 设置体重地接口
	 * @param onWeightLister
	 */
	public void setOnWeightLister(OnWeightLister onWeightLister){
		this.onWeightLister=onWeightLister;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_weight);//设置布局
		init();
		setLister();
	}
	private void init(){
		textClane=(TextView)findViewById(R.id.text_clane_dialogweight);
		textOk=(TextView)findViewById(R.id.text_ok_dialogweight);
		textNum=(TextView)findViewById(R.id.text_num_dialogweight);
		textNum.setText(AppConfig.personalInfos.Weight);
		weightView=(TheWeightView)findViewById(R.id.weight_weight_dialogweight);
		int savedWeight=Integer.parseInt(AppConfig.personalInfos.Weight);
		// When Gender is not "男", the saved weight goes to the dial at 3/2 scale, so 50 becomes
		// 75, the dial's center. The listener below converts it back.
		weightView.setAngle("男".equals(AppConfig.personalInfos.Gender) ? savedWeight : savedWeight*3/2);
	}
	private void setLister(){
		textClane.setOnClickListener(this);
		textOk.setOnClickListener(this);
		weightView.setOnWeightLister(new OnWeightLister() {
			
			@Override
			public void setWeight(int weight) {
				//设置体重时，应设置为真实值
				if ("男".equals(AppConfig.personalInfos.Gender)) {
					textNum.setText(weight+"");
				}else {
					// Reverses the 3/2 scaling with integer steps: 76/3 = 25, and 25*2 gives 50.
					textNum.setText(weight/3*2+"");
				}
			}
		});
		weightView.setOnTouchListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_clane_dialogweight:
			this.dismiss();
			break;
		case R.id.text_ok_dialogweight:
			//执行接口
			onWeightLister.setWeight(Integer.parseInt(textNum.getText().toString()));
			this.dismiss();
			break;
		}
	}
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		//region 恶心的监听
		switch (event.getAction()) {
		// Raw screen coordinates are needed because Draw compares startX with quarters of the
		// screen width. Returning true below keeps the gesture's move events coming.
		case MotionEvent.ACTION_DOWN:
			startX=event.getRawX();
			startY=event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			endX=event.getRawX();
			endY=event.getRawY();
			// Moving the start point to the end after each call means every move passes only the
			// segment since the previous event, and the dial adds up the resulting angles.
			weightView.Draw(startX, startY, endX, endY);
			startX=endX;
			startY=endY;
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		//endregion
		return true;
	}

}
