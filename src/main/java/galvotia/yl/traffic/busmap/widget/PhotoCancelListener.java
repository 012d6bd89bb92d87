/*
 * Click listener that dismisses the PhotoPopupWindow given to its constructor; it is attached to
 * the cancel button.
 */
package galvotia.yl.traffic.busmap.widget;

import android.view.View;

class PhotoCancelListener implements android.view.View.OnClickListener {
	final PhotoPopupWindow popup;

	PhotoCancelListener(PhotoPopupWindow popupwindow) {
		this.popup = popupwindow;
	}

	@Override
	public void onClick(View view) {
		popup.dismiss();

	}

}
