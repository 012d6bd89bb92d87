/*
 * Hides both popups and both markers, then asks the page listener, if one is set, to flip to the
 * other page.
 */
package galvotia.yl.traffic.busmap.subway;

import android.view.View;

class FlipClickListener implements View.OnClickListener {
	final SubwayView owner;

	FlipClickListener(SubwayView subwayView) {
		owner=subwayView;
	}

	@Override
	public void onClick(View v) {
		owner.popLayout.setVisibility(View.GONE);
		owner.priceWindow.dismiss();
		owner.endMarker.setVisibility(View.GONE);
		owner.startMarker.setVisibility(View.GONE);
		
		if(owner.pageListener!=null)owner.pageListener.flip();
	}
}
