/* Stand-in for the android-wheel library's OnWheelChangedListener: told when the wheel's current item changes. */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
