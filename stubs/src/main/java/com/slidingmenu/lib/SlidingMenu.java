/* Stand-in for the SlidingMenu library's SlidingMenu (a side drawer that slides the content aside to show a
 * menu behind it): a FrameLayout holding a menu frame and a content frame; opening shows the menu frame and
 * moves the content frame aside (all but the behind offset), closing hides the menu and puts the content back. */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** attachToActivity: slide the whole window content (decor view's child, with the title bar). */
	public static final int SLIDING_WINDOW = 0;
	/** attachToActivity: slide only the activity's content view (android.R.id.content). */
	public static final int SLIDING_CONTENT = 1;

	/** Opening swipe must start at the edge (within the margin). */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Opening swipe may start anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** No opening swipe. */
	public static final int TOUCHMODE_NONE = 2;

	/** Menu on the left, content slides right. */
	public static final int LEFT = 0;
	/** Menu on the right, content slides left. */
	public static final int RIGHT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private static final int ANIMATION_MS = 250;
	private static final int MARGIN_DP = 48;

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private View menu;
	private View content;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset = 0;
	private float fadeDegree = 0f;
	private boolean menuShowing = false;

	private OnOpenListener openListener;
	private OnOpenedListener openedListener;
	private OnCloseListener closeListener;
	private OnClosedListener closedListener;

	private final int touchSlop;
	private float downX, downY;
	private boolean tracking;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		menuFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context);
		menuFrame.setVisibility(View.GONE);
		addView(menuFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(contentFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		updateMenuLayout();
	}

	/**
	 * Puts this menu around the activity's current views: they become the content, this view takes their place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu appears to already be attached");
		}
		ViewGroup host;
		if (slideStyle == SLIDING_WINDOW) {
			host = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			host = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		if (host.getChildCount() == 1) {
			View child = host.getChildAt(0);
			host.removeView(child);
			setContent(child);
		} else {
			contentFrame.removeAllViews();
			while (host.getChildCount() > 0) {
				View child = host.getChildAt(0);
				host.removeViewAt(0);
				contentFrame.addView(child);
			}
			content = contentFrame.getChildCount() > 0 ? contentFrame.getChildAt(0) : null;
		}
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(int res) {
		setContent(LayoutInflater.from(getContext()).inflate(res, contentFrame, false));
	}

	public void setContent(View view) {
		contentFrame.removeAllViews();
		content = view;
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			contentFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public View getContent() {
		return content;
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, menuFrame, false));
	}

	public void setMenu(View view) {
		menuFrame.removeAllViews();
		menu = view;
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			menuFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public View getMenu() {
		return menu;
	}

	/**
	 * Only LEFT and RIGHT pass this check, unlike the library, which also has a LEFT_RIGHT mode
	 * with a menu on each side.
	 */
	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
		}
		this.mode = mode;
		updateMenuLayout();
		applyPosition(false);
	}

	public int getMode() {
		return mode;
	}

	public void setTouchModeAbove(int touchMode) {
		if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_NONE) {
			throw new IllegalStateException("TouchMode must be set to either TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
		}
		touchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	/** Width in pixels of the content strip that stays visible while the menu is open. */
	public void setBehindOffset(int offset) {
		behindOffset = Math.max(0, offset);
		updateMenuLayout();
		applyPosition(false);
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getContext().getResources().getDimension(resId));
	}

	public int getBehindOffset() {
		return behindOffset;
	}

	public void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f) {
			throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
		}
		// The degree is only stored and nothing here draws a fade, unlike the library, which
		// darkens the menu by this degree as it slides.
		fadeDegree = degree;
	}

	public float getFadeDegree() {
		return fadeDegree;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		if (menuShowing) {
			return;
		}
		if (openListener != null) {
			openListener.onOpen();
		}
		menuShowing = true;
		menuFrame.setVisibility(View.VISIBLE);
		applyPosition(animate);
		// Fires right after the slide starts, and the content may still be moving, unlike the
		// library, which calls onOpened once the slide has finished.
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		if (!menuShowing) {
			return;
		}
		if (closeListener != null) {
			closeListener.onClose();
		}
		menuShowing = false;
		menuFrame.setVisibility(View.GONE);
		applyPosition(animate);
		if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (menuShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	/** The menu covers the whole width except the behind offset, on the side given by the mode. */
	private void updateMenuLayout() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menuFrame.getLayoutParams();
		lp.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		menuFrame.setLayoutParams(lp);
	}

	/** How far the content is moved while the menu is open: everything but the behind offset. */
	private float openTranslation() {
		int shift = Math.max(0, getWidth() - behindOffset);
		return mode == RIGHT ? -shift : shift;
	}

	private void applyPosition(boolean animate) {
		float target = menuShowing ? openTranslation() : 0f;
		contentFrame.animate().cancel();
		if (animate && getWidth() > 0 && isShown()) {
			contentFrame.animate().translationX(target).setDuration(ANIMATION_MS);
		} else {
			contentFrame.setTranslationX(target);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		contentFrame.animate().cancel();
		contentFrame.setTranslationX(menuShowing ? openTranslation() : 0f);
	}

	/** While the menu is open: is x on the strip of content still visible beside it? */
	private boolean isOnVisibleContent(float x) {
		return mode == RIGHT ? x <= behindOffset : x >= getWidth() - behindOffset;
	}

	/** While closed: may an opening swipe start at x? */
	private boolean mayStartOpening(float x) {
		switch (touchModeAbove) {
		case TOUCHMODE_NONE:
			return false;
		case TOUCHMODE_FULLSCREEN:
			return true;
		default:
			float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
			return mode == RIGHT ? x >= getWidth() - margin : x <= margin;
		}
	}

	private boolean isOpeningSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		float towardsOpen = mode == RIGHT ? -dx : dx;
		return towardsOpen > touchSlop && Math.abs(dx) > Math.abs(dy);
	}

	private void startTracking(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		tracking = menuShowing ? isOnVisibleContent(downX) : mayStartOpening(downX);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			// a touch on the uncovered content while the menu is open belongs to the menu (it closes it)
			return menuShowing && tracking;
		case MotionEvent.ACTION_MOVE:
			return tracking && !menuShowing && isOpeningSwipe(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			return tracking;
		case MotionEvent.ACTION_MOVE:
			if (tracking && !menuShowing && isOpeningSwipe(ev)) {
				tracking = false;
				// The content jumps to the open position once the swipe passes the slop, unlike
				// the library, where the content follows the finger and settles by the fling.
				showMenu(true);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (tracking && menuShowing && isOnVisibleContent(downX)) {
				showContent(true);
			}
			tracking = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			return true;
		default:
			return tracking;
		}
	}
}
