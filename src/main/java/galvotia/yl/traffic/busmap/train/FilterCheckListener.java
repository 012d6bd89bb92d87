package galvotia.yl.traffic.busmap.train;

import android.widget.CompoundButton;

import java.util.List;

/**
 * Adds a filter box's tag to the list when it is checked and removes it when unchecked.
 */
class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final List values;

	FilterCheckListener(List values) {
		this.values = values;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			values.add(buttonView.getTag());
		} else {
			// getTag returns Object, so this calls remove(Object) and takes out one equal tag. It
			// never removes by index.
			values.remove(buttonView.getTag());
		}
	}
}
