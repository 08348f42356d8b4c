/*
 * Draws a line chart of daily values (type 0) or monthly values (type 1) in fixed pixel
 * coordinates, with a gradient fill under the curve, and lets the user pick a point by touch.
 * onTouch records the finger's x position, flags a release, and calls invalidate. onDraw then
 * matches x to a data index, draws a vertical marker there, and, after a release, draws the day or
 * month label and notifies OnChangedListener. On the very first draw, the marker goes on the day
 * passed to the constructor and the listener is told about that day. Axis labels come from XLabel
 * and YLabel, which the constructor builds for the chosen type.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.HelloRunner.R;

import java.util.List;

public class CustomChartView extends View implements View.OnTouchListener {
    /**
     * Coordinates are raw pixels and are not scaled for screen density.
     */
    private int XPoint = 60; //原点的X坐标   

    /**
     * Y grows downward, so a value v is plotted at YPoint - v * YScale. The top of the Y axis is
     * at 430 - 400 = 30.
     */
    private int YPoint = 430; //原点的Y坐标

    /**
     * This is the horizontal distance in pixels between adjacent data points. The constructor
     * replaces it according to type and list size.
     */
    private int XScale = 18; //X的刻度长度

    /**
     * This is the number of pixels per unit of data value.
     */
    private int YScale = 10; //Y的刻度长度

    private int XLength = 560; //X轴的长度

    private int YLength = 400; //Y轴的长度

    /**
     * Starts at the selected day's point and is then overwritten by every touch event. onDraw uses
     * it to decide which point is selected.
     */
    private float x; // 点击的x坐标

    private float y; // 点击的y坐标

    /**
     * This is true only until the first pass through onDraw's data loop. That pass marks the
     * constructor's day and notifies the listener once.
     */
    private boolean isFirst = true; //第一次使用该控件

    /**
     * Set by ACTION_UP and cleared once the label has been drawn. The marker follows the finger
     * while it moves, but the label and callback appear only after release.
     */
    private boolean isACTION_UP = false;//是否触屏完毕

    private String[] XLabel;//X的刻度
    /**
     * This default of 400/10 = 40 labels is replaced in the constructor for type 0 and type 1.
     */
    private String[] YLabel = new String[YLength / YScale];//Y的刻度

    private List<Float> data; //数据源

    private Context context;

    private OnChangedListener listener;

    private int day;//当前日期
    /**
     * A type other than 0 or 1 leaves XLabel null and skips all label and selection drawing.
     */
    private int type;//0表示每日曲线图，1表示每月曲线图

    public CustomChartView(Context context, int type, List<Float> list, int day) {
        super(context);
        this.context = context;
        this.setOnTouchListener(this);
        this.data = list;
        this.day = day;
        this.type = type;
        if (type == 0) {
            //初始X轴的数据
            if (list.size() >= 30) {
                XScale = 18;
            } else {
                XScale = 19;
            }
            // Index 0 holds "1" and index i holds "i". onDraw adds 1 when drawing index i, so
            // point i is shown as i+1.
            XLabel = new String[list.size()];
            for (int i = 0; i < XLabel.length; i++) {
                if (i == 0) {
                    XLabel[i] = (i + 1) + "";
                } else {
                    XLabel[i] = i + "";
                }
            }

            YScale = 10;
            //初始Y轴数据
            YLabel = new String[YLength / YScale];
            for (int i = 0; i < YLabel.length; i++) {
                YLabel[i] = i + "";
            }
        } else if (type == 1) {
            // Monthly points are 50 px apart, so 12 months reach 60 + 11×50 = 610.
            XScale = 50;
            //初始X轴的数据
            XLabel = new String[list.size()];
            for (int i = 0; i < XLabel.length; i++) {
                if (i == 0) {
                    XLabel[i] = (i + 1) + "";
                } else {
                    XLabel[i] = i + "";
                }
            }

            YScale = 1;
            //初始Y轴数据
            YLabel = new String[YLength / YScale];
            for (int i = 0; i < YLabel.length; i++) {
                YLabel[i] = i + "";
            }
        }
        // The +4 matches the offset used for curve points. For example, day 5 with XScale 18 gives
        // x = 60 + 72 + 4 = 136.
        x = XPoint + (day - 1) * XScale + 4;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is cleared to transparent and then filled with solid teal on every draw.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(0xFF1E857F);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE); //空心
        paint.setAntiAlias(true);
        paint.setStrokeWidth(6);// 设置画笔粗细
        paint.setColor(context.getResources().getColor(R.color.light_gray));
        Paint paint3 = new Paint();
        paint3.setStyle(Paint.Style.FILL); //实心
        paint3.setAntiAlias(true);
        paint3.setStrokeWidth(2);// 设置画笔粗细
        paint3.setTextSize(32);
        paint3.setColor(context.getResources().getColor(R.color.colorWhite));


        // The Y axis runs from the top at y=30 down to 3 px below the origin.
        canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint + 3, paint);//画Y轴 ,3是让Y轴的线伸长

        // Y轴各刻度点的值   
        if (type == 0) {
            // A label is drawn every 5 units (50 px). At i=40, YLabel[40] is out of range, so the
            // code draws YLabel[39]+1, which is "40".
            for (int i = 0; (YScale * i) <= YLength; i += 5) {
                if ((YScale * i) == YLength) {
                    canvas.drawText(((Integer.parseInt(YLabel[i - 1])) + 1) + "", this.XPoint - 60, this.YPoint - YScale * i + 10, paint3);
                } else {
                    canvas.drawText(YLabel[i], this.XPoint - 60, this.YPoint - YScale * i + 10, paint3);
                }
            }
        } else if (type == 1) {
            // A label is drawn every 40 units (40 px). At the top, i=400, the code draws
            // YLabel[399]+1, which is "400".
            for (int i = 0; (YScale * i) <= YLength; i += 40) {
                if ((YScale * i) == YLength) {
                    canvas.drawText(((Integer.parseInt(YLabel[i - 1])) + 1) + "", this.XPoint - 60, this.YPoint - YScale * i + 10, paint3);
                } else {
                    canvas.drawText(YLabel[i], this.XPoint - 60, this.YPoint - YScale * i + 10, paint3);
                }
            }
        }

        canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, paint);//画X轴  

        //给X轴设置刻度点和刻度点上的值   
        if (type == 0) {
            // Ticks fall on indices 4, 9, 14 and so on, labelled 5, 10, 15. At the first tick, "1"
            // is also drawn at the origin. With fewer than 5 points, no X labels appear. XLabel
            // has one entry per data point because both come from the same list.
            for (int i = 4; i < data.size(); i += 5) {
                //第一个点需要向左偏移15像素
                if (i == 4) {
                    canvas.drawText(XLabel[0], this.XPoint - 15, this.YPoint + 30, paint3);
                    canvas.drawText(((Integer.parseInt(XLabel[i])) + 1) + "", this.XPoint + (XScale * i) - 15, this.YPoint + 30, paint3);
                } else {
                    canvas.drawText(((Integer.parseInt(XLabel[i])) + 1) + "", this.XPoint + (XScale * i) - 15, this.YPoint + 30, paint3);
                }
            }
        } else if (type == 1) {
            // Every month gets a label: index 0 shows "1" and index i shows i+1.
            for (int i = 0; i < data.size(); i++) {
                if (i == 0) {
                    canvas.drawText(XLabel[0], this.XPoint - 5, this.YPoint + 30, paint3);
                } else {
                    canvas.drawText(((Integer.parseInt(XLabel[i])) + 1) + "", this.XPoint + (XScale * i) - 5, this.YPoint + 30, paint3);
                }
            }
        }

        Paint paint4 = new Paint();
        paint4.setStyle(Paint.Style.STROKE); //空心
        paint4.setAntiAlias(true);
        paint4.setColor(context.getResources().getColor(R.color.colorWhite));
        paint4.setStrokeWidth(5);// 设置画笔粗细

        Paint paint2 = new Paint();
        // The gradient runs vertically from the top of the view to 60 px above its bottom. Past
        // that point it clamps to the last colour.
        Shader mShader = new LinearGradient(0, 0, 0, getHeight() - 60, new int[]{
                Color.argb(255, 0x62, 0xc1, 0xbd),
                Color.argb(255, 0x2c, 0x78, 0x76),
                Color.argb(255, 0x14, 0x58, 0x57)}, null, Shader.TileMode.CLAMP);
        paint2.setShader(mShader);
        paint2.setStyle(Paint.Style.FILL); //实心
        paint2.setAntiAlias(true);

        // At least two points are needed for a curve. With fewer, only the axes and labels are
        // drawn.
        if (data.size() > 1) {
            //曲线下方的渐变填充区域
            Path path = new Path();
            Path path2 = new Path();
            // path traces the curve. path2 starts on the baseline, so when it is filled it forms a
            // closed area under the curve.
            path.moveTo(XPoint + 4, YPoint - data.get(0) * YScale - 3);
            path2.moveTo(XPoint + 4, YPoint - 3);

            // Only the first index that matches in each pass gets a marker, so overlapping hit
            // ranges cannot produce two marker lines.
            boolean isDrawLine = false;//是否已画出竖线
            for (int i = 0; i < data.size(); i++) {
                // Because isFirst is cleared at i=0, the rest of this first pass runs the normal
                // hit-test branch. The hit test uses the x set in the constructor.
                if (isFirst) {
                    isFirst = false;
                    //画选中日期时间刻度
                    if (type == 0) {
                        canvas.drawLine(XPoint + (day - 1) * XScale + 4, YPoint - YLength + 15, XPoint + (day - 1) * XScale + 4, YPoint - 3, paint);
                        canvas.drawText(day + "日", XPoint + (day - 1) * XScale - 23, YPoint - YLength + 12, paint3);
                    } else if (type == 1) {
                        canvas.drawLine(XPoint + (day - 1) * XScale + 4, YPoint - YLength + 15, XPoint + (day - 1) * XScale + 4, YPoint - 3, paint);
                        canvas.drawText(day + "月", XPoint + (day - 1) * XScale - 23, YPoint - YLength + 12, paint3);
                    }
                    // A listener registered after the first draw never receives this initial day.
                    if (listener != null)
                        listener.OnChanged(this, day);
                    isACTION_UP = false;
                }
                //点在了图表上
                else {
                    if (type == 0) {
                        // The hit window runs from 5 px before point i to 13 px after it, an 18 px
                        // span. For example, x=136 with XScale 18 falls in 127..145 for i=4, which
                        // is reported as day 5.
                        if (x >= (XPoint + XScale * i) - 5 && x <= (XPoint + XScale * i) + 13) {
                            if (!isDrawLine) {
                                //点击竖线
                                canvas.drawLine(XPoint + XScale * i + 4, YPoint - YLength + 15, XPoint + XScale * i + 4, YPoint - 3, paint);
                                isDrawLine = true;
                                if (isACTION_UP) {
                                    //画日期
                                    canvas.drawText((i + 1) + "日", XPoint + XScale * i - 23, YPoint - YLength + 12, paint3);

                                    if (listener != null)
                                        listener.OnChanged(this, i + 1);
                                    isACTION_UP = false;
                                }
                            }
                        }
                        //点在最后一个点的后面
                        else if (x > XPoint + (data.size() - 1) * XScale + 4) {
                            if (!isDrawLine) {
                                //点击竖线

                                canvas.drawLine(XPoint + (data.size() - 1) * XScale + 1, YPoint - YLength + 15, XPoint + (data.size() - 1) * XScale + 1, YPoint - 3, paint);
                                isDrawLine = true;
                                if (isACTION_UP) {
                                    //画日期
                                    canvas.drawText((data.size()) + "日", XPoint + (data.size() - 1) * XScale - 23, YPoint - YLength + 12, paint3);
                                    if (listener != null)
                                        listener.OnChanged(this, data.size());
                                    isACTION_UP = false;
                                }
                            }
                        }
                        //点在第一个点的前面
                        else if (x < XPoint + 4) {
                            if (!isDrawLine) {
                                //点击竖线
                                canvas.drawLine(XPoint + 1, YPoint - YLength + 15, XPoint + 1, YPoint - 3, paint);
                                isDrawLine = true;
                                if (isACTION_UP) {
                                    //画日期
                                    canvas.drawText("1日", XPoint - 23, YPoint - YLength + 12, paint3);
                                    if (listener != null)
                                        listener.OnChanged(this, 1);
                                    isACTION_UP = false;
                                }
                            }
                        }
                    } else if (type == 1) {
                        // Month points use a wider window, from 17 px before to 33 px after each
                        // point, a 50 px span that matches XScale 50.
                        if (x >= (XPoint + XScale * i) - 17 && x <= (XPoint + XScale * i) + 33) {
                            if (!isDrawLine) {
                                //点击竖线
                                canvas.drawLine(XPoint + XScale * i + 4, YPoint - YLength + 15, XPoint + XScale * i + 4, YPoint - 3, paint);
                                isDrawLine = true;
                                if (isACTION_UP) {
                                    //画日期
                                    canvas.drawText((i + 1) + "月", XPoint + XScale * i - 23, YPoint - YLength + 12, paint3);
                                    if (listener != null)
                                        listener.OnChanged(this, i + 1);
                                    isACTION_UP = false;
                                }
                            }
                        }
                        //点在最后一个点的后面
                        else if (x > XPoint + (data.size() - 1) * XScale + 4) {
                            if (!isDrawLine) {
                                //点击竖线

                                canvas.drawLine(XPoint + (data.size() - 1) * XScale + 1, YPoint - YLength + 15, XPoint + (data.size() - 1) * XScale + 1, YPoint - 3, paint);
                                isDrawLine = true;
                                if (isACTION_UP) {
                                    //画日期
                                    canvas.drawText((data.size()) + "月", XPoint + (data.size() - 1) * XScale - 23, YPoint - YLength + 12, paint3);
                                    if (listener != null)
                                        listener.OnChanged(this, data.size());
                                    isACTION_UP = false;
                                }
                            }
                        }
                        //点在第一个点的前面
                        else if (x < XPoint + 4) {
                            if (!isDrawLine) {
                                //点击竖线
                                canvas.drawLine(XPoint + 1, YPoint - YLength + 15, XPoint + 1, YPoint - 3, paint);
                                isDrawLine = true;
                                if (isACTION_UP) {
                                    //画日期
                                    canvas.drawText("1月", XPoint - 23, YPoint - YLength + 12, paint3);
                                    if (listener != null)
                                        listener.OnChanged(this, 1);
                                    isACTION_UP = false;
                                }
                            }
                        }
                    }
                }
                // Both paths get every point, so the fill follows the curve exactly.
                path.lineTo(XPoint + XScale * i + 4, YPoint - data.get(i) * YScale - 3);
                path2.lineTo(XPoint + XScale * i + 4, YPoint - data.get(i) * YScale - 3);
            }
            // Dropping to the baseline under the last point closes the filled area.
            path2.lineTo(XPoint + (data.size() - 1) * XScale + 4, YPoint - 3);
            // The fill is drawn before the stroke so the curve stays visible on top of it.
            canvas.drawPath(path2, paint2);

            //画曲线   
            canvas.drawPath(path, paint4);

        }
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        //事件控制
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN and MOVE only move the marker. Only UP sets isACTION_UP.
                x = event.getX();
                y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                x = event.getX();
                y = event.getY();
                isACTION_UP = true;
                break;
            default:
                break;
        }
        // Each event triggers a redraw, and the hit test runs during that redraw.
        this.invalidate(); //使界面发生改变
        // Returning true consumes the DOWN event, which is needed to go on receiving the MOVE and
        // UP events that follow.
        return true;
    }


    // 设置切换监听的接口   
    public interface OnChangedListener {
        // 切换接口   
        public void OnChanged(CustomChartView chartview, int day);
    }

    /**
     * 设置切换监听器
     *
     * @param listener
     */
    public void setOnChangedListener(OnChangedListener listener) {
        // Register before the view is first drawn to also receive the callback for the initial
        // day.
        this.listener = listener;
    }
}
