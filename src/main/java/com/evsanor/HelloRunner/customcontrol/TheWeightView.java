/*
 * Shows a weight dial on a transparent SurfaceView: a background bitmap with a pointer bitmap
 * rotated over it. It reports the weight the pointer shows through OnWeightLister. Both setAngle
 * and Draw reduce their input to an angle change, which startDraw adds to aboveAngle, the state
 * kept between redraws. nowValue is recomputed from that angle each time. Draw expects raw screen
 * coordinates of successive touch points, and drawing uses the width captured in surfaceCreated.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evsanor.HelloRunner.R;

/**
 * 设置体重控件
 */
public class TheWeightView extends SurfaceView implements SurfaceHolder.Callback,Runnable{

	public TheWeightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TheWeightView(Context context) {
		super(context);
		init(context);
	}
	private SurfaceHolder holder;
	private Paint paint;
	private Bitmap background;//锤子背景
	private Bitmap pointer;//锤子指针
	private int screenW;
	/**
	 * Set from the view width when the surface is created; the background is stretched to it and
	 * the pointer centered on it.
	 */
	private int width;
	/**
	 * 设置体重接口
	 */
	private OnWeightLister onWeightLister;
	/**
	 * 当前重量
	 */
	public int nowValue=75;
	/**
	 * 基准重量
	 */
	public int contentValue=75;
	/**起始位置*/
	public float startP=0;
	/**
	 * 移动的速度
	 */
	public int speed=2;
	/**
	 * 以前的所旋转度数
	 */
	public double aboveAngle=0;
	
	/**
	 * 初始化
	 * @param context
	 */
	private void init(Context context){
		holder=getHolder();
		holder.addCallback(this);
		paint=new Paint();//画笔
		paint.setTextSize(25);//设置文字大小
		paint.setStyle(Paint.Style.FILL);//设置生成类型
		paint.setStrokeWidth(2);//设置画笔的宽度
		paint.setAntiAlias(true);//图层抗锯齿
		// Drawing on top with a translucent format lets the cleared canvas show what is behind;
		// surfaceCreated applies both settings again.
		this.setZOrderOnTop(true);//设置surfaceview背景为透明，且最显示最上层
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		background = BitmapFactory.decodeResource(getResources(), R.drawable.tizhong1);
		pointer = BitmapFactory.decodeResource(getResources(), R.drawable.tizhong2);
		DisplayMetrics displayMetrics=new DisplayMetrics();
		screenW=context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * 设置挂载监听接口
	 * @param onWeightLister
	 */
	public void setOnWeightLister(OnWeightLister onWeightLister){
		this.onWeightLister=onWeightLister;
	}
	/**
	 * 设置角度
	 * @param weight 体重（以75为标准）
	 */
	public void setAngle(int weight){
		// Each unit away from 75 is 90/75 = 1.2 degrees, so 90 gives +18 and 60 gives -18. The
		// result is added to aboveAngle, so it acts as an absolute position only while aboveAngle
		// is 0.
		double range=75;
		double angle=0;
		if (weight>75) {
			 angle=(weight-75)/range;
		}
		else {
			angle=(75-weight)/range;
			angle=0-angle;
		}
		angle=angle*90;
		startDraw(angle);
	}
	
	/**
	 * 绘制
	 */
	private void startDraw(double Moveangle){
		// Angles accumulate and are clamped to [-90, 90], which bounds the reported weight to
		// 0..150.
		double a=aboveAngle+Moveangle;
		if (a<-90) {
			a=-90;
		}else if (a>90) {
			a=90;
		}
		aboveAngle=a;
		Canvas c=null;
		try{
			synchronized (holder) {
				c=holder.lockCanvas();
				// The canvas is cleared to transparent first, because with a translucent format
				// earlier frames would otherwise stay visible.
				c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				c.drawBitmap(background, null, new RectF(startP, startP, width,background.getHeight()), paint);
				c.save();
				// A stored angle of ±90 turns the pointer ±103 degrees about its horizontal center
				// at 9/11 of its height. With integer division, a 110-pixel pointer pivots at y =
				// 90.
				c.rotate((float)a/90*103,width/2, pointer.getHeight()/11*9);
				c.drawBitmap(pointer,(width-pointer.getWidth())/2, 0, paint);
				c.restore();
				// Weight is linear in the angle around contentValue: a = 45 gives (int)(75*0.5) +
				// 75 = 112, and a = 18 gives 15 + 75 = 90, which inverts setAngle.
				nowValue=(int)(contentValue*(a/90))+contentValue;
				onWeightLister.setWeight(nowValue);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c!=null) {
				holder.unlockCanvasAndPost(c);
			}
		}
	}

	
	/**
	 * 画
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 */
	public void Draw(float startX,float startY,float endX,float endY){
		// isFan picks the sign of the turn. It first follows horizontal direction, where leftward
		// is negative. In the outer quarters of the screen, vertical direction decides instead:
		// dragging down on the left or up on the right turns negative.
		boolean isFan=false;
		double abstractY=0;//直角Y轴的长度
		double abstractX=0;//直角X轴的长度
		if (startY<endY) {
			abstractY=endY-startY;
		}else {
			abstractY=startY-endY;
		}
		if (startX<endX) {
			abstractX=endX-startX;
		}else if (startX>endX) {
			abstractX=startX-endX;
		}
		if (startX<endX) {
			isFan=false;
		}else if (startX>endX) {
			isFan=true;
		}
		if (startX<screenW/4&&endY>startY) {
			isFan=true;//左下
		}else if (startX<screenW/4&&endY<startY) {
			isFan=false;//左上
		}else if (startX>screenW*3/4&&endY>startY) {
			isFan=false;//右下
		}else if (startX>screenW*3/4&&endY<startY) {
			isFan=true;//右上
		}
		double lenght=Math.sqrt(abstractX*abstractX+abstractY*abstractY);//求长度（根号下两条直角边的方和）
		// Drag length times speed, over the pivot height, is used as a tangent, so each step turns
		// under 90 degrees. With speed 2, a 10-pixel drag and a 90-pixel pivot, atan(20/90) is
		// about 12.5 degrees.
		double tan=(double)(speed*lenght/(pointer.getHeight()/11*9));
		double Moveangle=Math.toDegrees(Math.atan(tan));
		if (isFan) {
			startDraw(0-Moveangle);
		}else {
			startDraw(Moveangle);
		}
	}
	
	@Override
	public void run() {
		startDraw(0);
	}
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// width is read here, before the new thread draws the first frame through run() with a
		// zero change.
		width=this.getWidth();
		this.setZOrderOnTop(true);//设置surfaceview背景为透明，且最显示最上层
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		Thread t=new Thread(this);
		t.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		
	}
}
