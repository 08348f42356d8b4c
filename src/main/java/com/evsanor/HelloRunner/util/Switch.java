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
 * 跑步控制的三段滑动开关：滑块在中间为 0（跑步中），拖到左边为 1（暂停），拖到右边为 2（结束）。
 * 点一下在 跑步中/暂停 之间切换；结束只能把滑块拖到右边。
 * 用户改变状态时通知 OnChangedListener（setChecked 不通知）。
 */
public class Switch extends View {

	public interface OnChangedListener {
		void OnChanged(Switch wiperSwitch, int checkState);
	}

	private static final int STATE_RUNNING = 0;
	private static final int STATE_PAUSE = 1;
	private static final int STATE_STOP = 2;

	private static final int COLOR_TRACK = 0xFF424242;
	private static final int[] KNOB_COLORS = { 0xFF4CAF50, 0xFFFFA000, 0xFFE53935 };
	private static final String[] KNOB_TEXTS = { "跑步中", "暂停", "结束" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final int touchSlop;

	private int state = STATE_RUNNING;
	private OnChangedListener listener;

	private boolean dragging;
	private float downX;
	private float knobX;

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	/** 0 跑步中，1 暂停，2 结束 */
	public void setChecked(int state) {
		this.state = state;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = resolveSize((int) (240 * density), widthMeasureSpec);
		int h = resolveSize((int) (56 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float r = h / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(COLOR_TRACK);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(h * 0.28f);
		float baseline = h / 2f - (paint.descent() + paint.ascent()) / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawText("暂停", w / 6f, baseline, paint);
		canvas.drawText("结束", w * 5 / 6f, baseline, paint);

		float knobW = w / 3f;
		float left = dragging ? Math.max(0, Math.min(w - knobW, knobX - knobW / 2)) : knobLeft(state, w);
		rect.set(left, 0, left + knobW, h);
		paint.setColor(KNOB_COLORS[state >= 0 && state < 3 ? state : 0]);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(KNOB_TEXTS[state >= 0 && state < 3 ? state : 0], left + knobW / 2, baseline, paint);
	}

	private float knobLeft(int s, int w) {
		switch (s) {
		case STATE_PAUSE:
			return 0;
		case STATE_STOP:
			return w * 2 / 3f;
		default:
			return w / 3f;
		}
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
				float x = event.getX();
				int w = getWidth();
				int target = x < w / 3f ? STATE_PAUSE : (x > w * 2 / 3f ? STATE_STOP : STATE_RUNNING);
				if (target != state) {
					change(target);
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

	/** 点击：跑步中 → 暂停，暂停（或结束后）→ 跑步中 */
	@Override
	public boolean performClick() {
		super.performClick();
		change(state == STATE_RUNNING ? STATE_PAUSE : STATE_RUNNING);
		return true;
	}

	private void change(int target) {
		state = target;
		invalidate();
		if (listener != null) {
			listener.OnChanged(this, state);
		}
	}
}
