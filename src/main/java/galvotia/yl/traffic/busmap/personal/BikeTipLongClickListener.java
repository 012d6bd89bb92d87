/*
 * On a long press of a bike tip row, it shows a dialog that lists the screen's menuItems. The
 * chosen item goes to a delete listener that keeps the row position.
 */
package galvotia.yl.traffic.busmap.personal;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class BikeTipLongClickListener implements AdapterView.OnItemLongClickListener
{
	final PersonalBikeTip tip;

	BikeTipLongClickListener(final PersonalBikeTip tip)
	{
                this.tip = tip;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id)
	{
		new AlertDialog.Builder(tip)
		.setItems(tip.menuItems,
				new BikeTipDeleteListener(this,position)).show();
                // Returning false reports the long press as not consumed to the list view.
                return false;
	}

}
