/*
 * Carries out a bike history menu choice for one stored record: entry 0 deletes that record, and
 * entry 1 clears the bike records.
 */
package galvotia.yl.traffic.busmap.history;

import android.content.DialogInterface;

import galvotia.yl.traffic.busmap.database.BusMapDatabase;

class BikeDialogListener implements DialogInterface.OnClickListener {

	private final String item;
	final HistoryView owner;

	BikeDialogListener(HistoryView historyView, String item) {
		owner = historyView;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BusMapDatabase database = new BusMapDatabase(owner.context3);
		switch (which) {
		case 0:
			// 删除该记录
			database.removeBike(item);
			break;
		case 1:
			// 清空所有记录
			database.clearBikes();
			break;
		default:
			break;
		}
		// Reached for any which value, default included, so the connection is closed and
		// owner.refreshLists runs even when nothing was removed.
		database.close();
		owner.refreshLists();
	}

}
