/* Stand-in for the android-wheel library's OnWheelScrollListener: told when the user starts and finishes
 * moving the wheel. */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
