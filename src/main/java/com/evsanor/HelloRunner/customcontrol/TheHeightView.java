/*
 * Draws a vertical ruler of height values on a SurfaceView and reports the current value through
 * OnHeightLister. When the surface is created, a new thread paints the ruler once. After that,
 * drawR turns a drag offset and direction into a new nowValue, recomputes the layout with init()
 * and repaints. The layout fields startValue, unit and startXT are shared between init() and
 * startDraw. startDraw also changes flagValue, startY, stopX, stopY and the paint color as it
 * walks the ticks.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 身高控件
 */
public class TheHeightView extends SurfaceView implements SurfaceHolder.Callback,Runnable{

	private SurfaceHolder holder;
	private Paint paint;
	public int nowValue=170;//当前值，包括重绘值
	public float unit=15;//单位长度
	public float startXT =1; //刻度线起点,同时也是文字绘制的起始点
	public int speed=12;//速度
	private int startValue=nowValue+1;//设置的(滑过的)起始值
	private int flagValue=startValue;//标记值
	private float startY=startXT;
	private float stopX=unit+startXT;//每个刻度尺的长度
	private float stopY=startY;
	private int backGroundColor=Color.argb(225, 240, 240, 240);//绘制的背景色
	private int noSelectColor=Color.argb(225, 164, 164, 164);//未选中颜色
	private int selectColor=Color.RED;//选中颜色
	private int screenWidth;
	private OnHeightLister onHeightLister;
	
	/**
	 * The given color replaces the default background. init(context) must run before init()
	 * because unit is derived from screenWidth, and only the first call sets it.
	 */
	public TheHeightView(Context context,int ThebackGroundColor) {
		super(context);
		this.backGroundColor=ThebackGroundColor;
		holder=getHolder();
		holder.addCallback(this);
		init(context);
		init();
	}
	public TheHeightView(Context context,AttributeSet attrs,int ThebackGroundColor) {
		super(context,attrs);
		this.backGroundColor=ThebackGroundColor;
		holder=getHolder();
		holder.addCallback(this);
		init(context);
		init();
	}

	private void init(Context context){
		paint=new Paint();//画笔
		paint.setColor(noSelectColor);//画笔颜色
		paint.setTextSize(25);//设置文字大小
		paint.setStyle(Paint.Style.FILL);//设置生成类型
		paint.setStrokeWidth(2);//设置画笔的宽度
		DisplayMetrics displayMetrics=new DisplayMetrics();
		screenWidth=context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}
	private void init(){
		// The division is integer before the float assignment: a 1080-pixel-wide screen gives
		// 1080/9 = 120, then 120/4 = 30, so ticks sit 30 pixels apart.
		unit=(screenWidth/9/4);//单位长度
		startXT =1; //刻度线起点,同时也是文字绘制的起始点,与屏幕左面的间距
		// Drawing starts one value above nowValue, so the second tick (i == 1) is nowValue itself,
		// the one drawn in the selected color.
		startValue=nowValue+1;//设置的起始值
		flagValue=startValue;//标记值
		startY=startXT;
		stopX=unit+startXT;//每个刻度尺的长度
		stopY=startY;
	}
	/**
	 * 设置未选中颜色
	 * @param color
	 */
	public void setPaintNoSelectColor(int color){
		noSelectColor=color;
	}
	
	/**
	 * 设置选中颜色
	 * @param color
	 */
	public void setPaintSelectColor(int color){
		selectColor=color;
	}
	
	/**
	 * 设置高度接口
	 * @param onHeightLister
	 */
	public void setOnHeightLister(OnHeightLister onHeightLister){
		this.onHeightLister=onHeightLister;
	}
	
	/**
	 * 拖动后的重绘
	 * @param ex 偏移
	 * @param flag 方向
	 */
	public void drawR(float ex,int flag){
		// The offset is truncated to whole pixels and divided by speed. With speed 12, a 50-pixel
		// drag changes the value by 4, and anything under 12 pixels changes nothing. Flag 1 lowers
		// the value, -1 raises it, and any other flag only repaints.
		int du=(int) ex;
		switch (flag) {
		case 1:
			nowValue=nowValue-(du/speed);
			init();
			break;
		case -1:
			nowValue=nowValue+(du/speed);
			init();
			break;
		}
		onHeightLister.SetHeight(nowValue);
		startDraw();
	}
	
	private void startDraw(){
		Canvas c=null;
		try{
			// Synchronizing on the holder serializes redraws made from different threads.
			synchronized (holder) {
				c=holder.lockCanvas();
				c.drawColor(selectColor);
				c.drawColor(noSelectColor);
				c.drawColor(backGroundColor);//设置画布背景色
				flagValue=startValue;
				// Draws 33 ticks downward from startValue: tick i sits at y = i*unit + startXT and
				// stands for startValue - i.
				for(int i=0;i<33;i++){
					startY=i*unit+startXT;
					stopY=startY;
					// Multiples of 10 get a 4-unit tick and a label rotated 90 degrees about a
					// point just past the tick end. The rotation is undone right after, so later
					// lines stay unrotated.
					if (flagValue%10==0) {
						//画长刻度尺和写上标记的文字
						stopX=4*unit+startXT;
						String drawString= flagValue+"";
						float ex=paint.measureText(drawString);
						c.rotate(90, stopX+unit/3, stopY);
						c.drawText(drawString, stopX-ex/2+unit/3, stopY, paint);
						c.rotate(-90, stopX+unit/3, stopY);
					}else if (flagValue%5==0) {
						//画短刻度尺
						stopX=2*unit+startXT;
					}else {
						//画水平刻度尺
						stopX=unit+startXT;
					}
					// Only the tick for nowValue uses selectColor, and the color is reset after
					// each line.
					if (i==1) {
						paint.setColor(selectColor);
					}
					c.drawLine(startXT, startY, stopX, stopY, paint);
					paint.setColor(noSelectColor);
					flagValue--;
				}
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The canvas is posted only if the lock succeeded. A drawing error is printed and
			// swallowed.
			if (c!=null) {
				holder.unlockCanvasAndPost(c);
			}
		}
	}
	@Override
	public void run() {
		drawR(0, 1);
	}
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// run() calls drawR(0, 1), which leaves the value unchanged and just paints.
		Thread t=new Thread(this);
		t.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		
	}

}
