/*
 * Click listener that asks the owning FlipperPageView's page listener to flip, and does nothing
 * while that listener is null.
 */
package galvotia.yl.traffic.busmap;

import android.view.View;

class RouteClickListener implements View.OnClickListener {
	final FlipperPageView owner;

	RouteClickListener(FlipperPageView myflipperpageview) {
		this.owner = myflipperpageview;

	}

	public void onClick(View v) {
		if (this.owner.pageListener != null) {
			this.owner.pageListener.flip();
		}
	}
}
