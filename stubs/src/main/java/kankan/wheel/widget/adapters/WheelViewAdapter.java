/* Stand-in for the android-wheel library's WheelViewAdapter: gives the wheel its item count and item views. */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	/** The view of item index (convertView may be reused), or null when index is out of range. */
	View getItem(int index, View convertView, ViewGroup parent);

	/** A blank item, for the rows above the first and below the last item. */
	View getEmptyItem(View convertView, ViewGroup parent);
}
