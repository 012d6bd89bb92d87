/*
 * A click only calls the activity's onInitViews; this listener does nothing else.
 */
package galvotia.yl.traffic.busmap;

import android.view.View;

    class TitleMapSearchClickListener implements View.OnClickListener {

		final TitleMapActivity activity;

		TitleMapSearchClickListener(TitleMapActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onInitViews();
		}
	}
