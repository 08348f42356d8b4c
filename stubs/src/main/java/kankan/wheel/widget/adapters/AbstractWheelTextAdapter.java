/* Stand-in for the android-wheel library's AbstractWheelTextAdapter: inflates the item layout and puts the
 * subclass's item text into its text view. */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** No layout / no text view id: the item itself is a TextView. */
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = newItemView(parent);
		}
		TextView textView = findTextView(convertView);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newItemView(parent);
		}
		TextView textView = findTextView(convertView);
		if (textView != null) {
			textView.setText("");
		}
		return convertView;
	}

	private View newItemView(ViewGroup parent) {
		// Here a zero layout id gives a bare, unstyled TextView; in android-wheel NO_RESOURCE
		// gives no view, and only TEXT_VIEW_ITEM_RESOURCE builds a TextView, which it centres and
		// styles.
		if (itemResourceId == NO_RESOURCE) {
			return new TextView(context);
		}
		return inflater.inflate(itemResourceId, parent, false);
	}

	private TextView findTextView(View view) {
		if (itemTextResourceId == NO_RESOURCE) {
			return view instanceof TextView ? (TextView) view : null;
		}
		View text = view.findViewById(itemTextResourceId);
		return text instanceof TextView ? (TextView) text : null;
	}
}
