/*
 * Long-pressing a transfer history row hands the stored record string at that position in
 * owner.transfers to the owner's transfer menu.
 */
package galvotia.yl.traffic.busmap.history;

import android.view.View;
import android.widget.AdapterView;

class TransferLongClickListener implements AdapterView.OnItemLongClickListener {

	final HistoryView owner;

	TransferLongClickListener(HistoryView historyView) {
		owner = historyView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		owner.showTransferMenu(owner.transfers.get(position));
		// True consumes the long press.
		return true;
	}
}
