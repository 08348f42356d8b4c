/* Stand-in for the android-wheel library's WheelView (a scrolling picker wheel): a vertical LinearLayout that
 * shows the visible rows around the current item (blank rows past the ends), draws the foreground drawable
 * over the centre row and the shadow colours above and below it. Dragging up/down moves the current item one
 * row per row height, tapping a row above/below the centre picks it; both report scrolling started/finished.
 * setCurrentItem tells the changing listeners. */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

	private int visibleItems = 5;
	private int currentItem = 0;
	private WheelViewAdapter viewAdapter;
	private View[] rows = new View[0];

	private Drawable centerDrawable;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final int touchSlop;
	private float downY;
	private int downItem;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		rebuild();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		centerDrawable = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		rows = new View[0];
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Out-of-range indexes are ignored; a change is told to the changing listeners. */
	public void setCurrentItem(int index, boolean animated) {
		// The animated flag is ignored, so the wheel always jumps straight to the item; in
		// android-wheel, true scrolls the wheel to it instead.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	/** Lays out the visible rows: current item in the middle, its neighbours above and below. */
	private void rebuild() {
		if (rows.length != visibleItems) {
			rows = new View[visibleItems];
		}
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int half = visibleItems / 2;
		for (int i = 0; i < visibleItems; i++) {
			int index = currentItem - half + i;
			View row = viewAdapter.getItem(index, rows[i], this);
			if (row == null) {
				row = viewAdapter.getEmptyItem(rows[i], this);
			}
			if (row == null) {
				row = new View(getContext());
			}
			rows[i] = row;
			if (row.getParent() instanceof ViewGroup) {
				((ViewGroup) row.getParent()).removeView(row);
			}
			addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private View centerRow() {
		int center = visibleItems / 2;
		return center < getChildCount() ? getChildAt(center) : null;
	}

	private float rowHeight() {
		View center = centerRow();
		if (center != null && center.getHeight() > 0) {
			return center.getHeight();
		}
		return Math.max(1f, getHeight() / (float) visibleItems);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View center = centerRow();
		if (center == null) {
			return;
		}
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, center.getTop(), getWidth(), center.getBottom());
			centerDrawable.draw(canvas);
		}
		// Shadows appear only after setShadowColor, and the centre drawable only after
		// setWheelForeground; android-wheel draws default shadows and a default centre drawable
		// when none is set.
		if (topShadow != null) {
			topShadow.setBounds(0, 0, getWidth(), center.getTop());
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, center.getBottom(), getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	private int clamp(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		return Math.max(0, Math.min(count - 1, index));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// the wheel handles all touches itself; its rows are only for showing
		return isEnabled() && viewAdapter != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			scrolling = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE: {
			float dy = downY - event.getY();
			if (!scrolling && Math.abs(dy) > touchSlop) {
				scrolling = true;
				notifyScrollingStarted();
			}
			if (scrolling) {
				// The wheel snaps to whole items as the finger moves, with no pixel offset and no
				// fling; android-wheel scrolls by pixels, flings on release and then settles on
				// the nearest item.
				setCurrentItem(clamp(downItem + Math.round(dy / rowHeight())));
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
			if (scrolling) {
				scrolling = false;
				notifyScrollingFinished();
			} else {
				int rowsFromCenter = (int) (event.getY() / rowHeight()) - visibleItems / 2;
				int target = clamp(currentItem + rowsFromCenter);
				if (rowsFromCenter != 0 && target != currentItem) {
					notifyScrollingStarted();
					// A tap jumps to the item at once here, while android-wheel animates a scroll
					// to it.
					setCurrentItem(target);
					notifyScrollingFinished();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				notifyScrollingFinished();
			}
			return true;
		default:
			return true;
		}
	}
}
