/*
 * A click closes the screen through finishOnce, the same call the back-key listener makes.
 */
package galvotia.yl.traffic.busmap;

import android.view.View;

class TitleMapRefreshClickListener implements View.OnClickListener {

	final TitleMapActivity activity;

	TitleMapRefreshClickListener(TitleMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finishOnce();
	}
}
