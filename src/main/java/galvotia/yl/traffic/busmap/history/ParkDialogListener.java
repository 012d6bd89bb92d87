/*
 * Carries out a parking history menu choice for one stored record: entry 0 deletes that record,
 * and entry 1 clears the parking records.
 */
package galvotia.yl.traffic.busmap.history;

import android.content.DialogInterface;

import galvotia.yl.traffic.busmap.database.BusMapDatabase;

class ParkDialogListener implements DialogInterface.OnClickListener {

	private final String item;
	final HistoryView owner;

	ParkDialogListener(HistoryView historyView, String item) {
		owner = historyView;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BusMapDatabase database = new BusMapDatabase(owner.context3);
		switch (which) {
		case 0:
			// 删除该记录
			database.removePark(item);
			break;
		case 1:
			// 清空所有记录
			database.clearParks();
			break;
		default:
			break;
		}
		// Runs for every which value, so the connection is released and owner.refreshLists runs
		// even if neither entry was picked.
		database.close();
		owner.refreshLists();
	}

}
