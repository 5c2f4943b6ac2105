/*
 * Stand-in for kankan.wheel.widget.OnWheelChangedListener of android-wheel (not served; see
 * README "Stand-ins").
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
