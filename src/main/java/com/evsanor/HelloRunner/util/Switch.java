package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 跑步控制的三段滑动开关：滑块在中间为 0（跑步中），拖到左边为 1（暂停），拖到右边为 2（结束）。
 * 点一下在 跑步中/暂停 之间切换；结束只能把滑块拖到右边。
 * 用户改变状态时通知 OnChangedListener（setChecked 不通知）。
 */
public class Switch extends DragSwitch {

	public interface OnChangedListener {
		void OnChanged(Switch wiperSwitch, int checkState);
	}

	private static final int STATE_RUNNING = 0;
	private static final int STATE_PAUSE = 1;
	private static final int STATE_STOP = 2;

	private static final int COLOR_TRACK = 0xFF424242;
	private static final int[] KNOB_COLORS = { 0xFF4CAF50, 0xFFFFA000, 0xFFE53935 };
	private static final String[] KNOB_TEXTS = { "跑步中", "暂停", "结束" };

	private int state = STATE_RUNNING;
	private OnChangedListener listener;

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, 240, 56);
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
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float r = h / 2f;
		drawTrack(canvas, COLOR_TRACK);

		float baseline = centerText(h * 0.28f);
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

	/** 拖动松手：落在左三分之一为暂停，右三分之一为结束，中间为跑步中 */
	@Override
	protected void onDragEnd(float x) {
		int w = getWidth();
		int target = x < w / 3f ? STATE_PAUSE : (x > w * 2 / 3f ? STATE_STOP : STATE_RUNNING);
		if (target != state) {
			change(target);
		} else {
			invalidate();
		}
	}

	/** 点击：跑步中 → 暂停，暂停（或结束后）→ 跑步中 */
	@Override
	protected void onTap() {
		change(state == STATE_RUNNING ? STATE_PAUSE : STATE_RUNNING);
	}

	private void change(int target) {
		state = target;
		invalidate();
		if (listener != null) {
			listener.OnChanged(this, state);
		}
	}
}
