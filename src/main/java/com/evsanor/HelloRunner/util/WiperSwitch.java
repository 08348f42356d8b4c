package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关：点一下切换开/关，也可以把滑块拖到另一边；用户改变状态时通知 OnChangedListener
 * （setChecked 不通知）
 */
public class WiperSwitch extends View {

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	private static final int COLOR_ON = 0xFF4CAF50;
	private static final int COLOR_OFF = 0xFFBDBDBD;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final int touchSlop;

	private boolean checked;
	private OnChangedListener listener;

	private boolean dragging;
	private float downX;
	private float knobX = -1;

	public WiperSwitch(Context context) {
		this(context, null);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WiperSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = resolveSize((int) (120 * density), widthMeasureSpec);
		int h = resolveSize((int) (48 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float r = h / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(checked ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);

		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(h * 0.35f);
		float baseline = h / 2f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(checked ? "开" : "关", checked ? w / 3f : w * 2 / 3f, baseline, paint);

		float cx = dragging ? Math.max(r, Math.min(w - r, knobX)) : (checked ? w - r : r);
		canvas.drawCircle(cx, r, r - h * 0.08f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				knobX = event.getX();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				boolean state = event.getX() > getWidth() / 2f;
				if (state != checked) {
					change(state);
				} else {
					invalidate();
				}
			} else {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	/** 点击：切换开/关 */
	@Override
	public boolean performClick() {
		super.performClick();
		change(!checked);
		return true;
	}

	private void change(boolean state) {
		checked = state;
		invalidate();
		if (listener != null) {
			listener.OnChanged(this, checked);
		}
	}
}
