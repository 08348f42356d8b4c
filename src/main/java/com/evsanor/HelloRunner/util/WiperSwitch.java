/*
 * On/off switch whose gesture handling comes from DragSwitch. onDraw paints the track colour, the
 * label and the knob from checked. DragSwitch's drag and tap callbacks route user changes through
 * change, which is the only path that notifies the listener.
 */
package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 滑动开关：点一下切换开/关，也可以把滑块拖到另一边；用户改变状态时通知 OnChangedListener
 * （setChecked 不通知）
 */
public class WiperSwitch extends DragSwitch {

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	private static final int COLOR_ON = 0xFF4CAF50;
	private static final int COLOR_OFF = 0xFFBDBDBD;

	private boolean checked;
	private OnChangedListener listener;

	public WiperSwitch(Context context) {
		this(context, null);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WiperSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, 120, 48);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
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
		drawTrack(canvas, checked ? COLOR_ON : COLOR_OFF);

		float baseline = centerText(h * 0.35f);
		paint.setColor(Color.WHITE);
		// The label sits opposite the knob: "开" at one third of the width when on, with the knob
		// at the right, and "关" at two thirds when off.
		canvas.drawText(checked ? "开" : "关", checked ? w / 3f : w * 2 / 3f, baseline, paint);

		// While dragging, the knob follows knobX but is clamped to [r, w - r], so the circle stays
		// inside the track. Otherwise it rests at one end according to the state.
		float cx = dragging ? Math.max(r, Math.min(w - r, knobX)) : (checked ? w - r : r);
		canvas.drawCircle(cx, r, r - h * 0.08f, paint);
	}

	/** 拖动松手：落在右半边为开，左半边为关 */
	@Override
	protected void onDragEnd(float x) {
		// The release point is compared with half the width. Releasing on the side of the current
		// state only redraws, so the knob snaps back without notifying.
		boolean state = x > getWidth() / 2f;
		if (state != checked) {
			change(state);
		} else {
			invalidate();
		}
	}

	/** 点击：切换开/关 */
	@Override
	protected void onTap() {
		change(!checked);
	}

	/**
	 * Shared by tap and drag. setChecked bypasses this method, so programmatic changes never reach
	 * the listener.
	 */
	private void change(boolean state) {
		checked = state;
		invalidate();
		if (listener != null) {
			listener.OnChanged(this, checked);
		}
	}
}
