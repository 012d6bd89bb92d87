/*
 * Handles the BikeLines menu rows: any open popupWindow is dismissed first, then row 0 drops the
 * share popup below buttonImage and row 1 opens the Suggest screen.
 */
package galvotia.yl.traffic.busmap.bike;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.more.Suggest;
import galvotia.yl.traffic.busmap.util.AppLogger;

class LinesMenuItemClickListener implements AdapterView.OnItemClickListener {
	final BikeLines lines;
	
	LinesMenuItemClickListener(BikeLines bikeLines) {
		lines = bikeLines;
	}

	public void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		AppLogger.getInstance().info("" + position);
		// Dismissing first closes the menu popup whichever row is picked.
		if (lines.popupWindow != null && lines.popupWindow.isShowing())
			lines.popupWindow.dismiss();
		switch (position) {
		case 0:
			lines.sharePopup.showAsDropDown(lines.buttonImage, 0, 5);
			break;
		case 1:
			lines.startActivity(new Intent(lines, Suggest.class));
			lines.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		// This transition is applied for every position, so row 1 sets it twice.
		lines.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
}
