/*
 * Carries out a recent-station menu choice for one stored record: entry 0 deletes that record, and
 * entry 1 clears the recent stations.
 */
package galvotia.yl.traffic.busmap.history;

import android.content.DialogInterface;

import galvotia.yl.traffic.busmap.database.BusMapDatabase;

class StationDialogListener implements DialogInterface.OnClickListener {

	private final String item;
	final HistoryView owner;

	StationDialogListener(HistoryView historyView, String item) {
		owner = historyView;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BusMapDatabase database = new BusMapDatabase(owner.context3);
		switch (which) {
		case 0:
			// 删除该记录
			database.removeRecentStation(item);
			break;
		case 1:
			// 清空所有记录
			database.clearRecentStations();
			break;
		default:
			break;
		}
		// Runs after either case and after the default, so the database is closed and
		// owner.refreshLists is called even when nothing was removed.
		database.close();
		owner.refreshLists();
	}

}
