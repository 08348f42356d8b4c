/*
 * Shows the drawable through baseMatrix, which fits it centred in the view, followed by
 * suppMatrix, which holds the user's zoom and pan. Pinch and double-tap change the scale in
 * suppMatrix, and drags translate it when zoomed. Every change goes through applyMatrix, which
 * shifts the image back so no gap opens at an edge and smaller dimensions stay centred. Changing
 * the image or the view size resets both matrices. Touch is always consumed, so clicks come only
 * from a confirmed single tap.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的大图控件：图片先按比例居中放满，双指缩放（1 到 4 倍），放大后可拖动，双击在原大小与 2 倍间切换；
 * 单击照常触发 OnClickListener。
 */
public class MatrixImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array for reading matrix entries.
	 */
	private final float[] values = new float[9];
	private final RectF rect = new RectF();

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public MatrixImageView(Context context) {
		this(context, null);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The MATRIX scale type is what makes setImageMatrix take effect.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps the total scale to [1, 4]. At scale 3.5 with factor 1.5, the target is
				// min(4, 5.25) = 4, and the applied factor becomes 4/3.5 ≈ 1.14.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > 1f) {
					// distanceX is the previous minus the current position, so negating it moves
					// the image with the finger.
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1 returns to the fitted view; at 1, the image doubles around the
				// tap point.
				if (getScale() > 1f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	/** 图片按比例缩放并居中放满控件，撤销缩放和拖动 */
	private void resetMatrix() {
		if (suppMatrix == null) {
			// 父类构造时（xml 里写了图片）字段还没建好
			return;
		}
		baseMatrix.reset();
		suppMatrix.reset();
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		int vw = getWidth();
		int vh = getHeight();
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Without a laid-out size or a positive intrinsic size, baseMatrix stays identity.
		if (vw > 0 && vh > 0 && dw > 0 && dh > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Zoom is uniform, so the X scale entry gives the whole scale.
		return values[Matrix.MSCALE_X];
	}

	/** 放大后不让图片边缘离开控件边缘（图片比控件小的方向居中） */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = 0;
			float dy = 0;
			int vw = getWidth();
			int vh = getHeight();
			// A dimension no larger than the view is centred. For example, view width 1080 and
			// image width 800 at left 100 give dx = 140 - 100 = 40. A larger dimension is pulled
			// back only if an edge has moved inside the view.
			if (rect.width() <= vw) {
				dx = (vw - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < vw) {
				dx = vw - rect.right;
			}
			if (rect.height() <= vh) {
				dy = (vh - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < vh) {
				dy = vh - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		// Rebuilt after the correction, so the matrix handed to the view includes the clamp shift.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// The tap and drag detector is skipped during a pinch, so two-finger movement does not
		// also pan.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
